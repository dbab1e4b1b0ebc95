package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the sheet container: a tap on the area outside the sheet cancels the dialog
 * when it is cancelable and closes on outside touches; touches on the sheet itself are consumed
 * so they do not reach that area.
 */
public final class SheetOutsideTouch implements View.OnClickListener, View.OnTouchListener {
    public final BottomSheetDialog dialog;

    public SheetOutsideTouch(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.cancelable && dialog.isShowing() && dialog.canceledOnTouchOutside) {
            dialog.cancel();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
