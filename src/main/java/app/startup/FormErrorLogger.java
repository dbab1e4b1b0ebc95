package app.startup;

import android.util.Log;

public final class FormErrorLogger {
    /**
     * Only writes an error log entry under the MainActivity tag; nothing is thrown.
     */
    public static void logFormError(N0.a_2 error) {
        Log.e("MainActivity", "Form error: " + error.r);
    }
}
