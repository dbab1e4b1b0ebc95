/*
 * Passes Glide lifecycle events on to every tracked Target.
 */
package app.loading;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class TargetTracker implements LifecycleListener {
    /**
     * Targets are held weakly, so a target that is no longer referenced elsewhere drops out
     * without being removed.
     */
    public final Set targets = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public final void onStart() {
        // Iterates over a snapshot copy, so a callback that adds or removes targets cannot break
        // the iteration.
        Iterator it = ((ArrayList) Util.getSnapshot(this.targets)).iterator();
        while (it.hasNext()) {
            ((Target) it.next()).onStart();
        }
    }

    @Override
    public final void onStop() {
        Iterator it = ((ArrayList) Util.getSnapshot(this.targets)).iterator();
        while (it.hasNext()) {
            ((Target) it.next()).onStop();
        }
    }

    @Override
    public final void onDestroy() {
        Iterator it = ((ArrayList) Util.getSnapshot(this.targets)).iterator();
        while (it.hasNext()) {
            ((Target) it.next()).onDestroy();
        }
    }
}
