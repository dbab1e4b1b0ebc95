// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it into
// app.runtime): the handler its analytics proxy registers for the analytics connector. Firebase
// Analytics has no event subscription here, so the proxy keeps its disabled breadcrumb source
// and unavailable event logger.
package app.runtime;

import android.util.Log;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class SessionStateListener implements Deferred.DeferredHandler {
    public final SessionState state;

    public SessionStateListener(SessionState state) {
        this.state = state;
    }

    @Override
    public void handle(Provider value) {
        Log.d("FirebaseCrashlytics", "AnalyticsConnector now available.");
        Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a newer version of Firebase Analytics is required.");
    }
}
