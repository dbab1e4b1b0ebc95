/*
 * Reads a body whose byte length is known. It never asks the underlying source for more than the
 * bytes still owed, and it finishes the exchange as soon as that count reaches zero. An early end
 * of stream becomes a ProtocolException. Closing with bytes left unread may finish the exchange
 * without reading them.
 */
package app.netio;

import G5.k_2;
import G5.o_2;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import kotlin.jvm.internal.Intrinsics;

public final class FixedLengthSource extends DelegatingSource {
    /**
     * This is the same exchange object as the inherited connection field.
     */
    public final o_2 connection2;
    public long bytesRemaining;

    public FixedLengthSource(o_2 exchange, long length) {
        super(exchange);
        this.connection2 = exchange;
        this.bytesRemaining = length;
        // A zero-length body is complete at construction, so the first read returns -1.
        if (length == 0) {
            finishSource();
        }
    }

    @Override // okio.Source, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        if (this.closed) {
            return;
        }
        // With bytes still unread, D5.b_2.g runs first, and only a false result leads to the k()
        // call and finishSource. A fully read body was already finished inside read.
        if (this.bytesRemaining != 0 && !D5.b_2.g(this, TimeUnit.MILLISECONDS)) {
            ((k_2) this.connection2.e).k();
            finishSource();
        }
        this.closed = true;
    }

    @Override // app.netio.DelegatingSource, okio.Source
    public final long read(Buffer buffer, long byteCount) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "sink");
        // A negative byteCount is rejected before the closed check, so it throws even on a closed
        // source.
        if (byteCount >= 0) {
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
            long remaining = this.bytesRemaining;
            if (remaining == 0) {
                return -1;
            }
            // The request is capped at what is left. With 10 bytes remaining and byteCount 8192,
            // at most 10 are requested, so bytes past the body are never consumed.
            long read = super.read(buffer, Math.min(remaining, byteCount));
            if (read == -1) {
                ((k_2) this.connection2.e).k();
                ProtocolException protocolException = new ProtocolException("unexpected end of stream");
                finishSource();
                throw protocolException;
            }
            long newRemaining = this.bytesRemaining - read;
            this.bytesRemaining = newRemaining;
            // Hitting exactly zero finishes the exchange at once rather than waiting for close.
            if (newRemaining == 0) {
                finishSource();
            }
            return read;
        }
        throw new IllegalArgumentException(q0.a_2.j(byteCount, "byteCount < 0: ").toString());
    }
}
