package app.runtime;

import c0.i;

// A constructor of SessionState from a class the shrinker merged into it, moved here verbatim; it
// stays out of the build: its parameter type c0.i could not be identified.

abstract class SessionStateMerged {
static final class SessionState {
    public final Object pendingCallbacks;

    /**
     * This constructor leaves stateStore and cacheStore null.
     */
    public SessionState(i initialCallbacks) {
        this.pendingCallbacks = initialCallbacks;
    }
}
}
