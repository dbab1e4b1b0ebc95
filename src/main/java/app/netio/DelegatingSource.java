/*
 * Reads a response body directly from the buffered source held by the exchange object it is given.
 * Subclasses decide where the body ends and then call finishSource. finishSource moves the
 * exchange's state field a from 5 to 6 and detaches this source's timeout from the shared stream.
 * Every read goes to the shared source, and an IOException also finishes the source before it is
 * rethrown.
 */
package app.netio;

import G5.k_2;
import G5.o_2;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingTimeout;
import okio.RealBufferedSource;
import okio.Source;
import okio.Timeout;

import kotlin.jvm.internal.Intrinsics;

public abstract class DelegatingSource implements Source {
    public boolean closed;
    public final o_2 connection;
    public final ForwardingTimeout timeout;

    public DelegatingSource(o_2 exchange) {
        this.connection = exchange;
        Timeout timeout2 = ((RealBufferedSource) exchange.f).source.timeout();
        Intrinsics.checkNotNullParameter(timeout2, "delegate");
        // Deadlines set through this Source reach the shared stream through this wrapper until
        // finishSource swaps in Timeout.NONE.
        ForwardingTimeout forwardingTimeout = new ForwardingTimeout(timeout2);
        this.timeout = forwardingTimeout;
    }

    public final void finishSource() {
        o_2 exchange = this.connection;
        // Calling it twice is harmless: state 6 returns at once and state 5 becomes 6. Any other
        // state throws, for example "state: 4".
        if (exchange.a != 6) {
            if (exchange.a == 5) {
                // Detach the timeout so it no longer affects the shared source
                ForwardingTimeout forwardingTimeout = this.timeout;
                Timeout delegate = forwardingTimeout.delegate();
                forwardingTimeout.setDelegate(Timeout.NONE);
                delegate.clearDeadline();
                delegate.clearTimeout();
                exchange.a = 6;
                return;
            }
            throw new IllegalStateException("state: " + exchange.a);
        }
    }

    @Override // okio.Source
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override // okio.Source
    public long read(Buffer buffer, long byteCount) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "sink");
        try {
            return ((RealBufferedSource) this.connection.f).read(buffer, byteCount);
        } catch (IOException e3) {
            ((k_2) this.connection.e).k();
            finishSource();
            throw e3;
        }
    }
}
