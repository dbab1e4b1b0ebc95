package com.elrara.ahura.ui.capsule;

import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.ui2.ViewUtils;

/**
 * A single radio/checkbox glyph. Unselected: a ring in the palette's tick colour. Selected: a check
 * glyph stroked white on the mint→green gradient.
 */
public final class CapRadio extends View implements PaletteAware {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean on;
    public Palette pal = Palette.LIGHT;

    public CapRadio(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public final void setOn(boolean value) {
        on = value;
        invalidate();
    }

    /** True when this radio is in the selected state. */
    public final boolean getOn() { return on; }

    @Override
    public void setPal(Palette v) { pal = v; invalidate(); }
    public Palette getPal() { return pal; }

    @Override
    public final void onDraw(Canvas c) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        // The radius is half the shorter side, so the circle always fits inside the view.
        final float r = Math.min(getWidth(), getHeight()) / 2f;

        if (on) {
            // Fill with the accent gradient.
            paint.setStyle(Paint.Style.FILL);
            // An opaque colour keeps the paint alpha from fading the gradient.
            paint.setColor(-16777216);
            paint.setShader(new LinearGradient(0f, cy - r, 0f, cy + r,
                    getPal().mint, getPal().green, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, r, paint);

            // The shader must be cleared here, or the check would be stroked with the gradient
            // instead of white.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(-1);

            // Check glyph scaled into the circle's bounding square.
            final float size = 2f * r;
            final float s = size / 24f;
            c.save();
            c.translate(cx - r, cy - r);
            c.scale(s, s);
            // Divided by s so the check stroke stays 2 units wide after scaling.
            paint.setStrokeWidth(DrawUtils.dpToPx(this, 2f) / s);
            paint.setStyle(Paint.Style.FILL);
            c.drawPath(ViewUtils.iconPath("check"), paint);
            c.restore();
        } else {
            // Ring in tick.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DrawUtils.dpToPx(this, 1.6f));
            paint.setColor(getPal().tick);
            // Inset by half the 1.6 stroke width, so the ring's outer edge stays inside the view.
            c.drawCircle(cx, cy, r - DrawUtils.dpToPx(this, 0.8f), paint);
        }
    }
}
