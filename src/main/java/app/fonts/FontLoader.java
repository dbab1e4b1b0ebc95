package app.fonts;

import android.content.Context;
import android.graphics.Typeface;

import app.gauge.CapPalStyles;
import app.ui.FontStyle;

/** Typeface for a piece of sheet text. */
public final class FontLoader {

    private FontLoader() {
    }

    /**
     * The app's font at the style's weight. The text is taken so a script-specific family could be
     * chosen; the app ships one family that covers the texts it shows, so every text gets it.
     */
    public static Typeface typefaceFor(Context context, CharSequence text, FontStyle style) {
        return CapPalStyles.loadTypeface(context, style.weight);
    }
}
