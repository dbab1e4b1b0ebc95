package app.dialog;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Dismisses a dialog when the screen that owns it is destroyed, so the window does not leak. */
public final class DismissCallback implements LifecycleEventObserver {
    public final Dialog dialog;
    public final int kind;

    public DismissCallback(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
