/*
 * Holds the suspended state of the session helper's connection monitor: counters, timestamps, byte
 * totals, probe results and the callback it needs across suspensions. Resuming stores the result
 * in pending and sets the sign bit of flags to mark a resumption. It then calls the monitor again
 * with null arguments, so the monitor continues from these fields.
 */
package app.autoswitch;

import android.app.Service;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import app.session2.SessionHelper;

public final class SpeedTestContinuation extends ContinuationImpl {
    public int index;
    public Service service;
    public CoreManager owner;
    public int attempt;
    public int count;
    public long startTime;
    public int flags;
    public boolean paused;
    public long lastTime;
    public Ref.ObjectRef probes;
    public Object server;
    public Object config;
    public Function0 callback;
    public long bytesDown;
    public long bytesUp;
    public long totalTime;
    public Object pending;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.pending = obj;
        this.flags |= Integer.MIN_VALUE;
        return SessionHelper.monitorConnection(null, null, this);
    }

    public SpeedTestContinuation(Continuation continuation) {
        super(continuation);
    }
}
