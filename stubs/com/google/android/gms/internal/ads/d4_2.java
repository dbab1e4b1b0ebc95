// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the activity tracker.
// q = the activity in front, r = the application it is registered with, s = its lock, v = its
// listeners, y = registered, z = the background delay in ms. a(activity) records the front one.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class d4_2 implements Application.ActivityLifecycleCallbacks {
    public Activity q;
    public Application r;
    public final Object s = new Object();
    public final List<e4_2> v = new ArrayList<>();
    public boolean y;
    public Long z;

    public void a(Activity activity) {
        synchronized (this.s) {
            this.q = activity;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        a(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        a(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this.s) {
            if (this.q == activity) {
                this.q = null;
            }
        }
    }
}
