package app.gauge;

import android.animation.ValueAnimator;

import com.elrara.ahura.ui.capsule.CapsuleView;

/**
 * Frame of a capsule state transition: the knob slides from its start position to the new
 * state's resting position (with a small overshoot when it lands on CONNECTED), the fill level
 * follows from the old to the new state, and the illumination goes to its target. When turning
 * off from a lit capsule the light is held while the knob falls and fades at the end.
 */
public final class StateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CapsuleView capsule;
    public final float startPos;
    public final CapsuleState state;
    public final boolean bounce;
    public final float startLevel;
    public final float targetLevel;
    public final float startLight;
    public final float targetLight;
    public final boolean holdLight;

    public StateUpdateListener(CapsuleView capsule, float startPos, CapsuleState state, boolean bounce,
                               float startLevel, float targetLevel, float startLight, float targetLight,
                               boolean holdLight) {
        this.capsule = capsule;
        this.startPos = startPos;
        this.state = state;
        this.bounce = bounce;
        this.startLevel = startLevel;
        this.targetLevel = targetLevel;
        this.startLight = startLight;
        this.targetLight = targetLight;
        this.holdLight = holdLight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        float endPos = capsule.levelForState(state);
        float pos = startPos + (endPos - startPos) * f;
        if (bounce) {
            pos += (float) Math.sin(Math.PI * f) * 0.06f;
        }
        capsule.pos = Math.max(0f, Math.min(1f, pos));
        capsule.level = startLevel + (targetLevel - startLevel) * f;
        float light;
        if (holdLight) {
            float fade = Math.max(0f, Math.min(1f, (f - 0.6f) / 0.4f));
            light = startLight * (1f - fade);
        } else {
            light = startLight + (targetLight - startLight) * f;
        }
        capsule.setHue(light);
    }
}
