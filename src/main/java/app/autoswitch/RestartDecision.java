package app.autoswitch;

/** What to do when the tunnel ended on its own. */
public enum RestartDecision {
    REBUILD,
    GIVE_UP
}
