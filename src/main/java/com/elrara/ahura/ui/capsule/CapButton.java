/*
 * Draws a pill-shaped clickable view whose background depends on the primary flag, then centres an
 * optional icon and label together as one group across the width. The constructor reads primary
 * and icon from XML attributes; each setter stores its value and invalidates, and setText also
 * requests layout and updates the content description. Press feedback works through
 * drawableStateChanged invalidating and onDraw adding a translucent overlay while pressed. Icon
 * paths come from ViewUtils.iconPath in a 24-unit space scaled to the icon size.
 */
package com.elrara.ahura.ui.capsule;

import com.elrara.ahura.R;

import app.gauge.Palette;
import app.gauge.CapPalStyles;
import app.gauge.PaletteAware;

import app.ui2.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

/** Pill button: filled when primary, an inset well otherwise, with an optional icon and label. */
public final class CapButton extends View implements PaletteAware {
    public Palette pal = Palette.LIGHT;

    /**
     * Empty means icon-only, which enlarges the icon in onDraw.
     */
    public String text = "";
    public boolean primary = true;

    /**
     * Empty means no icon and no gap before the label.
     */
    public String icon = "";

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final android.text.TextPaint textPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The initializer sets round caps and joins once; style and stroke width are set again on
     * every draw.
     */
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Style.STROKE); setStrokeCap(Cap.ROUND); setStrokeJoin(Join.ROUND);
        }
    };

    public CapButton(Context ctx, android.util.AttributeSet attrs) {
        super(ctx, attrs);
        // Clickable and focusable, so press and focus changes update the drawable state.
        setClickable(true);
        setFocusable(true);
        if (attrs != null) {
            // Attributes are read only when inflated from XML, and the array is recycled
            // afterwards.
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CapButton);
            // The boolean at index 1 defaults to true; the string at index 0 leaves the icon empty
            // when absent.
            setPrimary(a.getBoolean(1, true));
            String iconValue = a.getString(0);
            if (iconValue != null) {
                setIcon(iconValue);
            }
            a.recycle();
        }
    }

    public final String getText() { return text; }
    public final void setText(String v) {
        // Label width changes the layout, hence requestLayout; the content description mirrors the
        // label.
        text = v; setContentDescription(v); requestLayout(); invalidate();
    }

    public final boolean getPrimary() { return primary; }
    public final void setPrimary(boolean v) { primary = v; invalidate(); }

    public final String getIcon() { return icon; }
    public final void setIcon(String v) { icon = v; invalidate(); }

    public Palette getPal() { return pal; }
    @Override public void setPal(Palette v) { pal = v; invalidate(); }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the pressed overlay appears and clears with the state.
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        // A radius of half the height makes both ends fully round.
        float r = h / 2f;
        RectF rect = new RectF(0f, 0f, w, h);
        Paint p = fillPaint;
        p.setStyle(Paint.Style.FILL);
        // Shader cleared so one left on the shared paint cannot color either background.
        p.setShader(null);
        if (primary) {
            CapPalStyles.drawPillBackground(this, c, p, pal, w, h);
        } else {
            p.setColor(pal.well);
            c.drawRoundRect(rect, r, r, p);
            // Inset shadow 5 dp deep with 1.2 dp offset; its alpha is scaled by 0.8 on dark
            // palettes, 0.6 otherwise.
            DrawUtils.drawInsetShadow(c, p, rect, r, pal.wellShade, DrawUtils.dpToPx(this, 5f),
                    pal.wellShadeA * (pal.dark ? 0.8f : 0.6f), DrawUtils.dpToPx(this, 1.2f));
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
            p.setColor(pal.wellRim);
            // The 1 dp rim is inset by half its width so the stroke stays inside the bounds.
            c.drawRoundRect(new RectF(DrawUtils.dpToPx(this, 0.5f), DrawUtils.dpToPx(this, 0.5f),
                    w - DrawUtils.dpToPx(this, 0.5f), h - DrawUtils.dpToPx(this, 0.5f)), r, r, p);
        }

        int ink = primary ? 0xFFFFFFFF : pal.ink;
        TextPaint tp = textPaint;
        tp.setTypeface(CapPalStyles.loadTypeface(getContext(), 700));
        tp.setTextSize(DrawUtils.dpToPx(this, 16f));
        tp.setColor(ink);
        tp.setLetterSpacing(0.005f);
        float tw = text.length() == 0 ? 0f : tp.measureText(text);

        float istroke = DrawUtils.dpToPx(this, 1.7f);
        // Icon-only buttons size the icon at 46% of the smaller side, e.g. 22.08 px for a 48 by 48
        // view; with a label it is 20 dp.
        float isize = text.length() == 0 ? Math.min(w, h) * 0.46f : DrawUtils.dpToPx(this, 20f);
        float gap = (text.length() == 0 || icon.length() == 0) ? 0f : DrawUtils.dpToPx(this, 8f);
        float iw = icon.length() == 0 ? 0f : isize;
        float total = iw + gap + tw;
        // Left edge of the centred group: w = 200, icon 20, gap 8, label 100 gives total 128 and x
        // = 36.
        float x = (w - total) / 2f;

        if (icon.length() > 0) {
            // Paths are authored in a 24-unit box, so s maps them onto isize.
            float s = isize / 24f;
            c.save();
            c.translate(x, (h - isize) / 2f);
            c.scale(s, s);
            // Dividing by the scale keeps the stroke 1.7 dp on screen after scaling.
            iconPaint.setStrokeWidth(istroke / s);
            iconPaint.setColor(ink);
            iconPaint.setStyle(Paint.Style.FILL);
            c.drawPath(ViewUtils.iconPath(icon), iconPaint);
            c.restore();
            x += isize + gap;
        }
        if (text.length() > 0) {
            Paint.FontMetrics fm = tp.getFontMetrics();
            // Baseline places the midpoint of ascent (negative) and descent on the vertical
            // centre.
            float ty = h / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(text, x, ty, tp);
        }
        // Drawn last so the 8% tint covers background, icon and label alike.
        if (isPressed()) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(DrawUtils.withAlpha(primary ? 0xFF000000 : pal.ink, 0.08f));
            c.drawRoundRect(rect, r, r, p);
        }
    }
}
