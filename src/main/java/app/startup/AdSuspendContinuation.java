/*
 * Suspension frame for StartupUtilsKt.runAllAndWait that holds its item list, last result and
 * label. invokeSuspend stores the result, sets the sign bit of label and re-enters runAllAndWait
 * with itself.
 */
package app.startup;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AdSuspendContinuation extends ContinuationImpl {
    public List items;
    public Object result;
    public int label;

    public AdSuspendContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return StartupUtilsKt.runAllAndWait(null, null, this);
    }
}
