/*
 * Holds one ad phase: its id, creation time, wait length and step list, plus a deadline and a
 * cached tag that other threads may update, which is why those two are volatile.
 */
package app.autoswitch;

import java.util.List;

public final class AdPhase {
    public final String id;
    public final long createdAt;
    public final long waitMs;
    public final List steps;
    public volatile long deadlineMs;
    public volatile String cachedTag;

    public AdPhase(String id, long createdAt, long waitMs, List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.createdAt = createdAt;
        this.waitMs = waitMs;
        this.steps = list;
        this.deadlineMs = waitMs;
    }
}
