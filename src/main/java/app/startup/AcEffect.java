package app.startup;

/** One unit of work the ad-connect state machine asks AdFlowController to carry out. */
public abstract class AcEffect {
}
