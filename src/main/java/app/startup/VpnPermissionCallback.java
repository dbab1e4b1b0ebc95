/*
 * Receives the result of the VPN permission request and runs whichever callback the main screen
 * has stored for that outcome.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.common.FunctionRunnable;
import com.elrara.ahura.ui.MainActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.functions.Function0;

public final class VpnPermissionCallback implements ActivityResultCallback {
    public final MainActivity activity;

    public VpnPermissionCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        MainActivity mainActivity = this.activity;
        Function0 onGranted = (Function0) mainActivity.pendingGrant;
        Function0 onDenied = mainActivity.refusedCallback;
        // Both stored callbacks are cleared before the result is examined, so each pair runs at
        // most once and a later result cannot reuse them.
        mainActivity.pendingGrant = null;
        mainActivity.refusedCallback = null;
        int resultCode = activityResult.getResultCode();
        // -1 is Activity.RESULT_OK; the grant callback runs on the main thread 500 ms later
        // instead of inside this result delivery.
        if (resultCode == -1) {
            // Run the granted action after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new FunctionRunnable(onGranted, 1), 500L);
            return;
        }
        Log.w("MainActivity", "VPN permission not granted (resultCode=" + resultCode + ")");
        // Any other result code, including cancellation, logs a warning and invokes the refusal
        // callback only when one was stored.
        if (onDenied != null) {
            onDenied.invoke();
        }
    }
}
