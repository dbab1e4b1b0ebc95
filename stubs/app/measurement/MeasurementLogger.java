// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the core's logger, one channel per level.
package app.measurement;

import android.util.Log;

public final class MeasurementLogger {
    public final LogChannel error;
    public final LogChannel warning;
    public final LogChannel info;
    public final LogChannel debug;
    public final LogChannel verbose;

    public MeasurementLogger(String tag) {
        this.error = new LogChannel(tag, Log.ERROR);
        this.warning = new LogChannel(tag, Log.WARN);
        this.info = new LogChannel(tag, Log.INFO);
        this.debug = new LogChannel(tag, Log.DEBUG);
        this.verbose = new LogChannel(tag, Log.VERBOSE);
    }
}
