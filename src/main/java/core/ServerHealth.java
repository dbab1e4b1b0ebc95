package core;

/** Outcome of one health probe of the current server. */
public enum ServerHealth {
    /** At least one probe got a delay back. */
    ALIVE,
    /** Every probe failed while the network was up and unchanged. */
    DEAD,
    /** No verdict: the network went down or changed during the probe. */
    NONE
}
