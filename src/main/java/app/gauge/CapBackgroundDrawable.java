package app.gauge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import com.elrara.ahura.ui.capsule.DrawUtils;

/**
 * Bottom-sheet background: a top-rounded fill in the sheet color, a fading
 * top-edge highlight in dark mode, and a 40×5 grabber pill (scaled).
 */
public final class CapBackgroundDrawable extends Drawable {

    public final Palette palette;
    public final float scale;
    public final Paint paint;

    public CapBackgroundDrawable(Palette palette, float scale) {
        this.palette = palette;
        this.scale = scale;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas c) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        float radius = 28f * scale;

        c.save();
        c.translate(b.left, b.top);

        // Shape — rounded top, flat bottom
        Path sheet = new Path();
        // Extending the path by the radius puts its bottom edge outside the bounds, so neither the
        // fill nor the stroke shows a bottom line.
        sheet.addRoundRect(new RectF(0, 0, w, h + radius),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);

        // Fill — sheet color
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setColor(palette.sheet);
        c.drawPath(sheet, paint);

        // Top-edge highlight — rimHi fading out downward (dark mode only)
        if (palette.dark) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f * scale);
            // An opaque base color keeps the paint alpha at 255, so the gradient is not dimmed.
            // CLAMP repeats the end color below 60 * scale along the stroke's sides.
            paint.setColor(Color.BLACK);
            paint.setShader(new LinearGradient(0, 0, 0, 60f * scale,
                    palette.rimHi, DrawUtils.withAlpha(palette.rimHi, 0f), Shader.TileMode.CLAMP));
            // shift the stroked path down half a stroke so only its top edge
            // lands on the sheet's top contour
            c.save();
            c.translate(0, 0.5f * scale);
            c.drawPath(sheet, paint);
            c.restore();
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
        }

        // Grabber pill
        paint.setColor(palette.grabber);
        float pillW = 40f * scale;
        float pillH = 5f * scale;
        RectF pill = new RectF(w / 2f - pillW / 2f, 12f * scale,
                w / 2f + pillW / 2f, 12f * scale + pillH);
        // A corner radius of half the height gives fully round ends.
        c.drawRoundRect(pill, pillH / 2f, pillH / 2f, paint);

        c.restore();
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // The drawable reports translucent because the rounded top corners leave pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
