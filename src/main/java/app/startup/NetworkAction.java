package app.startup;

/**
 * What a network event means for the watched network (NetworkChangeTask switches on the ordinal):
 * keep the one followed, adopt the new one, or abort the run.
 */
public enum NetworkAction {
    KEEP,
    ADOPT,
    ABORT
}
