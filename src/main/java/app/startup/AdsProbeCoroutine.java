/*
 * A coroutine body that asks PremiumUtils to load the ads servers once and then completes with
 * Unit. Any Exception from that load is logged as a warning and swallowed, so a failed read never
 * fails the coroutine. invoke builds a fresh instance through create and runs it straight away.
 */
package app.startup;

import android.util.Log;

import app.config.PremiumUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AdsProbeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public AdsProbeCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AdsProbeCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The captured value is ignored; each run gets a new instance bound to the given
        // continuation.
        return new AdsProbeCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure result, before any load is
        // attempted.
        ResultKt.throwOnFailure(result);
        try {
            PremiumUtils.loadAdsServers();
        } catch (Exception e) {
            Log.w("AcAdsProbe", "Could not read the ads servers", e);
        }
        return Unit.INSTANCE;
    }
}
