package app.runtime;

import com.google.firebase.inject.Deferred;

import I2.y_2;

import java.util.ArrayList;

/**
 * Holds a state store, a list of pending callbacks and a cache. The first
 * constructor seeds all three and registers a listener with the provider;
 * the second only sets the callback list.
 */
public final class SessionState {

    public volatile Object stateStore;

    public final Object pendingCallbacks;

    public volatile Object cacheStore;

    public SessionState(Deferred configProvider) {
        K3.b_2 initialState = new K3.b_2();
        y_2 initialCache = new y_2(12);
        this.stateStore = initialState;
        this.pendingCallbacks = new ArrayList<>();
        this.cacheStore = initialCache;
        // The listener is registered last, after all three fields are set, so it never receives a
        // half-built instance.
        configProvider.whenAvailable(new SessionStateListener(this));
    }

}
