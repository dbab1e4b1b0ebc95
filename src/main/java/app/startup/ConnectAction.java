package app.startup;

/** What a server pick in the change-server list leads to: connect, or offer premium first. */
public enum ConnectAction {
    CONNECT,
    OFFER_PREMIUM
}
