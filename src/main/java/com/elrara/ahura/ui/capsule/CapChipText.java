/*
 * Extends a text view to paint a rounded tinted background, and for any nonzero tone a two-circle
 * status dot, beneath the normal text drawing. The tone value picks the background, dot and text
 * colors, while updateAppearance widens the left padding to make room for the dot; both setters
 * call it before redrawing.
 */
package com.elrara.ahura.ui.capsule;

import app.gauge.Palette;
import app.gauge.CapPalStyles;
import app.gauge.PaletteAware;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Rounded chip label with an optional colored status dot. */
public final class CapChipText extends AppCompatTextView implements PaletteAware {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapChipText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setTypeface(CapPalStyles.loadTypeface(ctx, 600));
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13f);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinHeight((int) DrawUtils.dpToPx(this, 30f));
        // Field initializers run before this body regardless of where they appear, so pal is
        // already set here.
        updateAppearance();
    }

    public Palette pal = Palette.LIGHT;
    public int tone; // 0 neutral, 1 amber, 2 green

    public final int getTone() { return tone; }
    public final void setTone(int v) { tone = v; updateAppearance(); invalidate(); }

    public Palette getPal() { return pal; }
    @Override public void setPal(Palette v) { pal = v; updateAppearance(); invalidate(); }

    public final void updateAppearance() {
        boolean live = tone != 0;
        // With a dot, left padding is 26 dp, clearing the dot's 5 dp halo centred 15 dp in (ending
        // at 20 dp); without one, 14 dp on both sides.
        setPadding((int) DrawUtils.dpToPx(this, live ? 26f : 14f), (int) DrawUtils.dpToPx(this, 7f),
                (int) DrawUtils.dpToPx(this, live ? 12f : 14f), (int) DrawUtils.dpToPx(this, 7f));
        // Only tone 2 changes the text color.
        setTextColor(tone == 2 ? pal.greenText : pal.ink);
    }

    @Override
    public void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        // Capped at 15 dp, so a single line at the 30 dp minimum height is a full pill, while
        // taller multi-line chips keep 15 dp corners.
        float r = Math.min(h / 2f, DrawUtils.dpToPx(this, 15f));
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        // Tone 1 uses the amber tint, 2 the green tint, and any other value the group color; a
        // tone such as 3 still gets a green dot below.
        p.setColor(tone == 1 ? pal.amberTint : (tone == 2 ? pal.greenTint : pal.group));
        c.drawRoundRect(new RectF(0f, 0f, w, h), r, r, p);
        if (tone != 0) {
            int dot = tone == 1 ? pal.amber : pal.green;
            float dx = DrawUtils.dpToPx(this, 15f);
            // One line centres the dot vertically; several lines pin it 15 dp from the top.
            float dy = getLineCount() <= 1 ? h / 2f : DrawUtils.dpToPx(this, 15f);
            // A 22% alpha halo of 5 dp is drawn first, then a solid 2.5 dp core on top.
            p.setColor(DrawUtils.withAlpha(dot, 0.22f));
            c.drawCircle(dx, dy, DrawUtils.dpToPx(this, 5f), p);
            p.setColor(dot);
            c.drawCircle(dx, dy, DrawUtils.dpToPx(this, 2.5f), p);
        }
        // Text is drawn last so it sits above the background and dot.
        super.onDraw(c);
    }
}
