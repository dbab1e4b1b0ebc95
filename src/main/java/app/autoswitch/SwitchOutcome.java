package app.autoswitch;

/** How a finished server switch is applied. */
public enum SwitchOutcome {
    FAILED,
    TAKE_CORE_DOWN,
    REBUILD_TUNNEL
}
