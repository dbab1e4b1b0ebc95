/*
 * Builds a bounded queue with a one-thread executor on top, keeps a token count that time pushes
 * up or down, and sends crash reports to a DataTransport Transport. sendReport logs the report id
 * and wraps the report as an urgent event. It schedules that event with a SendCallback, which
 * completes the caller's TaskCompletionSource. Reports sent within two seconds of construction
 * also ask the callback to wait for a flush.
 */
package app.crash.report;

import com.google.android.datatransport.Event;

import com.google.android.datatransport.Transport;

import com.google.android.gms.tasks.TaskCompletionSource;

import model.CrashReport;

import reports.SessionReport;

import settings.QueueSettings;

import data.DataSink;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReportSender {
    public final ArrayBlockingQueue pending;
    public final double maxEvents;
    public final double refillRate;
    public final long refillIntervalMillis;
    public final ThreadPoolExecutor executor;
    public int tokens;
    public long lastRefillMillis;
    public final DataSink dataSink;
    public final Transport transport;
    public final long startTimeMillis;
    public final int queueCapacity;

    public ReportSender(Transport serviceHolder, QueueSettings queueSettings, DataSink sink) {
        double maxEvents = queueSettings.maxEvents;
        long intervalSeconds = queueSettings.refillIntervalSeconds;
        long millis = intervalSeconds * 1000L;
        double refillRate = queueSettings.refillRate;
        this.maxEvents = maxEvents;
        this.refillRate = refillRate;
        this.refillIntervalMillis = millis;
        this.transport = serviceHolder;
        this.dataSink = sink;
        this.startTimeMillis = SystemClock.elapsedRealtime();
        // The double is truncated to size the queue, so 10.7 gives 10; ArrayBlockingQueue rejects
        // a capacity below 1 by throwing.
        int capacity = (int) maxEvents;
        this.queueCapacity = capacity;
        ArrayBlockingQueue arrayBlockingQueue = new ArrayBlockingQueue(capacity);
        this.pending = arrayBlockingQueue;
        // The executor uses pending as its work queue, so pending.size() counts the tasks waiting
        // for the single worker thread.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, arrayBlockingQueue);
        this.tokens = 0;
        this.lastRefillMillis = 0L;
    }

    public final int availableTokens() {
        long lastRefill = lastRefillMillis;
        // The first call stamps the current time, so its elapsed count is 0.
        if (lastRefill == 0L) {
            lastRefill = System.currentTimeMillis();
            lastRefillMillis = lastRefill;
        }
        // Counts whole intervals only: with a 60000 ms interval, 150000 ms since the last refill
        // gives 2.
        int elapsed = (int) ((System.currentTimeMillis() - lastRefill) / refillIntervalMillis);
        int tokens = this.tokens;
        // A full queue raises tokens by elapsed, capped at 100; otherwise tokens fall, floored at
        // 0. With 99 tokens, 3 intervals and a full queue, the result is 100.
        if (pending.size() == queueCapacity) {
            tokens = Math.min(100, tokens + elapsed);
        } else {
            tokens = Math.max(0, tokens - elapsed);
        }
        // The timestamp moves only when the count changes, so time at the 0 or 100 bound keeps
        // adding up.
        if (this.tokens != tokens) {
            this.tokens = tokens;
            lastRefillMillis = System.currentTimeMillis();
        }
        return tokens;
    }

    public final void sendReport(SessionReport item, TaskCompletionSource resultCallback) {
        StringBuilder sb = new StringBuilder("Sending report through Google DataTransport: ");
        sb.append(item.reportId);
        String str = "FirebaseCrashlytics";
        if (Log.isLoggable(str, Log.DEBUG)) {
            Log.d(str, sb.toString(), null);
        }
        // Uses the monotonic elapsedRealtime clock, the same one that set startTimeMillis.
        boolean awaitFlush = (SystemClock.elapsedRealtime() - startTimeMillis) < 2000L;
        CrashReport report = item.report;
        Event event = Event.ofUrgent(report);
        Transport serviceHolder = this.transport;
        SendCallback sendCallback = new SendCallback(this, resultCallback, awaitFlush, item);
        serviceHolder.schedule(event, sendCallback);
    }
}
