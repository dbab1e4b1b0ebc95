/*
 * A coroutine body that shows the splash retry dialog unless the splash activity is finishing or
 * destroyed. Retry restarts the splash through SplashLambda kind 0, which also clears dialogShown
 * again. The other choice finishes the activity through kind 1. dialogShown is set to true once
 * the dialog has been requested.
 */
package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import app.alerts.AlertHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SplashCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;

    public SplashCoroutine(SplashActivity splash, Continuation continuation) {
        super(2, continuation);
        this.activity = splash;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // invoke builds a new instance bound to the given continuation and runs it, so each launch
        // has its own state.
        SplashCoroutine coroutine = (SplashCoroutine) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SplashCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure passed in before doing UI work.
        ResultKt.throwOnFailure(result);

        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {

            SplashActivity upSplashContent = this.activity;

            AlertHelper.showRetryDialog(upSplashContent, new SplashLambda(upSplashContent, 0), new SplashLambda(upSplashContent, 1));
            this.activity.dialogShown = true;
        }
        return Unit.INSTANCE;
    }

}
