/*
 * Consent-form dismissal callback that writes the form error's message to the Android error log
 * under the tag MainActivity, and does nothing when dismissal brings no error.
 */
package app.startup;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class FormErrorLogger implements ConsentForm.OnConsentFormDismissedListener {
    public static void logFormError(FormError error) {
        Log.e("MainActivity", "Form error: " + error.getMessage());
    }

    /** The consent form closed; an error it reports is logged. */
    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            logFormError(error);
        }
    }
}
