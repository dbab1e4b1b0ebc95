// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the activity lifecycle callbacks a shown consent form registers on its owner's application,
// so the form is dismissed when its activity is destroyed.
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class PingUtils implements Application.ActivityLifecycleCallbacks {
    public final ConsentDialogManager owner;

    public PingUtils(ConsentDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == owner.activityHolder.activity) {
            owner.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
