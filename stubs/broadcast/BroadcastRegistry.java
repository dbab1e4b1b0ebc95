// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its registry of
// broadcast receivers, each with the filter it was registered with. Keys are weak, so a receiver
// that is no longer referenced drops out without being unregistered.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.WeakHashMap;

public final class BroadcastRegistry {
    public final WeakHashMap<BroadcastReceiver, IntentFilter> receivers = new WeakHashMap<>();

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregister(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
