/*
 * Dialog dismiss listener for ChangeServerActivity whose action is chosen by kind.
 */
package app.startup;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.tasks.ActivityRunnable;

import com.elrara.ahura.ui.ChangeServerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ChangeServerDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;

    public final ChangeServerActivity activity;

    public ChangeServerDismissHandler(ChangeServerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ChangeServerActivity activity = this.activity;
        // With kind 0 and isDialogShown set, this posts ActivityRunnable(activity, 2) on the main
        // looper 240 ms later instead of finishing; every other case finishes at once.
        switch (this.kind) {
            case 0:
                if (activity.isDialogShown) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(activity, 2), 240L);
                } else {
                    activity.finish();
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
        }
    }
}
