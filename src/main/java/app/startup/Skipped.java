/*
 * ConfigResult variant carrying a reason string, which must be non-null at construction.
 */
package app.startup;

public final class Skipped extends ConfigResult {
    public final String why;

    public Skipped(String why) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(why, "why");
        this.why = why;
    }
}
