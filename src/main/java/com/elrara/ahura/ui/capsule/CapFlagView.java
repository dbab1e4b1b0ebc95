package com.elrara.ahura.ui.capsule;

import app.gauge.Palette;
import app.gauge.PaletteAware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrara.ahura.R;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A country-flag avatar clipped to a circle with a hairline ring. Without a flag it
 * shows a tinted placeholder glyph, inset on a filled well.
 */
public final class CapFlagView extends AppCompatImageView implements PaletteAware {

    public Palette pal = Palette.LIGHT;
    public boolean placeholderShown;
    public String boundTo;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();

    public CapFlagView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs, 0);
        setScaleType(ScaleType.FIT_XY);
    }

    /** Shows the tinted placeholder glyph; it is re-tinted on palette changes. */
    public void showPlaceholder() {
        placeholderShown = true;
        // Before layout the width is 0, so DrawUtils.dpToPx(this, 40f) is used instead.
        int w = getWidth() > 0 ? getWidth() : (int) DrawUtils.dpToPx(this, 40f);
        // A 26% inset on each side: a 100px view leaves a 48px glyph.
        int inset = w * 26 / 100;
        setPadding(inset, inset, inset, inset);
        setImageResource(R.drawable.cap_flag_notfound);
        // The tint captures the current ink3, so a palette change must run this again.
        setImageTintList(ColorStateList.valueOf(getPal().ink3));
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The bound colour set; a shown placeholder re-applies its style on change. */
    public Palette getPal() { return pal; }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        // Re-running the placeholder setup re-tints the glyph with the new ink3.
        if (placeholderShown) showPlaceholder();
        invalidate();
    }

    public String getBoundTo() { return boundTo; }

    public void setBoundTo(@Nullable String boundTo) { this.boundTo = boundTo; }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;

        if (placeholderShown) {
            fillPaint.setStyle(Paint.Style.FILL);
            // The well is drawn before the clip and behind the image, so it shows around the
            // padded glyph.
            fillPaint.setColor(getPal().group);
            canvas.drawCircle(cx, cy, r, fillPaint);
        }

        // clip to the circle, then let the underlying ImageView draw the image
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        // The clip is restored before the ring is drawn, so the ring isn't cut by it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(DrawUtils.dpToPx(this, 1f));
        fillPaint.setColor(getPal().hairline);
        // Inset by half the stroke width so the ring stays inside the view.
        canvas.drawCircle(cx, cy, r - DrawUtils.dpToPx(this, 0.5f), fillPaint);
    }
}
