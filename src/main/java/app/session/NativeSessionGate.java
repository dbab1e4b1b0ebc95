/*
 * Wraps a Deferred dependency and forwards session queries to a delegate NativeSessionGate held in
 * an AtomicReference. While that reference is empty it answers with the shared no-op lookup or
 * false. openSession does not use the delegate at all; it queues a DroppedEventRecorder on the
 * Deferred instead.
 */
package app.session;

import com.google.firebase.inject.Deferred;
import sessions.SessionData;
import callbacks.ProviderCallback;
import strings.BuildInfo;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class NativeSessionGate {
	public static final ServerLookup noOp = new ServerLookup();
	/**
	 * Read without locking, and each query method reads it once into a local, so a concurrent
	 * change cannot switch the target partway through a call.
	 */
	public final AtomicReference delegate = new AtomicReference(null);
	public final Deferred provider;

	public NativeSessionGate(Deferred params) {
		provider = params;
		params.whenAvailable(new ProviderCallback(this, 3));
	}

	public final ServerLookup getSession(String sessionId) {
		NativeSessionGate delegate = (NativeSessionGate) this.delegate.get();
		return delegate == null ? noOp : delegate.getSession(sessionId);
	}

	public final boolean isNativeReady() {
		NativeSessionGate delegate = (NativeSessionGate) this.delegate.get();
		if (delegate == null) {
			return false;
		}
		return delegate.isNativeReady();
	}

	public final boolean hasNativeSession(String sessionId) {
		NativeSessionGate delegate = (NativeSessionGate) this.delegate.get();
		if (delegate == null) {
			return false;
		}
		return delegate.hasNativeSession(sessionId);
	}

	/**
	 * Opening is deferred: the recorder calls openSession on whatever the provider later delivers.
	 */
	public final void openSession(String sessionId, long lastTimestamp, SessionData channel) {
		String msg = BuildInfo.concat("Deferring native open session: ", sessionId);
		// The message is built before the verbose check, so the concatenation happens even when
		// nothing is logged.
		if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
			Log.v("FirebaseCrashlytics", msg, null);
		}
		DroppedEventRecorder droppedEventRecorder = new DroppedEventRecorder(sessionId, lastTimestamp, channel);
		provider.whenAvailable(droppedEventRecorder);
	}
}
