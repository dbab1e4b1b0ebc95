/*
 * Reacts to the full-screen ad's lifecycle. When the ad shows, it logs an analytics event and
 * marks the waiter resumed. When the ad is dismissed, it first records the current time as the
 * start of the ad cooldown. On dismissal and on a failure to show, it marks the waiter resumed and
 * hands the next callback to LazyActivityWaiter.await, so startup continues whether or not the ad
 * was seen.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.utils.FileManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCooldownCallback extends FullScreenContentCallback {
    public AdCooldownCallback(LazyActivityWaiter lazyActivityWaiter, ActivityOwnerCallback activityOwnerCallback) {
        this.owner = lazyActivityWaiter;
        this.next = activityOwnerCallback;
    }

    public final LazyActivityWaiter owner;
    public final ActivityOwnerCallback next;

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Milliseconds since the epoch, stored under ad_cooldown_since; one timestamp serves both
        // ads, as the log line states.
        FileManager.putLong(System.currentTimeMillis(), "ad_cooldown_since");
        Log.d("AdCooldown", "cooldown started for both ads");
        LazyActivityWaiter lazyActivityWaiter = this.owner;
        app.startup.ActivityOwnerCallback activityOwnerCallback = next;
        // The flag is raised before next is handed to await, in the same order on the dismissal
        // and the failure path.
        lazyActivityWaiter.resumed = true;
        lazyActivityWaiter.await(activityOwnerCallback);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AngApplication.holder.getAnalytics().logEvent("ad_bc_failed_show", null);
        LazyActivityWaiter lazyActivityWaiter = this.owner;
        app.startup.ActivityOwnerCallback activityOwnerCallback = next;
        lazyActivityWaiter.resumed = true;
        lazyActivityWaiter.await(activityOwnerCallback);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AngApplication.holder.getAnalytics().logEvent("ad_bc_showed", null);
        // Only the flag changes here; the next step is handed over later, by the dismissal or
        // failure callback.
        this.owner.resumed = true;
    }
}
