/*
 * One Runnable body whose kind field picks both the job and the type that target is cast to. The
 * jobs are: draining a task scheduler, running a refresh, force-releasing a timed-out wake lock,
 * setting a thread-local flag, running a Worker, stepping a bottom-sheet settle, animating an
 * auto-scroll, resetting a drag state, invalidating, processing jobs, cleaning enqueued
 * references, telling a dismiss listener, preparing fragment animation info, running pending
 * fragment actions, failing an RPC on timeout, and clicking a text field's end icon. Most cases do
 * one step and break. Kind 3 loops until no task is left, kind 24 loops until interrupted, and
 * kind 15 reposts itself each animation frame.
 */
package app.dispatch;

import app.view.ViewRegistry;
import app.vpn.manager.ThreadFlagHolder;
import app.ui2.WorkResult;
import adsupport.ReferenceCleaner;
import dragging.DragHelper;
import fragments.DialogController;
import fragments.Fragment;
import fragments.TransactionManager;
import jobs.JobProcessor;
import power.WakeLockHolder;
import refresh.RefreshController;
import refs.TrackedReference;
import render.Invalidator;
import reporting.ErrorReporter;
import rpc.ResultCallback;
import scheduling.ScheduledTask;
import scheduling.TaskQueue;
import scheduling.TaskScheduler;
import scrolling.AutoScroller;
import scrolling.ScrollRamp;
import sheet.SettleTracker;
import androidx.work.Worker;

// Library code the shrinker merged into TaskDispatcher, moved here verbatim. These kinds need
// private or package-private members of served libraries, which no stand-in may copy: okhttp's
// TaskRunner (3: private runTask and backend executor), a gms WakeLock (10: private fields),
// WorkManager's Worker (12: package-private mFuture), Material BottomSheetBehavior's settle runnable
// (14: private), androidx AutoScrollHelper (15: private), ViewDragHelper.setDragState (20:
// package-private), Glide RequestManager/ActiveResources (23/24: package-private), androidx.fragment
// DialogFragment/Fragment/FragmentManager (25-27: private and package-private), the FCM Rpc timeout
// (28: cloud-messaging internals) and Material TextInputLayout's end icon (default: private); kinds
// 9/11/21/22 come from a library that could not be identified. The other library kinds (UMP 0/1,
// Firebase measurement 4-7, ads SDK 16-19) are back in TaskDispatcher on stand-ins. It stays out of
// the build.

abstract class TaskDispatcherMerged {
static final class TaskDispatcher {

