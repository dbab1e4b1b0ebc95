/*
 * Turns full-screen ad callbacks for one ad into effects for the shared ad flow. Each callback
 * reads AdFlowController.state. Except on a show failure, it acts only when the state's index
 * equals this ad's index and the stage is SHOWING, and passes an empty list otherwise. Every
 * callback ends by handing its list to AdFlowController.runEffects, even when the list is empty.
 */
package app.startup;

import android.os.SystemClock;

import com.google.android.gms.ads.AdError;

import java.util.List;

import app.config.PremiumUtils;
import com.google.android.gms.ads.FullScreenContentCallback;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class AdStateTask extends FullScreenContentCallback {

   /**
    * Index of the ad this callback serves; callbacks whose index no longer matches the state are
    * ignored.
    */
   public final int adIndex;

   public AdStateTask(int adIndex) {
      super();
      this.adIndex = adIndex;
   }

   @Override
   public final void onAdClicked() {
      AcState s = AdFlowController.state;
      List effects = EmptyList.INSTANCE;
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         // Marks the ad as clicked, so a later dismissal counts as watched instead of leaving the
         // app.
         s.handled = true;
         String lease = s.lease;
         AdClicked clicked;
         if (lease != null) {
            clicked = new AdClicked(lease);
         } else {
            clicked = null;
         }

         if (clicked != null) {
            effects = CollectionsKt.listOf(clicked);
         }
      }

      AdFlowController.runEffects(effects);
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      AcState s = AdFlowController.state;
      boolean activeNow = AdFlowController.isUserActive();
      long now = SystemClock.elapsedRealtime();
      List effects = EmptyList.INSTANCE;
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         List next;
         // A dismissal while the user is still active and without a prior click is treated as
         // leaving the app; any other case fires the WATCHED trigger.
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
   public final void onAdFailedToShowFullScreenContent(AdError ad) {
      AcState s = AdFlowController.state;
      boolean activeNow = AdFlowController.isUserActive();
      long now = SystemClock.elapsedRealtime();
      // No index or stage check is made here; resolveLoad receives the ad index and decides for
      // itself.
      AdFlowController.runEffects(s.resolveLoad(this.adIndex, now, activeNow));
   }

   @Override
   public final void onAdShowedFullScreenContent() {
      PremiumUtils.logEvent("ac_showed");
      AcState s = AdFlowController.state;
      List effects;
      if (this.adIndex == s.index && s.stage == AcStage.SHOWING) {
         String lease = s.lease;
         AdsShowing showing = lease != null ? new AdsShowing(lease) : null;
         // listOfNotNull drops the showing effect when there is no lease, so only the Fifth marker
         // is sent in that case.
         effects = CollectionsKt.listOfNotNull(new AcEffect[]{StepMarker.Fifth, showing});
      } else {
         effects = EmptyList.INSTANCE;
      }

      AdFlowController.runEffects(effects);
   }
}
