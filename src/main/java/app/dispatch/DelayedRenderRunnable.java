package app.dispatch;

import android.os.Handler;

import app.config.V2RayHelper;
import app.ui.BottomSheetDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Once a second while the premium sheet is open: puts the premium time left into label and redraws
 * the sheet, unless a refresh (isButtonPresent) is in flight. Stops when the sheet is closed.
 */
public final class DelayedRenderRunnable implements Runnable {
    public final BottomSheetDialog dialog;
    public final Ref.BooleanRef isButtonPresent;
    public final Ref.ObjectRef label;
    public final Ref.ObjectRef render;
    public final Handler handler;
    public final int kind;

    public DelayedRenderRunnable(BottomSheetDialog dialog, Ref.BooleanRef isButtonPresent, Ref.ObjectRef label,
            Ref.ObjectRef render, Handler handler, int kind) {
        this.dialog = dialog;
        this.isButtonPresent = isButtonPresent;
        this.label = label;
        this.render = render;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) {
            return;
        }
        label.element = V2RayHelper.formatDuration(V2RayHelper.remainingPremiumSeconds(V2RayHelper.CORE));
        Object renderBlock = render.element;
        if (!isButtonPresent.element && renderBlock != null) {
            ((Function0) renderBlock).invoke();
        }
        handler.postDelayed(this, 1000L);
    }
}
