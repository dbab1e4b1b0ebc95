package app.drawable;

import app.session2.SessionHelper;

public final class ArcPathTransform extends SessionHelper {
    @Override
    public final void applyTransform(OutlinePath parcel, float progress, float scale) {
        parcel.reset(progress * scale, 180f, 90f);
        double d2 = scale;
        double d3 = progress;
        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (scale*progress, 0).
        parcel.lineTo((float) (Math.sin(Math.toRadians(90f)) * d2 * d3), (float) (d2 * Math.sin(Math.toRadians(0f)) * d3));
    }
}
