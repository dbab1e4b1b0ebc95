// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the service's log channels.
package app.measurement;

import android.util.Log;

public final class ServiceLogs {
    public final LogChannel warn;
    public final LogChannel debug;

    public ServiceLogs(String tag) {
        this.warn = new LogChannel(tag, Log.WARN);
        this.debug = new LogChannel(tag, Log.DEBUG);
    }
}
