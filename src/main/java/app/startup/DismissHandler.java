package app.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import app.dialog.DialogHelper;
import app.views.DecorTask;

import com.elrara.ahura.ui.NotificationActionsActivity;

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
        // kind decides how target is cast; a kind that does not match the target type fails with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                int i = NotificationActionsActivity.DEFAULT_INDEX;
                NotificationActionsActivity activity = (NotificationActionsActivity) obj;
                DecorTask decorTask = activity.decorTask;
                // The pending task is removed before finishing, so it cannot run after the
                // activity is finished. Each step tolerates a missing dialog, window or decor
                // view.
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
                activity.decorTask = null;
                activity.finish();
                return;
            }
            case 1: {
                i5.p_2 stopBannersRef = (i5.p_2) obj;
                // Runs the stored action once per dismiss.
                i5.h_2.e(stopBannersRef, "$stopBanners");
                ((h5.a_2) stopBannersRef.q).a();
                return;
            }
            default:
                L4.d_2 bottomSheetDialog = (L4.d_2) obj;
                U4.p_2.J(DialogHelper.activeDialogs, new CallbackWrapper(bottomSheetDialog, 8));
                return;
        }
    }
}
