package app.ui;

/** One parsed part of an info sheet's text: a paragraph, a card or a bullet. */
public abstract class InfoPart {
}
