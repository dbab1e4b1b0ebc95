/*
 * Paints a fixed decorative banner entirely in onDraw, recomputing every shape from the view's
 * current width, height and dp conversions on each pass. All drawing runs inside one rounded-rect
 * clip that is saved first and restored last, so shapes placed partly outside the bounds are cut
 * at the edges and corners. A single shared Paint serves every layer, so each step sets the style,
 * color and shader it needs before drawing. Assigning a palette through setPal triggers a redraw,
 * and the connect button at the end is delegated to a GaugeRenderer built lazily on first use.
 */
package com.elrara.ahura.ui.capsule;

import kotlin.Lazy;
import kotlin.Triple;

import app.gauge.Palette;
import app.gauge.CapsuleState;
import app.gauge.GaugeRenderer;
import app.gauge.PaletteAware;

import kotlin.collections.ArraysKt;

import kotlin.LazyKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.util.List;

/**
 * Banner art drawn with Canvas: a rounded gradient card with a soft glow, three
 * rotated accent tiles of mixed sizes, three rows with signal bars, and the
 * connect button on the right.
 */
public final class CapBannerArt extends View implements PaletteAware {
    /**
     * Read on every draw; assign through setPal so the view is invalidated.
     */
    public Palette pal = Palette.LIGHT;

    public CapBannerArt(Context ctx, android.util.AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Reused for all layers, so style, color and shader carry over from one step to the next
     * unless reset.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built once, from the display density, the first time onDraw asks for it; the Lazy is
     * untyped, so the value is cast at use.
     */
    public final Lazy painter = LazyKt.lazy(() -> new GaugeRenderer(getResources().getDisplayMetrics().density));

    public Palette getPal() { return pal; }
    @Override public void setPal(Palette v) { pal = v; invalidate(); }

    @Override
    public void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        float radius = DrawUtils.dpToPx(this, 20f);
        RectF rect = new RectF(0f, 0f, w, h);
        // Paired with the restore at the very end of onDraw so the rounded clip does not outlive
        // this draw.
        c.save();
        Path clip = new Path();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        c.clipPath(clip);

        // base: green diagonal gradient
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        // Only the start color depends on the dark flag; the end color is pal.green blended toward
        // pal.mint at 0.7.
        int b0 = pal.dark ? 0xFF0A7D57 : 0xFF0B9A6A;
        // Opaque black keeps the paint's alpha at full, since that alpha multiplies whatever the
        // shader produces.
        p.setColor(0xFF000000);
        // Runs from the bottom-left corner (0, h) to the top-right corner (w, 0).
        p.setShader(new LinearGradient(0f, h, w, 0f, b0,
                DrawUtils.blend(pal.green, 0.7f, pal.mint), Shader.TileMode.CLAMP));
        c.drawRect(rect, p);
        // soft white glow upper-right
        int[] colors = { DrawUtils.withAlpha(0xFFFFFFFF, 0.30f), DrawUtils.withAlpha(0xFFFFFFFF, 0f) };
        // Centred at 85% of the width and 10% of the height with a radius of half the width; with
        // w = 400 the centre sits at x = 340 and the glow fades out 200 px away.
        p.setShader(new RadialGradient(w * 0.85f, h * 0.10f, w * 0.5f, colors, null, Shader.TileMode.CLAMP));
        c.drawRect(rect, p);
        // Cleared so the tile strokes below use the flat color rather than the glow.
        p.setShader(null);

        // faint rotated accent tiles, three sizes
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DrawUtils.dpToPx(this, 1.5f));
        p.setColor(DrawUtils.withAlpha(0xFFFFFFFF, 0.22f));
        // Each triple holds centre x, centre y and a scale; the last two centres sit at or past
        // the bottom edge, so the clip shows only part of those tiles.
        Triple[] tiles = {
                new Triple(w * 0.58f, h * 0.15f, 1.0f),
                new Triple(w * 0.93f, h * 0.95f, 0.8f),
                new Triple(w * 0.08f, h * 1.05f, 0.7f),
        };
        for (Triple t : ArraysKt.asList(tiles)) {
            // Triple holds boxed values, so each component is cast back to Float.
            float tx = (Float) t.getFirst(), ty = (Float) t.getSecond(), s = (Float) t.getThird();
            c.save();
            // Rotating about the tile's own centre lets the rectangle be built unrotated; save and
            // restore stop the rotation leaking into the next tile.
            c.rotate(-32f, tx, ty);
            // Base size 46 by 96 dp times the scale, e.g. 36.8 by 76.8 dp at 0.8; a corner radius
            // of tw / 2 rounds the short ends fully.
            float tw = DrawUtils.dpToPx(this, 46f) * s;
            float th = DrawUtils.dpToPx(this, 96f) * s;
            c.drawRoundRect(new RectF(tx - tw / 2, ty - th / 2, tx + tw / 2, ty + th / 2), tw / 2, tw / 2, p);
            c.restore();
        }

