package app.startup;

import android.content.Context;

import app.config.NetworkUtils;
import com.elrara.ahura.ui.SplashActivity;

/** Splash steps that act on the activity and the VPN it started for the splash ads. */
public final class ActivityHolder {
    private ActivityHolder() {
    }

    /** The splash button: prepares the ad server and the ads, or goes on without them. */
    public static void startAdStep(SplashActivity activity, Context context) {
        StartupUtilsKt.prepareForAd(activity);
    }

    /** Stops the VPN the splash started to fetch its ads through. */
    public static void stopVpn(SplashActivity activity, Context context) {
        activity.vpnReady = false;
        NetworkUtils.requestVpnStop(context);
    }

    /** The ad tunnel never came up: the VPN started for it is stopped again. */
    public static void onAdTunnelFailed(SplashActivity activity, Context context) {
        stopVpn(activity, context);
    }

    /**
     * The API answer is stored: the splash goes on to its ad step, which ends on the main screen
     * (where the stored configs are loaded into the server list).
     */
    public static void importConfig(SplashActivity activity) {
        activity.runOnUi(100);
        startAdStep(activity, activity);
    }

    /** The retry of the failure dialog: the init pass runs again from the start. */
    public static void restartSplash(SplashActivity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.launchInitJob();
        }
    }
}
