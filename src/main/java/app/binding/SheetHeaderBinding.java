/*
 * Binds the two required views of a settings sheet header and fails at once when either is missing
 * from the given root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapSurface;

/** Views of the header row shared by the settings sheets: the close button and the title. */
public final class SheetHeaderBinding {
    public final View root;
    public final CapSurface closeButton;
    public final TextView title;

    /**
     * Private, so instances come only from bind, which has already checked that both views are
     * non-null.
     */
    private SheetHeaderBinding(View root, CapSurface closeButton, TextView title) {
        this.root = root;
        this.closeButton = closeButton;
        this.title = title;
    }

    public static SheetHeaderBinding bind(View root) {
        // missingId tracks the view looked up last, so the exception names whichever lookup
        // returned null: the close button first, then the title.
        int missingId = R.id.sheet_header_close;
        CapSurface closeButton = root.findViewById(missingId);
        if (closeButton != null) {
            missingId = R.id.sheet_header_title;
            TextView title = root.findViewById(missingId);
            if (title != null) {
                return new SheetHeaderBinding(root, closeButton, title);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(missingId));
    }
}
