package app.gauge;

import android.animation.ValueAnimator;

import com.elrara.ahura.ui.capsule.CapSpinner;

/** Feeds the looping animator's value into the spinner's phase, offset by the start phase. */
public final class PhaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CapSpinner spinner;
    public final float startPhase;

    public PhaseUpdateListener(CapSpinner spinner, float startPhase) {
        this.spinner = spinner;
        this.startPhase = startPhase;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        spinner.setPhase(startPhase + (Float) animation.getAnimatedValue());
    }
}
