/*
 * Holds one string, exposed through two final fields set to the same value.
 */
package app.startup;

public final class StringHolder {
    public final String value;
    public final String content;

    public StringHolder(String str) {
        this.value = str;
        this.content = str;
    }
}
