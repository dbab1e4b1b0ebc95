package app.startup;

import android.os.Handler;
import android.os.Looper;

import com.elrara.ahura.ui.SplashActivity;

/**
 * Result callback with two behaviours chosen by type. Both branch on whether result.q equals -1.
 */
public final class ServiceResultCallback implements e.b_2 {
    public final SplashActivity activity;
    public final int type;

    public ServiceResultCallback(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override
    public final void f(Object obj) {
        SplashActivity splashActivity = this.activity;
        int type = this.type;
        e.a_2 result = (e.a_2) obj;
        switch (type) {
            case 0: {
                long[] timings = SplashActivity.TIMINGS;
                i5.Intrinsics.e(result, "result");
                // On -1 the pending-ad flag is cleared and init restarts after 500 ms. Any other
                // value routes on through a coroutine in the activity's lifecycle scope.
                if (result.q == -1) {
                    splashActivity.adPending.set(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashUiTask(splashActivity, 0), 500);
                    return;
                }
                androidx.lifecycle.u_2 scope = androidx.lifecycle.c0_2.e(splashActivity);
                SplashRouteCoroutine2 splashRouteCoroutine2 = new SplashRouteCoroutine2(splashActivity, null);
                r5.B_2.s(scope, null, new androidx.lifecycle.s_2(scope, splashRouteCoroutine2, null), 3);
                return;
            }
            default: {
                long[] timings = SplashActivity.TIMINGS;
                i5.Intrinsics.e(result, "result");
                // Results arriving after an interruption are dropped entirely.
                if (!splashActivity.isInterrupted()) {
                    if (result.q == -1) {
                        StartupUtilsKt.connectSelectedServer(splashActivity);
                        return;
                    }
                    androidx.lifecycle.u_2 scope = androidx.lifecycle.c0_2.e(splashActivity);
                    SplashCoroutine splashCoroutine = new SplashCoroutine(splashActivity, null);
                    r5.B_2.s(scope, null, new androidx.lifecycle.s_2(scope, splashCoroutine, null), 3);
                    return;
                }
                return;
            }
        }
    }
}
