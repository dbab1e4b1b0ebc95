/*
 * Draws a circular step gauge whose centre icon advances through a list of steps as progress
 * rises. setProgress stores a value clamped to 0–100, and targetStep maps it to a step index
 * through STEP_THRESHOLDS. onDraw then moves currentStep toward that target one step at a time:
 * each step takes 520 ms, fading from the old icon through a check mark to the next one while a
 * rotating arc widens to a full ring and narrows again. finishThen sets finishing, which freezes
 * stepping and fades to a steady check mark and solid ring before its callback runs. onDraw keeps
 * rescheduling itself while anything moves, reading time from the replaceable clock.
 */
package com.elrara.ahura.ui.capsule;

import app.actions.DelayedAction;

import kotlin.collections.CollectionsKt;

import app.gauge.Palette;
import app.gauge.PaletteAware;
import app.gauge.UptimeMillisRef;

import kotlin.jvm.functions.Function0;


import app.tasks.IntTaskRunnable;

import app.ui2.ViewUtils;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Circular step gauge: a spinning arc around the icon of the current step. The step advances
 * as progress crosses thresholds, each change fading through a check mark, and the finishing
 * animation fills the ring and settles on the check mark.
 */
public final class CapStepGauge extends View implements PaletteAware {
	/**
	 * Exclusive upper bounds on progress for each step: the first entry greater than progress
	 * picks the step, so 55 targets step 2 because 60 is the first entry above it.
	 */
	public static final int[]      STEP_THRESHOLDS = {10, 50, 60, 100};
	/**
	 * Icon for each of the first four steps; a step index of 4 or more shows the check icon
	 * instead.
	 */
	public static final String[]   ICON_NAMES      = {"down", "globe", "pulse", "shield"};

	@NonNull  public Palette          pal    = Palette.LIGHT;
	@NonNull  public List<String>    steps  = CollectionsKt.emptyList();
	public int progress;
	/**
	 * Time source for all animation timing, read as a Number of milliseconds once per drawn frame
	 * and once when finishing starts.
	 */
	@NonNull  public Function0        clock  = UptimeMillisRef.INSTANCE;

	/** Index of the step whose icon is shown; -1 until the first draw with progress. */
	public int currentStep;
	/**
	 * Start time of the running step transition; 0 means none is running, and onDraw relies on
	 * that value.
	 */
	public long stepStartTime;
	public long finishStartTime;
	public boolean finishing;
	public final long startTime;

	public final float ringRadius;
	public final float dotRadius;
	public final float strokeWidth;
	/**
	 * Margin kept beyond the ring radius on each side, covering the arc band offset, its stroke
	 * and 10 dp more; at density 2 it is 18 + 7 + 20 = 45 px.
	 */
	public final float outerExtent;

	public final Paint fillPaint;
	public final Paint arcPaint;
	public final Paint iconPaint;
	public final RectF arcBounds;
	@Nullable public SweepGradient sweepShader;
	public final Matrix matrix;
	/**
	 * Pre-rendered track ring and icon plate, rebuilt when null or when the view width differs
	 * from cachedWidth; setPal nulls it so its colors refresh.
	 */
	@Nullable public Bitmap cachedBitmap;
	public int cachedWidth;

	/** Cubic ease-in-out. */
	public static float easeInOut(final float t) {
		// Clamping first keeps the curve in 0..1; for example t = 0.25 gives 4·0.25³ = 0.0625 and
		// t = 0.75 gives 1 − 0.5³/2 = 0.9375.
		final float x = RangesKt.coerceIn(t, 0f, 1f);
		return x < 0.5f ? 4f * x * x * x : 1f - (float) Math.pow(-2f * x + 2f, 3) / 2f;
	}

	public CapStepGauge(@NonNull final Context ctx, @Nullable final AttributeSet attrs) {
		super(ctx, attrs);
		ringRadius  = dp(30f);
		dotRadius   = dp(9f);
		strokeWidth = dp(3.5f);
		outerExtent = dotRadius + strokeWidth + dp(10f);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(strokeWidth);

		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setStyle(Paint.Style.STROKE);
		iconPaint.setStrokeCap(Paint.Cap.ROUND);
		iconPaint.setStrokeJoin(Paint.Join.ROUND);

		arcBounds   = new RectF();
		matrix      = new Matrix();
		startTime   = SystemClock.uptimeMillis();
		// -1 means no step is shown yet, so on the first frame with a valid target onDraw jumps
		// straight to that target instead of animating up to it.
		currentStep = -1;
	}

