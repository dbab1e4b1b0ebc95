package app.runtime;

import android.util.Log;

import app.autoswitch.CoreManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.service.V2RayVpnService;

import java.util.List;

import libv2ray.CoreCallbackHandler;

/** Supplies measurement flag values selected by {@link #kind}, clears lists,
 * lazily creates the Firebase Analytics instance and handles the V2Ray core's
 * startup and shutdown callbacks. */
public final class CoreEventHandler implements CoreCallbackHandler {
    public final int kind;

    public CoreEventHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Double-checked creation. The second read inside the lock stops two threads from each
     * creating and storing an instance. The lock is this handler, so only callers sharing one
     * handler are serialized.
     */
    public FirebaseAnalytics analytics() {
        return getFirebaseAnalytics();
    }

    public FirebaseAnalytics getAnalytics() {
        return getFirebaseAnalytics();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics instance = AngApplication.firebaseAnalytics;
        if (instance == null) {
            synchronized (this) {
                instance = AngApplication.firebaseAnalytics;
                if (instance == null) {
                    CoreEventHandler manager = AngApplication.holder;
                    AngApplication app = AngApplication.instance;
                    instance = FirebaseAnalytics.getInstance(app);
                    AngApplication.firebaseAnalytics = instance;
                }
            }
        }
        return instance;
    }

    @Override
    public long onEmitStatus(long code, String message) {
        // Status messages from the core are ignored, and 0 is returned for every code.
        return 0L;
    }

    /**
     * Returns -1 when no service is set or stopVpn throws, and 0 otherwise.
     */
    @Override
    public long shutdown() {
        V2RayVpnService v2RayVpnService = CoreManager.service;
        if (v2RayVpnService == null) {
            return -1L;
        }
        // During a server switch the core stop is expected, so the service is left running and 0
        // is returned.
        if (CoreManager.switchInProgress) {
            Log.i("com.elrara.ahura", "core stopped for a server switch, keeping the service up");
            return 0L;
        }
        try {
            v2RayVpnService.stopVpn(true);
            return 0L;
        } catch (Exception e) {
            return -1L;
        }
    }

    @Override
    public long startup() {
        CoreManager instance = CoreManager.instance;
        // The switch check comes before the service check, so during a switch 0 is returned even
        // when no service is set, and setup is skipped.
        if (CoreManager.switchInProgress) {
            return 0L;
        }
        V2RayVpnService v2RayVpnService = CoreManager.service;
        if (v2RayVpnService == null) {
            return -1L;
        }
        try {
            v2RayVpnService.startSetup(false);
            System.currentTimeMillis();
            return 0L;
        } catch (Exception e) {
            return -1L;
        }
    }
}
