package app.ui;

import app.func.Clock;
import app.func.Transform2;

import android.view.View;

/**
 * kind must match the constructor used. Kinds 0 and 1 expect a Clock action; 2 and any other value
 * expect a Transform2, and a mismatch fails the cast on click.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final int kind;
    public final Object action;

    public DialogButtonListener(BottomSheetDialog dialog, Clock action, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.action = action;
    }

    public DialogButtonListener(Transform2 action, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 and 1 dismiss the sheet before invoking the action. Kind 2 and the default leave
        // it open and hand it to the callback.
        switch (kind) {
            case 0:
                dismissMessage((Clock) action, view);
                break;
            case 1:
                dismissTextInput((Clock) action);
                break;
            case 2:
                confirmTextInput((Transform2) action, dialog, view);
                break;
            default:
                BottomSheetDialog sheet = this.dialog;
                Transform2 onConfirm = (Transform2) this.action;
                onConfirm.invoke(view, sheet);
                break;
        }
    }

    private void dismissMessage(Clock action, View view) {
        dialog.dismiss();
        action.invoke();
    }

    private void dismissTextInput(Clock action) {
        dialog.dismiss();
        action.invoke();
    }

    private void confirmTextInput(Transform2 onConfirm, BottomSheetDialog dialog, View it) {
        onConfirm.invoke(it, dialog);
    }
}
