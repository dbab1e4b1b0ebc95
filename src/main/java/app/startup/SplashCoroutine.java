package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import app.alerts.AlertHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that offers the splash retry dialog; j builds a fresh instance for each start.
 */
public final class SplashCoroutine extends a5.i implements Function2 {
    public final SplashActivity activity;

    public SplashCoroutine(SplashActivity splash, Y4.d_2 continuation) {
        super(2, continuation);
        this.activity = splash;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r5.z_2 scope = (r5.z_2) obj;
        SplashCoroutine coroutine = (SplashCoroutine) j((Y4.d_2) obj2, scope);
        Unit unit = Unit.INSTANCE;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object value) {
        return new SplashCoroutine(this.activity, continuation);
    }

    @Override
    public final Object m(Object result) {
        a.a_2.b0(result);

        // On a finishing or destroyed activity nothing is shown and dialogShown stays unchanged.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {

            SplashActivity upSplashContent = this.activity;

            // Retry runs SplashLambda kind 0, which clears dialogShown and restarts; the other
            // button runs kind 1, which finishes.
            AlertHelper.showRetryDialog(upSplashContent, new SplashLambda(upSplashContent, 0), new SplashLambda(upSplashContent, 1));
            // Set only after the dialog has been requested.
            this.activity.dialogShown = true;
        }
        return Unit.INSTANCE;
    }

}
