/*
 * Counts started activities to tell when the app enters or leaves the foreground. When the count
 * rises from zero to one it sends service action 52 with true through V2RayHelper, and when it
 * falls back to zero it sends the same action with false. Both sends need appContext set
 * beforehand; while it is null the change goes unsent.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundTracker instance = new ForegroundTracker();
    public static volatile Context appContext;
    public static volatile int activeActivityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activeActivityCount++;
        // The first started activity means the app came to the foreground
        if (activeActivityCount == 1) {
            Context ctx = appContext;
            if (ctx != null) {
                V2RayHelper.sendServiceAction(ctx, 52, true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The guard keeps the count from going below zero on a stop without a matching start, yet
        // a count already at zero still sends false again.
        if (activeActivityCount > 0) {
            activeActivityCount--;
        }
        if (activeActivityCount == 0) {
            Context ctx = appContext;
            if (ctx != null) {
                V2RayHelper.sendServiceAction(ctx, 52, false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
