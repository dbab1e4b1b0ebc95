/*
 * Pill-shaped text button that paints its own background under the TextView text. It draws a
 * glowing filled pill when it is primary and enabled, and otherwise a recessed well with an inset
 * shadow and a rim. Palette, primary flag and enabled state all feed updateTextColor, so each of
 * those setters calls it before invalidating. An optional icon path is drawn left of the text,
 * with the text shifted so both stay centered as a group, and a translucent overlay marks the
 * pressed state.
 */
package com.elrara.ahura.ui.capsule;

import com.elrara.ahura.R;

import app.gauge.CapPalStyles;
import app.gauge.Palette;
import app.gauge.PaletteAware;

import app.ui2.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 胶囊文字按钮：主操作绘制发光实底，其余绘制凹槽底与描边；可在文字左侧绘制描边图标。
 */
public final class CapTextButton extends AppCompatTextView implements PaletteAware {
    public Palette palette = Palette.LIGHT;
    public boolean primary = true;
    /**
     * Icon name handed to ViewUtils.iconPath; the empty default skips the icon branch in onDraw.
     */
    public String icon = "";

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Round caps and joins are set once in the constructor; onDraw sets width, color and style on
     * each draw.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapTextButton(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        if (attrs != null) {
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CapTextButton);
            // Styleable index 1 holds the primary flag (default true) and index 0 the icon name; a
            // missing icon keeps the empty default.
            setPrimary(a.getBoolean(1, true));
            String s = a.getString(0);
            if (s != null) setIcon(s);
            a.recycle();
        }
        setTypeface(CapPalStyles.loadTypeface(ctx, 700));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        setLetterSpacing(0.005f);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setClickable(true);
        setFocusable(true);
        int pad = (int) DrawUtils.dpToPx(this, 16f);
        setPadding(pad, 0, pad, 0);
        // Runs after attributes are applied, so the first text color matches the primary and
        // enabled state.
        updateTextColor();
    }

    public boolean getPrimary() {
        return primary;
    }

    /** true 为主操作样式（发光实底、白字）。 */
    public void setPrimary(boolean v) {
        primary = v;
        updateTextColor();
        invalidate();
    }

    /** 文字左侧的图标描述，空串不绘制。 */
    @NonNull
    public String getIcon() {
        return icon;
    }

    public void setIcon(@NonNull String v) {
        icon = v;
        invalidate();
    }

    private boolean getLit() {
        // Only an enabled primary button gets the glowing style; disabling a primary button drops
        // it to the well look and ink3 text.
        return primary && isEnabled();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate(); // 按下状态变化时重绘叠层
    }

    public Palette getPal() {
        return palette;
    }

    @Override
    public void setPal(@NonNull Palette v) {
        palette = v;
        updateTextColor();
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTextColor();
        invalidate();
    }

    public final void updateTextColor() {
        // Guards calls that run before field initializers, such as the overridden setEnabled
        // reached from the superclass constructor, while palette is still null.
        if (getPal() == null) return;
        setTextColor(getLit() ? 0xFFFFFFFF : isEnabled() ? palette.ink : palette.ink3);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(@NonNull Canvas c) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        RectF bounds = new RectF(0, 0, w, h);
        Paint p = fillPaint;
        p.setStyle(Paint.Style.FILL);
        // Paint state persists between draws, so style and shader are reset first.
        p.setShader(null);

        if (getLit()) {
            CapPalStyles.drawPillBackground(this, c, p, getPal(), w, h);
        } else {
            p.setColor(palette.well);
            c.drawRoundRect(bounds, r, r, p);
            DrawUtils.drawInsetShadow(c, p, bounds, r,
                    palette.wellShade, DrawUtils.dpToPx(this, 5f),
                    palette.wellShadeA * (palette.dark ? 0.8f : 0.6f), DrawUtils.dpToPx(this, 1.2f));
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
            p.setColor(palette.wellRim);
            // Inset by half the 1dp stroke so the rim stays inside the pill.
            c.drawRoundRect(new RectF(DrawUtils.dpToPx(this, 0.5f), DrawUtils.dpToPx(this, 0.5f), w - DrawUtils.dpToPx(this, 0.5f), h - DrawUtils.dpToPx(this, 0.5f)), r, r, p);
            p.setStyle(Paint.Style.FILL);
        }

        // 描边图标绘于文字左侧，文字随之右移半个图标宽
        if (icon.length() > 0) {
            float box = DrawUtils.dpToPx(this, 20f);
            float gap = DrawUtils.dpToPx(this, 8f);
            float textWidth = Math.min(getPaint().measureText(getText().toString()),
                    w - getTotalPaddingLeft() - getTotalPaddingRight());
            // Example: w 200dp with 80dp of text gives a group 108dp wide (80 + 8 + 20), so the
            // icon starts at 46dp.
            float start = (w - (textWidth + (gap + box))) / 2f; // 图标与文字整体居中
            // Scales the 24-unit path into the 20dp box.
            float s = box / 24f; // 图标按 24×24 网格绘制
            c.save();
            c.translate(start, (h - box) / 2f);
            c.scale(s, s);
            Paint ip = strokePaint;
            ip.setStrokeWidth(DrawUtils.dpToPx(this, 1.7f) / s);
            ip.setColor(getCurrentTextColor());
            ip.setStyle(Paint.Style.FILL);
            c.drawPath(ViewUtils.iconPath(icon), ip);
            c.restore();

            c.save();
            // Gravity centers the text on its own, so shifting it by half the icon-plus-gap (14dp)
            // lines it up after the icon. In the example, text centered at 114dp starts at 74 = 46
            // + 20 + 8.
            c.translate((gap + box) / 2f, 0f);
            super.onDraw(c);
            c.restore();
        } else {
            super.onDraw(c);
        }

        // 按下叠层
        if (isPressed()) {
            p.setStyle(Paint.Style.FILL);
            // An 8% darkening over the lit pill, or an 8% ink tint over the well.
            p.setColor(DrawUtils.withAlpha(getLit() ? 0xFF000000 : palette.ink, 0.08f));
            c.drawRoundRect(bounds, r, r, p);
        }
    }
}
