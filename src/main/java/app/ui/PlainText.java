/*
 * An InfoPart holding a single immutable string.
 */
package app.ui;

public final class PlainText extends InfoPart {

    public final String text;

    public PlainText(String text) {
        this.text = text;
    }
}
