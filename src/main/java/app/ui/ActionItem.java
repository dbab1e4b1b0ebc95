/*
 * A menu entry holding a title, a subtitle and a no-argument Kotlin callback to run when the entry
 * is chosen.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class ActionItem {

    public final String title;
    public final String subtitle;
    public final Function0 action;

    public ActionItem(String title, String subtitle, Function0 action) {
        this.title = (title);
        this.subtitle = (subtitle);
        this.action = (action);
    }
}
