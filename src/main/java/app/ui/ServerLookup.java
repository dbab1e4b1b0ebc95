/*
 * Moves the sheet and the window dim together from one animated fraction: the sheet's offset grows
 * with the fraction while the dim shrinks from its starting amount.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.Window;

/** Frame of the sheet's exit: slides the sheet down by its height and fades the window dim. */
public final class ServerLookup implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetDialog dialog;
    public final ValueAnimator animator;
    public final View sheet;
    public final float distance;
    public final Window window;
    public final float initialDim;

    public ServerLookup(BottomSheetDialog dialog, ValueAnimator animator, View sheet, float distance,
                        Window window, float initialDim) {
        this.dialog = dialog;
        this.animator = animator;
        this.sheet = sheet;
        this.distance = distance;
        this.window = window;
        this.initialDim = initialDim;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails. For example, f 0.25 with
        // distance 800 gives a translation of 200, and a dim of 0.6 becomes 0.45.
        float f = (Float) animation.getAnimatedValue();
        sheet.setTranslationY(distance * f);
        window.setDimAmount(initialDim * (1f - f));
    }
}
