package app.gauge;

/** Connection state shown by the capsule; drawing code maps the ordinals 0, 1, 2 to levels. */
public enum CapsuleState {
    OFF,
    CONNECTING,
    CONNECTED
}
