package app.gauge;

import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Sets a view's padding to its base padding plus the system-bar and
 * display-cutout insets, and passes the insets on unchanged.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsPaddingListener(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
        // This always starts from the stored base padding, so repeated insets dispatches replace
        // the extra padding rather than stack it.
        v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
        // The insets are returned unconsumed, so child views receive them as well.
        return insets;
    }
}
