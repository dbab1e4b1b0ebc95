package app.startup;

/** Why a run was broken off before it could finish on its own. */
public enum AcReason {
    LEFT_APP,
    NETWORK,
    LEASE_EXPIRED,
    CANCELLED
}
