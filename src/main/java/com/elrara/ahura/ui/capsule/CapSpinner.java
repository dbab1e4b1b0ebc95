/*
 * Animates a centred CONNECTED capsule with a "dot" needle. Attaching to a window starts an
 * endless, linear 1.6s ValueAnimator from 0 to 1, whose update listener is built from this view
 * and the current phase. Detaching cancels and drops it. onDraw turns phase into a value between
 * 0.08 and 0.92, eased by a cosine, and passes it to GaugeRenderer.drawButton with the capsule
 * scaled to fit.
 */
package com.elrara.ahura.ui.capsule;

import app.func.PainterInitializer;

import app.gauge.CapsuleState;
import app.gauge.GaugeRenderer;
import app.gauge.Palette;
import app.gauge.PaletteAware;
import app.gauge.PhaseUpdateListener;

import kotlin.Lazy;

import app.vpn.manager.V2RayServiceManager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A centered capsule in the CONNECTED state whose {@code "dot"} needle breathes on a looping
 * 1.6 s {@link ValueAnimator} driven through a {@link PhaseUpdateListener}.
 */
public final class CapSpinner extends View implements PaletteAware {

    public static final int ZERO = 0;

    public final Lazy painterLazy = V2RayServiceManager.createLazy(new PainterInitializer(this, 10));
    public ValueAnimator animator;
    /**
     * The first frames, before any animator update, draw with phase 0.3. That gives t0 = 0.3, tri
     * = 0.6 and a value of about 0.63.
     */
    public float phase = 0.3f;
    public Palette pal = Palette.LIGHT;

    private GaugeRenderer getPainter() { return (GaugeRenderer) painterLazy.getValue(); }

    @Override
    public void setPal(Palette v) {
        pal = v;
        invalidate();
    }

    public Palette getPal() { return pal; }

    public final float getPhase() { return phase; }

    /**
     * Every change triggers a redraw.
     */
    public final void setPhase(float v) {
        phase = v;
        invalidate();
    }

    public CapSpinner(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancels any earlier loop so two animators never drive the same view.
        if (animator != null) animator.cancel();
        ValueAnimator loop = ValueAnimator.ofFloat(0f, 1f);
        loop.setDuration(1600L);
        loop.setRepeatCount(ValueAnimator.INFINITE);
        loop.setInterpolator(new LinearInterpolator());
        loop.addUpdateListener(new PhaseUpdateListener(this, phase));
        loop.start();
        animator = loop;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled before super, and set to null so the next attach builds a fresh loop.
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas c) {
        // Fit a 132dp x 240dp capsule into the view, at 90%.
        final float w = DrawUtils.dpToPx(this, 132f);
        final float h = DrawUtils.dpToPx(this, 240f);
        // Takes the tighter of the width and height ratios so the whole 132×240dp capsule fits,
        // then shrinks it to 90%.
        final float scale = Math.min(getWidth() / w, getHeight() / h) * 0.9f;

        // Breathe in [0.08, 0.92] on a smooth triangle, looping seamlessly over the
        // ValueAnimator's [0,1] range.
        final float t0 = ((phase % 1f) + 1f) % 1f;
        // Rises from 0 to 1 over the first half of the cycle and falls back over the second, so
        // phase 0 and 1 give the same value and the loop has no jump.
        final float tri = t0 < 0.5f ? 2f * t0 : 2f - 2f * t0;
        // A cosine ease maps tri 0 to 0.08 and tri 1 to 0.92. With tri = 0.6, cos(0.6π) ≈ −0.309,
        // so the value is 0.08 + 0.84·0.654 ≈ 0.63.
        final float success = 0.08f + 0.84f * (0.5f - 0.5f * (float) Math.cos(Math.PI * tri));

        // The mask selects the default values for the arguments it flags.
        GaugeRenderer.drawButton(
                getPainter(), c, getPal(),
                getWidth() / 2f, getHeight() / 2f,
                scale,
                CapsuleState.CONNECTED,
                success, "dot", false,
                false, false, false, 0f, 0f, 14336);
    }
}
