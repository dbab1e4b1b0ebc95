package app.ui;

/**
 * One block of an info sheet: a paragraph of text, or an image named by a "&name&" line with
 * the gaps before and after it, counted in blank lines.
 */
public final class InfoBlock {
    public final String text;
    public final int spaceBefore;
    public final int spaceAfter;
    public final String image;

    public InfoBlock(String text) {
        this(text, 0, 0, null);
    }

    public InfoBlock(String text, int spaceBefore, int spaceAfter, String image) {
        this.text = text;
        this.spaceBefore = spaceBefore;
        this.spaceAfter = spaceAfter;
        this.image = image;
    }
}
