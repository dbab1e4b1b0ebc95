/*
 * Dialog dismiss listener whose kind decides what target is and which cleanup runs. The choices
 * are finishing NotificationActionsActivity after dropping its pending task, running a
 * stop-banners function, or removing a bottom sheet from the active dialog list.
 */
package app.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import app.dialog.DialogHelper;
import app.ui.BottomSheetDialog;
import kotlin.collections.CollectionsKt;
import app.dispatch.TaskDispatcher;

import com.elrara.ahura.ui.NotificationActionsActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object obj = this.target;
        switch (this.kind) {
            // First removes the pending task from the dialog's decor view, with each link
            // null-checked, so the task cannot run after the activity finishes. pendingTask is
            // cleared whether or not that removal happened.
            case 0: {
                NotificationActionsActivity activity = (NotificationActionsActivity) obj;
                TaskDispatcher decorTask = activity.pendingTask;
                if (decorTask != null) {
                    Dialog dialog = activity.dialog;
                    if (dialog != null) {
                        Window window = dialog.getWindow();
                        if (window != null) {
                            View decorView = window.getDecorView();
                            if (decorView != null) {
                                decorView.removeCallbacks(decorTask);
                            }
                        }
                    }
                }
                activity.pendingTask = null;
                activity.finish();
                return;
            }
            case 1: {
                // The function is read from the ref at dismiss time, so the one assigned last is
                // the one invoked.
                Ref.ObjectRef stopBannersRef = (Ref.ObjectRef) obj;
                Intrinsics.checkNotNullParameter(stopBannersRef, "$stopBanners");
                ((Function0) stopBannersRef.element).invoke();
                return;
            }
            default:
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) obj;
                // Drops every entry of DialogHelper.activeDialogs for which
                // CallbackWrapper(bottomSheetDialog, 8) answers true.
                CollectionsKt.removeAll(DialogHelper.activeDialogs, new CallbackWrapper(bottomSheetDialog, 8));
                return;
        }
    }
}
