/*
 * Draws each corner as a straight diagonal cut from (0, progress*scale) to (progress*scale, 0);
 * for example, progress 0.5 with scale 8 gives a cut from (0, 4) to (4, 0).
 */
package app.drawable;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class ArcPathTransform extends CornerTreatment {
    @Override
    public final void getCornerPath(ShapePath parcel, float angle, float progress, float scale) {
        // The path starts on the vertical edge at distance progress*scale. The 180 and 90 values
        // set the start angle and sweep that the path records for this start point.
        parcel.reset(0f, progress * scale, 180f, 90f);
        double d2 = scale;
        double d3 = progress;
        // sin(90°) is 1 and sin(0°) is 0, so this point is exactly (scale*progress, 0), the
        // matching point on the horizontal edge.
        parcel.lineTo((float) (Math.sin(Math.toRadians(90f)) * d2 * d3), (float) (d2 * Math.sin(Math.toRadians(0f)) * d3));
    }
}
