/*
 * Closes a bottom sheet and then runs a callback on click. Both kinds behave the same, and both
 * constructors yield the same listener.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

import android.view.View;

/**
 * Common dismiss-and-invoke click listener.
 */
public final class DialogActionListener implements View.OnClickListener {

    public final int kind;
    public final BottomSheetDialog dialog;
    public final Function0 action;

    public DialogActionListener(BottomSheetDialog dialog, int kind, Function0 action) {
        this(dialog, action, kind);
    }

    public DialogActionListener(BottomSheetDialog dialog, Function0 action, int kind) {
        this.kind = kind;
        this.dialog = (dialog);
        this.action = (action);
    }

    @Override
    public final void onClick(View view) {
        // The sheet is dismissed before the action runs, so the action executes with the sheet
        // already closing.
        switch (kind) {
            case 0:
                bindToggleClick(dialog, action);
                break;
            default:
                bypassDomainClick(dialog, action);
        }
    }

    private void bindToggleClick(BottomSheetDialog dialog, Function0 action) {
        dialog.dismiss();
        action.invoke();
    }

    private void bypassDomainClick(BottomSheetDialog dialog, Function0 action) {
        dialog.dismiss();
        action.invoke();
    }
}
