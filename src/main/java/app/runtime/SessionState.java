package app.runtime;

import F3.p_2;

import I2.y_2;

import c0.i;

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

    public SessionState(p_2 configProvider) {
        K3.b_2 initialState = new K3.b_2();
        y_2 initialCache = new y_2(12);
        this.stateStore = initialState;
        this.pendingCallbacks = new ArrayList<>();
        this.cacheStore = initialCache;
        // The listener is registered last, after all three fields are set, so it never receives a
        // half-built instance.
        configProvider.a(new SessionStateListener(this));
    }

    /**
     * This constructor leaves stateStore and cacheStore null.
     */
    public SessionState(i initialCallbacks) {
        this.pendingCallbacks = initialCallbacks;
    }
}
