/*
 * One class serves several callback roles, with kind choosing which value a() returns. a() reads
 * one value per kind and casts it to Long, Boolean, Double, String or int, b() empties the list it
 * is given, and the analytics getters share one lazily created FirebaseAnalytics stored on
 * AngApplication. The core callbacks check CoreManager.switchInProgress first, so a core restart
 * during a server switch leaves the VPN service in place rather than tearing it down or setting it
 * up again.
 */
package app.runtime;

import android.util.Log;

import app.autoswitch.CoreManager;

import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.P3;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.Z2_2;
import com.google.android.gms.internal.measurement.b3_2;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.i4_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.service.V2RayVpnService;

import I2.D_2;

import java.util.List;

import libv2ray.CoreCallbackHandler;

/** Supplies measurement flag values selected by {@link #kind}, clears lists,
 * lazily creates the Firebase Analytics instance and handles the V2Ray core's
 * startup and shutdown callbacks. */
public final class CoreEventHandler implements A1.c_2, CoreCallbackHandler, D_2 {
    /**
     * Used only by a(); values 7 to 28 have their own case, and anything else falls to the
     * default.
     */
    public final int kind;

    public CoreEventHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a() {
        // Each case calls get() on one holder before reading its value. Cases 15, 16, 18, 20 and
        // 21 narrow a Long to int, so only the low 32 bits survive.
        switch (this.kind) {
            case 7:
                O2_2.r.get();
                return (Long) Q2_2.a.a();
            case 8:
                m3_2.r.get();
                return (Boolean) o3_2.a.a();
            case 9:
                Z2_2.r.get();
                return (Boolean) b3_2.a.a();
            case 10:
                O2_2.r.get();
                return (Long) Q2_2.I.a();
            case 11:
                O2_2.r.get();
                return (Long) Q2_2.Y.a();
            case 12:
                Z2_2.r.get();
                return (Boolean) b3_2.b.a();
            case 13:
                O2_2.r.get();
                return (Long) Q2_2.t.a();
            case 14:
                O2_2.r.get();
                return (Long) Q2_2.W.a();
            case 15:
                O2_2.r.get();
                return (int) ((Long) Q2_2.V.a()).longValue();
            case 16:
                O2_2.r.get();
                return (int) ((Long) Q2_2.p.a()).longValue();
            case 17:
                O2_2.r.get();
                return (Long) Q2_2.y.a();
            case 18:
                P3.r.get();
                return (int) ((Long) R3_2.d.a()).longValue();
            case 19:
                P3.r.get();
                return (Double) R3_2.c.a();
            case 20:
                O2_2.r.get();
                return (int) ((Long) Q2_2.m.a()).longValue();
            case 21:
                O2_2.r.get();
                return (int) ((Long) Q2_2.c.a()).longValue();
            case 22:
                O2_2.r.get();
                return (String) Q2_2.F.a();
            case 23:
                O2_2.r.get();
                return (String) Q2_2.B.a();
            case 24:
                O2_2.r.get();
                return (String) Q2_2.v.a();
            case 25:
                O2_2.r.get();
                return (String) Q2_2.Z.a();
            case 26:
                r3_2.r.get();
                return (Boolean) t3_2.b.a();
            case 27:
                r3_2.r.get();
                return (Boolean) t3_2.a.a();
            case 28:
                h4_2.r.get();
                return (Boolean) j4_2.a.a();
            default:
                i4_2.r.get();
                return (Boolean) k4_2.a.a();
        }
    }

    @Override
    public void b(Object list) { ((List) list).clear(); }

    /**
     * Both aliases delegate to getFirebaseAnalytics and return the same shared instance.
     */
    public FirebaseAnalytics analytics() {
        return getFirebaseAnalytics();
    }

    public FirebaseAnalytics getAnalytics() {
        return getFirebaseAnalytics();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics instance = AngApplication.firebaseAnalytics;
        // Double-checked creation: the unlocked read avoids taking the lock once the field is set,
        // and the second read under the lock stops two threads calling this on the same handler
        // from both creating an instance.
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
        // Status messages from the core are ignored; 0 is returned for every code.
        return 0L;
    }

    @Override
    public long shutdown() {
        V2RayVpnService v2RayVpnService = CoreManager.service;
        // Returns -1 when there is no service to stop, and also when stopVpn throws.
        if (v2RayVpnService == null) {
            return -1L;
        }
        // During a switch the core is stopped on purpose, so the service keeps running and 0 is
        // reported.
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
        // Startup during a switch skips setup; ServerSwitchCoroutine rebuilds the tunnel itself
        // once the switch ends.
        if (CoreManager.switchInProgress) {
            return 0L;
        }
        V2RayVpnService v2RayVpnService = CoreManager.service;
        if (v2RayVpnService == null) {
            return -1L;
        }
        try {
            // Runs VPN setup with false, whereas ServerSwitchCoroutine passes true for a rebuild;
            // any exception becomes -1.
            v2RayVpnService.startSetup(false);
            System.currentTimeMillis();
            return 0L;
        } catch (Exception e) {
            return -1L;
        }
    }
}
