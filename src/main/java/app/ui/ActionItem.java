package app.ui;

import app.func.Clock;

/**
 * Holds a title, a subtitle and the Clock action stored with them.
 */
public final class ActionItem {

    public final String title;
    public final String subtitle;
    public final Clock action;

    public ActionItem(String title, String subtitle, Clock action) {
        this.title = (title);
        this.subtitle = (subtitle);
        this.action = (action);
    }
}
