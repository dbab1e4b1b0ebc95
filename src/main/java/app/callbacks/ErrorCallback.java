/*
 * One failure listener for two separate callbacks, Play task failures and consent info update
 * failures; each only writes a warning to the log, and nothing is retried.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * Failure listener that only logs: kind 17 the Play update-info request, kind 19 the consent
 * information update.
 */
public final class ErrorCallback implements OnFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("DownloadedUpdateOffer", "Could not read the update info", e);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // The form error's code and message are written into the log text, since FormError is not
        // a Throwable.
        Log.w("MainActivity", "Consent info update failed: " + error.getErrorCode() + " " + error.getMessage());
    }
}
