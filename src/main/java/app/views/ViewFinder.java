package app.views;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.gauge.CapBackgroundDrawable;
import app.gauge.Palette;
import app.gauge.PaletteUtils;
import app.ui.BottomSheetDialog;

import com.elrara.ahura.R;
import com.elrara.ahura.utils.FileManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** View lookups of the sheet layouts and the factory of the app's bottom sheets. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The first descendant of {@code root} with the id, not {@code root} itself; null if none. */
    public static View findView(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The bottom-sheet theme for the "is_dark" preference. */
    public static int sheetTheme() {
        return FileManager.getPreference("is_dark", Boolean.FALSE)
                ? R.style.Theme_Inverted_BottomSheet : R.style.Theme_Default_BottomSheet;
    }

    /** A context themed like the sheets, for inflating their content. */
    public static Context inflationContext(Context context) {
        return new ContextThemeWrapper(context, sheetTheme());
    }

    /** Colour of emphasised text in sheets, following the "is_dark" preference. */
    public static int emphasisColor(Context context) {
        Palette pal = FileManager.getPreference("is_dark", Boolean.FALSE) ? Palette.DARK : Palette.LIGHT;
        return pal.greenText;
    }

    /**
     * Builds a bottom sheet around {@code content}, drawn in the palette of the "is_dark"
     * preference. {@code expanded} opens it fully expanded and
     * skips the collapsed state, for tall content.
     */
    public static BottomSheetDialog createDialog(Context context, View content, boolean expanded) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, sheetTheme());
        Palette pal = FileManager.getPreference("is_dark", Boolean.FALSE) ? Palette.DARK : Palette.LIGHT;
        if (content.getBackground() == null) {
            content.setBackground(new CapBackgroundDrawable(pal, context.getResources().getDisplayMetrics().density));
        }
        PaletteUtils.applyPalette(content, pal);
        dialog.setContentView(content);
        FrameLayout sheet = dialog.contentFrame;
        if (sheet != null) {
            sheet.setBackgroundColor(0);
        }
        BottomSheetBehavior behavior = dialog.getBehavior();
        if (expanded) {
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialog;
    }
}
