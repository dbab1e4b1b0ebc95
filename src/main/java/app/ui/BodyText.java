/*
 * An InfoPart whose content is a mutable StringBuilder, not a fixed string.
 */
package app.ui;

public final class BodyText extends InfoPart {

    public final StringBuilder text;

    public BodyText(StringBuilder text) {
        this.text = text;
    }
}
