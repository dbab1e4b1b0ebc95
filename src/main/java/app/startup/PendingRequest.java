/*
 * Holds a tag string and a value string together with a Function0 continuation; all three fields
 * are final and set only by the constructor.
 */
package app.startup;

public final class PendingRequest {
    public final String tag;
    public final String value;
    public final kotlin.jvm.functions.Function0 continuation;

    public PendingRequest(String tag, String value, kotlin.jvm.functions.Function0 continuation) {
        this.tag = tag;
        this.value = value;
        this.continuation = continuation;
    }
}
