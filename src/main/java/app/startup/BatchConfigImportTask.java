package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import app.config.ConfigImporter;
import app.session2.SessionHelper;
import app.tasks.IntTaskRunnable;
import app.tasks.TaskRunnable;
import app.vpn.manager.WorkerResultHolder;

import kotlin.Unit;

/**
 * Coroutine body that imports a JSON array of configs into the view model's repository. It hands
 * the imported count, or the exception, to onComplete on the UI thread.
 */
public final class BatchConfigImportTask extends a5.i implements h5.p_2 {
    public final String jsonArray;
    public final SplashActivity activity;
    public final WorkerResultHolder onComplete;

    public BatchConfigImportTask(String str, SplashActivity splashActivity, WorkerResultHolder workerResultHolder, Y4.d_2 continuation) {
        super(2, continuation);
        this.jsonArray = str;
        this.activity = splashActivity;
        this.onComplete = workerResultHolder;
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        r5.z_2 coroutineScope = (r5.z_2) scope;
        BatchConfigImportTask task = (BatchConfigImportTask) j((Y4.d_2) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        task.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object value) {
        // Rebuilds the task around a new continuation with the same inputs.
        return new BatchConfigImportTask(this.jsonArray, this.activity, this.onComplete, continuation);
    }

    @Override
    public final Object m(Object result) {
        WorkerResultHolder onComplete = this.onComplete;
        SplashActivity activity = this.activity;
        // Rethrow a failed incoming result before any import starts.
        SessionHelper.throwIfFailed(result);
        try {
            int imported = ConfigImporter.importBatchConfig(this.jsonArray, activity.getViewModel().configRepository);
            // On success, onComplete is invoked on the UI thread with the count.
            activity.runOnUiThread(new IntTaskRunnable(imported, onComplete));
        } catch (Exception e) {
            Log.e("splash", "Error importing batch config", e);
            // Any exception is wrapped with code 10, so onComplete hears of both outcomes.
            activity.runOnUiThread(new TaskRunnable(onComplete, 10, e));
        }
        return Unit.INSTANCE;
    }
}
