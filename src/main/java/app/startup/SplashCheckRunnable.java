/*
 * Posted by CountryCheckCoroutine on the UI thread to report that no country result was obtained;
 * kind 0 follows an unsuccessful or empty reply and kind 1 an exception.
 */
package app.startup;

import com.elrara.ahura.ui.SplashActivity;

public final class SplashCheckRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;
    public final int requestCode;
    public final SplashFlowHandler callback;

    public SplashCheckRunnable(SplashActivity activity, int requestCode, SplashFlowHandler callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }


    @Override
    public final void run() {
        // Both kinds do the same thing: report a null result unless the request generation is
        // stale.
        switch (this.kind) {
            case 0:
                if (!this.activity.isStaleGeneration(this.requestCode)) {
                    this.callback.onResult(null);
                }
                return;
            
            default:
                if (!this.activity.isStaleGeneration(this.requestCode)) {
                    this.callback.onResult(null);
                }
                return;
        }
    }
}
