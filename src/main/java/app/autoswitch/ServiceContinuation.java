/*
 * Holds the suspended state of the session helper's auto-switch routine between resumptions. When
 * resumed, it stores the result, sets the sign bit of state to mark a resumption, and re-enters
 * that routine with null arguments. The routine then reads its saved values from this object.
 */
package app.autoswitch;

import android.app.Service;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

import app.session2.SessionHelper;

public final class ServiceContinuation extends ContinuationImpl {
    public Service service;
    public CoreManager owner;
    public int state;
    public Object result;
    public boolean finished;
    public Function0 callback;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return SessionHelper.tryAutoSwitch(null, null, false, null, null, this);
    }

    public ServiceContinuation(Continuation continuation) {
        super(continuation);
    }
}
