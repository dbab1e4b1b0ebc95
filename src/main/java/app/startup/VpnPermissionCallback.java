package app.startup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.common.FunctionRunnable;
import com.elrara.ahura.ui.MainActivity;

public final class VpnPermissionCallback implements e.b_2 {
    public final MainActivity activity;

    public VpnPermissionCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void f(Object obj) {
        e.a_2 activityResult = (e.a_2) obj;
        MainActivity instance = MainActivity.INSTANCE;
        MainActivity mainActivity = this.activity;
        i5.i onGranted = mainActivity.vpnPermissionGranted;
        h5.a_2 onDenied = mainActivity.vpnPermissionDenied;
        // Both callbacks are cleared before dispatch, so each fires at most once even if another
        // result arrives later.
        mainActivity.vpnPermissionGranted = null;
        mainActivity.vpnPermissionDenied = null;
        int resultCode = activityResult.q;
        // -1 is Activity.RESULT_OK; every other code, cancel included, takes the denied path.
        if (resultCode == -1) {
            // Run the granted action after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new FunctionRunnable((h5.a_2) onGranted, 1), 500L);
            return;
        }
        Log.w("MainActivity", "VPN permission not granted (resultCode=" + resultCode + ")");
        // The denied callback is optional.
        if (onDenied != null) {
            onDenied.a();
        }
    }
}
