/*
 * Continuation for a suspended fetchAllUrls call: besides result and state it carries a parsed
 * list, and invokeSuspend stores the resumed value, sets state's top bit and re-enters
 * fetchAllUrls with itself.
 */
package app.startup;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GeoContinuation extends ContinuationImpl {
    public List parsed;
    public Object result;
    public int state;

    public GeoContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return StartupUtilsKt.fetchAllUrls(null, this);
    }
}
