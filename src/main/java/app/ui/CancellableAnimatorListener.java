package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once cancelled stays true, so a cancelled run never clears state.animator or runs the end
 * action.
 */
public final class CancellableAnimatorListener extends AnimatorListenerAdapter {
   public final AnimationState state;
   public final i5.i endAction;
   public boolean cancelled;

   public CancellableAnimatorListener(AnimationState state, h5.a_2 endAction) {
      super();
      this.state = state;
      this.endAction = (i5.i)endAction;
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      i5.h_2.e(animation, "animation");
      this.cancelled = true;
   }

   // A cancelled animation skips the end action
   @Override
   public void onAnimationEnd(Animator animation) {
      i5.h_2.e(animation, "animation");
      if (!this.cancelled) {
         // The animator is cleared before the end action, so an animator the action starts is not
         // wiped out.
         this.state.animator = null;
         ((h5.a_2)this.endAction).a();
      }
   }
}
