package app.autoswitch;

/** Result of an automatic switch to one target server. */
public enum ServerLookup {
    SWITCHED,
    TARGET_FAILED,
    NOT_TRIED
}