	public final float dp(final float d) {
		return d * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setPal(@NonNull final Palette v) {
		pal = v;
		cachedBitmap = null;
		invalidate();
	}

	public Palette getPal() {
		return pal;
	}

	public final void setSteps(@NonNull final List<String> v) {
		steps = v;
		invalidate();
	}

	public final List<String> getSteps() {
		return steps;
	}

	public final int getProgress() {
		return progress;
	}

	public final void setProgress(final int value) {
		// A call from another thread only posts a runnable carrying the value to this view's queue
		// and returns, so state is changed only on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new IntTaskRunnable(value, 2, this));
			return;
		}
		final int clamped = RangesKt.coerceIn(value, 0, 100);
		// While finishing, the value is stored but the step is not reset and nothing is redrawn,
		// so the closing animation is not disturbed.
		if (finishing) {
			progress = clamped;
			return;
		}
		// Zero resets the shown step even when progress is already 0, so the next positive value
		// starts from a fresh first frame rather than from an old step.
		if (clamped == 0) {
			currentStep   = -1;
			stepStartTime = 0L;
		}
		if (progress == clamped) return;
		progress = clamped;
		invalidate();
	}

	// =====================================================================
	// Targeted step
	// =====================================================================

	public final int targetStep() {
		// With 3 steps and progress 80, the raw index 3 is capped to 2, the last step.
		if (progress <= 0) return -1;
		final int lastIndex = steps.size() - 1;
		if (progress >= 100) return lastIndex;
		int raw = -1;
		for (int i = 0; i < STEP_THRESHOLDS.length; i++) {
			if (progress < STEP_THRESHOLDS[i]) { raw = i; break; }
		}
		if (raw < 0) raw = STEP_THRESHOLDS.length - 1;
		return Math.min(raw, lastIndex);
	}

	/**
	 * Plays the finishing animation, then runs {@code body}. Runs it at once when the gauge
	 * is not showing any step on screen; does nothing when already finishing.
	 */
	public final void finishThen(@NonNull final Function0 body) {
		if (finishing) return;
		finishing = true;
		// With fewer than two steps, no step drawn yet, or the view detached or hidden, there is
		// nothing to animate and body runs at once. finishing stays set in both paths, so later
		// calls are ignored and setProgress only stores values.
		if (steps.size() < 2 || currentStep < 0 || !isAttachedToWindow() || !isShown()) {
			body.invoke();
			return;
		}
		finishStartTime = ((Number) clock.invoke()).longValue();
		invalidate();
		// The 680 ms delay outlasts the 420 ms fade in onDraw, leaving about 260 ms of full check
		// ring on screen before body runs.
		postDelayed(new DelayedAction(body, 8), 680);
	}

