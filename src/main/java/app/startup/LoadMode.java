package app.startup;

/** How MainActivity.loadConfigs proceeds; its branches follow these ordinals. */
public enum LoadMode {
    IMPORT,
    WAIT,
    RELOAD
}
