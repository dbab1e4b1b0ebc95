/*
 * Reads a body whose length is not known in advance, so it runs until the underlying source
 * reports end of stream with -1. Reaching that end sets exhausted and finishes the exchange.
 * Closing earlier finishes the exchange without draining the rest.
 */
package app.netio;

import G5.o_2;

import java.io.IOException;

import okio.Buffer;

import kotlin.jvm.internal.Intrinsics;

public final class UnknownLengthSource extends DelegatingSource {
    public boolean exhausted;

    public UnknownLengthSource(o_2 exchange) {
        super(exchange);
    }

    @Override // okio.Source, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        if (this.closed) {
            return;
        }
        if (!this.exhausted) {
            finishSource();
        }
        this.closed = true;
    }

    @Override // app.netio.DelegatingSource, okio.Source
    public final long read(Buffer buffer, long byteCount) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "sink");
        if (byteCount >= 0) {
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
            // Once the end has been seen, later reads return -1 without touching the shared source
            // again.
            if (this.exhausted) {
                return -1;
            }
            long read = super.read(buffer, byteCount);
            if (read != -1) {
                return read;
            }
            this.exhausted = true;
            finishSource();
            return -1;
        }
        throw new IllegalArgumentException(q0.a_2.j(byteCount, "byteCount < 0: ").toString());
    }
}
