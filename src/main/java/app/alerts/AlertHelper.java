/*
 * Builds the splash's retry-or-exit sheet on top of DialogHelper.showDialog, wiring each button to
 * dismiss the sheet before running the caller's callback.
 */
package app.alerts;

import android.app.Activity;
import android.app.Dialog;

import com.elrara.ahura.R;

import app.dialog.DialogHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Small alert sheets of the splash. */
public final class AlertHelper {
    private AlertHelper() {
    }

    /** Startup could not go on: the sheet offers a retry, or leaving the app. */
    public static void showRetryDialog(Activity activity, Function0 onRetry, Function0 onExit) {
        // Retry takes the positive button and exit the negative one; the title, message and both
        // labels come from string resources.
        DialogHelper.showDialog(activity.getString(R.string.splash_retry_title),
                activity.getString(R.string.splash_retry_message),
                activity.getString(R.string.vpn_permission_retry),
                activity.getString(R.string.exit_dialog),
                (view, dialog) -> {
                    ((Dialog) dialog).dismiss();
                    // Dismissing first means the callback runs with this sheet already closed; the
                    // exit button keeps the same order.
                    onRetry.invoke();
                    return Unit.INSTANCE;
                },
                (view, dialog) -> {
                    ((Dialog) dialog).dismiss();
                    onExit.invoke();
                    return Unit.INSTANCE;
                },
                activity, true, false);
    }
}
