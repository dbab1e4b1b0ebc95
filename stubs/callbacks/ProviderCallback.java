// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it into
// the package callbacks): the handler its native component gate registers; kind 3 takes the native
// component once it is available.
package callbacks;

import android.util.Log;

import app.session.NativeSessionGate;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class ProviderCallback implements Deferred.DeferredHandler {
    public final NativeSessionGate gate;
    public final int kind;

    public ProviderCallback(NativeSessionGate gate, int kind) {
        this.gate = gate;
        this.kind = kind;
    }

    @Override
    public void handle(Provider value) {
        if (kind == 3) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.");
            gate.delegate.set(value.get());
        }
    }
}
