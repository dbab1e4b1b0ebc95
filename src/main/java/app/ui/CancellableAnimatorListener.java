/*
 * Animator listener that, when an animation finishes without being cancelled, clears the shared
 * AnimationState's animator and then runs a follow-up action.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CancellableAnimatorListener extends AnimatorListenerAdapter {
   public final AnimationState state;
   public final kotlin.jvm.internal.Lambda endAction;
   /**
    * Set by onAnimationCancel and never reset. Android calls onAnimationEnd after a cancel too,
    * and this flag keeps that end, and any later one, from counting.
    */
   public boolean cancelled;

   public CancellableAnimatorListener(AnimationState state, kotlin.jvm.functions.Function0 endAction) {
      super();
      this.state = state;
      this.endAction = (kotlin.jvm.internal.Lambda)endAction;
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animation, "animation");
      this.cancelled = true;
   }

   // A cancelled animation skips the end action
   @Override
   public void onAnimationEnd(Animator animation) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animation, "animation");
      if (!this.cancelled) {
         // Cleared before the action runs, so the action already sees no animator stored.
         this.state.animator = null;
         ((kotlin.jvm.functions.Function0)this.endAction).invoke();
      }
   }
}
