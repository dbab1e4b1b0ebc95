package app.startup;

/**
 * Stages of one ad-connect run. The order is relied on: SHEET through READY are the stages in
 * which the ads lease is held but no ad is on screen yet.
 */
public enum AcStage {
    IDLE,
    SWEEPING,
    STARTING,
    SHEET,
    LOADING,
    SETTLING,
    READY,
    SHOWING
}
