/*
 * Keeps its own copy of the given list, with an index that starts at the list's size.
 */
package app.config;

import java.util.ArrayList;

public final class ListCursor {

    public final ArrayList items;
    public int index;

    public ListCursor(ArrayList items) {
        this.items = new ArrayList(items);
        this.index = this.items.size();
    }
}
