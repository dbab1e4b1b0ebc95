/*
 * Holds the state shared with the code that posts it and, when run, hands the button flag, loader,
 * activity, render holder and dialog to VpnHelper.showRenderDialog.
 */
package app.render;

import android.app.Activity;

import app.loading.AppController;
import app.ui.BottomSheetDialog;
import app.util.VpnHelper;
import kotlin.jvm.internal.Ref;

/** Shows the server dialog once its loader has been up for the delay it was posted with. */
public final class RenderDialogRunnable implements Runnable {
    public final Activity activity;
    /**
     * The Ref holders are shared mutable boxes, so run sees the latest values the poster wrote,
     * not those present at construction.
     */
    public final Ref.LongRef shownAt;
    public final Ref.BooleanRef buttonPresent;
    public final AppController loader;
    public final Ref.ObjectRef render;
    public final BottomSheetDialog dialog;

    public RenderDialogRunnable(Activity activity, Ref.LongRef shownAt, Ref.BooleanRef buttonPresent, AppController loader,
            Ref.ObjectRef render, BottomSheetDialog dialog) {
        this.activity = activity;
        this.shownAt = shownAt;
        this.buttonPresent = buttonPresent;
        this.loader = loader;
        this.render = render;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The Ref boxes themselves are passed, so showRenderDialog can read and update the values
        // the poster shares.
        VpnHelper.showRenderDialog(this.buttonPresent, this.loader, this.activity, this.render, this.dialog);
    }
}
