package com.elrara.ahura.ui.capsule;

import app.func.PainterInitializer;

import com.elrara.ahura.R;

import app.gauge.CapsuleState;
import app.gauge.GaugeRenderer;
import app.gauge.Palette;
import app.gauge.PaletteAware;

import kotlin.Lazy;

import app.vpn.manager.V2RayServiceManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A small knob badge: the gauge knob drawn by the shared [GaugeRenderer] at a
 * reduced scale, in the connected state, with a centred glyph.
 */
public final class CapKnobBadge extends View implements PaletteAware {

    // lazily built knob renderer
    public final Lazy painter;

    public Palette pal = Palette.LIGHT;
    /**
     * A glyph given as an attribute overrides this default in the constructor.
     */
    public String glyph = "update";
    public float size;

    public CapKnobBadge(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CapKnobBadge);
            String g = ta.getString(0);
            if (g != null) setGlyph(g);
            ta.recycle();
        }
        // The default of 60 draws the knob at scale 0.6.
        size = 60f;
        // Built on first access through getPainter, which happens on the first draw.
        painter = V2RayServiceManager.createLazy(
                new PainterInitializer(this, 8));
    }

    public Palette getPal() { return pal; }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        invalidate();
    }

    @NonNull
    public String getGlyph() { return glyph; }

    /** Glyph name drawn in the knob centre. */
    public void setGlyph(@NonNull String v) {
        glyph = v;
        invalidate();
    }

    /** Knob scale in percent; drawn at size / 100. */
    public float getSize() { return size; }

    /**
     * There is no invalidate here, so a new size shows only on the next draw.
     */
    public void setSize(float v) { size = v; }

    @Override
    public void onDraw(@NonNull Canvas c) {
        // Always drawn in the connected state, with the centre raised by DrawUtils.dpToPx(this, 3f).
        getPainter().drawKnob(
                c, getPal(),
                getWidth() / 2f, getHeight() / 2f - DrawUtils.dpToPx(this, 3f),
                size / 100f,
                CapsuleState.CONNECTED, glyph, Float.NaN, Float.NaN);
    }

    @NonNull
    private GaugeRenderer getPainter() { return (GaugeRenderer) painter.getValue(); }
}
