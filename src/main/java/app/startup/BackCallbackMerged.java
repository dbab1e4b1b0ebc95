/*
 * Handles a cancelled back gesture for a fragment manager held in owner when priority is 2. If the
 * manager's h holds a transaction, its r flag is cleared, a D.a_2 runnable is queued on it, and
 * d(false), z(true) and E() are run. Other priorities do nothing.
 */
package app.startup;

// Library code the shrinker merged into BackCallback: kind 2 is FragmentManager's own back callback
// (predictive back of fragment 1.7+, private FragmentManager state). It stays out of the build.

import android.util.Log;

import java.util.ArrayList;

abstract class BackCallbackMerged {
    public int priority;
    public Object owner;

    public void onBackCancelled() {
        switch (this.priority) {
            case 2: {

                // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled
                // for the tag.
                boolean loggable = Log.isLoggable("FragmentManager", 3);

                h0.O_2 fragmentManager = (h0.O_2) this.owner;

                if (loggable) {

                    Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
                }
                h0.a_2 transaction = fragmentManager.h;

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
                // Cleared even when no transaction was stored, so a second cancel skips the block
                // above.
                fragmentManager.h = null;
                return;
            }
        }
    }

    static final class BackCallback {
        int priority;
        Object owner;

        BackCallback(boolean enabled) {
        }

    public BackCallback(h0.O_2 fragmentManager) {
        this(false);
        this.priority = 2;
        this.owner = fragmentManager;
    }
}
}
