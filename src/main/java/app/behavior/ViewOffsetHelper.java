/*
 * Adjusts a view for the top window inset: layoutTop acts as a base height and layoutLeft as a
 * base top padding, and the inset's top value is added to each.
 */
package app.behavior;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class ViewOffsetHelper implements OnApplyWindowInsetsListener {

    public final View view;
    public int layoutTop;
    public int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * The three-argument form lets a caller set both bases at once; the one-argument form leaves
     * them at 0.
     */
    public ViewOffsetHelper(View view, int layoutTop, int layoutLeft) {
        this.layoutTop = layoutTop;
        this.view = view;
        this.layoutLeft = layoutLeft;
    }


    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int t = windowInsets.getInsets(7).top;
        View view2 = this.view;
        int lt = this.layoutTop;
        // A negative layoutTop leaves the height alone; for example, layoutTop 56 with a top inset
        // of 24 gives a height of 80, and layoutLeft 0 gives a top padding of 24.
        if (lt >= 0) {
            view2.getLayoutParams().height = lt + t;
            // Passing the same params object back makes the view apply the changed height.
            view2.setLayoutParams(view2.getLayoutParams());
        }
        view2.setPadding(view2.getPaddingLeft(), layoutLeft + t, view2.getPaddingRight(), view2.getPaddingBottom());
        // The insets are returned unchanged, so they are not consumed here.
        return windowInsets;
    }
}
