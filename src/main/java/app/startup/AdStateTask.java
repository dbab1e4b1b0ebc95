package app.startup;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.so;

import java.util.List;

import app.config.PremiumUtils;

public final class AdStateTask extends P1.s_2 {

   public final int adIndex;

   public AdStateTask(int adIndex) {
      super();
      this.adIndex = adIndex;
   }

   @Override
   public final void a() {
      AdFlowController flow = AdFlowController.INSTANCE;
      AcState s = AdFlowController.state;
      List effects = U4.t_2.q;
      // Callbacks for another ad index, or outside SHOWING, run the empty list. Stale callbacks
      // therefore cannot change the state.
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         // This is set even without a lease, so a later dismissal takes the WATCHED path in b().
         s.handled = true;
         String lease = s.lease;
         AdClicked clicked;
         if (lease != null) {
            clicked = new AdClicked(lease);
         } else {
            clicked = null;
         }

         if (clicked != null) {
            effects = x2.e_2.j(clicked);
         }
      }

      AdFlowController.runEffects(effects);
   }

   @Override
   public final void b() {
      AdFlowController flow = AdFlowController.INSTANCE;
      AcState s = AdFlowController.state;
      boolean activeNow = AdFlowController.isUserActive();
      long now = SystemClock.elapsedRealtime();
      List effects = U4.t_2.q;
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         List next;
         // An unclicked dismissal while the user is active goes through LEFT_APP. A clicked ad, or
         // an inactive user, counts as WATCHED.
         if (activeNow && !s.handled) {
            next = s.effectsFor(AcReason.LEFT_APP, now);
         } else {
            next = s.onTrigger(AcTrigger.WATCHED);
         }

         effects = next;
      }

      AdFlowController.runEffects(effects);
   }

   @Override
   public final void d(so ad) {
      AdFlowController flow = AdFlowController.INSTANCE;
      AcState s = AdFlowController.state;
      boolean activeNow = AdFlowController.isUserActive();
      long now = SystemClock.elapsedRealtime();
      // There is no index guard here. The index and time are passed to resolveLoad to decide.
      AdFlowController.runEffects(s.resolveLoad(this.adIndex, now, activeNow));
   }

   @Override
   public final void f() {
      // This is logged before the index check, so stale callbacks are counted too.
      PremiumUtils.logEvent("ac_showed");
      AdFlowController flow = AdFlowController.INSTANCE;
      AcState s = AdFlowController.state;
      List effects;
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         String lease = s.lease;
         AdsShowing showing = lease != null ? new AdsShowing(lease) : null;
         // The showing effect is null when there is no lease.
         effects = U4.h_2.L(new AcEffect[]{StepMarker.Fifth, showing});
      } else {
         effects = U4.t_2.q;
      }

      AdFlowController.runEffects(effects);
   }
}
