package app.gauge;

import android.content.Context;

import app.dialog.BaseDialog;

/**
 * Full-screen overlay dialog of the loading card. The two flags mirror what was set through
 * setCancelable and setCanceledOnTouchOutside, so the scrim's click handler can decide whether a
 * tap outside the card closes it.
 */
public class GaugeDialog extends BaseDialog {
    /** Theme used when a caller has no overlay theme of its own. */
    public static int defaultStyle = android.R.style.Theme_Translucent_NoTitleBar;

    public boolean cancelable = true;
    public boolean canceledOutside;

    public GaugeDialog(Context context, int themeResId) {
        super(context, themeResId != 0 ? themeResId : defaultStyle);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOutside = cancel;
        if (cancel) {
            cancelable = true;
        }
    }
}
