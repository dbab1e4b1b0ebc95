package app.gauge;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Dismisses a dialog when the activity it belongs to is destroyed, so its window is not leaked. */
public final class GaugeLifecycleObserver implements LifecycleEventObserver {
    public final Dialog dialog;
    public final int kind;

    public GaugeLifecycleObserver(Dialog dialog, int kind) {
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
