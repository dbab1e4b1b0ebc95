/*
 * Dismisses a BottomSheetDialog when its exit animator finishes, unless that animator was
 * cancelled first.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui.BottomSheetDialog;

/** Ends the sheet dialog once its exit animation has run to the end. */
public final class DismissAnimatorListener extends AnimatorListenerAdapter {
    public final BottomSheetDialog dialog;
    public final int kind;
    public boolean cancelled;

    public DismissAnimatorListener(BottomSheetDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animator reference is cleared on every end, cancelled or not, because Android calls
        // onAnimationEnd after onAnimationCancel too.
        dialog.dismissAnimator = null;
        if (!cancelled) {
            dialog.dismissNow();
        }
    }
}
