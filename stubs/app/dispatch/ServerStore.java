// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the SDK's shared main-thread handler and background queue.
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

public final class ServerStore {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final BackgroundQueue backgroundQueue = new BackgroundQueue();

    private ServerStore() {
    }
}
