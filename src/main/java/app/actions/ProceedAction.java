package app.actions;

import com.elrara.ahura.ui.SplashActivity;

import app.startup.InstallCallback;

/**
 * Goes on with the splash once the install dialog is done (kind 5): the update gate is no longer
 * pending and the waiting callback runs, unless the splash is gone.
 */
public final class ProceedAction implements InstallCallback {
    public final SplashActivity activity;
    public final int kind;
    public final InstallCallback callback;

    public ProceedAction(SplashActivity activity, int kind, InstallCallback callback) {
        this.activity = activity;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        this.activity.gate.pending = false;
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.callback.onComplete();
        }
    }
}
