package app.gauge;

import android.animation.ValueAnimator;

import com.elrara.ahura.ui.capsule.CapsuleView;

/** Moves the capsule's knob from one resting position to another as the animator runs. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CapsuleView capsule;
    public final float from;
    public final float to;

    public ProgressUpdateListener(CapsuleView capsule, float from, float to) {
        this.capsule = capsule;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        capsule.setPos(from + (to - from) * f);
    }
}
