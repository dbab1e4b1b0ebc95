package app.ping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.gauge.Palette;
import app.gauge.PaletteAware;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Root of the main page. It takes the palette handed down the view tree (by the page itself and
 * by the settings sheet's theme toggle) and passes it to {@link #onPal} so the page can recolour
 * its background and plain texts.
 */
public final class PageFrame extends FrameLayout implements PaletteAware {
    public Palette pal = Palette.LIGHT;
    public Function1<? super Palette, Unit> onPal;

    public PageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPal(Palette v) {
        pal = v;
        if (onPal != null) {
            onPal.invoke(v);
        }
    }
}
