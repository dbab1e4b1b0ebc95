/*
 * One-argument callback whose behaviour is fixed by type when it is created for a
 * ChangeServerActivity. Type 0 receives an Integer selection and stores it as the activity's
 * pending choice, but only while the server view model reports running. Any other type receives a
 * Boolean; when it is TRUE and the UI is alive, it dismisses the server dialog if that dialog is
 * showing. Both branches return Unit.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.ChangeServerActivity;

public final class ServerStateObserver extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int type;
    public final ChangeServerActivity activity;

    public ServerStateObserver(ChangeServerActivity changeServerActivity, int type) {
        super(1);
        this.type = type;
        this.activity = changeServerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ChangeServerActivity changeServerActivity = this.activity;
        switch (this.type) {
            case 0: {
                Integer num = (Integer) obj;
                // This read is used only for logging; the decision below reads the value again.
                Boolean running = (Boolean) changeServerActivity.getServerViewModel().isRunning.getValue();
                if (running != null) {
                    Log.d("myapp", String.valueOf(running.booleanValue()));
                }
                // Selections that arrive while the server is not running are dropped, not stored.
                if (kotlin.jvm.internal.Intrinsics.areEqual(changeServerActivity.getServerViewModel().isRunning.getValue(), Boolean.TRUE)) {
                    // A null selection while running throws here rather than clearing
                    // pendingChoice.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(num);
                    changeServerActivity.pendingChoice = num;
                }
                return unit;
            }
            default: {
                if (kotlin.jvm.internal.Intrinsics.areEqual((Boolean) obj, Boolean.TRUE)) {
                    if (changeServerActivity.isUiAlive()) {
                        android.app.Dialog dialog = changeServerActivity.serverDialog;
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
                                // Setting the local to null folds "not showing" into the null
                                // check below. As a result, dismiss runs only for a dialog that is
                                // both present and visible.
                                dialog = null;
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }
                return unit;
            }
        }
    }
}
