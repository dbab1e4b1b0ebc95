/*
 * Plain mutable holder for one animation's running animator, flags, text resource, latency and
 * capsule state.
 */
package app.ui;

import android.animation.ValueAnimator;

import app.gauge.CapsuleState;

public final class AnimationState {
   public ValueAnimator animator;
   public boolean animating;
   public int textRes;
   public int latency;
   public boolean isError;
   public boolean finishing;
   public CapsuleState capsuleState;
}
