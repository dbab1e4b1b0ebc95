/*
 * An InfoPart pairing a title with a mutable StringBuilder body.
 */
package app.ui;

public final class TitledMessage extends InfoPart {

    public final String title;
    public final StringBuilder body;

    public TitledMessage(String title, StringBuilder body) {
        this.title = title;
        this.body = body;
    }
}
