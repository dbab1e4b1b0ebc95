/*
 * Function1 whose kind, fixed at construction, picks one of several splash-screen callbacks. Some
 * pass a value or a block to the activity's UI thread, one launches a step on the IO dispatcher in
 * the activity's lifecycle scope, and two handle network answers by advancing the progress gauge
 * and choosing the next startup step. Each branch returns Unit.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SplashCallbacks extends Lambda implements Function1 {
    public final int kind;
    public final SplashActivity activity;

    public SplashCallbacks(SplashActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        SplashActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                boolean value = (Boolean) obj;
                // The boolean is dropped once the activity is leaving, so no UI update is posted
                // after it has started to go.
                if (!activity.leaving) {
                    activity.runOnUiThread(new FlagRunnable(1, activity, value));
                }
                return unit;
            case 1:
                Function0 block = (Function0) obj;
                Intrinsics.checkNotNullParameter(block, "block");
                // runOnUiThread runs the wrapped block at once when already on the UI thread and
                // queues it otherwise; branches 1, 3 and the default tag their ActionRunnable with
                // 0, 2 and 3.
                activity.runOnUiThread(new ActionRunnable(block, 0));
                return unit;
            case 2:
                Function0 step = (Function0) obj;
                Intrinsics.checkNotNullParameter(step, "step");
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                // The step runs on Dispatchers.IO inside the activity's lifecycle scope, so it is
                // cancelled when the activity is destroyed.
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StepCoroutine(step, null));
                return unit;
            case 3:
                Function0 step2 = (Function0) obj;
                Intrinsics.checkNotNullParameter(step2, "step");
                activity.runOnUiThread(new ActionRunnable(step2, 2));
                return unit;
            case 4:
                ConfigResult res = (ConfigResult) obj;
                // Gauge step 6 is set before the answer is handled, so the gauge moves even if
                // handling fails. A null result goes straight to proceed; an exception clears
                // requestInFlight and also ends in proceed.
                activity.getBinding().stepGauge.setProgress(6);
                try {
                    if (res != null) {
                        SplashFlowKt.handleConfigAnswer(activity, res);
                    } else {
                        activity.proceed();
                    }
                } catch (Exception error) {
                    Log.e("splash", "Error handling main response", error);
                    activity.requestInFlight.set(false);
                    activity.proceed();
                }
                return unit;
            case 5:
                String str = (String) obj;
                // Answer to the initial request, at gauge step 5: null means proceed, an empty
                // string means run the main request next, and any other text goes to
                // processUpdateData; an exception clears requestInFlight and proceeds.
                activity.getBinding().stepGauge.setProgress(5);
                try {
                    if (str == null) {
                        activity.proceed();
                    } else if (str.length() == 0) {
                        SplashFlowKt.runMainRequest(activity);
                    } else {
                        SplashFlowKt.processUpdateData(activity, str);
                    }
                } catch (Exception error) {
                    Log.e("splash", "Error handling initial response", error);
                    activity.requestInFlight.set(false);
                    activity.proceed();
                }
                return unit;
            default:
                Function0 block3 = (Function0) obj;
                Intrinsics.checkNotNullParameter(block3, "block");
                activity.runOnUiThread(new ActionRunnable(block3, 3));
                return unit;
        }
    }
}
