/*
 * Checked exception that carries a message; the one-argument constructor rejects a null reason
 * through Intrinsics, and the two-argument one does no check.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigException extends Exception {
    public ConfigException(String why) {
        super(why);
        Intrinsics.checkNotNullParameter(why, "why");
    }

    public ConfigException(String message, int ignored) {
        super(message);
    }
}
