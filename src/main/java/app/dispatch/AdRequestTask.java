package app.dispatch;

import android.util.Log;

import app.startup.MixedUtils;
import com.elrara.ahura.ui.SplashActivity;

/**
 * The splash's request for its ad servers (StartupUtils.loadServerConfigs): the activity, the
 * splash generation it belongs to, and the ad-setup owner that hears when no servers came.
 */
public final class AdRequestTask {
    public final Object activity;
    public final int adType;
    public final Object owner;

    public AdRequestTask(SplashActivity activity, int generation, MixedUtils owner) {
        this.activity = activity;
        this.adType = generation;
        this.owner = owner;
    }

    /** No ad servers: the splash goes on without its ads. */
    public void onFailure(String message) {
        Log.w("splash", "Ad servers not loaded: " + message);
        ((MixedUtils) owner).onAdSetupFailed(message);
    }

    public void fail(String message) {
        onFailure(message);
    }
}
