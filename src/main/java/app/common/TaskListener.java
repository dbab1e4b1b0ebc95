package app.common;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/** Failure listener of a Play task; kind 18 is the completion of a downloaded in-app update. */
public final class TaskListener implements OnFailureListener {
    public final int kind;

    public TaskListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        if (this.kind == 18) {
            Log.w("InAppUpdater", "Could not complete the downloaded update", e);
        } else {
            Log.w("TaskListener", "Task failed", e);
        }
    }
}
