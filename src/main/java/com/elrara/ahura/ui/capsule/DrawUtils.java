package com.elrara.ahura.ui.capsule;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * Shared drawing helpers of the palette-driven views: dp conversion, alpha, colour blends and the
 * inset well shadow.
 */
public final class DrawUtils {

    private DrawUtils() {
    }

    /** Converts {@code dp} to pixels with the view's display density. */
    public static float dpToPx(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /** The colour with its alpha replaced by {@code alpha} (0..1). */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** Straight per-channel blend from {@code from} towards {@code to} by {@code t}. */
    public static int blend(int from, float t, int to) {
        float k = Math.max(0f, Math.min(1f, t));
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * k);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * k);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * k);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * k);
        return Color.argb(a, r, g, b);
    }

    /** Blend in linear light, so the midpoint of two bright colours does not turn muddy. */
    public static int blendLinearLight(int from, float t, int to) {
        float k = Math.max(0f, Math.min(1f, t));
        float a = Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * k;
        float r = mixChannel(Color.red(from), Color.red(to), k);
        float g = mixChannel(Color.green(from), Color.green(to), k);
        float b = mixChannel(Color.blue(from), Color.blue(to), k);
        return Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b));
    }

    private static float mixChannel(int from, int to, float k) {
        double lf = Math.pow(from / 255.0, 2.2);
        double lt = Math.pow(to / 255.0, 2.2);
        return (float) (Math.pow(lf + (lt - lf) * k, 1 / 2.2) * 255.0);
    }

    /**
     * Inner shadow of an inset well: a stroke of {@code color} along the inside of the rounded
     * rectangle, strongest at the top edge and faded over {@code size}, plus a thin highlight of
     * {@code lit} width at the bottom. Leaves the paint with no shader and FILL style.
     */
    public static void drawInsetShadow(Canvas canvas, Paint paint, RectF rect, float radius, int color, float size,
                                       float strength, float lit) {
        if (strength <= 0f || rect.isEmpty()) {
            return;
        }
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        paint.setStyle(Paint.Style.STROKE);
        int layers = 6;
        for (int i = layers; i > 0; i--) {
            float w = size * i / layers;
            paint.setStrokeWidth(w);
            paint.setShader(new LinearGradient(0f, rect.top, 0f, rect.top + size * 2f,
                    withAlpha(color, strength / layers), withAlpha(color, strength / (layers * 3f)), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setShader(null);
        if (lit > 0f) {
            paint.setStrokeWidth(lit);
            paint.setShader(new LinearGradient(0f, rect.bottom - lit * 4f, 0f, rect.bottom,
                    withAlpha(Color.WHITE, 0f), withAlpha(Color.WHITE, Math.min(1f, strength)), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setShader(null);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }
}
