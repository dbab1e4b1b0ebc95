package app.startup;

/**
 * Reason logged with "ac_gate" when a connect starts: the ad gate's own result, or why the
 * probed ads servers cannot be used (no probe ran, the pool was empty, no server answered).
 */
public enum AdsGateResult {
    DISABLED,
    NO_UNIT,
    OPEN_COUNT,
    COOLDOWN,
    NO_PROBE,
    NO_ADS_POOL,
    ADS_DEAD,
    OK
}
