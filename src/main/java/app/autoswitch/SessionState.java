/*
 * Per-session state shared across threads: a concurrent map of pending entries, an
 * insertion-ordered synchronized set of seen ids, and three volatile fields.
 */
package app.autoswitch;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionState {
    public final ConcurrentHashMap<String, Long> pending = new ConcurrentHashMap<>();
    public final Set seenIds;
    public volatile boolean active;
    public volatile long lastSeenMs;
    public volatile boolean paused;

    public SessionState() {
        // Iterating seenIds still needs a block synchronized on the set itself.
        Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(synchronizedSet, "synchronizedSet(...)");
        this.seenIds = synchronizedSet;
    }
}
