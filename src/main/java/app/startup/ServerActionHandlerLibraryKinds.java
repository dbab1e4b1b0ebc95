/*
 * Picks one of two completion jobs by abuseMode, and each job updates another object's fields with
 * lock-free compare-and-set loops. Kind 7 records a Throwable as the close cause of the receiver's
 * channel and marks its send counter as closed. It then runs any stored close handler once and
 * drains the queued elements, passing each one on together with the cause. Any other kind settles
 * the target completer: a CancellationException cancels its future, another error fails it, and
 * null completes it with the receiver's value. Both kinds return T4.i.a.
 */
package app.startup;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Left out of the build: the kinds of ServerActionHandler that are library internals merged into
 * it by the shrinker (7: closing a DataStore actor's kotlinx BufferedChannel through its private
 * fields; 8 and up: completing a CallbackToFutureAdapter through its private fields). They cannot
 * compile against the served libraries and have no app job.
 */
final class ServerActionHandlerLibraryKinds {
    /**
     * For kind 7 this is cast to CallbackWrapper and told the cause before anything else; for
     * other kinds it is the completer whose future gets settled.
     */
    final Object target;
    /**
     * For kind 7 the channel is read from this object's field s; for other kinds its x() gives the
     * success value.
     */
    final Object receiver;

    ServerActionHandlerLibraryKinds(Object target, Object receiver) {
        this.target = target;
        this.receiver = receiver;
    }

