/*
 * Fires when a request's time limit runs out, cancelling the okhttp Call and reporting an
 * InterruptedIOException through continuation, gated by SplashFlowKt.claimOnce on answered.
 */
package app.startup;

import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.Call;

public final class TimeoutContinuation extends Lambda implements Function0 {
    public final Call call;
    public final Function1 continuation;
    public final long timeoutMillis;
    public final Function0 resultContinuation;
    public final AtomicBoolean answered;

    public TimeoutContinuation(Call call, Function1 continuation, long timeoutMillis, Function0 resultContinuation, AtomicBoolean answered) {
        super(0);
        this.call = call;
        this.continuation = continuation;
        this.timeoutMillis = timeoutMillis;
        this.resultContinuation = resultContinuation;
        this.answered = answered;
    }

    // Cancels the call and reports a timeout unless an answer was delivered first.
    @Override
    public final Object invoke() {
        if (SplashFlowKt.claimOnce(this.resultContinuation, this.answered) ) {
            // The call is cancelled before the timeout is reported, and the exception is passed to
            // continuation rather than thrown.
            this.call.cancel();
            // The message states the limit; for example, timeoutMillis 5000 gives "no answer
            // within 5000 ms".
            InterruptedIOException timeoutException = new InterruptedIOException("no answer within " + this.timeoutMillis + " ms");
            this.continuation.invoke(timeoutException);
        }
        return Unit.INSTANCE;
    }
}
