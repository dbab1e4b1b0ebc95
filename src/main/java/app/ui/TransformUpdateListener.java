/*
 * Forwards each frame's value untyped to a one-argument Kotlin function, which must cast it
 * itself; its return value is ignored.
 */
package app.ui;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function1;

/** Passes each animated value to a callback. */
public final class TransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Function1 onUpdate;

    public TransformUpdateListener(Function1 onUpdate) {
        this.onUpdate = onUpdate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        onUpdate.invoke(animation.getAnimatedValue());
    }
}
