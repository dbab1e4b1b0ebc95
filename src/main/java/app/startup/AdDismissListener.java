/*
 * Records, when the restart offer dialog is cancelled, that the offer has been shown.
 */
package app.startup;

import android.content.DialogInterface;

public final class AdDismissListener implements DialogInterface.OnCancelListener {
   @Override
   public final void onCancel(DialogInterface dialog) {
      StartupUtilsKt.restartOfferShown = true;
   }
}
