/*
 * Coroutine body with no captured state that stops the core loop held by CoreManager.core and
 * returns Unit without suspending.
 */
package app.autoswitch;

/** Stops the core loop only. */
public final class StopLoopCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {


    /**
     * The arity is handed to SuspendLambda; create passes 2, as does ServerSwitchCoroutine.
     */
    public  StopLoopCoroutine(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        StopLoopCoroutine coroutine = (StopLoopCoroutine) create(scope, (kotlin.coroutines.Continuation) continuationArg);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Always builds with arity 2, whatever arity this instance was given.
        return new StopLoopCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        // Exceptions from stopLoop are dropped, so code that launches this never sees a failure.
        try {
            CoreManager coreManager = CoreManager.instance;
            CoreManager.core.stopLoop();
        } catch (Exception ignored) {
        }
        return kotlin.Unit.INSTANCE;
    }
}
