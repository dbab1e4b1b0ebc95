package app.callbacks;

import com.elrara.ahura.ui.SplashActivity;

import app.dispatch.ConfigImportResult;
import app.startup.SplashFlowHandler;
import app.work.ActivityRunnable;

/**
 * Success/failure report of one splash step, passed on by kind: 19 is the splash's ad-server
 * connection (the ad step goes on, or falls back without ads), 20 is the custom-config part of
 * the server import, 21 is the wait for the splash's server test (its connect step picks a server,
 * or fails).
 */
public final class ErrorReporter {
    public final Object target;
    public final int kind;

    public ErrorReporter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onSuccess() {
        if (this.kind == 19) {
            new SplashFlowHandler((SplashActivity) this.target, 0).onSuccess();
        } else if (this.kind == 21) {
            ((ActivityRunnable) this.target).onPingsReady();
        } else {
            ((ConfigImportResult) this.target).onPartDone(true);
        }
    }

    public void onFailure(String message) {
        if (this.kind == 19) {
            new SplashFlowHandler((SplashActivity) this.target, 0).onFailure(message);
        } else if (this.kind == 21) {
            ((ActivityRunnable) this.target).onPingsFailed(message);
        } else {
            ((ConfigImportResult) this.target).onPartDone(false);
        }
    }

    /** A failed step, under the name the deferred error task uses. */
    public void report(String message) {
        onFailure(message);
    }

    /** The splash ping wait's outcome: done. */
    public void complete() {
        onSuccess();
    }

    /** The splash ping wait's outcome: failed with this message. */
    public void reportError(String message) {
        onFailure(message);
    }
}
