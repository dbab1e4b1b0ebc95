/*
 * Custom view that hands all painting to a lazily created GaugeRenderer and holds the state it
 * needs: connection state, a position fraction, connecting progress and display flags. The drawn
 * position comes from pos when that is non-negative, and otherwise from levelForState, which for
 * the middle state depends on progress. setProgress starts a 450ms animator when progress crosses
 * 0.65 while connecting. setState cancels both animators and clears the overrides, and detaching
 * from the window resets through setState. A touch-down is accepted only inside a capsule outline.
 */
package com.elrara.ahura.ui.capsule;

import app.func.PainterInitializer;

import com.elrara.ahura.R;

import kotlin.NoWhenBranchMatchedException;

import app.gauge.CapsuleState;
import app.gauge.GaugeRenderer;
import app.gauge.Palette;
import app.gauge.PaletteAware;
import app.gauge.ProgressUpdateListener;
import app.gauge.StateAnimatorListener;

import kotlin.Lazy;

import app.vpn.manager.V2RayServiceManager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CapsuleView extends View implements PaletteAware {
    public Palette palette = Palette.LIGHT;
    /**
     * The renderer is built on the first getPainter call, so nothing is created before the first
     * draw.
     */
    public final Lazy painterLazy = V2RayServiceManager.createLazy(new PainterInitializer(this, 11));

    private GaugeRenderer getPainter() {
        return (GaugeRenderer) painterLazy.getValue();
    }
    public CapsuleState state = CapsuleState.OFF;
    public float scale = 1f;
    /**
     * A negative value means no forced position.
     */
    public float pos = -1f;
    public String glyph = "power";
    public boolean ticks = true;
    public boolean glow = true;
    public boolean shadows = true;
    /**
     * NaN level and hue are passed through to the renderer as they are; setState resets both to
     * NaN.
     */
    public float level = Float.NaN;
    public float hue = Float.NaN;
    public float progress;
    public ValueAnimator stateAnimator;
    public ValueAnimator progressAnimator;

    public CapsuleView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);

        if (attrs != null) {
            TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CapsuleView);
            String s = a.getString(1);
            if (s != null) setGlyph(s);
            setScale(a.getFloat(3, 1f));
            // 强制位置；负值表示按状态取默认位置
            setPos(a.getFloat(2, -1f));
            setTicks(a.getBoolean(4, true));
            // Index 0 set to true starts the view connected. It writes the field directly, so none
            // of the setState resets run.
            if (a.getBoolean(0, false)) state = CapsuleState.CONNECTED;
            a.recycle();
        }
    }

    public Palette getPal() {
        return palette;
    }

    @Override
    public void setPal(@NonNull Palette v) {
        palette = v;
        invalidate();
    }

    /** 各状态的默认位置；连接中按进度取 0.3 或 0.65。 */
    public final float levelForState(@NonNull CapsuleState s) {
        switch (s.ordinal()) {
            case 0:
                return 0f;
            case 1:
                // Progress 0.4 gives 0.3, and any progress of 0.65 or more gives 0.65.
                return progress >= 0.65f ? 0.65f : 0.3f;
            case 2:
                return 1f;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /** 连接中进度（0..1）；跨过 0.65 时以动画过渡到新的默认位置。 */
    public final void setProgress(float value) {
        // Clamps to 0..1, so 1.3 is stored as 1 and −0.2 as 0.
        float s = kotlin.ranges.RangesKt.coerceIn(value, 0f, 1f);
        if (s == progress) return;
        // 记下当前位置作为动画起点
        float current = pos >= 0f ? pos : levelForState(state);
        boolean wasMid = progress >= 0.65f;
        boolean nowMid = s >= 0.65f;
        // Stored even when the checks below return early, so later draws and levelForState see the
        // new value.
        progress = s;
        if (state != CapsuleState.CONNECTING || stateAnimator != null) return; // 状态动画进行中时不处理
        // Only crossings of 0.65 move the default position: 0.5→0.6 changes nothing, while 0.6→0.7
        // animates from 0.3 to 0.65.
        if (nowMid == wasMid) return;
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = null;
        if (!isAttachedToWindow() || !isShown()) {
            setPos(-1f); // 不可见时直接回到按状态的默认位置
            invalidate();
            return;
        }
        float target = levelForState(state);
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(450);
        a.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        a.addUpdateListener(new ProgressUpdateListener(this, current, target));
        a.addListener(new StateAnimatorListener(this, 1));
        a.start();
        progressAnimator = a;
    }

    public CapsuleState getState() {
        return state;
    }

    /** 切换状态：取消进行中的动画，进入连接中时进度归零，并清除强制位置、色阶与色相。 */
    public void setState(@NonNull CapsuleState s) {
        if (stateAnimator != null) stateAnimator.cancel();
        stateAnimator = null;
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = null;
        // Progress restarts only when entering the connecting state; setting that state again
        // while already connecting keeps the current progress.
        if (s == CapsuleState.CONNECTING && state != CapsuleState.CONNECTING) progress = 0f;
        state = s;
        setPos(-1f);
        setLevel(Float.NaN);
        setHue(Float.NaN);
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float v) {
        scale = v;
        invalidate();
    }

    public float getPos() {
        return pos;
    }

    public void setPos(float v) {
        pos = v;
        invalidate();
    }

    public String getGlyph() {
        return glyph;
    }

    public void setGlyph(@NonNull String v) {
        glyph = v;
        invalidate();
    }

    public boolean getTicks() {
        return ticks;
    }

    public void setTicks(boolean v) {
        ticks = v;
        invalidate();
    }

    public boolean getGlow() {
        return glow;
    }

    public void setGlow(boolean v) {
        glow = v;
        invalidate();
    }

    public boolean getShadows() {
        return shadows;
    }

    public void setShadows(boolean v) {
        shadows = v;
        invalidate();
    }

    // NaN 表示按状态取默认值
    public float getLevel() {
        return level;
    }

    public void setLevel(float v) {
        level = v;
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float v) {
        hue = v;
        invalidate();
    }

    @SuppressLint({"DrawAllocation", "MissingSuperCall"})
    @Override
    public void onDraw(@NonNull Canvas c) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // pos 为负时按状态取默认位置
        float resolved = pos >= 0f ? pos : levelForState(state);
        // Draws centered in the view, passing scale, flags, level and hue through unchanged.
        GaugeRenderer.drawButton(getPainter(), c, getPal(), cx, cy, scale, state, resolved, glyph, ticks, glow, false, shadows, level, hue, 1024);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 脱离窗口时停止进行中的动画并复位到当前状态
        if (stateAnimator != null || progressAnimator != null) setState(state);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        // 按下只在胶囊形状内生效：两端为半圆，中段为矩形
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Sizes are dp times scale: the capsule is 132dp wide (half-width arm 66) and 240dp
            // tall (half-height ring 120), with semicircular ends of radius arm.
            float dp = getResources().getDisplayMetrics().density * scale;
            float arm = 66f * dp, ring = dp * 120f;
            float dx = Math.abs(e.getX() - getWidth() / 2f), dy = Math.abs(e.getY() - getHeight() / 2f);
            // Returning false on ACTION_DOWN makes the view skip the rest of that gesture; other
            // actions go straight to the superclass.
            if (dx > arm || dy > ring) return false;
            // Beyond ring − arm from the center, the point must fall inside the end-cap circle.
            // Example: density 2 and scale 1 give arm 132px and ring 240px, and a touch at dx 100,
            // dy 230 is 157.7px from the cap center at dy 108, so it is rejected.
            if (dy > ring - arm && (float) Math.hypot(dx, dy - (ring - arm)) > arm) return false;
        }
        return super.onTouchEvent(e);
    }
}
