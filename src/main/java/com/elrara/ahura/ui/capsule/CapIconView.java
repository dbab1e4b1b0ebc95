package com.elrara.ahura.ui.capsule;

import com.elrara.ahura.R;

import app.gauge.Palette;
import app.gauge.PaletteAware;
import app.gauge.PaletteUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui2.ViewUtils;

/**
 * A small stroke-path UI icon (round caps and joins, 1.7dp stroke) drawn from the
 * shared [ViewUtils.iconPath] dataset.
 *
 * [kind] names a 24x24 path; [tint] wins over [tintRole]; otherwise chevrons take
 * ink3, up/down arrows green and everything else ink.
 */
public final class CapIconView extends View implements PaletteAware {

    public final Paint paint;
    public String kind = "menu";
    public int tintRole;
    public int tint;
    public Palette pal = Palette.LIGHT;

    public CapIconView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (attrs != null) {
            // Attribute 0 is the kind and 1 the tint role. A missing role reads as 0, which means
            // none.
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CapIconView);
            String k = ta.getString(0);
            if (k != null) setKind(k);
            setTintRole(ta.getInt(1, 0));
            ta.recycle();
        }
    }

    @NonNull
    public String getKind() { return kind; }

    /** Path name resolved via [ViewUtils.iconPath]; an empty kind draws nothing. */
    public void setKind(@NonNull String v) {
        kind = v;
        invalidate();
    }

    /** @see PaletteUtils#roleColor(Palette, int) */
    public int getTintRole() { return tintRole; }

    public void setTintRole(int v) {
        tintRole = v;
        invalidate();
    }

    /** Explicit ARGB; 0 defers to [tintRole]. */
    public int getTint() { return tint; }

    public void setTint(int v) {
        tint = v;
        invalidate();
    }

    /** The bound colour set; the default ink role tracks its light/dark ink. */
    public Palette getPal() { return pal; }

    @Override
    public void setPal(@NonNull Palette v) {
        pal = v;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas c) {
        // Fits the 24-unit grid into the smaller side and centres it. A 48x60 view gives scale 2
        // with a 6px vertical offset.
        float scale = Math.min(getWidth(), getHeight()) / 24f;
        c.save();
        c.translate((getWidth() - 24 * scale) / 2f, (getHeight() - 24 * scale) / 2f);
        c.scale(scale, scale);
        // Divided by scale so the canvas scale does not thicken the stroke.
        paint.setStrokeWidth(DrawUtils.dpToPx(this, 1.7f) / scale);

        if (kind.length() == 0) {
            // Restoring before the early return keeps save and restore paired.
            c.restore();
            return;
        }
        int color;
        // 0 counts as unset, so a fully transparent black tint cannot be chosen here.
        if (tint != 0) {
            color = tint;
        } else if (tintRole != 0) {
            color = PaletteUtils.roleColor(getPal(), tintRole);
        } else {
            switch (kind) {
                case "chevron":
                    color = getPal().ink3;
                    break;
                case "up":
                case "down":
                    // up/down arrows: green ink
                    color = getPal().green;
                    break;
                default:
                    color = getPal().ink;
            }
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        c.drawPath(ViewUtils.iconPath(kind), paint);
        c.restore();
    }
}
