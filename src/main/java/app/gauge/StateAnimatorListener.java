package app.gauge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elrara.ahura.ui.capsule.CapsuleView;

/**
 * End of a capsule animation. Kind 0 ends a state transition and hands the drawing back to the
 * state's resting values; kind 1 ends a knob move between connecting positions.
 */
public final class StateAnimatorListener extends AnimatorListenerAdapter {
    public final CapsuleView capsule;
    public final int kind;
    public boolean cancelled;

    public StateAnimatorListener(CapsuleView capsule, int kind) {
        this.capsule = capsule;
        this.kind = kind;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 0) {
            if (capsule.stateAnimator == animation) {
                capsule.stateAnimator = null;
            }
            if (cancelled) {
                return;
            }
            capsule.setLevel(Float.NaN);
            capsule.setHue(Float.NaN);
            capsule.setPos(-1f);
        } else {
            if (capsule.progressAnimator == animation) {
                capsule.progressAnimator = null;
            }
            if (!cancelled) {
                capsule.setPos(-1f);
            }
        }
    }
}
