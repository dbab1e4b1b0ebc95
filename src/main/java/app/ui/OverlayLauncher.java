/*
 * Launches an app-open ad overlay when c is called: it reads the stored request, config, callbacks
 * and session, builds an OverlayConfig and an AdOverlayInfoParcel, and passes them to the shared
 * MeasurementClient. Session-derived values are read only when useSession is set; otherwise fixed
 * defaults are used. The screen orientation comes from the config unless it is -1, in which case
 * the request's targeting orientation decides. An optional listener is notified before the launch.
 */
package app.ui;

import app.ads.AdsRuntime;
import app.ads.OverlayConfig;
import app.connect.ConnectAction;
import app.measurement.MeasurementClient;
import app.ping.MainStorageInitializer;
import app.startup.MenuActionHandler;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.B7;
import com.google.android.gms.internal.ads.Jf;
import com.google.android.gms.internal.ads.Pd;
import com.google.android.gms.internal.ads.Sg;
import com.google.android.gms.internal.ads.Ug;
import com.google.android.gms.internal.ads.Zn;
import com.google.android.gms.internal.ads.ac;
import com.google.android.gms.internal.ads.co;
import com.google.android.gms.internal.ads.gc;
import com.google.android.gms.internal.ads.ko;
import com.google.android.gms.internal.ads.od;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.ads.wr;

public final class OverlayLauncher implements Ug {

    /**
     * Held as Object so either constructor can fill them; c casts each back to the types the first
     * constructor takes.
     */
    public final Object host;
    public final Object loader;
    public final Object config;
    public final Object callbacks;
    public final Object request;
    public final boolean useSession;
    public final Object session;

    public OverlayLauncher(ac host, gc loader, Zn config, od callbacks, ko request, boolean useSession, B7 session) {
        this.host = host;
        this.loader = loader;
        this.config = config;
        this.callbacks = callbacks;
        this.request = request;
        this.useSession = useSession;
        this.session = session;
    }

    public OverlayLauncher(MenuActionHandler host, MenuActionHandler loader, MenuActionHandler config, MenuActionHandler callbacks, MenuActionHandler request, boolean useSession, MenuActionHandler session, MainStorageInitializer binding, MainStorageInitializer initializer, MainStorageInitializer dataStore) {
        this.host = host;
        this.loader = loader;
        this.config = config;
        this.callbacks = callbacks;
        this.request = request;
        this.useSession = useSession;
        this.session = session;
    }

    @Override
    public void c(boolean overlayFlag, Context context, Jf listener) {
        Pd component = (Pd) wr.A0((gc) this.loader);
        ((od) this.callbacks).v0(true);
        ko requestData = (ko) this.request;
        B7 mgr = (B7) this.session;

        // With useSession false the defaults are allowed, flag false and level 0.
        boolean sessionAllowed;
        if (this.useSession) {
            sessionAllowed = mgr.a(true);
        } else {
            sessionAllowed = true;
        }

        boolean sessionFlag;
        float sessionLevel;
        if (this.useSession) {
            // b and c are read while holding mgr's monitor, in two separate locked blocks, so the
            // pair can come from different moments.
            synchronized (mgr) {
                sessionFlag = mgr.b;
            }
        } else {
            sessionFlag = false;
        }

        if (this.useSession) {
            synchronized (mgr) {
                sessionLevel = mgr.c;
            }
        } else {
            sessionLevel = 0.0F;
        }

        Zn innerData = (Zn) this.config;

        boolean exclusiveAudio = innerData.O;

        // Positional arguments: the second is always true and the last always false; overlayFlag
        // comes from the caller and the next one from the config.
        OverlayConfig overlayConfig = new OverlayConfig(
                sessionAllowed,
                true,
                sessionFlag,
                sessionLevel,
                overlayFlag,
                exclusiveAudio,
                false
                );

        // The listener is optional and is called before the overlay is launched.
        if (listener != null) {
            listener.c();
        }

        MeasurementClient client = AdsRuntime.instance.client;
        Sg sg = (Sg) component.F.d();

        int configuredOrientation = innerData.Q;
        int ori;

        // A configured orientation of -1 defers to targeting: targeting 1 gives 7, 2 gives 6, and
        // anything else, or no targeting action, logs and keeps the configured value, which here
        // is -1.
        if (configuredOrientation == -1) {
            ConnectAction action = requestData.j;
            int targetOrientation;
            if (action != null) {
                targetOrientation = action.orientation;
                if (targetOrientation == 1) {
                    ori = 7;
                } else if (targetOrientation == 2) {
                    ori = 6;
                } else {
                    v9.j("Error setting app open orientation; no targeting orientation available.");
                    ori = innerData.Q;
                }
            } else {
                v9.j("Error setting app open orientation; no targeting orientation available.");
                ori = innerData.Q;
            }
        } else {
            ori = configuredOrientation;
        }

        String markup = innerData.B;
        co itemInfo = innerData.s;

        String str1 = itemInfo.b;
        String str2 = itemInfo.a;
        String str3 = requestData.f;
        od callbacks = (od) this.callbacks;
        ac view = (ac) this.host;

        // The parcel combines the resolved component, callbacks, orientation, host, markup,
        // overlay config, the two item strings, the request string and the listener.
        AdOverlayInfoParcel inOverlay1 = new AdOverlayInfoParcel(sg, callbacks, ori, view, markup, overlayConfig, str1, str2, str3, listener);
        client.launch(context, inOverlay1, true);
    }
}
