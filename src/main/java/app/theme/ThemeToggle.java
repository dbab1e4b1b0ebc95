/*
 * Flips the stored theme and rebuilds the settings sheet. invoke reads "is_dark", writes its
 * negation, recolours the decor view, dismisses whatever dialog dialogRef holds and, while the
 * activity is alive, builds a fresh sheet given the old value and a new ObjectRef that then holds
 * it.
 */
package app.theme;

import android.app.Dialog;

import app.gauge.Palette;
import app.gauge.PaletteUtils;
import app.ui.OverlayActions;
import app.util.AppUtils;
import app.views.ViewFinder;

import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The settings sheet's theme row: flips the "is_dark" preference, hands the new palette to the
 * activity's views and reopens the sheet, whose switch then animates from the old theme.
 */
public final class ThemeToggle implements Function0<Unit> {
    public final OverlayActions actions;
    public final Ref.ObjectRef dialogRef;
    public final MainActivity activity;
    public final int kind;

    public ThemeToggle(OverlayActions actions, Ref.ObjectRef dialogRef, MainActivity activity, int kind) {
        this.actions = actions;
        this.dialogRef = dialogRef;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        // The default is false, so with nothing stored the first tap writes true and switches to
        // dark.
        boolean wasDark = FileManager.getBoolean("is_dark", Boolean.FALSE);
        FileManager.putBoolean("is_dark", !wasDark);
        // Example: wasDark false gives Palette.DARK; wasDark true gives Palette.LIGHT.
        PaletteUtils.applyPalette(this.activity.getWindow().getDecorView(), !wasDark ? Palette.DARK : Palette.LIGHT);
        Object shown = this.dialogRef.element;
        // The instanceof check also skips a null element, when no sheet has been recorded.
        if (shown instanceof Dialog) {
            ((Dialog) shown).dismiss();
        }
        // The preference and palette are already changed, so a dying activity keeps the new theme
        // but gets no new sheet.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            Ref.ObjectRef next = new Ref.ObjectRef();
            Dialog dialog = ViewFinder.createDialog(this.activity, AppUtils.createSettingsMenu(this.activity, this.actions, next, wasDark), false);
            // The sheet was built with next still empty; filling it before show lets the sheet's
            // own actions reach this dialog.
            next.element = dialog;
            dialog.show();
        }
        return Unit.INSTANCE;
    }
}
