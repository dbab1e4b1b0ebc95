/*
 * Receives full-screen events for an interstitial and routes them one of two ways, fixed by the
 * constructor used. Kind 0 drives a SplashActivity: it sets or clears the activity's adShowing
 * flag, logs analytics events and hands control to SplashFlowKt.onAdClosed once the ad is gone.
 * Kind 1 forwards dismiss and show events to a MediationInterstitialListener, which must be called
 * on the main thread. Each callback switches on kind, and target is cast to the type that kind
 * implies.
 */
package app.startup;

import android.os.RemoteException;
import android.util.Log;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.V8;
import com.google.android.gms.internal.ads.po;
import com.google.android.gms.internal.ads.v9;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.internal.Preconditions;

public final class FullScreenAdListener extends FullScreenContentCallback {
    /**
     * 0 when built with a SplashActivity, 1 when built with a mediation listener; target must hold
     * the matching type, or the casts in each callback fail.
     */
    public final int kind;
    public final Object target;

    /**
     * Mediation constructor: kind 1 with the listener as target.
     */
    public FullScreenAdListener(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.kind = 1;
        this.target = listener;
    }

    @Override
    public void onAdClicked() {
        // Only the splash kind reacts to a click, by setting SplashActivity's static stopped flag;
        // kind 1 ignores clicks.
        switch (this.kind) {
            case 0:
                SplashActivity.stopped = true;
                break;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (this.kind) {
            // adShowing is cleared before onAdClosed runs, so the splash flow continues with the
            // flag already false.
            case 0:
                ((SplashActivity) this.target).adShowing = false;
                Log.d("splash", "Ad 1 Dismissed");
                SplashFlowKt.onAdClosed((SplashActivity) this.target);
                break;
            default:
                po listener = (po) ((MediationInterstitialListener) this.target);
                listener.getClass();
                // Preconditions.checkMainThread throws off the main thread, so this callback has
                // to arrive on the UI thread.
                Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
                v9.j("Adapter called onAdClosed.");
                try {
                    // the remote call does not declare RemoteException; this keeps the catch valid
                    if (false) {
                        throw (RemoteException) null;
                    }
                    listener.r.c();
                } catch (RemoteException e) {
                    // A failed remote call is logged and swallowed, so the dismissal callback
                    // still returns normally.
                    v9.q("#007 Could not call remote method.", e);
                }
                break;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        // For the splash kind, a failed show ends the same way as a dismissal, through onAdClosed,
        // after logging the ad_sp_failed_show event; kind 1 takes no action.
        switch (this.kind) {
            case 0:
                final SplashActivity splashActivity = (SplashActivity) this.target;
                splashActivity.adShowing = false;
                Log.e("splash", "Ad 1 Failed to Show");
                AngApplication.holder.getFirebaseAnalytics().logEvent("ad_sp_failed_show", null);
                SplashFlowKt.onAdClosed(splashActivity);
                return;
            default:
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (this.kind) {
            // The true set here is what the dismiss and fail-to-show paths reset to false.
            case 0:
                ((SplashActivity) this.target).adShowing = true;
                Log.d("splash", "Ad 1 Showing");
                AngApplication.holder.getFirebaseAnalytics().logEvent("ad_sp_showed", null);
                break;
            default:
                po listener = (po) ((MediationInterstitialListener) this.target);
                listener.getClass();
                Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
                v9.j("Adapter called onAdOpened.");
                try {
                    // the remote call does not declare RemoteException; this keeps the catch valid
                    if (false) {
                        throw (RemoteException) null;
                    }
                    listener.r.V();
                } catch (RemoteException e) {
                    v9.q("#007 Could not call remote method.", e);
                }
                break;
        }
    }

    /**
     * Splash constructor: kind 0 with the activity as target.
     */
    public FullScreenAdListener(SplashActivity activity) {
        this.kind = 0;
        this.target = activity;
    }
}
