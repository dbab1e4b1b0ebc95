/*
 * Completes the TaskCompletionSource for one scheduled report once DataTransport reports the
 * outcome of scheduling. A failure becomes the task's exception. A success sets the SessionReport
 * as the result. If awaitFlush is set, the success first starts a TaskRunnable on a new thread and
 * waits up to two seconds on a latch shared with it.
 */
package app.crash.report;

import com.google.android.datatransport.TransportScheduleCallback;

import app.tasks.TaskRunnable;

import reports.SessionReport;
import reports.SharedExecutors;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class SendCallback implements TransportScheduleCallback {
    public final ReportSender sender;
    public final SessionReport event;
    public final TaskCompletionSource callback;
    // Set for reports sent right after start-up: wait up to two seconds for the flush task before completing.
    public final boolean awaitFlush;

    public SendCallback(ReportSender sender, TaskCompletionSource resultCallback, boolean awaitFlush, SessionReport event) {
        this.sender = sender;
        this.callback = resultCallback;
        this.awaitFlush = awaitFlush;
        this.event = event;
    }

    /**
     * The transport passes null on success and the error otherwise.
     */
    @Override
    public final void onSchedule(Exception exc) {
        ReportSender sender = this.sender;
        TaskCompletionSource resultCallback = this.callback;
        // A failed schedule completes at once and skips any flush wait.
        if (exc != null) {
            resultCallback.setException(exc);
            return;
        }
        boolean awaitFlush = this.awaitFlush;
        SessionReport event = this.event;
        if (awaitFlush) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            CountDownLatch latch = new CountDownLatch(1);
            // The latch goes only to this runnable, so only the runnable can release the wait
            // below.
            TaskRunnable taskRunnable = new TaskRunnable(sender, 20, latch);
            new Thread(taskRunnable).start();
            ExecutorService executorService = SharedExecutors.executor;
            long nanos = timeUnit.toNanos(2L);
            // The deadline is fixed up front, so a retry after an interruption waits only the time
            // left: interrupted at 0.5 s, the next wait is about 1.5 s.
            long deadline = System.nanoTime() + nanos;
            boolean interrupted = false;
            while (true) {
                try {
                    // A timed-out await also breaks out, so the report completes whether or not
                    // the runnable has finished.
                    latch.await(nanos, TimeUnit.NANOSECONDS);
                    break;
                } catch (InterruptedException e) {
                    // An interruption does not end the wait; it is remembered and the remaining
                    // time is recomputed.
                    interrupted = true;
                    nanos = deadline - System.nanoTime();
                } catch (Throwable throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    throw throwable;
                }
            }
            // The swallowed interruption is restored, so code above this callback still sees it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        resultCallback.setResult(event);
    }
}
