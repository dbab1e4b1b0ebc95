package app.ui;

import app.func.Clock;

import android.view.View;

/**
 * Common dismiss-and-invoke click listener.
 */
public final class DialogActionListener implements View.OnClickListener {

    public final int kind;
    public final BottomSheetDialog dialog;
    public final Clock action;

    public DialogActionListener(BottomSheetDialog dialog, Clock action, int kind) {
        this.kind = kind;
        this.dialog = (dialog);
        this.action = (action);
    }

    /**
     * Both kinds dismiss the sheet before invoking the action, so kind only chooses between
     * identical paths.
     */
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                bindToggleClick(dialog, action);
                break;
            default:
                bypassDomainClick(dialog, action);
        }
    }

    private void bindToggleClick(BottomSheetDialog dialog, Clock action) {
        dialog.dismiss();
        action.invoke();
    }

    private void bypassDomainClick(BottomSheetDialog dialog, Clock action) {
        dialog.dismiss();
        action.invoke();
    }
}
