/*
 * Draws a rounded background for a FrameLayout in onDraw, from the current Palette and a few
 * flags, and lets children draw above it. A negative radius means half the height, a pill shape.
 * The same rule sizes the optional ripple mask in applyRipple, onSizeChanged and setRadius. Each
 * setter stores its value and invalidates, so properties can be set in any order, and setPal
 * rebuilds an installed ripple so its tint follows the palette.
 */
package com.elrara.ahura.ui.capsule;

import com.elrara.ahura.R;

import app.gauge.Palette;
import app.gauge.PaletteAware;
import app.gauge.PaletteUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Rounded surface drawn from the active {@link Palette}: a layered drop shadow, a fill, then
 * either an inner well shade with a fading rim or a top-to-bottom rim gradient, an optional
 * stroke, and optionally a ripple foreground in the same shape.
 */
public class CapSurface extends FrameLayout implements PaletteAware {
	public Palette pal = Palette.LIGHT;
	public float shadow = 1f;
	public float radius = -1f;
	public int fill;
	public int stroke;
	public boolean rim = true;
	public int fillRole;
	public boolean inset;
	public boolean greenStroke;
	public final Paint paint;
	@Nullable public GradientDrawable shapeDrawable;

	public CapSurface(@NonNull final Context ctx, @Nullable final AttributeSet attrs) {
		super(ctx, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A ViewGroup skips onDraw unless this flag is cleared; the clip flags let children draw
		// past the view's bounds and padding.
		setWillNotDraw(false);
		setClipChildren(false);
		setClipToPadding(false);
		if (attrs != null) {
			// Indices are positions in R.styleable.CapSurface, and each default matches the
			// field's initial value.
			final TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CapSurface);
			setRadius(ta.getDimension(3, -1f));
			setShadow(ta.getFloat(5, 1f));
			setFillRole(ta.getInt(0, 0));
			rim         = ta.getBoolean(4, true);
			inset       = ta.getBoolean(1, false);
			setGreenStroke(ta.getBoolean(6, false));
			if (ta.getBoolean(2, false)) {
				applyRipple();
			}
			ta.recycle();
		}
	}

	/** Styles a server-row surface: a ripple over its rounded shape. */
	public final void applyStyle() {
		applyRipple();
	}

	/**
	 * Sets a ripple foreground over this view's own rounded shape, tinted from the palette ink
	 * (stronger on the dark palette).
	 */
	public final void applyRipple() {
		final GradientDrawable shape = new GradientDrawable();
		// The shape serves only as the ripple mask, so its opaque fill marks where the ripple may
		// draw; the null content leaves this view's own drawing underneath.
		shape.setColor(-1);
		final float r = radius;
		// Before layout getHeight() is 0, which gives square corners until onSizeChanged sets the
		// pill radius from the real height.
		shape.setCornerRadius(r < 0f ? getHeight() / 2f : r);
		shapeDrawable = shape;
		final int tint = DrawUtils.withAlpha(getPal().ink,
			getPal().dark ? 0.14f : 0.08f);
		setForeground(new RippleDrawable(ColorStateList.valueOf(tint), null, shape));
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (shapeDrawable != null) {
			final float r2 = radius;
			shapeDrawable.setCornerRadius(r2 < 0f ? h / 2f : r2);
		}
	}

	@Override
	public void setPal(@NonNull final Palette v) {
		final Palette old = pal;
		pal = v;
		// The ripple tint is fixed when the ripple is created, so a different palette recreates
		// it; views without a ripple are left alone.
		if (!Objects.equals(old, v) && shapeDrawable != null) applyRipple();
		invalidate();
	}

	public Palette getPal() {
		return pal;
	}

	@Override
	public final void onDraw(@NonNull final Canvas canvas) {
		final float w = getWidth();
		final float h = getHeight();
		final float r = radius < 0f ? h / 2f : radius;
		// Shadow strength is the view's factor times the palette's, so either one at 0 hides the
		// drop shadow, as inset does.
		final float s = shadow * getPal().shadowK;

		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);

		if (s > 0f && !inset) {
			// Each layer's spread grows by 1.6 dp and its alpha factor falls outward: i = 10 (16
			// dp) gets about 0.0013·s and i = 1 about 0.0127·s. A tighter layer at 0.045·s, 1 dp
			// lower, follows.
			for (int i = 10; i > 0; i--) {
				final float spread = DrawUtils.dpToPx(this, 1.6f) * i;
				paint.setColor(DrawUtils.withAlpha(getPal().shadow, (1f - i / 11f) * (0.014f * s)));
				final RectF rr = new RectF(
					-spread * 0.6f, DrawUtils.dpToPx(this, 6f) + -spread * 0.2f,
					spread * 0.6f + w, DrawUtils.dpToPx(this, 4f) + (h + spread)
				);
				canvas.drawRoundRect(rr, spread + r, spread + r, paint);
			}
			paint.setColor(DrawUtils.withAlpha(getPal().shadow, s * 0.045f));
			canvas.drawRoundRect(
				new RectF(0f, DrawUtils.dpToPx(this, 1f), w, DrawUtils.dpToPx(this, 1.5f) + h),
				r, r, paint
			);
		}

