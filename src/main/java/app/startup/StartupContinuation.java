/*
 * Saved state for AdsProbe.runProbe across suspensions. On resume, invokeSuspend stores the
 * result, sets count's sign bit, and calls runProbe again with this object, passing null and zeros
 * for the other arguments.
 */
package app.startup;

import android.content.Context;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartupContinuation extends ContinuationImpl {
    public int count;
    public AdsProbe owner;
    public Context context;
    public List items;
    public int index;
    public int total;
    public long startTime;
    public Object result;

    public StartupContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.count |= Integer.MIN_VALUE;
        return AdsProbe.INSTANCE.runProbe(null, 0, 0, this);
    }
}
