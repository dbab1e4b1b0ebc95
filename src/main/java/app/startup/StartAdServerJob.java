/*
 * Coroutine body that hands an ad-server step to the UI thread. invoke builds a fresh copy through
 * create and runs it. invokeSuspend wraps the step in a MixedUtils task and posts a TaskRunnable
 * of kind 9 with runOnUiThread. Any exception while preparing or posting is logged, and the flow
 * then continues through proceedAfterAd. The body never suspends and always returns Unit.
 */
package app.startup;

import android.util.Log;

import app.tasks.TaskRunnable;
import com.elrara.ahura.ui.SplashActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StartAdServerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;
    public final SplashActivity context;
    public final int step;

    public StartAdServerJob(SplashActivity splashActivity, SplashActivity context, int step, Continuation continuation) {
        super(2, continuation);
        this.activity = splashActivity;
        this.context = context;
        this.step = step;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the captured activity, context and step into a new instance bound to the
        // given continuation, so each invocation has its own state.
        return ((StartAdServerJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartAdServerJob(this.activity, this.context, this.step, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any work starts.
        ResultKt.throwOnFailure(obj);
        try {
            SplashActivity splashActivity = this.activity;
            int i = this.step;
            MixedUtils adServerTask = new MixedUtils((Object) splashActivity, i);
            Intrinsics.checkNotNullParameter(splashActivity, "<this>");
            Intrinsics.checkNotNullParameter(this.context, "context");
            // Only exceptions thrown while building or posting are caught here. Errors inside the
            // posted task happen later on the UI thread, outside this try.
            splashActivity.runOnUiThread(new TaskRunnable(splashActivity, 9, adServerTask));
        } catch (Exception e) {
            Log.e("splash", "Error in startAdServer", e);
            SplashFlowKt.proceedAfterAd(this.activity);
        }
        return Unit.INSTANCE;
    }
}
