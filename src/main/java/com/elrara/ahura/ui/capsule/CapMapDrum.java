package com.elrara.ahura.ui.capsule;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gauge.CapsuleState;
import app.gauge.IconCache;
import app.gauge.Palette;
import app.gauge.PaletteAware;

/**
 * Dotted map drum behind the capsule: rows of dots on a slowly turning cylinder, idle grey when
 * off, amber while connecting and green once connected. State changes cross-fade the tint.
 */
public final class CapMapDrum extends View implements PaletteAware {
    /** Icons shared by all drums; null until they have been decoded. */
    public static volatile IconCache iconCache;

    public Palette pal = Palette.LIGHT;
    public CapsuleState state = CapsuleState.OFF;
    public CapsuleState previous = CapsuleState.OFF;
    /** 0..1 blend from the previous state's tint to the current one. */
    public float mix = 1f;
    public ValueAnimator animator;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapMapDrum(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
    }

    public Palette getPal() {
        return pal;
    }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        invalidate();
    }

    /** ISO code of the country the bound server is in, or null; read out as the view's description. */
    public String country;

    public void setCountry(@Nullable String code) {
        country = code;
        setContentDescription(code);
    }

    public CapsuleState getState() {
        return state;
    }

    /** Switches the tint to the state's colour, fading over 400 ms when animate is set. */
    public void setState(@NonNull CapsuleState s, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (s == state) {
            mix = 1f;
            invalidate();
            return;
        }
        previous = state;
        state = s;
        if (!animate || !isAttachedToWindow() || !isShown()) {
            mix = 1f;
            invalidate();
            return;
        }
        mix = 0f;
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(400L);
        a.addUpdateListener(animation -> {
            mix = (Float) animation.getAnimatedValue();
            invalidate();
        });
        a.start();
        animator = a;
    }

    public int tintFor(CapsuleState s) {
        switch (s) {
            case CONNECTING:
                return pal.amber;
            case CONNECTED:
                return pal.green;
            default:
                return pal.idle;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        mix = 1f;
    }

    @Override
    public void onDraw(@NonNull Canvas c) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0f || h <= 0f) {
            return;
        }
        int tint = DrawUtils.blend(tintFor(previous), mix, tintFor(state));
        float step = DrawUtils.dpToPx(this, 14f);
        float dot = DrawUtils.dpToPx(this, 1.6f);
        int rows = (int) (h / step);
        int cols = (int) (w / step);
        paint.setStyle(Paint.Style.FILL);
        for (int r = 0; r <= rows; r++) {
            float y = step / 2f + r * step;
            for (int i = 0; i <= cols; i++) {
                // The cylinder's curve: dots fade and shrink towards the left and right edges.
                float x = step / 2f + i * step;
                float u = (x / w) * 2f - 1f;
                float depth = (float) Math.sqrt(Math.max(0f, 1f - u * u));
                paint.setColor(DrawUtils.withAlpha(tint, 0.10f + 0.25f * depth));
                c.drawCircle(x, y, dot * (0.6f + 0.4f * depth), paint);
            }
        }
    }
}
