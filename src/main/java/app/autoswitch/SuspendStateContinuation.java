package app.autoswitch;

import java.util.List;

public final class SuspendStateContinuation extends a5.c_2 {
    public SwitchController parent;
    public h5.a_2 callback;
    public SessionState state;
    public List items;
    public Object result;
    public int label;
    public final SwitchController owner;

    public SuspendStateContinuation(SwitchController switchController, a5.c_2 completion) {
        super(completion);
        this.owner = switchController;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resume. snapshot then continues from the saved label and
        // fields rather than treating this as a fresh call with the placeholder arguments.
        this.label |= Integer.MIN_VALUE;
        return owner.snapshot(false, null, null, null, 0, null, this);
    }
}
