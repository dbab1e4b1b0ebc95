package app.ping;

import android.app.Dialog;

import androidx.lifecycle.Observer;

/**
 * Watches the premium flag while the server picker is open: when it changes (premium granted or
 * expired), the picker closes, since its lists were built for the old value.
 */
public final class DismissObserver implements Observer {
    public final ServerSelectionFragment fragment;
    public final Dialog dialog;
    public boolean seen;
    public Object first;

    public DismissObserver(ServerSelectionFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object value) {
        if (!seen) {
            seen = true;
            first = value;
            return;
        }
        if (!java.util.Objects.equals(first, value) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