	@Override
	public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The height fits the ring plus outerExtent above and below it, plus padding; the +1
		// covers the truncation to int.
		final float contentH = getPaddingTop() + getPaddingBottom()
			+ (ringRadius + outerExtent) * 2f;
		setMeasuredDimension(
			resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
			resolveSize((int) contentH + 1, heightMeasureSpec));
	}

	@Override
	public final void onDraw(@NonNull final Canvas c) {
		final int n      = steps.size();
		final int target = targetStep();
		// Without at least two steps or positive progress nothing is drawn, and returning early
		// also ends the redraw loop until the next invalidate.
		if (n < 2 || target < 0) {
			currentStep   = -1;
			stepStartTime = 0L;
			return;
		}

		final long now = ((Number) clock.invoke()).longValue();

		// --- advance current <-> target
		final int lastIdx = n - 1;
		// A higher target starts a transition only if none is running and the gauge is not
		// finishing. currentStep only grows in this block, so a lower target leaves the shown step
		// in place.
		if (currentStep < 0) {
			currentStep   = Math.min(target, lastIdx);
			stepStartTime = 0L;
		} else if (target > currentStep && stepStartTime == 0L && !finishing) {
			stepStartTime = now;
		}

		// --- transition progress
		boolean fadeToCheck   = false;
		boolean fadeFromCheck = false;
		boolean showCheck     = false;
		float t = 1f;
		// Finishing fades the current icon to the check over 420 ms and then holds the check; it
		// takes precedence over any step transition in progress.
		if (finishing && finishStartTime != 0L) {
			final float raw = RangesKt.coerceIn((now - finishStartTime) / 420f, 0f, 1f);
			if (raw < 1f) {
				fadeToCheck = true;
				t = easeInOut(raw);
			} else showCheck = true;
		} else if (stepStartTime != 0L) {
			// The first half of the 520 ms fades the current icon into the check and the second
			// half fades the check into the next icon, each half eased over its own 0..1. At 390
			// ms raw is 0.75, local is 0.25, and t = easeInOut(0.5) = 0.5.
			final float phase = (now - stepStartTime) / 520f;
			float raw = phase;
			// When a transition ends, the next step becomes current, and a new transition starts
			// at once (raw 0) if the target is still ahead and the last step is not yet reached.
			if (phase >= 1f) {
				currentStep   = Math.min(currentStep + 1, lastIdx);
				stepStartTime = (target > currentStep && currentStep < lastIdx) ? now : 0L;
				raw           = 0f;
			}
			if (stepStartTime != 0L) {
				fadeToCheck   = raw <  0.5f;
				fadeFromCheck = !fadeToCheck;
				final float local = fadeToCheck ? raw : (raw - 0.5f);
				t = easeInOut(local / 0.5f);
			}
		}

		// --- geometry
		final float cx    = getWidth() / 2f;
		// Matches the height reserved in onMeasure: outerExtent above the ring, then the ring
		// radius.
		final float cy    = getPaddingTop() + outerExtent + ringRadius;
		final int   width = getWidth();

		// --- cached ground tile
		Bitmap tile = cachedBitmap;
		if (tile == null || cachedWidth != width) {
			// The tile spans the ring plus outerExtent on each side, so the plate shadows stay
			// inside it: they reach at most 9.6 dp sideways and 20 dp below the plate.
			final int sz = (int) (2f * (ringRadius + outerExtent)) + 1;
			if (width > 0 && sz > 0) {
				tile = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888);
				final Canvas tc = new Canvas(tile);
				final float ox  = sz / 2f;

				fillPaint.setStyle(Paint.Style.STROKE);
				fillPaint.setStrokeWidth(strokeWidth);
				fillPaint.setShader(null);
				fillPaint.setColor(getPal().well);
				tc.drawCircle(ox, ox, ringRadius + dotRadius, fillPaint);

				fillPaint.setStyle(Paint.Style.FILL);
				tc.save();
				tc.translate(ox - ringRadius, ox - ringRadius);

				// round plate under the icon: layered shadow, surface fill, rim gradient
				final Palette p = getPal();
				final float size = 2f * ringRadius;
				final float shadowK = 0.8f * p.shadowK;
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setShader(null);
				// Ten stacked rounded rectangles spread 1.6 dp apart and shifted downward: the
				// outermost gets alpha factor (1 − 10/11)·0.014·shadowK ≈ 0.0013·shadowK and the
				// innermost about 0.0127·shadowK.
				for (int i = 10; i > 0; i--) {
					final float spread = DrawUtils.dpToPx(this, 1.6f) * i;
					fillPaint.setColor(DrawUtils.withAlpha(p.shadow, (1f - i / 11f) * (0.014f * shadowK)));
					final RectF rr = new RectF(
						-spread * 0.6f, DrawUtils.dpToPx(this, 6f) + -spread * 0.2f,
						spread * 0.6f + size, DrawUtils.dpToPx(this, 4f) + (size + spread));
					tc.drawRoundRect(rr, ringRadius + spread, ringRadius + spread, fillPaint);
				}
				fillPaint.setColor(DrawUtils.withAlpha(p.shadow, 0.045f * shadowK));
				tc.drawRoundRect(new RectF(0f, DrawUtils.dpToPx(this, 1f), size, DrawUtils.dpToPx(this, 1.5f) + size),
					ringRadius, ringRadius, fillPaint);
				fillPaint.setColor(p.surface);
				tc.drawRoundRect(new RectF(0f, 0f, size, size), ringRadius, ringRadius, fillPaint);
				final float lw = DrawUtils.dpToPx(this, 0.5f);
				fillPaint.setStyle(Paint.Style.STROKE);
				fillPaint.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
				fillPaint.setColor(-16777216);
				fillPaint.setShader(new LinearGradient(0f, 0f, 0f, size,
					p.dark ? p.trackRim : p.hairline, p.hairline, Shader.TileMode.CLAMP));
				final float far = size - lw;
				tc.drawRoundRect(new RectF(lw, lw, far, far), ringRadius - lw, ringRadius - lw, fillPaint);
				fillPaint.setShader(null);
				fillPaint.setStyle(Paint.Style.FILL);
				tc.restore();

				cachedBitmap = tile;
				cachedWidth  = width;

				// Built together with the tile, so palette changes refresh it too. It is centred
				// at the origin so the matrix below can rotate and move it, and it runs from
				// transparent mint through mint at 8 % to green from 22 %, so the arc fades in at
				// its start angle.
				sweepShader = new SweepGradient(
					0f, 0f,
					new int[]{DrawUtils.withAlpha(getPal().mint, 0f), getPal().mint,
								getPal().green, getPal().green},
					new float[]{0f, 0.08f, 0.22f, 1f});
			} else {
				tile = null;
			}
		}

		if (tile != null) {
			c.drawBitmap(tile,
				cx - tile.getWidth()  / 2f,
				cy - tile.getHeight() / 2f,
				null);
		}

		// --- icon(s)
		final float iconSize = dp(28f);
		// Steps beyond the fourth show the check. The next icon is capped at the last step, so on
		// the last step the fade target is the same icon.
		final String fromIcon = (currentStep >= 0 && currentStep < 4)
			? ICON_NAMES[currentStep] : "check";
		int toStep = currentStep + 1;
		if (toStep > lastIdx) toStep = lastIdx;
		final String toIcon = (toStep >= 0 && toStep < 4) ? ICON_NAMES[toStep] : "check";

		if (showCheck) {
			drawIcon(c, "check", cx, cy, iconSize, 255);
		} else if (fadeToCheck) {
			drawIcon(c, fromIcon, cx, cy, iconSize, (int) ((1f - t) * 255));
			drawIcon(c, "check", cx, cy, iconSize, (int) (t * 255));
		} else if (fadeFromCheck) {
			drawIcon(c, "check", cx, cy, iconSize, (int) ((1f - t) * 255));
			drawIcon(c, toIcon, cx, cy, iconSize, (int) (t * 255));
		} else {
			drawIcon(c, fromIcon, cx, cy, iconSize, 255);
		}

		// --- arc spinner
		final float bandR = ringRadius + dotRadius;
		arcBounds.set(cx - bandR, cy - bandR, cx + bandR, cy + bandR);

		// One turn takes 1100 ms and starts at the top (-90°); 275 ms after startTime the arc
		// starts at 0°.
		final float angle = ((now - startTime) % 1100L) * 360f / 1100f - 90f;

		float sweep;
		// The arc grows from 80° to a full circle while fading to the check, then shrinks back
		// while fading to the next icon, so each step change closes the ring at its midpoint.
		if (showCheck)         sweep = 360f;
		else if (fadeToCheck)  sweep = 80f + t * 280f;
		else if (fadeFromCheck)sweep = 360f - t * 280f;
		else                   sweep = 80f;

		// Rotating the shader by the same angle keeps its transparent head at the start of the
		// spinning arc.
		if (sweepShader != null) {
			matrix.setRotate(angle, 0f, 0f);
			matrix.postTranslate(cx, cy);
			sweepShader.setLocalMatrix(matrix);
		}
		if (sweep >= 359.9f) {
			arcPaint.setShader(null);
			arcPaint.setColor(getPal().green);
			c.drawCircle(cx, cy, bandR, arcPaint);
		} else {
			arcPaint.setShader(sweepShader);
			c.drawArc(arcBounds, angle, sweep, false, arcPaint);
		}

		// --- keep ticking while animating
		final boolean keepAnimating = !showCheck;
		// Frames are requested until the check is held, and only while the view is shown, visible
		// in its window and attached.
		if (keepAnimating && isShown() && getWindowVisibility() == View.VISIBLE
				&& isAttachedToWindow()) {
			postInvalidateOnAnimation();
		}
	}

	public final void drawIcon(
		@NonNull final Canvas c, @NonNull final String name,
		final float cx, final float cy, final float size, final int alpha
	) {
		if (alpha <= 0) return;
		// Icon paths use a 24-unit grid, so a 28 dp size gives sc = 28 dp / 24; the stroke width
		// is divided by sc so that it is 2 dp after scaling.
		final float sc = size / 24f;
		iconPaint.setColor(
			DrawUtils.withAlpha(getPal().green, RangesKt.coerceIn(alpha, 0, 255) / 255f));
		iconPaint.setStrokeWidth(dp(2f) / sc);
		c.save();
		c.translate(cx - size / 2f, cy - size / 2f);
		c.scale(sc, sc);
		iconPaint.setStyle(Paint.Style.FILL);
		c.drawPath(ViewUtils.iconPath(name), iconPaint);
		c.restore();
	}

	@NonNull public final Function0 getClock$app_release() { return clock; }
	public final void setClock$app_release(@NonNull final Function0 v) { clock = v; }

}
