package app.startup;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * `priority` also acts as the kind: only 2, whose owner is an h0.O_2, reacts to a cancelled back
 * gesture.
 */
public final class BackCallback {
    public i5.g_2 listener;
    public int priority;
    public Object owner;
    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;

    /**
     * Starts enabled.
     */
    public BackCallback(Object owner, int priority) {
        this(true);
        this.priority = priority;
        this.owner = owner;
    }

    public void onBackCancelled() {
        switch (this.priority) {
            case 2: {

                boolean loggable = Log.isLoggable("FragmentManager", 3);

                h0.O_2 fragmentManager = (h0.O_2) this.owner;

                if (loggable) {

                    Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
                }
                h0.a_2 transaction = fragmentManager.h;

                // With a transaction in progress: r is cleared, the runnable is added (the list is
                // created on first use), then d(false), z(true) and E() run in that order.
                if (transaction != null) {
                    transaction.r = false;
                    D.a_2 runnable = new D.a_2(fragmentManager, 18);
                    if (transaction.p == null) {
                        transaction.p = new ArrayList<>();
                    }
                    transaction.p.add(runnable);
                    fragmentManager.h.d(false);
                    fragmentManager.z(true);
                    fragmentManager.E();
                }
                // Cleared in every case, so a later cancel finds no transaction.
                fragmentManager.h = null;
                return;
            }
            default:
                return;
        }
    }

    /**
     * Intentionally does nothing.
     */
    public final void onBackStarted() {
    }

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * Starts disabled.
     */
    public BackCallback(h0.O_2 fragmentManager) {
        this(false);
        this.priority = 2;
        this.owner = fragmentManager;
    }
}
