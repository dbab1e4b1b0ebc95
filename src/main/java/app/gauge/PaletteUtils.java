package app.gauge;

import android.view.View;
import android.view.ViewGroup;

/** Role colours of a {@link Palette} and handing a palette down a view tree. */
public final class PaletteUtils {

    private PaletteUtils() {
    }

    /**
     * Colour for a layout role number: 1 ink, 2 ink2, 3 ink3, 4 green, 5 amber, 6 red, 7 surface,
     * 8 well, 9 group, 10 sheet; anything else ink.
     */
    public static int roleColor(Palette pal, int role) {
        switch (role) {
            case 2:
                return pal.ink2;
            case 3:
                return pal.ink3;
            case 4:
                return pal.green;
            case 5:
                return pal.amber;
            case 6:
                return pal.red;
            case 7:
                return pal.surface;
            case 8:
                return pal.well;
            case 9:
                return pal.group;
            case 10:
                return pal.sheet;
            default:
                return pal.ink;
        }
    }

    /** Hands the palette to the view and every descendant that takes one. */
    public static void applyPalette(View view, Palette pal) {
        if (view instanceof PaletteAware) {
            ((PaletteAware) view).setPal(pal);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyPalette(group.getChildAt(i), pal);
            }
        }
    }
}
