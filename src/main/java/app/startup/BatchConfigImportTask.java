/*
 * Coroutine body that imports a JSON array of configs into the view model's config repository on
 * the coroutine's thread. It then reports the outcome on the UI thread: the imported count on
 * success, or error code 10 with the exception on failure.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import app.config.VpnController;
import kotlin.ResultKt;
import app.tasks.IntTaskRunnable;
import app.tasks.TaskRunnable;
import app.vpn.manager.WorkerResultHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BatchConfigImportTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String jsonArray;
    public final SplashActivity activity;
    public final WorkerResultHolder onComplete;

    public BatchConfigImportTask(String str, SplashActivity splashActivity, WorkerResultHolder workerResultHolder, Continuation continuation) {
        super(2, continuation);
        this.jsonArray = str;
        this.activity = splashActivity;
        this.onComplete = workerResultHolder;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        BatchConfigImportTask task = (BatchConfigImportTask) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BatchConfigImportTask(this.jsonArray, this.activity, this.onComplete, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        WorkerResultHolder onComplete = this.onComplete;
        SplashActivity activity = this.activity;
        // Rethrows if the coroutine was resumed with a failure, before any import starts.
        ResultKt.throwOnFailure(result);
        try {
            // The count returned here is what onComplete receives through IntTaskRunnable.
            int imported = VpnController.importConfig(this.jsonArray, activity.getViewModel().configRepository);
            activity.runOnUiThread(new IntTaskRunnable(imported, onComplete));
        } catch (Exception e) {
            Log.e("splash", "Error importing batch config", e);
            activity.runOnUiThread(new TaskRunnable(onComplete, 10, e));
        }
        return Unit.INSTANCE;
    }
}
