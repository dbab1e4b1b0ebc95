/*
 * Rounded-corner outline whose size follows the view it is applied to.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Supplies a rounded-rectangle outline sized to the view. */
public final class RoundOutline extends ViewOutlineProvider {
    public final float radius;

    public RoundOutline(float radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Recomputed from the current width and height on each call.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
    }
}
