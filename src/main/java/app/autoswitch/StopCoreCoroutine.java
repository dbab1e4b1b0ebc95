/*
 * Coroutine body that stops the core loop held by CoreManager.core, then sends message 41 with an
 * empty payload for the stored service; it runs without suspending.
 */
package app.autoswitch;

import app.config.V2RayHelper;

import com.elrara.ahura.service.V2RayVpnService;

/** Stops the core loop, then sends message 41 through {@link V2RayHelper}. */
public final class StopCoreCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final V2RayVpnService service;

    public  StopCoreCoroutine(V2RayVpnService v2RayVpnService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.service = v2RayVpnService;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        StopCoreCoroutine coroutine = (StopCoreCoroutine) create(scope, (kotlin.coroutines.Continuation) continuationArg);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Copies only the stored service into the new instance; the value argument is not used.
        return new StopCoreCoroutine(service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        // Any exception from stopLoop is swallowed, so message 41 is sent even when the loop fails
        // to stop.
        try {
            CoreManager.core.stopLoop();
        } catch (Exception ignored) {
        }
        V2RayHelper.sendMessage(this.service, 41, "", null);
        return kotlin.Unit.INSTANCE;
    }
}
