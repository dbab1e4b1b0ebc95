package app.startup;

import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TimeoutContinuation extends i5.i implements h5.a_2 {
    public final G5.h_2 call;
    public final i5.i continuation;
    public final long timeoutMillis;
    public final i5.i resultContinuation;
    public final AtomicBoolean answered;

    public TimeoutContinuation(G5.h_2 call, h5.l_2 continuation, long timeoutMillis, h5.a_2 resultContinuation, AtomicBoolean answered) {
        super(0);
        this.call = call;
        this.continuation = (i5.i) continuation;
        this.timeoutMillis = timeoutMillis;
        this.resultContinuation = (i5.i) resultContinuation;
        this.answered = answered;
    }

    // Cancels the call and reports a timeout unless an answer was delivered first.
    @Override
    public final Object a() {
        // Only the side that claims the shared flag first resumes the continuation, so a late
        // answer or a late timeout is dropped. With 5000 the message reads "no answer within 5000
        // ms".
        if (SplashFlowKt.claimOnce((h5.a_2) this.resultContinuation, this.answered) ) {
            this.call.d();
            InterruptedIOException timeoutException = new InterruptedIOException("no answer within " + this.timeoutMillis + " ms");
            ((h5.l_2) this.continuation).i(timeoutException);
        }
        return T4.i.a;
    }
}
