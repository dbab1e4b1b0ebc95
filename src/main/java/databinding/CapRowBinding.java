/*
 * Holds the five views of one cap_row row, each set once by the constructor. root is the row's
 * top-level LinearLayout and is also returned by getRoot, while row is a second LinearLayout
 * within it.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.ahura.ui.capsule.CapIconView;

/** Views of one row inflated from layout cap_row (0x7f0c003e). */
public final class CapRowBinding {
    public final LinearLayout root;
    public final CapIconView marker;
    public final CapIconView icon;
    public final TextView label;
    public final LinearLayout row;

    public CapRowBinding(LinearLayout root, CapIconView marker, CapIconView icon, TextView label, LinearLayout row) {
        this.root = root;
        this.marker = marker;
        this.icon = icon;
        this.label = label;
        this.row = row;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
