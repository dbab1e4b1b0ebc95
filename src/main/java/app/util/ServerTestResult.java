package app.util;

/** A server's core config ready for a delay test, or success false when it cannot be built. */
public final class ServerTestResult {
    public final boolean success;
    public final String config;

    public ServerTestResult(boolean success, String config) {
        this.success = success;
        this.config = config;
    }
}
