package app.startup;

import android.util.Log;

import app.session2.SessionHelper;
import app.tasks.TaskRunnable;
import com.elrara.ahura.ui.SplashActivity;

/**
 * Coroutine step that posts the ad-server task to the UI thread. j copies the three fields into a
 * new instance, and h runs that copy.
 */
public final class StartAdServerJob extends a5.i implements h5.p_2 {
    public final SplashActivity activity;
    public final SplashActivity context;
    public final int step;

    public StartAdServerJob(SplashActivity splashActivity, SplashActivity context, int step, Y4.d_2 continuation) {
        super(2, continuation);
        this.activity = splashActivity;
        this.context = context;
        this.step = step;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((StartAdServerJob) j((Y4.d_2) obj2, (r5.z_2) obj)).m(T4.i.a);
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object obj) {
        return new StartAdServerJob(this.activity, this.context, this.step, continuation);
    }

    @Override
    public final Object m(Object obj) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        SessionHelper.throwIfFailed(obj);
        try {
            SplashActivity splashActivity = this.activity;
            int i = this.step;
            AdServerTask adServerTask = new AdServerTask(splashActivity, i);
            i5.Intrinsics.e(splashActivity, "<this>");
            i5.Intrinsics.e(this.context, "context");
            // Only the posting happens here. An exception thrown later inside the posted runnable
            // is not caught by the block below.
            splashActivity.runOnUiThread(new TaskRunnable(splashActivity, 9, adServerTask));
        } catch (Exception e) {
            // If building or posting the task fails, the splash flow still moves past the ad step
            // instead of stalling.
            Log.e("splash", "Error in startAdServer", e);
            SplashFlowKt.proceedAfterAd(this.activity);
        }
        return T4.i.a;
    }
}
