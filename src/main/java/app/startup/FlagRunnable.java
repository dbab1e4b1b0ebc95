package app.startup;

import com.elrara.ahura.ui.SplashActivity;

/** Applies a flag update to the splash on the main thread; kind 1 is the VPN-ready flag. */
public final class FlagRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;
    public final boolean value;

    public FlagRunnable(int kind, SplashActivity activity, boolean value) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.activity.leaving) {
            return;
        }
        if (this.kind == 1) {
            this.activity.vpnReady = this.value;
        }
    }
}
