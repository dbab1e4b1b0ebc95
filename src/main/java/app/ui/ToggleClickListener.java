/*
 * Click handler for one side of a two-way choice held in a BooleanRef. The ref is shared by
 * reference, so listeners built on it see each other's changes. A click that would not change the
 * value does nothing; otherwise both text views are redrawn through SessionHelper.applyChoiceState
 * and the callback receives the new value.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.session2.SessionHelper;

public final class ToggleClickListener implements View.OnClickListener {
   // 0 switches the choice off, any other value switches it on
   public final int kind;
   /**
    * Updated before applyChoiceState runs, so the redraw reads the new value.
    */
   public final kotlin.jvm.internal.Ref.BooleanRef state;
   public final kotlin.jvm.internal.Lambda callback;
   public final TextView primaryView;
   public final TextView secondaryView;

   public ToggleClickListener(kotlin.jvm.internal.Ref.BooleanRef state, kotlin.jvm.functions.Function1 callback, TextView primaryView, TextView secondaryView, int kind) {
      super();
      this.kind = kind;
      this.state = state;
      this.callback = (kotlin.jvm.internal.Lambda)callback;
      this.primaryView = primaryView;
      this.secondaryView = secondaryView;
   }

   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         case 0:
            // Checking first means repeated clicks on the side already chosen fire no callback.
            if (this.state.element) {
               this.state.element = false;
               SessionHelper.applyChoiceState(this.primaryView, this.state, this.secondaryView);
               ((kotlin.jvm.functions.Function1)this.callback).invoke(Boolean.FALSE);
            }
            return;
         default:
            if (!this.state.element) {
               this.state.element = true;
               SessionHelper.applyChoiceState(this.primaryView, this.state, this.secondaryView);
               ((kotlin.jvm.functions.Function1)this.callback).invoke(Boolean.TRUE);
            }
            return;
      }
   }
}
