package app.autoswitch;

/** The steps a successful connect or switch runs. */
public enum SwitchAction {
    TUNNEL,
    ACTIVE_CONFIG,
    START_SUCCESS,
    NOTIFICATION
}
