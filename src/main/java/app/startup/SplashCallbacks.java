package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;

/**
 * One callback class for several splash steps. kind picks the branch in i, and every branch
 * returns Unit.
 */
public final class SplashCallbacks extends i5.i implements h5.l_2 {
    public final int kind;
    public final SplashActivity activity;

    public SplashCallbacks(SplashActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object i(Object obj) {
        T4.i unit = T4.i.a;
        SplashActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                boolean value = (Boolean) obj;
                // Flag updates are dropped once the activity is leaving.
                if (!activity.leaving) {
                    activity.runOnUiThread(new FlagRunnable(1, activity, value));
                }
                return unit;
            case 1:
                h5.a_2 block = (h5.a_2) obj;
                i5.h_2.e(block, "block");
                activity.runOnUiThread(new ActionRunnable(block, 0));
                return unit;
            case 2:
                h5.a_2 step = (h5.a_2) obj;
                i5.h_2.e(step, "step");
                androidx.lifecycle.u_2 scope = androidx.lifecycle.c0_2.e(activity);
                r5.B_2.s(scope, y5.d_2.s, new StepCoroutine(step, null), 2);
                return unit;
            case 3:
                h5.a_2 step2 = (h5.a_2) obj;
                i5.h_2.e(step2, "step");
                activity.runOnUiThread(new ActionRunnable(step2, 2));
                return unit;
            case 4:
                // Config answer. The gauge moves to 6 first, and a null result proceeds without
                // config.
                ConfigResult res = (ConfigResult) obj;
                ((CapStepGauge) activity.getBinding().stepGauge).setProgress(6);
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
                ((CapStepGauge) activity.getBinding().stepGauge).setProgress(5);
                try {
                    // Initial answer: null proceeds, an empty string goes on to the main request,
                    // and any other text is handled as update data.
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
                h5.a_2 block3 = (h5.a_2) obj;
                i5.h_2.e(block3, "block");
                activity.runOnUiThread(new ActionRunnable(block3, 3));
                return unit;
        }
    }
}
