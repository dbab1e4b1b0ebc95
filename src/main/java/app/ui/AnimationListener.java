package app.ui;

import android.animation.ValueAnimator;

import com.elrara.ahura.ui.capsule.CapSwitch;

/** Moves a CapSwitch's knob (kind 1) along with the animator's float value. */
public final class AnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CapSwitch target;
    public final int kind;

    public AnimationListener(CapSwitch target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.target.setT((Float) animation.getAnimatedValue());
    }
}
