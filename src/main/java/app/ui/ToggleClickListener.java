package app.ui;

import android.view.View;
import android.widget.TextView;

import app.session2.SessionHelper;

/**
 * Sets a two-state choice off (kind 0) or on (any other kind). A click that would not change the
 * state does nothing, so the views are not redrawn and the callback is not fired.
 */
public final class ToggleClickListener implements View.OnClickListener {
   // 0 switches the choice off, any other value switches it on
   public final int kind;
   public final i5.m_2 state;
   public final i5.i callback;
   public final TextView primaryView;
   public final TextView secondaryView;

   public ToggleClickListener(i5.m_2 state, h5.l_2 callback, TextView primaryView, TextView secondaryView, int kind) {
      super();
      this.kind = kind;
      this.state = state;
      this.callback = (i5.i)callback;
      this.primaryView = primaryView;
      this.secondaryView = secondaryView;
   }

   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         case 0:
            if (this.state.q) {
               // The state is updated before applyChoiceState so the views are drawn from the new
               // value.
               this.state.q = false;
               SessionHelper.applyChoiceState(this.primaryView, this.state, this.secondaryView);
               ((h5.l_2)this.callback).i(Boolean.FALSE);
            }
            return;
         default:
            if (!this.state.q) {
               this.state.q = true;
               SessionHelper.applyChoiceState(this.primaryView, this.state, this.secondaryView);
               ((h5.l_2)this.callback).i(Boolean.TRUE);
            }
            return;
      }
   }
}
