/*
 * Click listener that closes the dialog it was built with.
 */
package app.startup;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;


public final class DismissClickListener implements View.OnClickListener {
    /**
     * Both branches of onClick dismiss the dialog, so the value does not change what a click does.
     */
    public final int mode;
    public final AppCompatDialog dialog;

    public DismissClickListener(AppCompatDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppCompatDialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
