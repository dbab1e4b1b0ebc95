package app.math;

/** Small numeric helpers of the drawing code. */
public final class MathUtils {

    private MathUtils() {
    }

    /** {@code base} moved by {@code t} of the span from {@code to} to {@code from}. */
    public static float blend(float from, float to, float t, float base) {
        return base + (from - to) * t;
    }

    /** Linear interpolation between two floats. */
    public static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
