/*
 * Plain holder of a key, a single value and a raw list of values, set once in the constructor,
 * with no checks.
 */
package app.config;

import java.util.ArrayList;

public final class KeyValueEntry {

    public final String key;
    public final String value;
    public final ArrayList values;

    public KeyValueEntry(String key, String value, ArrayList values) {
        this.key = key;
        this.value = value;
        this.values = values;
    }
}