    final Object i(int abuseMode, Object obj) {
        T4.i unit = T4.i.a;
        switch (abuseMode) {
            case 7: {
                // Closes the actor's message channel with the cause, then hands every message
                // still queued to the undelivered-message handler.
                Throwable th = (Throwable) obj;
                ((CallbackWrapper) this.target).i(th);
                V1.m_2 actor = (V1.m_2) this.receiver;
                t5.b_2 channel = (t5.b_2) actor.s;
                B0.a_2 noCause = t5.d_2.r;
                // The loop swaps the no-cause marker for th. closed is true only if this call
                // stored the cause; it is false if some other cause was already there. A failed
                // swap while the marker is still present is simply retried.
                boolean closed;
                while (true) {
                    AtomicReferenceFieldUpdater closeCause = t5.b_2.i_2;
                    if (closeCause.compareAndSet(channel, noCause, th)) {
                        closed = true;
                        break;
                    }
                    if (closeCause.get(channel) != noCause) {
                        closed = false;
                        break;
                    }
                }
                AtomicLongFieldUpdater sendState;
                long state;
                long updated;
                do {
                    sendState = t5.b_2.b;
                    state = sendState.get(channel);
                    // The top four bits hold a close status and the low 60 bits a count, which the
                    // mask keeps. Status 0 becomes 2 and status 1 becomes 3; any other status
                    // leaves the loop without a write. For example, state 7 with status 0 becomes
                    // (2 << 60) + 7.
                    int closeStatus = (int) (state >> 60);
                    if (closeStatus != 0) {
                        if (closeStatus != 1) {
                            break;
                        }
                        updated = ((long) 3 << 60) + (state & 0xfffffffffffffffL);
                    } else {
                        updated = ((long) 2 << 60) + (state & 0xfffffffffffffffL);
                    }
                } while (!sendState.compareAndSet(channel, state, updated));
                channel.c();
                // Only the call that stored the cause touches the handler slot. A null slot is
                // swapped to marker p and a stored handler to marker q, and the handler is then
                // called once with the stored cause. If the slot changes under the swap, it is
                // read again.
                if (closed) {
                    handlerLoop:
                    while (true) {
                        AtomicReferenceFieldUpdater closeHandler = t5.b_2.j_2;
                        Object handlerValue = closeHandler.get(channel);
                        B0.a_2 marker = handlerValue == null ? t5.d_2.p : t5.d_2.q;
                        do {
                            if (closeHandler.compareAndSet(channel, handlerValue, marker)) {
                                if (handlerValue == null) {
                                    break handlerLoop;
                                }
                                i5.s_2.a(1, handlerValue);
                                ((h5.l_2) handlerValue).i((Throwable) t5.b_2.i_2.get(channel));
                                break handlerLoop;
                            }
                        } while (closeHandler.get(channel) == handlerValue);
                    }
                }
                T4.i delivered;
                // Each pass takes at most one element and passes it with th to Y.o_2.r.h. The loop
                // ends at the first pass that yields null, either a t5.f_2 or nothing.
                do {
                    t5.b_2 queue = (t5.b_2) actor.s;
                    AtomicLongFieldUpdater receivers = t5.b_2.c;
                    long receiveCount = receivers.get(queue);
                    long sendCount = t5.b_2.b.get(queue);
                    Object element;
                    if (queue.i(sendCount, true)) {
                        Throwable cause = (Throwable) t5.b_2.i_2.get(queue);
                        element = new t5.e_2(cause);
                    } else {
                        element = t5.g_2.a;
                        // An element is claimed only when the receive count is below the send
                        // count's low 60 bits; otherwise element keeps t5.g_2.a.
                        if (receiveCount < (sendCount & 0xfffffffffffffffL)) {
                            B0.a_2 waiter = t5.d_2.k;
                            t5.h_2 segment = (t5.h_2) t5.b_2.g.get(queue);
                            while (true) {
                                if (queue.i(t5.b_2.b.get(queue), true)) {
                                    Throwable cause = (Throwable) t5.b_2.i_2.get(queue);
                                    element = new t5.e_2(cause);
                                    break;
                                }
                                // The claimed index is split into a segment and a cell. With a
                                // segment size of 32, index 70 would be cell 6 of segment 2.
                                long index = receivers.getAndIncrement(queue);
                                long segmentSize = t5.d_2.b;
                                long segmentId = index / segmentSize;
                                int cell = (int) (index % segmentSize);
                                t5.h_2 found;
                                if (segment.c != segmentId) {
                                    found = queue.e(segmentId, segment);
                                    // When no segment is found for that id, a new index is
                                    // claimed.
                                    if (found == null) {
                                        continue;
                                    }
                                } else {
                                    found = segment;
                                }
                                Object result = queue.o(found, cell, index, waiter);
                                // Marker m ends the pass with element unchanged, after q(index)
                                // and found.i(). Marker o moves on to the found segment, calling
                                // b() first when index is below g(). Marker n throws, and any
                                // other result is taken as the element.
                                if (result == t5.d_2.m) {
                                    r5.z0_2 suspended;
                                    if ((Object) waiter instanceof r5.z0_2) {
                                        suspended = (r5.z0_2) (Object) waiter;
                                    } else {
                                        suspended = null;
                                    }
                                    if (suspended != null) {
                                        suspended.a(found, cell);
                                    }
                                    queue.q(index);
                                    found.i();
                                    break;
                                }
                                if (result == t5.d_2.o) {
                                    if (index < queue.g()) {
                                        found.b();
                                    }
                                    segment = found;
                                    continue;
                                }
                                if (result == t5.d_2.n) {
                                    throw new IllegalStateException("unexpected");
                                }
                                found.b();
                                element = result;
                                break;
                            }
                        }
                    }
                    if (element instanceof t5.f_2) {
                        element = null;
                    }
                    if (element == null) {
                        delivered = null;
                    } else {
                        Y.o_2.r.h(element, th);
                        delivered = unit;
                    }
                } while (delivered != null);
                return unit;
            }
            default: {
                Throwable th2 = (Throwable) obj;
                t.h_2 completer = (t.h_2) this.target;
                // A null throwable means success. In every branch d is set first, and a, b and c
                // are cleared only when the call on future.r returns true.
                if (th2 != null) {
                    if (th2 instanceof CancellationException) {
                        // cancel(true) asks for cancellation with interruption.
                        completer.d = true;
                        t.j future = completer.b;
                        if (future != null && future.r.cancel(true)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    } else {
                        completer.d = true;
                        t.j future = completer.b;
                        if (future != null && future.r.l(th2)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    }
                } else {
                    Object result = ((r5.F_2) this.receiver).x();
                    completer.d = true;
                    t.j future = completer.b;
                    if (future != null && future.r.k(result)) {
                        completer.a = null;
                        completer.b = null;
                        completer.c = null;
                    }
                }
                return unit;
            }
        }
    }
}
