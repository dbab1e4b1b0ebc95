/*
 * Draws a two-position toggle as layers on one shared Paint: a soft halo, the track body with its
 * rim, a recessed well, a green fill up to the thumb, an inset shadow and the thumb. setT stores
 * the position fraction and setPal the colors, and both only invalidate, so onDraw reads every
 * value fresh. Intermediate fractions let an outside animator move the thumb smoothly.
 */
package com.elrara.ahura.ui.capsule;

import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 双态滑块：圆角凹槽 + 圆形滑块；t 从 0 到 1 时已接通部分从左端铺到滑块，滑块从最左滑到最右。
 */
public final class CapSwitch extends View implements PaletteAware {
    public Palette palette = Palette.LIGHT;
    /**
     * Position fraction read by onDraw: 0 puts the thumb at the left end and 1 at the right. It is
     * not clamped here, so callers keep it within 0..1.
     */
    public float ratio;
    /**
     * Shared by every layer of onDraw. The Paint keeps its style, shader and alpha between draws,
     * so each layer resets whatever it changed.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapSwitch(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
    }

    public float getT() {
        return ratio;
    }

    /** 0 = 左位，1 = 右位，中间值用于动画。 */
    public void setT(float v) {
        ratio = v;
        invalidate();
    }

    public Palette getPal() {
        return palette;
    }

    @Override
    public void setPal(@NonNull Palette v) {
        palette = v;
        invalidate();
    }

    @SuppressLint({"DrawAllocation", "MissingSuperCall"})
    @Override
    public void onDraw(@NonNull Canvas c) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        RectF bounds = new RectF(0, 0, w, h);
        Paint p = paint;
        p.setStyle(Paint.Style.FILL);
        // Clears any shader left from the previous frame; otherwise the halo colors below would be
        // ignored.
        p.setShader(null);

        // 0. 槽后光晕，由外向内逐层加深
        for (int i = 4; i > 0; i--) {
            // Layer i grows by 0.8dp per step, and its alpha is min(haloLevel, 1.6) × 0.025 × (1 −
            // i/5). With haloLevel 1 that runs from 0.005 for the outer i=4 layer to 0.02 for i=1.
            // These rects reach past the view bounds.
            float spread = DrawUtils.dpToPx(this, 0.8f) * i;
            p.setColor(DrawUtils.withAlpha(palette.halo, Math.min(palette.haloLevel, 1.6f) * 0.025f * (1f - i / 5f)));
            c.drawRoundRect(new RectF(-spread * 0.4f, DrawUtils.dpToPx(this, 1f), w + spread * 0.4f, h + spread), r + spread, r + spread, p);
        }

        // 1. 槽体 + 顶内高光
        p.setColor(0xFF000000);
        // The opaque black set just before restores full paint alpha after the translucent halo
        // colors, because paint alpha still scales a shader's output.
        p.setShader(new LinearGradient(0, 0, w, h, palette.trackHi, palette.trackLo, Shader.TileMode.CLAMP));
        c.drawRoundRect(bounds, r, r, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
        p.setShader(new LinearGradient(0, 0, 0, h, palette.rimHi, palette.trackRim, Shader.TileMode.CLAMP));
        // Inset by half of the 1dp stroke so the rim stroke lies fully inside the view.
        c.drawRoundRect(new RectF(DrawUtils.dpToPx(this, 0.5f), DrawUtils.dpToPx(this, 0.5f), w - DrawUtils.dpToPx(this, 0.5f), h - DrawUtils.dpToPx(this, 0.5f)), r, r, p);
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);

        // 2. 内凹槽；非深色时按 ink 染色
        float inset = DrawUtils.dpToPx(this, 3f);
        RectF track = new RectF(inset, inset, w - inset, h - inset);
        float tr = track.height() / 2f;
        // Non-dark palettes derive the well colors through blend with ink, at weight 0.11 for the
        // top and 0.06 for the bottom; dark palettes use them unchanged.
        int wellTop = palette.dark ? palette.wellTop : DrawUtils.blend(palette.wellTop, 0.11f, palette.ink);
        int wellBottom = palette.dark ? palette.wellBottom : DrawUtils.blend(palette.wellBottom, 0.06f, palette.ink);
        p.setColor(0xFF000000);
        p.setShader(new LinearGradient(0, track.top, 0, track.bottom, wellTop, wellBottom, Shader.TileMode.CLAMP));
        c.drawRoundRect(track, tr, tr, p);
        p.setShader(null);

        float ball = tr - DrawUtils.dpToPx(this, 2f);
        // Thumb travel is the track width minus one diameter. For example, w 52dp and h 32dp give
        // a 46×26dp track, tr 13 and travel 20, so ratio 0.5 puts cx at 3 + 13 + 10 = 26dp, the
        // center.
        float cx = track.left + tr + (track.width() - 2f * tr) * ratio;

        // 3. 已接通部分：从左端铺到滑块，透明度随 t 渐入
        if (ratio > 0f) {
            c.save();
            Path clip = new Path();
            clip.addRoundRect(track, tr, tr, Path.Direction.CW);
            c.clipPath(clip);
            p.setColor(0xFF000000);
            p.setShader(new LinearGradient(track.left, 0, cx + tr, 0, palette.green, palette.mint, Shader.TileMode.CLAMP));
            // Fades in quickly: alpha is full from ratio 0.4 on, and ratio 0.2 gives 0.5, or 127.
            p.setAlpha((int) (255 * Math.min(1f, ratio * 2.5f)));
            c.drawRoundRect(new RectF(track.left, track.top, cx + tr, track.bottom), tr, tr, p);
            p.setShader(null);
            p.setAlpha(255);
            c.restore();
        }

        // 4. 凹槽内阴影，随 t 减弱
        DrawUtils.drawInsetShadow(c, p, track, tr, palette.wellShade, DrawUtils.dpToPx(this, 3.5f),
                palette.wellShadeA * (palette.dark ? 0.8f : 1.1f) * (1f - ratio * 0.4f), DrawUtils.dpToPx(this, 1f));

        // 5. 滑块光晕 + 滑块本体与描边
        p.setColor(0xFF000000);
        // The halo is centered 1.2dp below the thumb, and its gradient fades from 75% of the
        // radius to the edge.
        float cyLiquid = r + DrawUtils.dpToPx(this, 1.2f);
        p.setShader(new RadialGradient(cx, cyLiquid, ball + DrawUtils.dpToPx(this, 2f),
                new int[]{DrawUtils.withAlpha(palette.halo, 0.24f * Math.min(palette.haloLevel, 1.6f)), DrawUtils.withAlpha(palette.halo, 0f)},
                new float[]{0.75f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, r + DrawUtils.dpToPx(this, 1.2f), ball + DrawUtils.dpToPx(this, 2f), p);
        p.setShader(new LinearGradient(0, r - ball, 0, r + ball, 0xFFFFFFFF, 0xFFEDEFEB, Shader.TileMode.CLAMP));
        c.drawCircle(cx, r, ball, p);
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
        p.setColor(0xFFD3D7D0);
        // The radius is shrunk by half the 1dp stroke so the outline stays inside the thumb edge.
        c.drawCircle(cx, r, ball - DrawUtils.dpToPx(this, 0.5f), p);
        p.setStyle(Paint.Style.FILL);
    }
}