        // three rows
        p.setStyle(Paint.Style.FILL);
        float pillW = w * 0.52f;
        float rowH = DrawUtils.dpToPx(this, 30f);
        float pillX = DrawUtils.dpToPx(this, 22f);
        float centerY = h / 2f;
        // Row tops are rowH + 8 dp apart, with the middle row centred on centerY; at rowH = 30 dp
        // the tops fall at centerY - 53, - 15 and + 23 dp.
        Float[] rowYs = {
                centerY - 1.5f * rowH - DrawUtils.dpToPx(this, 8f),
                centerY - rowH / 2f,
                centerY + rowH / 2f + DrawUtils.dpToPx(this, 8f),
        };
        int ri = 0;
        // ri numbers the rows so i is 0, 1, 2 in order.
        for (Object obj : ArraysKt.asList(rowYs)) {
            int i = ri++;
            float y = ((Number) obj).floatValue();
            // Only the middle row is shifted 14 dp to the right.
            float x = pillX + (i == 1 ? DrawUtils.dpToPx(this, 14f) : 0f);
            // row with shadow
            p.setColor(DrawUtils.withAlpha(0xFF04402B, 0.18f));
            // Shadow pill drawn first, 3 dp lower and reaching 4 dp below the row, so the row
            // covers it except along the bottom.
            c.drawRoundRect(new RectF(x, y + DrawUtils.dpToPx(this, 3f), x + pillW, y + rowH + DrawUtils.dpToPx(this, 4f)),
                    rowH / 2f, rowH / 2f, p);
            p.setColor(i == 1 ? 0xFFFFFFFF : 0xFFE6F8F0);
            c.drawRoundRect(new RectF(x, y, x + pillW, y + rowH), rowH / 2f, rowH / 2f, p);
            p.setColor(0xFF000000);
            // Vertical gradient spans y + 6 dp to y + rowH - 6 dp, exactly the height of the
            // circle drawn next.
            p.setShader(new LinearGradient(0f, y + DrawUtils.dpToPx(this, 6f), 0f, y + rowH - DrawUtils.dpToPx(this, 6f),
                    pal.mint, pal.green, Shader.TileMode.CLAMP));
            c.drawCircle(x + rowH / 2f, y + rowH / 2f, rowH / 2f - DrawUtils.dpToPx(this, 6f), p);
            p.setShader(null);
            // label bar
            p.setColor(0xFFC9E9DB);
            // Label bar starts 2 dp past the circle's square and ends at rowH + 38% of the pill
            // width, 6 dp tall and centred on the row.
            c.drawRoundRect(new RectF(x + rowH + DrawUtils.dpToPx(this, 2f), y + rowH / 2f - DrawUtils.dpToPx(this, 3f),
                    x + rowH + pillW * 0.38f, y + rowH / 2f + DrawUtils.dpToPx(this, 3f)), DrawUtils.dpToPx(this, 3f), DrawUtils.dpToPx(this, 3f), p);
            // signal bars
            for (int dI = 0; dI < 4; dI++) {
                // Four bars start 28 dp in from the pill's right end, stepping 4.6 dp and each 2.8
                // dp wide.
                float dx = x + pillW - DrawUtils.dpToPx(this, 28f) + dI * DrawUtils.dpToPx(this, 4.6f);
                // Tops rise 5 dp plus 2.4 dp per bar (5, 7.4, 9.8, 12.2 dp) above a shared bottom
                // at row centre + 6 dp.
                float ty2 = y + rowH / 2f + DrawUtils.dpToPx(this, 6f) - DrawUtils.dpToPx(this, 5f + dI * 2.4f);
                // Row i colors its first 4 - i bars green: four in the top row, three in the
                // middle, two in the bottom.
                p.setColor(dI < 4 - i ? pal.green : 0xFFC9E9DB);
                c.drawRoundRect(new RectF(dx, ty2, dx + DrawUtils.dpToPx(this, 2.8f), y + rowH / 2f + DrawUtils.dpToPx(this, 6f)),
                        DrawUtils.dpToPx(this, 1.4f), DrawUtils.dpToPx(this, 1.4f), p);
            }
        }

        // the connect button, right side
        GaugeRenderer g = (GaugeRenderer) painter.getValue();
        // Button centred 52 dp in from the right edge on the banner's vertical centre; all other
        // arguments are fixed values.
        GaugeRenderer.drawButton(g, c, Palette.LIGHT, w - DrawUtils.dpToPx(this, 52f), centerY, 0.42f,
                CapsuleState.CONNECTED, 0f, null, false, false, false, false, 0f, 0f, 14528);
        c.restore();
    }
}
