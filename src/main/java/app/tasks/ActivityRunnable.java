package app.tasks;

import android.app.Activity;

/** Delayed step on an activity: kind 2 finishes it once the closing dialog has animated away. */
public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 2 && !this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
