/*
 * Click listener for bottom-sheet buttons whose behavior is chosen by kind. Kinds 0 and 1 close
 * the sheet and then run a no-argument action. Kind 2 and every other value pass the clicked view
 * and the sheet to a two-argument handler without dismissing, leaving the sheet open unless the
 * handler closes it.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import android.view.View;

/**
 * kind must match the constructor used. Kinds 0 and 1 expect a Function0 action; 2 and any other value
 * expect a Function2, and a mismatch fails the cast on click.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final int kind;
    public final Object action;

    public DialogButtonListener(BottomSheetDialog dialog, Function0 action, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.action = action;
    }

    public DialogButtonListener(Function2 action, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                dismissMessage((Function0) action, view);
                break;
            case 1:
                dismissTextInput((Function0) action);
                break;
            case 2:
                confirmTextInput((Function2) action, dialog, view);
                break;
            default:
                // Other kinds behave like kind 2: the handler gets the view first and the sheet
                // second.
                BottomSheetDialog sheet = this.dialog;
                Function2 onConfirm = (Function2) this.action;
                onConfirm.invoke(view, sheet);
                break;
        }
    }

    private void dismissMessage(Function0 action, View view) {
        dialog.dismiss();
        action.invoke();
    }

    private void dismissTextInput(Function0 action) {
        dialog.dismiss();
        action.invoke();
    }

    private void confirmTextInput(Function2 onConfirm, BottomSheetDialog dialog, View it) {
        onConfirm.invoke(it, dialog);
    }
}
