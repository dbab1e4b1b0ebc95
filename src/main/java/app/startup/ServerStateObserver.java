package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.ChangeServerActivity;

/**
 * Observer with two modes. Type 0 receives a server choice, and type 1 receives a running flag.
 */
public final class ServerStateObserver extends i5.i implements h5.l_2 {
    public final int type;
    public final ChangeServerActivity activity;

    public ServerStateObserver(ChangeServerActivity changeServerActivity, int type) {
        super(1);
        this.type = type;
        this.activity = changeServerActivity;
    }

    @Override
    public final Object i(Object obj) {
        T4.i unit = T4.i.a;
        ChangeServerActivity changeServerActivity = this.activity;
        switch (this.type) {
            case 0: {
                Integer num = (Integer) obj;
                int defaultValue = ChangeServerActivity.DEFAULT_VALUE;
                Boolean running = (Boolean) changeServerActivity.getServerViewModel().isRunning.d();
                if (running != null) {
                    Log.d("myapp", String.valueOf(running.booleanValue()));
                }
                // The choice is kept only while the service is running. Otherwise it is dropped,
                // and checkNotNull makes a null choice throw when the service is running.
                if (i5.Intrinsics.areEqual(changeServerActivity.getServerViewModel().isRunning.d(), Boolean.TRUE)) {
                    i5.Intrinsics.checkNotNull(num);
                    changeServerActivity.pendingChoice = num;
                }
                return unit;
            }
            default: {
                // Null and false do nothing. On true, the dialog is dismissed only when the UI is
                // still alive and the dialog is actually showing.
                if (i5.Intrinsics.areEqual((Boolean) obj, Boolean.TRUE)) {
                    int defaultValue = ChangeServerActivity.DEFAULT_VALUE;
                    if (changeServerActivity.isUiAlive()) {
                        h.z_2 dialog = changeServerActivity.serverDialog;
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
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
