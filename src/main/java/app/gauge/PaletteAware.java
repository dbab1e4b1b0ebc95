package app.gauge;

/** Takes the active {@link Palette}. */
public interface PaletteAware {
    /**
     * Palette compares by value, so a palette equal to the current one can be detected with
     * equals.
     */
    void setPal(Palette pal);
}
