package app.dialog;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's plain (non-sheet) dialogs. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
