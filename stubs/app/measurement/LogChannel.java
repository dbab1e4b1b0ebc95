// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): one log level of its logger.
package app.measurement;

import android.util.Log;

public final class LogChannel {
    private final String tag;
    private final int priority;

    public LogChannel(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, tag, message);
    }

    public void log(Object value, String message) {
        Log.println(priority, tag, message + ": " + value);
    }

    public void log(Object first, Object second, String message) {
        Log.println(priority, tag, message + ": " + first + ", " + second);
    }
}
