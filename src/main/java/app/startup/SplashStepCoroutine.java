package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A retry step of the splash, bound to the attempt number read at launch: while that attempt is
 * still the current one, the startup pass is started again on the main thread.
 */
public final class SplashStepCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;
    public final int attempt;

    public SplashStepCoroutine(SplashActivity activity, int attempt, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SplashStepCoroutine(this.activity, this.attempt, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SplashStepCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (this.activity.retryAttempt == this.attempt) {
            this.activity.runOnUiThread(new SplashUiTask(this.activity, 1));
        }
        return Unit.INSTANCE;
    }
}
