/*
 * Checked exception whose fixed message reports going over 1048576 characters.
 */
package app.config;

public final class OverLimitException extends Exception {
    public OverLimitException() {
        super("over 1048576 characters");
    }
}
