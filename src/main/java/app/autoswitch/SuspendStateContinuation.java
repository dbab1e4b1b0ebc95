/*
 * Continuation for SwitchController.snapshot, holding that call's saved locals between
 * suspensions.
 */
package app.autoswitch;

import java.util.List;

public final class SuspendStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SwitchController parent;
    public kotlin.jvm.functions.Function0 callback;
    public SessionState state;
    public List items;
    public Object result;
    public int label;
    public final SwitchController owner;

    public SuspendStateContinuation(SwitchController switchController, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = switchController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption. The call then re-enters snapshot with this
        // continuation, passing false, null and zero for the other arguments.
        this.label |= Integer.MIN_VALUE;
        return owner.snapshot(false, null, null, null, 0, null, this);
    }
}
