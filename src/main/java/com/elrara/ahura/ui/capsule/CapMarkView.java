package com.elrara.ahura.ui.capsule;

import com.elrara.ahura.R;

import app.math.MathUtils;

import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The brand mark — a disc with a vertical mint-to-green gradient and a white stroked
 * rounded outline with a dot near its top. With a glow set, the disc shrinks and gets
 * a specular highlight, and light palettes add a green halo around it.
 */
public final class CapMarkView extends View implements PaletteAware {

    public Palette pal = Palette.LIGHT;
    /** 0..1 — glow strength; the disc shrinks by the same fraction to leave room for it. */
    public float glow;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapMarkView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CapMarkView);
            // Attribute 0 is glow, default 0: no halo, no gloss and a full-size disc.
            setGlow(ta.getFloat(0, 0));
            ta.recycle();
        }
    }

    public Palette getPal() { return pal; }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        invalidate();
    }

    public float getGlow() { return glow; }

    public void setGlow(float v) {
        glow = v;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas c) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float u = Math.min(getWidth(), getHeight()) / 2f;  // half the smaller side
        // A 100px view with glow 0.2 gives u = 50 and a disc radius of 40. At glow 1 the disc
        // radius is 0.
        float pillR = u * (1 - glow);

        fillPaint.setStyle(Paint.Style.FILL);
        // The halo is drawn first so the disc covers its centre.
        if (glow > 0 && !getPal().dark) {
            // green glow halo, light palettes only
            fillPaint.setColor(Color.BLACK);
            // Centred slightly below the disc. The first stop lies at 0.9 of the disc radius (0.72
            // of u at glow 0.2), and the halo is fully transparent at u.
            RadialGradient halo = new RadialGradient(cx, cy + pillR * 0.08f, u,
                    new int[]{DrawUtils.withAlpha(getPal().green, 0.26f),
                            DrawUtils.withAlpha(getPal().green, 0.11699999f),
                            DrawUtils.withAlpha(getPal().green, 0)},
                    new float[]{pillR / u * 0.9f, MathUtils.blend(1, pillR / u, 0.35f, pillR / u), 1f},
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(halo);
            c.drawCircle(cx, cy, u, fillPaint);
        }

        // mint-to-green disc, lit from the top
        LinearGradient body = new LinearGradient(cx, cy - pillR, cx, cy + pillR,
                getPal().mint, getPal().green, Shader.TileMode.CLAMP);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setShader(body);
        c.drawCircle(cx, cy, pillR, fillPaint);

        // specular top-left highlight
        if (glow > 0 && pillR > 0) {
            // Offset up and to the left with 0.9 of the disc radius. Drawing only a disc-sized
            // circle keeps the gloss inside the disc. With null positions the two colours spread
            // evenly.
            RadialGradient gloss = new RadialGradient(cx - pillR * 0.35f, cy - pillR * 0.45f,
                    pillR * 0.9f,
                    new int[]{DrawUtils.withAlpha(Color.WHITE, 0.35f),
                            DrawUtils.withAlpha(Color.WHITE, 0)},
                    null, Shader.TileMode.CLAMP);
            fillPaint.setShader(gloss);
            c.drawCircle(cx, cy, pillR, fillPaint);
        }
        // Cleared so the outline and dot draw in plain white.
        fillPaint.setShader(null);

        // white stroked rounded outline, centred on the disc
        float flowW = pillR * 0.62f;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(pillR * 0.14f);
        float halfH = pillR * 1.12f / 2f;
        float outlineTop = cy - halfH;
        RectF arc = new RectF(cx - flowW / 2f, outlineTop,
                cx + flowW / 2f, cy + halfH);
        c.drawRoundRect(arc, flowW / 2f, flowW / 2f, fillPaint);
        // solid dot inside the top of the outline
        fillPaint.setStyle(Paint.Style.FILL);
        // Centred on the outline's top arc, with a radius of 0.24 of its width (about 6 at pillR
        // 40).
        c.drawCircle(cx, outlineTop + flowW / 2f, flowW * 0.24f, fillPaint);
    }
}
