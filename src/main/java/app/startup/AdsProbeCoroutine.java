package app.startup;

import android.util.Log;

import app.config.PremiumUtils;
import T4.Unit;
import Y4.Continuation;

/**
 * Loads the ads servers once. Any exception is logged and swallowed, so the coroutine always ends
 * with Unit and never fails its scope.
 */
public final class AdsProbeCoroutine extends a5.SuspendLambda implements app.func.Function2 {
    public AdsProbeCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AdsProbeCoroutine) j((Continuation) continuation, (r5.z_2) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation j(Continuation continuation, Object value) {
        return new AdsProbeCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z4.CoroutineSingletons coroutineSingletons = Z4.CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.b0(result);
        try {
            PremiumUtils.loadAdsServers();
        } catch (Exception e) {
            Log.w("AcAdsProbe", "Could not read the ads servers", e);
        }
        return Unit.INSTANCE;
    }
}
