/*
 * Wraps a plain block as a suspend lambda, so a splash step can be launched on any dispatcher.
 * Each launch goes through create, which builds a fresh instance. invokeSuspend then runs the
 * block once, in full and without suspending.
 */
package app.startup;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Runs one splash step (a plain block) inside a coroutine, on the dispatcher it is launched with. */
public final class StepCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 step;

    public StepCoroutine(Function0 step, Continuation continuation) {
        super(2, continuation);
        this.step = step;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A fresh instance per start keeps one StepCoroutine reusable across several launches.
        return new StepCoroutine(this.step, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StepCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, this rethrows it and the step never runs.
        ResultKt.throwOnFailure(result);
        this.step.invoke();
        return Unit.INSTANCE;
    }
}
