/*
 * Holds the arguments of one deferred native session open and replays them once the deferred
 * provider is available: handle casts the provided instance to NativeSessionGate and calls its
 * openSession with the stored id, count and SessionData.
 */
package app.session;

import sessions.SessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

// The fields hold different values depending on which of the three roles an instance serves.
public final class DroppedEventRecorder implements Deferred.DeferredHandler {
	public final Object logSource;
	public final Object reason;
	public final long eventCount;

	public DroppedEventRecorder(long eventCount, Object logSource, Object reason) {
		this.logSource = logSource;
		this.reason = reason;
		this.eventCount = eventCount;
	}

	@Override
	public final void handle(Provider rv) {
		// handle assumes the (String, long, SessionData) constructor filled the fields; values of
		// other types from the Object constructor fail these casts with ClassCastException.
		NativeSessionGate nc = (NativeSessionGate) rv.get();
		SessionData channel = (SessionData) reason;
		nc.openSession((String) logSource, eventCount, channel);
	}

	public DroppedEventRecorder(String logSource, long eventCount, SessionData reason) {
		this.logSource = logSource;
		this.eventCount = eventCount;
		this.reason = reason;
	}
}
