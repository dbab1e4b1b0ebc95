/*
 * Detaches the given observer from the view model's premiumEnabled live data when the dialog is
 * dismissed.
 */
package app.ping;

import android.content.DialogInterface;

import app.vpn.MainViewModel;

/** Stops the picker's premium-flag observer once the picker is closed. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainViewModel viewModel;
    public final DismissObserver observer;

    public DialogDismissListener(MainViewModel viewModel, DismissObserver observer) {
        this.viewModel = viewModel;
        this.observer = observer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Either null skips the removal without error; otherwise the observer stops reacting to
        // flag changes once its dialog is gone.
        if (viewModel != null && viewModel.premiumEnabled != null) {
            viewModel.premiumEnabled.removeObserver(observer);
        }
    }
}
