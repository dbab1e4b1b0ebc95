/*
 * Draws a connection status pill and sizes the view to fit it. Setters store state and then call
 * invalidate, plus requestLayout when the pill width can change. onMeasure and onDraw both get the
 * pill width from computeWidth, so the measured size and the drawn pill agree. Each onDraw eases
 * progress toward its target by elapsed frame time and schedules another frame until progress
 * settles. The shared paints, rects, path and matrix are reused on every draw.
 */
package com.elrara.ahura.ui.capsule;

import app.gauge.CapPalStyles;
import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.ranges.RangesKt;
import com.elrara.ahura.R;

import app.math.MathUtils;

import app.ui2.ViewUtils;

/**
 * Pill connection badge: a status dot (progress arc with a check or a centred
 * percentage) and a label, on a surface pill with a layered soft shadow and a
 * one-pixel rim.
 *
 * • dynamic sizing  `text` is an optional inline note, drawn in [Palette.ink2] after a
 *   hairline-coloured divider while connected. The label and the note drive the
 *   measured pill width.
 * • live progress   `progress` eases exponentially toward 1 (connected) or the
 *   percent fill, and the view keeps invalidating until it settles.
 * • styles          the progress arc is a vertical mint/green or amber-hi/amber
 *   gradient; all colours follow the bound [Palette].
 */
public final class CapConnectBadge extends View implements PaletteAware {

    public Palette pal = Palette.LIGHT;
    public boolean connected;
    public int percent;
    public CharSequence text = "";
    public float progress;
    /**
     * Uptime of the last animated frame; 0 means no easing is under way, so the next frame is
     * treated as the first.
     */
    public long lastFrameTime;
    public final float density;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bgRect = new RectF();
    public final RectF arcRect = new RectF();
    public final Path checkPath = new Path();
    public final Matrix matrix = new Matrix();

    public CapConnectBadge(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        // Cached once; all dp constants below are multiplied by it.
        density = getResources().getDisplayMetrics().density;
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** The bound colour set; setting it re-tints the dot / progress / check / ring. */
    public Palette getPal() { return pal; }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        invalidate();
    }

    public boolean getConnected() { return connected; }

    public void setConnected(boolean v) {
        if (connected == v) return;
        connected = v;
        // The label switches string and the inline note appears or hides, so the width must be
        // measured again.
        requestLayout();
        invalidate();
    }

    public int getPercent() { return percent; }

    /** 0–100. */
    public void setPercent(int v) {
        // Clamped so that, for example, 150 becomes 100 and -5 becomes 0. Percent does not feed
        // computeWidth, so only a redraw is needed.
        int next = RangesKt.coerceIn(v, 0, 100);
        if (percent == next) return;
        percent = next;
        invalidate();
    }

    public CharSequence getText() { return text; }

    /**
     * Inline note text beside the label. May be empty to hide it. Its length feeds the
     * width measurement.
     */
    public void setText(@NonNull CharSequence v) {
        // Compares contents so that setting an equal string skips an extra layout pass.
        if (text.toString().contentEquals(v.toString())) return;
        text = v;
        setContentDescription(getContext().getString(R.string.connected) + " " + v);
        requestLayout();
        invalidate();
    }

    public void setText(int res) {
        setText(getContext().getString(res));
    }

    /** Pill width: dot, label and, while connected, the inline note. */
    public float computeWidth() {
        float d = density;
        // DOT is the 55dp from the pill's left edge to the label start, which holds the dot
        // (centre at 25dp). GAP is trailing padding. SEP_GAP equals the 12dp before the divider
        // plus the 13dp from the divider to the note, as drawn in onDraw.
        float DOT = 55, GAP = 20, SEP_GAP = 25;
        String label = getContext().getString(connected ? R.string.connected : R.string.choose);
        // Example at density 2 with a 100px label: 110 + 100 + 40 = 250px.
        float w = DOT * d + measureText(label, 700, false) + GAP * d;
        if (connected && text.length() > 0) {
            w += SEP_GAP * d + measureText(text, 600, true);
        }
        return w;
    }

    public float measureText(CharSequence value, int weight, boolean mono) {
        textPaint.setTypeface(CapPalStyles.loadTypeface(getContext(), weight));
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        // Tabular figures keep each digit the same width.
        textPaint.setFontFeatureSettings(mono ? "tnum" : null);
        return textPaint.measureText(value, 0, value.length());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // PAD adds 24dp to each side's total for the shadow, which reaches past the pill. With H =
        // 50dp the measured height is 74dp before resolveSize applies the parent's spec.
        float H = 50, PAD = 24;
        float width = computeWidth() + PAD * density;
        float height = H * density + PAD * density;
        setMeasuredDimension(
                resolveSize((int) width, widthMeasureSpec),
                resolveSize((int) height, heightMeasureSpec));
    }

