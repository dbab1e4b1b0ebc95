package app.ui;

/** Text weights of the sheets, with the font weight each loads. */
public enum FontStyle {
    REGULAR(400),
    SEMIBOLD(600),
    BOLD(700);

    public final int weight;

    FontStyle(int weight) {
        this.weight = weight;
    }
}
