/*
 * Lays each CoordinatorLayout child out through the parent, then records the child's laid-out top
 * and left in a ViewOffsetHelper and shifts the child by the gap between its current position and
 * those recorded values. The helper is created on the first layout pass and kept in a public
 * field, so later passes reuse it.
 */
package app.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

abstract public class ViewOffsetBehavior extends CoordinatorLayout.Behavior {

    public ViewOffsetHelper offsetHelper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Layout runs first so that getTop and getLeft below read the position the parent has just
        // assigned.
        layoutChild(parent, child, layoutDirection);

        // The helper binds to the child seen on the first pass; later passes keep that same view.
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        var helper = offsetHelper;
        View view = helper.view;
        helper.layoutTop = view.getTop();
        helper.layoutLeft = view.getLeft();

        ViewOffsetHelper helper2 = offsetHelper;
        View view2 = helper2.view;
        int topOffset = 0 - (view2.getTop() - helper2.layoutTop);
        view2.offsetTopAndBottom(topOffset);
        view2.offsetLeftAndRight(0 - (view2.getLeft() - helper2.layoutLeft));
        return true;
    }

    /**
     * Subclasses can override this to place the child differently before offsets are recorded.
     */
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