		int fillColor = this.fill;
		// A nonzero fill wins, then a nonzero fillRole through the palette, then well for inset
		// views or surface otherwise, so 0 means unset and cannot ask for transparency.
		if (fillColor == 0) {
			if (this.fillRole != 0) {
				fillColor = PaletteUtils.roleColor(getPal(), this.fillRole);
			} else {
				fillColor = this.inset ? getPal().well : getPal().surface;
			}
		}
		paint.setColor(fillColor);
		final RectF bg = new RectF(0f, 0f, w, h);
		canvas.drawRoundRect(bg, r, r, paint);

		final float lw = DrawUtils.dpToPx(this, 0.5f);

		// Inset views get an inner shade plus a rim fading from wellRim to 60 % (dark) or 20 %
		// (light) of its alpha; raised views get a top-to-bottom rim unless rim is false.
		if (this.inset) {
			DrawUtils.drawInsetShadow(canvas, paint, bg, r, getPal().wellShade,
				DrawUtils.dpToPx(this, 6f),
				getPal().wellShadeA * (getPal().dark ? 0.80f : 0.70f),
				DrawUtils.dpToPx(this, 1.5f));

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
			// The opaque color gives full paint alpha, so the gradient draws at its own colors.
			paint.setColor(-16777216);
			paint.setShader(new LinearGradient(0f, 0f, 0f, h,
				getPal().wellRim,
				DrawUtils.withAlpha(getPal().wellRim,
					getPal().dark ? 0.60f : 0.20f),
				Shader.TileMode.CLAMP));
			// The 1 dp hairline is inset 0.5 dp with its corner radius reduced by the same amount,
			// keeping it concentric with the fill and inside the bounds.
			final RectF hair = new RectF(lw, lw, w - lw, h - lw);
			canvas.drawRoundRect(hair, r - lw, r - lw, paint);
			paint.setShader(null);
		} else if (rim) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
			paint.setColor(-16777216);
			paint.setShader(new LinearGradient(0f, 0f, 0f, h,
				getPal().dark ? getPal().trackRim : getPal().hairline,
				getPal().hairline, Shader.TileMode.CLAMP));
			final RectF hair2 = new RectF(lw, lw, w - lw, h - lw);
			canvas.drawRoundRect(hair2, r - lw, r - lw, paint);
			paint.setShader(null);
		}

		// An explicit stroke color overrides palette green, and the 1.6 dp stroke is inset by half
		// its width so it lies fully inside the view.
		if (this.stroke != 0 || greenStroke) {
			final float sw = DrawUtils.dpToPx(this, 1.6f);
			final float inset = sw / 2;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sw);
			paint.setColor(this.stroke != 0 ? this.stroke : getPal().green);
			final RectF rs = new RectF(inset, inset, w - inset, h - inset);
			canvas.drawRoundRect(rs, r - inset, r - inset, paint);
		}

		paint.setStyle(Paint.Style.FILL);
	}

	public final float getShadow() {
		return shadow;
	}

	public final float getRadius() {
		return radius;
	}

	public final int getFill() {
		return fill;
	}

	public final int getStroke() {
		return stroke;
	}

	public final int getFillRole() {
		return fillRole;
	}

	public final boolean getInset() {
		return inset;
	}

	public final boolean getGreenStroke() {
		return greenStroke;
	}

	public final boolean getRim() {
		return rim;
	}

	public final void setShadow(final float v) {
		shadow = v;
		invalidate();
	}

	public final void setRadius(final float v) {
		radius = v;
		if (shapeDrawable != null) shapeDrawable.setCornerRadius(v < 0f ? getHeight() / 2f : v);
		invalidate();
	}

	public final void setFill(final int v) {
		fill = v;
		invalidate();
	}

	public final void setStroke(final int v) {
		stroke = v;
		invalidate();
	}

	public final void setFillRole(final int v) {
		fillRole = v;
		invalidate();
	}

	public final void setInset(final boolean v) {
		inset = v;
		invalidate();
	}

	public final void setGreenStroke(final boolean v) {
		greenStroke = v;
		invalidate();
	}

	public final void setRim(final boolean v) {
		rim = v;
		invalidate();
	}
}
