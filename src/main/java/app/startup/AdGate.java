package app.startup;

/** Result of AdFlowController.adGateStatus: the first check that fails, or OK. */
public enum AdGate {
    DISABLED,
    NO_UNIT,
    OPEN_COUNT,
    COOLDOWN,
    OK
}
