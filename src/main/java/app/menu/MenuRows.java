package app.menu;

import android.widget.LinearLayout;

import app.session2.SessionHelper;

import databinding.CapRowBinding;

/** Adds one icon-and-label row to a menu list; see SessionHelper.addCapRow. */
public final class MenuRows {

    private MenuRows() {
    }

    public static CapRowBinding addRow(LinearLayout layout, String iconKind, String label, boolean showMarker) {
        return SessionHelper.Companion.addCapRow(layout, iconKind, label, showMarker);
    }
}
