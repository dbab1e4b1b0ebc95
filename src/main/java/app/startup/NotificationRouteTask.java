/*
 * Routes a notification action from NotificationActionsActivity to a fresh task: kind 0 opens
 * SplashActivity, and any other kind opens ChangeServerActivity with from_notification set to
 * true. Afterwards the activity's dialog is dismissed if it exists, and the activity is finished
 * here only when there is no dialog.
 */
package app.startup;

import android.content.Intent;

import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.ui.NotificationActionsActivity;
import com.elrara.ahura.ui.SplashActivity;

public final class NotificationRouteTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final NotificationActionsActivity activity;
    public final int kind;

    public NotificationRouteTask(NotificationActionsActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        NotificationActionsActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                try {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the activity as the root of a new task,
                    // removing any activities already in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } catch (Throwable th) {
                    // The failure value is discarded, so a launch error is swallowed and the
                    // dialog handling below still runs.
                    kotlin.ResultKt.createFailure(th);
                }
                android.app.Dialog bottomSheetDialog = activity.dialog;
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                } else {
                    bottomSheetDialog = null;
                }
                // When a dialog existed, dismissing it is the only step taken here.
                if (bottomSheetDialog == null) {
                    activity.finish();
                }
                break;
            default:
                try {
                    Intent intent2 = new Intent(activity, ChangeServerActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Only this route adds an extra; the SplashActivity route sets none.
                    intent2.putExtra("from_notification", true);
                    activity.startActivity(intent2);
                } catch (Throwable th2) {
                    kotlin.ResultKt.createFailure(th2);
                }
                android.app.Dialog bottomSheetDialog2 = activity.dialog;
                if (bottomSheetDialog2 != null) {
                    bottomSheetDialog2.dismiss();
                } else {
                    bottomSheetDialog2 = null;
                }
                if (bottomSheetDialog2 == null) {
                    activity.finish();
                }
                break;
        }
        return unit;
    }
}
