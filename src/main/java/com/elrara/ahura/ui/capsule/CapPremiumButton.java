/*
 * Draws a clickable pill button with a palette-driven pill background, a crown icon path and a
 * label, both in white, and dims it with an 8% black overlay while it is pressed. The width comes
 * from the measured label text plus fixed dp paddings, and the height is a fixed 38dp. That is why
 * setLabel requests layout, while setPal only redraws. applyTextStyle runs in both onMeasure and
 * onDraw, so measuring and drawing use the same font settings.
 */
package com.elrara.ahura.ui.capsule;

import app.gauge.CapPalStyles;
import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.ui2.ViewUtils;

/**
 * Pill button with a crown glyph followed by a label (38dp tall).
 */
public final class CapPremiumButton extends View implements PaletteAware {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint;
    public String label = "";
    /**
     * Starts as LIGHT until setPal is called.
     */
    public Palette pal = Palette.LIGHT;

    public CapPremiumButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * Reloads the weight-700 typeface and size on every call, so callers never depend on earlier
     * setup of textPaint.
     */
    public final void applyTextStyle() {
        textPaint.setTypeface(CapPalStyles.loadTypeface(getContext(), 700));
        textPaint.setTextSize(DrawUtils.dpToPx(this, 14f));
        textPaint.setLetterSpacing(0.01f);
    }

    @Override
    public void setPal(Palette v) { pal = v; invalidate(); }
    public Palette getPal() { return pal; }

    /**
     * The label changes the measured width, so layout must run again, not just a redraw.
     */
    public final void setLabel(String v) { label = v; requestLayout(); invalidate(); }
    public final String getLabel() { return label; }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed overlay in onDraw reads isPressed(), so a state change has to trigger a
        // redraw.
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyTextStyle();
        final int h = (int) DrawUtils.dpToPx(this, 38f);
        final float padX = DrawUtils.dpToPx(this, 13f);
        final float iconBox = DrawUtils.dpToPx(this, 17f);
        final float gap = DrawUtils.dpToPx(this, 6f);
        final float trailingPad = DrawUtils.dpToPx(this, 15f);
        // Width is 13+17+6+15 = 51dp plus the label width. At density 2, a label measuring 60px
        // gives 102 + 60 = 162px. The incoming measure specs are ignored.
        final float w = padX + iconBox + gap + textPaint.measureText(label) + trailingPad;
        setMeasuredDimension((int) w, h);
    }

    @Override
    public final void onDraw(Canvas c) {
        final float w = getWidth();
        final float h = getHeight();

        CapPalStyles.drawPillBackground(this, c, fillPaint, getPal(), w, h);

        // Crown glyph + label, drawn in white.
        applyTextStyle();
        textPaint.setColor(-1);

        final float iconBox = DrawUtils.dpToPx(this, 17f);
        // The crown path is laid out in a 24-unit box, so 17dp / 24 maps it onto the 17dp icon
        // box, about 0.708 per unit.
        final float iconScale = iconBox / 24f;
        c.save();
        final float iconX = DrawUtils.dpToPx(this, 13f);
        // Centres the icon box vertically, then lifts it by 0.5dp.
        c.translate(iconX, (h - iconBox) / 2f - DrawUtils.dpToPx(this, 0.5f));
        c.scale(iconScale, iconScale);
        strokePaint.setStrokeWidth(DrawUtils.dpToPx(this, 1.7f) / iconScale);
        strokePaint.setColor(-1);
        strokePaint.setStyle(Paint.Style.FILL);
        c.drawPath(ViewUtils.iconPath("crown"), strokePaint);
        c.restore();

        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The text starts at 13+17+6 = 36dp, matching the layout used in onMeasure. Subtracting
        // half of (ascent + descent) centres the glyph box on h/2, because ascent is negative.
        c.drawText(label, DrawUtils.dpToPx(this, 13f) + iconBox + DrawUtils.dpToPx(this, 6f), h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);

        // Drawn last so the overlay also darkens the icon and label. A corner radius of h/2 gives
        // fully round ends.
        if (isPressed()) {
            fillPaint.setStyle(Paint.Style.FILL);
            // #000000 at 8% alpha
            fillPaint.setColor(DrawUtils.withAlpha(0xFF000000, 0.08f));
            c.drawRoundRect(new RectF(0f, 0f, w, h), h / 2f, h / 2f, fillPaint);
        }
    }
}
