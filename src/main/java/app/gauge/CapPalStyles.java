package app.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import androidx.core.content.res.ResourcesCompat;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.DrawUtils;
import kotlin.NoWhenBranchMatchedException;

import java.util.HashMap;

/** Shared drawing, font and color helpers for palette-driven views. */
public abstract class CapPalStyles {

    /**
     * Draws a pill-shaped button body of size {@code (w, h)}: in light mode a
     * soft green halo of rings below it, then a top-lit fill gradient, a faint
     * mint glow from above the top edge and a white rim fading downward.
     * Leaves {@code p} with no shader and FILL style.
     */
    public static void drawPillBackground(View v, Canvas c, Paint p, Palette pal, float w, float h) {
        float r = h / 2f;
        RectF bg = new RectF(0, 0, w, h);
        p.setStyle(Paint.Style.FILL);
        p.setShader(null);
        // Soft green halo: nine widening, fading rings in light mode, none in dark mode
        int halo = pal.dark ? 0 : 9;
        // Rings run from the widest (i = halo) inward, so each narrower ring paints over the one
        // before. With halo 9, a is 0.035 × (1 − 9/10) = 0.0035 at the outer ring and 0.035 × 0.9
        // = 0.0315 at the inner one. A halo of 0 skips the loop.
        for (int i = halo; i > 0; i--) {
            float grow = DrawUtils.dpToPx(v, 1.4f) * i;
            float a = 0.035f * (1f - i / (float) (halo + 1));
            p.setColor(DrawUtils.withAlpha(pal.green, a));
            float dy = DrawUtils.dpToPx(v, 5) - grow * 0.10f;
            float up = DrawUtils.dpToPx(v, 3);
            c.drawRoundRect(new RectF(-grow * 0.5f, dy, w + grow * 0.5f, h + grow + up),
                    r + grow, r + grow, p);
        }
        // Top-lit body gradient
        p.setColor(Color.BLACK);
        p.setShader(new LinearGradient(0, 0, 0, h, pal.btnHi, pal.btnLo, Shader.TileMode.CLAMP));
        c.drawRoundRect(bg, r, r, p);
        // Faint mint glow centered above the top edge
        p.setShader(new RadialGradient(w * 0.5f, -h * 0.6f, w * 0.55f, new int[]{DrawUtils.withAlpha(pal.mint, 0.28f), DrawUtils.withAlpha(pal.mint, 0f)}, null, Shader.TileMode.CLAMP));
        c.drawRoundRect(bg, r, r, p);
        // Rim: white stroke brighter at top
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(DrawUtils.dpToPx(v, 1));
        p.setShader(new LinearGradient(0, 0, 0, h * 0.6f, DrawUtils.withAlpha(Color.WHITE, 0.45f), DrawUtils.withAlpha(Color.WHITE, 0f), Shader.TileMode.CLAMP));
        c.drawRoundRect(new RectF(DrawUtils.dpToPx(v, .5f), DrawUtils.dpToPx(v, .5f), w - DrawUtils.dpToPx(v, .5f), h - DrawUtils.dpToPx(v, .5f)), r, r, p);
        p.setShader(null);
        p.setStyle(Paint.Style.FILL);
    }

    /** Loaded typefaces by font resource id. */
    public static final java.util.HashMap<Integer, Typeface> typefaceCache =
            new java.util.HashMap<>();

    /** Cached {@link ResourcesCompat#getFont} loads; falls back to {@link Typeface#DEFAULT}. */
    public static Typeface loadTypeface(Context ctx, int weight) {
        // Font resource per weight; any other weight gets its own default font
        int resId;
        switch (weight) {
            case 300:
                resId = R.font.app_font_light;
                break;
            case 400:
                resId = R.font.app_font_regular;
                break;
            case 500:
                resId = R.font.app_font_medium;
                break;
            case 600:
                resId = R.font.app_font_semibold;
                break;
            case 700:
                resId = R.font.app_font_bold;
                break;
            default:
                resId = R.font.app_font_default;
                break;
        }

        // The cache is keyed by resource id, so every unlisted weight shares the default entry.
        Typeface tf = typefaceCache.get(resId);
        if (tf == null) {
            tf = ResourcesCompat.getFont(ctx, resId);
            // A missing font is cached as Typeface.DEFAULT, so the load is not retried on later
            // calls.
            if (tf == null) tf = Typeface.DEFAULT;
            typefaceCache.put(resId, tf);
        }
        return tf;
    }

    public static int colorFor(Palette pal, Tone role) {
        return colorForRole(pal, role);
    }

    // Maps a tone to its text color: green, amber, red, or the muted ink.
    public static int colorForRole(Palette pal, Tone role) {
        // This dispatches on ordinal, so reordering or inserting Tone constants silently changes
        // which color each tone gets. Any constant past the fourth throws.
        switch (role.ordinal()) {
            case 0:
                return pal.greenText;
            case 1:
                return pal.amberText;
            case 2:
                return pal.redText;
            case 3:
                return pal.ink3;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
