// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the application context the service runs in.
package app.measurement;

import android.content.Context;

public final class ServiceContext {
    public final Context context;

    public ServiceContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
