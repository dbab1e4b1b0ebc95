package app.session;

import transport.TaskRequest;
import scheduling.PingUtils;
import jobs.Job;
import jobs.JobStore;
import jobs.PendingCall;
import persistence.StoreFunction;
import events.DropReason;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// Two roles of DroppedEventRecorder that the shrinker merged from Google's datatransport runtime,
// moved here verbatim; they stay out of the build. execute is the Uploader's critical section that
// records the next call time: it reads the Uploader's private clock and eventStore and builds
// SQLiteEventStore's private step. apply is SQLiteEventStore's step that counts dropped events: it
// implements the package-private SQLiteEventStore.Function.

abstract class DroppedEventRecorderMerged {
static final class DroppedEventRecorder implements StoreFunction, Job {
	public final Object logSource;
	public final Object reason;
	public final long eventCount;

	@Override
	public final Object execute() {
		PingUtils pingUtils = (PingUtils) logSource;
		// In the Job role eventCount is a delay and logSource holds the clock; the due time is
		// delay plus current clock reading, e.g. 500 + 1000 = 1500.
		long nanos = eventCount + pingUtils.clock.getTime();
		JobStore jobStore = (JobStore) pingUtils.store;
		TaskRequest task = (TaskRequest) reason;
		// getClass() throws NullPointerException here if the store is null, before a PendingCall
		// is built.
		jobStore.getClass();
		jobStore.record(new PendingCall(nanos, task));
		return null;
	}

	@Override
	public final Object apply(Object obj) {
		SQLiteDatabase db = (SQLiteDatabase) obj;
		String selection = "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?";
		int reasonValue = ((DropReason) reason).code;
		String[] selectionArgs = {(String) logSource, Integer.toString(reasonValue)};
		Cursor cursor = db.rawQuery(selection, selectionArgs);
		boolean found;
		// The cursor is closed in finally, so it is released even if getCount throws.
		try {
			found = cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
		long count = eventCount;
		// No row for this source and reason yet: insert one that starts at count. Otherwise add
		// count to the existing total.
		if (!found) {
			ContentValues values = new ContentValues();
			values.put("log_source", (String) logSource);
			values.put("reason", reasonValue);
			values.put("events_dropped_count", count);
			db.insert("log_event_dropped", null, values);
			return null;
		}
		// count is a long, so only digits are spliced into the statement; source and reason are
		// bound arguments.
		db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + "
				+ count + " WHERE log_source = ? AND reason = ?",
				new String[]{(String) logSource, Integer.toString(reasonValue)});

		return null;
	}
}
}
