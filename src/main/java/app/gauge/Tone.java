package app.gauge;

/** Quality tone of a latency reading; CapPalStyles.colorForRole maps it by ordinal. */
public enum Tone {
    GOOD,
    OK,
    BAD,
    NONE
}
