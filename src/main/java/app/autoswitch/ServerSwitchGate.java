/*
 * Holds only while the pool state accepts the stored session state, the session end still matches
 * the deadline, and the extra predicate passes. The checks stop at the first false one, so the
 * predicate runs last and only when both others held.
 */
package app.autoswitch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.session2.SessionHelper;

public final class ServerSwitchGate extends Lambda implements Function0 {
    public final Function0 predicate;
    public final CoreManager owner;
    public final SessionState server;
    public final long deadline;

    public ServerSwitchGate(CoreManager owner, SessionState server, long deadline, Function0 predicate) {
        super(0);
        this.owner = owner;
        this.server = server;
        this.deadline = deadline;
        this.predicate = predicate;
    }

    @Override
    public final Object invoke() {
        return CoreManager.poolState.check(this.server)
                && SessionHelper.isSessionEndSame(this.owner, this.deadline)
                && ((Boolean) this.predicate.invoke()).booleanValue();
    }
}