    /**
     * Each case casts target to its own type, so a target of another type for that kind throws
     * ClassCastException.
     */
    public final void run() {
        switch (this.kind) {
            case 3:
                // Runs queued tasks until none is left; a failing task hands this runner back to the executor.
                while (true) {
                    ScheduledTask taskImplRunnable;
                    // The task is taken while holding the scheduler's monitor. A null result means
                    // the queue is drained, which ends the loop at the else branch.
                    synchronized ((TaskScheduler) this.target) {
                        taskImplRunnable =
                                ((TaskScheduler) this.target)
                                        .awaitTaskToRun();
                    }
                    if (taskImplRunnable != null) {
                        TaskQueue queue = taskImplRunnable.queue;
                        Objects.requireNonNull(queue);
                        // Timing is kept only when FINE logging is on. j stays -1 otherwise and is
                        // read only under the same isLoggable check.
                        boolean isLoggable =
                                TaskScheduler.logger
                                        .isLoggable(
                                                Level.FINE);
                        long j = -1;
                        if (isLoggable) {
                            ErrorReporter backend =
                                    queue.scheduler.backend;
                            j = System.nanoTime();
                            SessionHelper.logFine(
                                    taskImplRunnable,
                                    queue,
                                    "starting");
                        }
                        try {
                            TaskScheduler.runTask(
                                    (TaskScheduler) this.target,
                                    taskImplRunnable);

                        } catch (Throwable throwable) {
                            // On failure this same runnable is handed to the scheduler's executor
                            // so the rest of the queue keeps being run, and the throwable is then
                            // rethrown. The finally block still logs the elapsed time, for example
                            // "failed a run in" followed by the formatted value of nanoTime minus
                            // j.
                            try {
                                ((ThreadPoolExecutor) ((TaskScheduler) this.target).backend.executor)
                                        .execute(this);
                                throw throwable;
                            } finally {
                                if (isLoggable) {
                                    ErrorReporter backend =
                                            queue.scheduler.backend;
                                    SessionHelper.logFine(taskImplRunnable, queue,
                                            "failed a run in ".concat(SessionHelper.formatDuration(System.nanoTime() - j)));
                                }
                            }
                        }
                        // Reached only after runTask returned normally. The loop then goes back
                        // for the next task.
                        if (isLoggable) {
                            ErrorReporter backend =
                                    queue.scheduler.backend;
                                SessionHelper.logFine(taskImplRunnable, queue,
                                        "finished run in ".concat(SessionHelper.formatDuration(System.nanoTime() - j)));
                        }

                    } else {
                        return;
                    }
                }
            case 9:
                RefreshController refreshController = (RefreshController) this.target;
                // Cleared before refresh() is called, so the flag already reads false for the
                // whole refresh.
                refreshController.refreshPending = false;
                refreshController.refresh();
                break;

            case 10:
                WakeLockHolder wakeLock = (WakeLockHolder) this.target;
                Object obj;
                obj = wakeLock.lock;
                // Work is done under the holder's lock. If the lock is still held at timeout,
                // counters are reset, and if it is still held after that, the count is pinned at 1
                // before releaseNow, so the release starts from a single reference whatever the
                // count was.
                synchronized (obj) {
                    if (wakeLock.isHeld()) {
                        Log.e(
                                "WakeLock",
                                java.lang.String.valueOf(wakeLock.tag)
                                        .concat(
                                                " ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.resetCounters();
                        if (wakeLock.isHeld()) {
                            wakeLock.refCount = 1;
                            wakeLock.releaseNow();
                        }
                    }
                }
                break;

            // The flag is set only in the ThreadLocal value of the thread that runs this case.
            case 11:
                ((ThreadLocal) ((ThreadFlagHolder) this.target).flag).set(Boolean.TRUE);
                break;

            case 12:
                Worker worker = (Worker) this.target;
                // The result of doWork and any Throwable it throws are each passed to a different
                // call on the worker's u member.
                try {
                    WorkResult result = worker.doWork();
                    worker.u.k(result);
                } catch (Throwable throwable) {
                    worker.u.l(throwable);
                }
                break;

            case 14:
                SettleTracker dragHandle = (SettleTracker) this.target;
                // Marks this settle step as no longer posted before deciding whether to continue.
                dragHandle.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) dragHandle.behavior;
                DragHelper dragHelper = bottomSheetBehavior.M;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    dragHandle.continueSettlingToState(dragHandle.targetState);
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.I(dragHandle.targetState);
                }
                break;

            case 15:
                AutoScroller autoScroller = (AutoScroller) this.target;
                if (autoScroller.animating) {
                    // A reset restarts the ramp at the current time with no stop time (-1).
                    // deltaTime is set to now, so the first delta measured below is 0 ms.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ScrollRamp resetRamp = autoScroller.scroller;
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        resetRamp.startTime = now;
                        resetRamp.stopTime = -1L;
                        resetRamp.deltaTime = now;
                        resetRamp.stopValue = 0.5f;
                    }
                    ScrollRamp ramp = autoScroller.scroller;
                    // Frames continue while the ramp has not been stopped (stopTime at or below 0)
                    // or its ramp-down window after stopTime has not yet passed.
                    if (ramp.stopTime <= 0
                            || AnimationUtils.currentAnimationTimeMillis()
                            <= ramp.stopTime + ramp.rampDownDuration) {
                        if (autoScroller.shouldAnimate()) {
                            View view = autoScroller.target;
                            // Sends one synthetic MotionEvent with action 3 (ACTION_CANCEL) to the
                            // target view, then recycles it, so the view drops the touch gesture
                            // in progress.
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                view.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            ScrollRamp activeRamp = autoScroller.scroller;
                            // A deltaTime of 0 means the ramp was never started.
                            if (activeRamp.deltaTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float a2 = activeRamp.valueAt(currentAnimationTimeMillis);
                            long j3 = currentAnimationTimeMillis - activeRamp.deltaTime;
                            activeRamp.deltaTime = currentAnimationTimeMillis;
                            // f = 4a - 4a² is 0 at a = 0 and a = 1 and peaks at 1 when a = 0.5.
                            // For a = 0.25: 1 - 0.25 = 0.75.
                            float f = (a2 * 4.0f) + ((-4.0f * a2) * a2);
                            // Pixels to scroll are elapsed ms × f × targetVelocity, truncated. For
                            // example, 16 ms × 0.75 × 2 gives 24.
                            int i = (int) (((float) j3) * f * activeRamp.targetVelocity);
                            autoScroller.listView.scrollListBy(i);
                            WeakHashMap weakHashMap = ViewRegistry.viewMap;
                            // Reposts itself for the next animation frame. The branches that set
                            // animating to false end the loop instead.
                            view.postOnAnimation(this);
                            return;
                        }
                        autoScroller.animating = false;
                        break;
                    } else {
                        autoScroller.animating = false;
                        break;
                    }
                }
                break;

            // Puts the drag helper back into state 0.
            case 20:
                ((DragHelper) this.target).setDragState(0);
                break;

            case 21:
                Thread.currentThread();
                Invalidator invalidateRunnable = (Invalidator) this.target;
                invalidateRunnable.invalidate();
                break;

            case 22:
                ((JobProcessor) this.target).process();
                break;

            case 23:
                com.bumptech.glide.m_2 manager = (com.bumptech.glide.m_2) this.target;
                manager.s.f(manager);
                break;

            case 24:
                // Releases references as they are enqueued; returns only when the thread is interrupted.
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                while (true) {
                    try {
                        // remove() blocks until a tracked reference is enqueued, and each one is
                        // released in turn.
                        cleaner.release((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                    } catch (InterruptedException interrupted) {
                        // Re-asserts the interrupt flag, which catching InterruptedException
                        // clears, so code up the stack still sees the interruption.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }


        case 25:
                DialogController dialogInterface = (DialogController) this.target;

                // The dismiss listener receives the controller's own dialog.
                dialogInterface.dismissListener.onDismiss(dialogInterface.dialog);
                break;

            case 26:
                Fragment fragment = (Fragment) this.target;
                if (fragment.animationInfo != null) {
                    fragment.ensureAnimationInfo();
                }
                break;

            case 27:
                TransactionManager fragmentManager = (TransactionManager) this.target;
                // Runs the manager's queued actions now rather than waiting for a later pass.
                fragmentManager.execPendingActions(true);
                break;

            case 28:
                // Offers a "TIMEOUT" IOException to the callback. The warning is logged only when
                // fail returns true.
                IOException iOException = new IOException("TIMEOUT");
                if (((ResultCallback) this.target).fail(iOException)) {
                    Log.w("Rpc", "No response");
                }
                break;

            // Covers every kind not listed above. The view reached through s.w is clicked, and
            // jumpDrawablesToCurrentState then ends its drawable transitions at once.
            default:
                View iconView = ((TextInputLayout) this.target).s.w;
                iconView.performClick();
                iconView.jumpDrawablesToCurrentState();
                break;
        }
    }
}
}
