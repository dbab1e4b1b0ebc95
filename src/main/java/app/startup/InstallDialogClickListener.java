/*
 * Click handler for the update-ready dialog. It dismisses the dialog, builds a ProceedAction for
 * the activity and callback, and asks the gate's AppUpdateManager to complete the update. With no
 * manager, the action runs at once. Otherwise the gate is marked pending, and a
 * ServerActionHandler wrapping the action is called on the main thread if the task fails, or
 * directly if completeUpdate throws.
 */
package app.startup;

import android.app.Dialog;
import android.view.View;

import com.elrara.ahura.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.actions.ProceedAction;
import app.listeners.CompletionAdapter;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;
import kotlin.Lazy;

public final class InstallDialogClickListener extends Lambda implements Function2 {
    public final SplashActivity activity;
    public final InstallCallback callback;

    public InstallDialogClickListener(SplashActivity splashActivity, InstallCallback installCallback) {
        super(2);
        this.activity = splashActivity;
        this.callback = installCallback;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Only the dialog argument is used; the view is checked for null and otherwise ignored.
        Intrinsics.checkNotNullParameter((View) first, "<anonymous parameter 0>");
        Dialog dialog = (Dialog) second;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        ProceedAction proceedAction = new ProceedAction(this.activity, 5, this.callback);
        UpdateGate consentGate = this.activity.gate;
        AppUpdateManager taskSource = (AppUpdateManager) consentGate.managerLazy.getValue();
        if (taskSource == null) {
            proceedAction.invoke();
        } else {
            // This is set before completeUpdate is requested, so it is already true by the time
            // the failure handler can run.
            consentGate.pending = true;
            ServerActionHandler serverActionHandler = new ServerActionHandler(consentGate, 2, proceedAction);
            try {
                taskSource.completeUpdate().addOnFailureListener(TaskExecutors.MAIN_THREAD, new CompletionAdapter(serverActionHandler, 5));
            } catch (Exception e3) {
                serverActionHandler.invoke(e3);
            }
        }
        return Unit.INSTANCE;
    }
}
