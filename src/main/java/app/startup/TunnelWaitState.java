package app.startup;

/**
 * One poll of TunnelWaitPoller (it switches on the ordinal): a stale request is ignored, an
 * interrupted splash stops, the tunnel is still awaited, it is up, or the wait is given up.
 */
public enum TunnelWaitState {
    IGNORE,
    INTERRUPTED,
    WAIT,
    GO,
    GIVE_UP
}