    @Override
    public void onDraw(@NonNull Canvas c) {
        float d = density;
        float H = 50, DOT = 55;
        float width = computeWidth();
        // The pill is centred in the view, so any extra space from the measure spec is split
        // evenly around it.
        float left = (getWidth() - width) / 2f, top = (getHeight() - H * d) / 2f;
        float right = left + width, bottom = top + H * d, r = H * d / 2f;
        bgRect.set(left, top, right, bottom);
        float targetProgress = connected ? 1f : percent / 100f;

        long now = SystemClock.uptimeMillis();
        // The first frame gets dt 0. Gaps are capped at 50 ms so a late frame moves progress by at
        // most one 50 ms step.
        float dt = lastFrameTime == 0 ? 0 : RangesKt.coerceAtMost(now - lastFrameTime, 50) / 1000f;
        lastFrameTime = now;
        // With no timing and zero progress, the value jumps straight to the target instead of
        // animating from empty.
        progress = (dt == 0f && progress == 0f)
                ? targetProgress
                : MathUtils.blend(1f, (float) Math.exp(-dt / 0.12f), targetProgress - progress, progress);
        // Snaps within 0.002 of the target so the equality test at the end of onDraw can end the
        // loop.
        if (Math.abs(targetProgress - progress) < 0.002f) progress = targetProgress;

        // layered soft shadow, blurred approximation
        float shA = pal.shadowK * 0.7f;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(null);
        // Drawn from the widest layer inward. The alpha factor 1 - i/11 runs from about 0.09 for i
        // = 10 (spread 16dp) up to about 0.91 for i = 1, so the outer layers are the faintest.
        for (int i = 10; i > 0; i--) {
            float sp = i * 1.6f * d;
            fillPaint.setColor(DrawUtils.withAlpha(pal.shadow, shA * 0.014f * (1f - i / 11f)));
            c.drawRoundRect(left - sp * 0.6f, top - sp * 0.2f + 6 * d,
                    right + sp * 0.6f, bottom + sp + 4 * d, r + sp, r + sp, fillPaint);
        }
        fillPaint.setColor(DrawUtils.withAlpha(pal.shadow, shA * 0.045f));
        c.drawRoundRect(left, top + d, right, bottom + 1.5f * d, r, r, fillPaint);

        fillPaint.setColor(pal.surface);
        c.drawRoundRect(bgRect, r, r, fillPaint);
        // one-pixel rim, graded from top to bottom
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(d);
        fillPaint.setShader(new LinearGradient(0, top, 0, bottom,
                pal.dark ? pal.trackRim : pal.hairline, pal.hairline, Shader.TileMode.CLAMP));
        // Inset by half the 1dp stroke so the rim lies inside bgRect rather than straddling its
        // edge.
        c.drawRoundRect(left + d * 0.5f, top + d * 0.5f, right - d * 0.5f, bottom - d * 0.5f,
                r, r, fillPaint);
        fillPaint.setShader(null);

        // status dot — a ring holding the progress arc and a check or the percentage
        float cx = left + 25 * d, cy = top + r;
        // The ring sits 25dp in from the left edge and is vertically centred, with a 15.5dp radius
        // under a 3.5dp stroke.
        float dr = 15.5f * d;
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(3.5f * d);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(pal.dark
                ? DrawUtils.blend(pal.well, 0.20f, Color.BLACK)
                : DrawUtils.blend(pal.well, 0.06f, pal.wellShade));
        c.drawCircle(cx, cy, dr, fillPaint);
        if (progress > 0) {
            int hiGreen = connected ? pal.green : pal.amber;
            int loGreen = connected ? pal.mint : pal.amberHi;
            fillPaint.setShader(new LinearGradient(cx, cy - dr, cx, cy + dr,
                    loGreen, hiGreen, Shader.TileMode.CLAMP));
            arcRect.set(cx - dr, cy - dr, cx + dr, cy + dr);
            // The sweep starts at 12 o'clock and runs clockwise; progress 0.4 sweeps 144 degrees.
            c.drawArc(arcRect, -90, progress * 360f, false, fillPaint);
            fillPaint.setShader(null);
        }
        if (connected) {
            checkPath.reset();
            checkPath.set(ViewUtils.iconPath("check"));
            float it = 17 * d;
            // Scales the 24-unit icon path to 17dp, then translates it so its box is centred on
            // the dot.
            matrix.setScale(it / 24f, it / 24f);
            matrix.postTranslate(cx - it / 2f, cy - it / 2f);
            checkPath.transform(matrix);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(2.2f * d);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setColor(pal.greenText);
            c.drawPath(checkPath, fillPaint);
        } else {
            // Shows the clamped percent, horizontally centred on the dot.
            drawText(c, String.valueOf(percent), cx, cy, 11.5f, 800, pal.amberText, true, true);
        }

        // label (e.g. "Connected")
        String label = getContext().getString(connected ? R.string.connected : R.string.choose);
        float tupX = left + DOT * d;
        drawText(c, label, tupX, cy, 15, 700, pal.ink, false, false);

        // optional inline note behind a thin hairline divider
        if (connected && text.length() > 0) {
            // Measured with the same weight as the label above, so the divider starts 12dp after
            // the label's drawn end.
            float labelW = measureText(label, 700, false);
            float sepX = tupX + labelW + 12 * d;
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(pal.hairline);
            c.drawRect(sepX, cy - 9 * d, sepX + d, cy + 9 * d, fillPaint);
            drawText(c, text, sepX + 13 * d, cy, 15, 600, pal.ink2, false, true);
        }

        // Once settled, clearing the timestamp ends the frame loop. Otherwise another frame is
        // posted for the next display refresh.
        if (progress == targetProgress) {
            lastFrameTime = 0;
        } else {
            postInvalidateOnAnimation();
        }
    }

    public void drawText(@NonNull Canvas c, @NonNull CharSequence value, float x, float y,
                          float sp, int weight, int color, boolean centered, boolean mono) {
        textPaint.setTypeface(CapPalStyles.loadTypeface(getContext(), weight));
        textPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setFontFeatureSettings(mono ? "tnum" : null);
        textPaint.setTextAlign(centered ? Paint.Align.CENTER : Paint.Align.LEFT);
        textPaint.setColor(color);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so y minus half of ascent plus descent centres the glyphs on y. With
        // ascent -14 and descent 4, the baseline lands at y + 5.
        c.drawText(value, 0, value.length(), x, y - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
