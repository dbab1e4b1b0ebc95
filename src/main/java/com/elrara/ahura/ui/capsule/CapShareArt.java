/*
 * Draws fixed decorative artwork with no animation. On light palettes it first paints a green
 * radial glow, then two mirrored quadratic arcs of eight dots each, shaded by position along the
 * arc. It finishes with three CONNECTED capsules from GaugeRenderer.drawButton: two small ones at
 * 0.33 scale on either side and a larger 0.48-scale one in the centre. The renderer comes from
 * painterLazy on first draw. setPal only triggers a redraw.
 */
package com.elrara.ahura.ui.capsule;

import app.func.PainterInitializer;

import app.gauge.CapsuleState;
import app.gauge.GaugeRenderer;
import app.gauge.Palette;
import app.gauge.PaletteAware;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import app.vpn.manager.V2RayServiceManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Decorative Share-screen artwork — a soft {@link RadialGradient} glow (skipped for dark palettes)
 * behind three {@link GaugeRenderer} mini-capsules joined by two arcs of painted dots.
 */
public final class CapShareArt extends View implements PaletteAware {

    public Palette pal = Palette.LIGHT;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The renderer is built on the first getValue call, made through getPainter during onDraw.
     */
    public final Lazy painterLazy = V2RayServiceManager.createLazy(new PainterInitializer(this, 9));

    public CapShareArt(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public void setPal(Palette v) { pal = v; invalidate(); }
    public Palette getPal() { return pal; }

    private GaugeRenderer getPainter() { return (GaugeRenderer) painterLazy.getValue(); }

    @Override
    public final void onDraw(Canvas c) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;

        // Soft radial glow behind the whole composition, only for light palettes.
        paint.setStyle(Paint.Style.FILL);
        if (!getPal().dark) {
            // The colour is set to opaque black so the paint's alpha stays full and does not fade
            // the shader.
            paint.setColor(-16777216);
            // Fades from 12% green at the centre to transparent at 140dp, the same radius as the
            // circle, so the disc has no visible edge.
            paint.setShader(new RadialGradient(cx, cy, DrawUtils.dpToPx(this, 140f),
                    new int[]{DrawUtils.withAlpha(getPal().green, 0.12f), DrawUtils.withAlpha(getPal().green, 0f)},
                    null, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, DrawUtils.dpToPx(this, 140f), paint);
            // Clears the shader so the dot colours set below take effect.
            paint.setShader(null);
        }

        // Three mini capsules + arc of dots
        final float dx = DrawUtils.dpToPx(this, 108f);
        final float yMain = cy + DrawUtils.dpToPx(this, 24f);
        final float yTop = cy - DrawUtils.dpToPx(this, 26.4f);

        // ly sits 18.15dp above the side capsules' centre line. The arc end y1 is therefore yMain
        // − 44.15dp, which is cy − 20.15dp.
        final float ly = yMain + (-DrawUtils.dpToPx(this, 18.150002f));

        // One quadratic arc of dots per side, blending from green to mint.
        final float y0 = yTop - DrawUtils.dpToPx(this, 10f);
        final float y1 = ly - DrawUtils.dpToPx(this, 26f);
        // The shared control point sits 46dp above yTop, which bows both arcs upward.
        final float ymid = yTop - DrawUtils.dpToPx(this, 46f);
        final float lmid = dx * 0.55f;
        // sgn = −1 builds the left arc and +1 mirrors it to the right about cx.
        for (Number number : CollectionsKt.<Number>listOf(new Float[]{-1f, 1f})) {
            final float sgn = number.floatValue();
            final float x0 = cx + sgn * DrawUtils.dpToPx(this, 36f);
            final float x1 = cx + sgn * (dx - DrawUtils.dpToPx(this, 4f));
            final float xm = cx + sgn * lmid;
            // i runs 1..8 with t = i/9, so t = 0 and t = 1 are skipped. Each arc gets eight dots
            // and none is placed on an endpoint.
            for (int i = 1; i < 9; i++) {
                final float t = i / 9f;
                final float mt = 1f - t;
                // This is the quadratic Bézier (1−t)²P0 + 2(1−t)t·Pm + t²P1. For i = 3, t = 1/3,
                // the weights are 4/9, 4/9 and 1/9.
                final float px = mt * mt * x0 + 2f * mt * t * xm + t * t * x1;
                final float py = mt * mt * y0 + 2f * mt * t * ymid + t * t * y1;
                // The blend amount is the same t, so the shade changes evenly along each arc.
                paint.setColor(DrawUtils.blend(getPal().green, t, getPal().mint));
                c.drawCircle(px, py, DrawUtils.dpToPx(this, 2.4f), paint);
            }
        }

        // Mini capsules; the mask selects the default values for the arguments it flags.
        GaugeRenderer.drawButton(getPainter(), c, getPal(), cx - dx, yMain, 0.33f, CapsuleState.CONNECTED, 0f, null, false, true, true, false, 0f, 0f, 14528);
        GaugeRenderer.drawButton(getPainter(), c, getPal(), cx + dx, yMain, 0.33f, CapsuleState.CONNECTED, 0f, null, false, true, true, false, 0f, 0f, 14528);
        // The centre capsule is drawn last, so it covers the side capsules wherever they overlap.
        GaugeRenderer.drawButton(getPainter(), c, getPal(), cx, cy,         0.48f, CapsuleState.CONNECTED, 0f, null, false, true, true, false, 0f, 0f, 14528);
    }
}
