/*
 * Activity-result handler for SplashActivity, whose branch is fixed by type at construction. Type
 * 0 treats RESULT_OK (-1) as done: it clears adPending and, after 500 ms on the main looper, runs
 * SplashUiTask type 0, which relaunches the init job. Any other result in type 0 launches
 * SplashRouteCoroutine2 once the activity is resumed. Other types do nothing when the splash is
 * interrupted; otherwise RESULT_OK connects the selected server and any other result launches
 * SplashCoroutine once resumed.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;

import com.elrara.ahura.ui.SplashActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceResultCallback implements ActivityResultCallback {
    public final SplashActivity activity;
    public final int type;

    public ServiceResultCallback(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        SplashActivity splashActivity = this.activity;
        int type = this.type;
        ActivityResult result = (ActivityResult) obj;
        switch (type) {
            case 0: {
                long[] timings = SplashActivity.TIMINGS;
                Intrinsics.checkNotNullParameter(result, "result");
                // -1 is Activity.RESULT_OK; a cancelled result (0) or any custom code takes the
                // fallback path.
                if (result.getResultCode() == -1) {
                    splashActivity.adPending.set(false);
                    // A new main-looper Handler is used, so this delay does not depend on the
                    // activity's own handler field.
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashUiTask(splashActivity, 0), 500);
                    return;
                }
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(splashActivity);
                SplashRouteCoroutine2 splashRouteCoroutine2 = new SplashRouteCoroutine2(splashActivity, null);
                // launchWhenResumed defers the coroutine until the activity is resumed, so a
                // result delivered while paused is not acted on at once.
                scope.launchWhenResumed(splashRouteCoroutine2);
                return;
            }
            default: {
                long[] timings = SplashActivity.TIMINGS;
                Intrinsics.checkNotNullParameter(result, "result");
                // The interruption check comes first, so an interrupted splash neither connects
                // nor routes, whatever the result code.
                if (!splashActivity.isInterrupted()) {
                    if (result.getResultCode() == -1) {
                        StartupUtilsKt.connectSelectedServer(splashActivity);
                        return;
                    }
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(splashActivity);
                    SplashCoroutine splashCoroutine = new SplashCoroutine(splashActivity, null);
                    scope.launchWhenResumed(splashCoroutine);
                    return;
                }
                return;
            }
        }
    }
}
