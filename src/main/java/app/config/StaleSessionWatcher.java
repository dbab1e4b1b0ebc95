/*
 * Counts started activities across the app and restarts the app from its launch intent when it
 * comes back after more than five minutes in the background. onActivityStopped lowers the count
 * and, when it reaches zero, stores the time in MMKV. On the first start after that,
 * onActivityStarted compares the stored time with now and sets the shared staleSession flag. The
 * flag is cleared by the next started activity in the splash screen's package. That activity
 * restarts the task only if it is not SplashActivity and was earlier stopped or recreated from
 * saved state.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.dialog.DialogHelper;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;
import kotlin.jvm.internal.Intrinsics;

public final class StaleSessionWatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Started activities that have not yet stopped.
     */
    public static int foregroundCount;

    /**
     * Set again on each entry into the foreground, and kept until an activity in the splash
     * screen's package starts.
     */
    public static boolean staleSession;

    public static final StaleSessionWatcher instance = new StaleSessionWatcher();

    // Activities that were stopped or recreated from saved state
    public static final Set activeActivities;

    static {
        // Weak keys let destroyed activities be collected, since onActivityDestroyed never removes
        // them.
        Set set = Collections.newSetFromMap(new WeakHashMap<>());
        Intrinsics.checkNotNullExpressionValue(set, "newSetFromMap(...)");
        activeActivities = set;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A non-null bundle means recreation from saved state, so the activity counts as shown
        // before.
        if (bundle != null) {
            StaleSessionWatcher.activeActivities.add(activity);
        }
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        Package activityPackage;
        String name;
        Intrinsics.checkNotNullParameter(activity, "activity");

        boolean stale = false;
        StaleSessionWatcher.foregroundCount += 1;
        // Only the first start after the count reaches zero, which is the app entering the
        // foreground, checks staleness again.
        if (StaleSessionWatcher.foregroundCount == 1) {
            MMKV mmkv = FileManager.j("uiLeftForegroundAt");

            // A stored 0 means no time was ever written, and that case is never stale. Example:
            // leftAt 1,000,000 and now 1,400,000 differ by 400,000 ms, which is more than 300,000,
            // so the session is stale unless an external session is running.
            long leftAt = mmkv != null ? mmkv.decodeLong("uiLeftForegroundAt", 0) : 0;
            long now = System.currentTimeMillis();
            boolean external = PremiumUtils.isExternalSession(activity);
            // Stale after more than five minutes in the background, unless an external session is running
            if (leftAt > 0L && (now - leftAt) > 300000L && !external) {
                stale = true;
            }
            StaleSessionWatcher.staleSession = stale;
        }

        if (!StaleSessionWatcher.staleSession) {
            return;
        }
        activityPackage = activity.getClass().getPackage();
        name = activityPackage != null ? activityPackage.getName() : null;
        Package splashPackage = SplashActivity.class.getPackage();
        // Activities outside the splash screen's package leave the flag set, so the restart waits
        // until one of that package's activities starts.
        if (Intrinsics.areEqual(name, splashPackage != null ? splashPackage.getName() : null)) {
            if (activity instanceof SplashActivity) {
                StaleSessionWatcher.staleSession = false;
                return;
            }

            // An activity that was never stopped or restored counts as a fresh launch and needs no
            // restart.
            if (!StaleSessionWatcher.activeActivities.contains(activity)) {
                StaleSessionWatcher.staleSession = false;
                return;
            }
            StaleSessionWatcher.staleSession = false;

            try {
                Iterator iter = DialogHelper.activeDialogs.iterator();

                // Each entry is removed after it is visited, cleared references included, and each
                // dialog still showing is dismissed first.
                for (; iter.hasNext(); iter.remove()) {
                    Object obj = iter.next();
                    Dialog dlg = (Dialog) ((WeakReference) obj).get();
                    if (dlg != null && dlg.isShowing()) {
                        try {
                            dlg.dismiss();
                        } catch (Exception unused) {}
                    }
                }

                Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (i != null) {
                    // CLEAR_TASK with NEW_TASK drops the current task's activities, so the launch
                    // activity starts in a fresh task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);
                    activity.finish();
                }
            } catch (Exception ex) {
                Log.e("StaleSessionRestart", "Error restarting app", ex);
            }
        }
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Marks the activity as shown before, so a later stale check treats it as resumable and
        // restarts the app.
        StaleSessionWatcher.activeActivities.add(activity);
        // Keeps the count from going negative if stops outnumber starts.
        if (StaleSessionWatcher.foregroundCount > 0) {
            StaleSessionWatcher.foregroundCount -= 1;
        }
        // The time is stored only when the last started activity stops, and that is the leftAt
        // value checked on the next entry into the foreground.
        if (StaleSessionWatcher.foregroundCount == 0) {
            FileManager.g(System.currentTimeMillis(), "uiLeftForegroundAt");
        }
    }
}
