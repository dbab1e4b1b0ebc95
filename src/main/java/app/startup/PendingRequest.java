package app.startup;

/**
 * Immutable holder; all three fields are set once at construction.
 */
public final class PendingRequest {
    public final String tag;
    public final String value;
    public final i5.i continuation;

    public PendingRequest(String tag, String value, h5.a_2 continuation) {
        this.tag = tag;
        this.value = value;
        this.continuation = (i5.i) continuation;
    }
}
