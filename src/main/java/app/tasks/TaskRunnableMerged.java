/*
 * A single Runnable that does one of many unrelated small jobs, chosen by taskId, and reads its
 * inputs from the target and arg fields cast to whatever types that job expects. The code that
 * builds a TaskRunnable picks the kind and must pass matching target and arg objects, or the cast
 * in that case fails with ClassCastException. Some kinds complete a future or callback with a
 * value, an error or a cancellation (4, 19, 22, 23, default), some hand a value to a waiting
 * holder (1, 2), and kind 13 builds a kind-14 runnable and posts it so the icon binding runs as a
 * separate later step.
 */
package app.tasks;

import app.activity.ActivityResult;
import app.activity.ActivityResultLauncher;
import app.callbacks.ResultCallback;
import app.checks.Intrinsics;
import app.collections.EmptyList;
import app.components.PendingResultList;
import app.components.ProvidedValue;
import app.concurrent.ListenableFutureTask;
import app.concurrent.ThreadConfig;
import app.constraints.ItemOwner;
import app.controllers.ItemEntry;
import app.defaults.ConstraintsDefaults;
import app.errors.ErrorReporter;
import app.futures.CancelledFuture;
import app.futures.ListenableCancelable;
import app.futures.ListenableFutureImpl;
import app.gauge.IconCache;
import app.inject.ResultListener;
import app.inject.ResultValue;
import app.lifecycle.ActivityResultObserver;
import app.lifecycle.RunnableQueue;
import app.loader.ResourceLoader;
import app.priority.ThreadPriority;
import app.result.Failure;
import app.results.WorkResult;
import app.screens.ComponentActivity;
import app.service.ServiceHolder;
import app.supply.ResultSupplier;
import app.transport.TaskRequest;
import app.transport.TaskScheduler;
import app.ui2.RetryResult;
import app.vpn.manager.WorkerInput;
import app.work.ServiceBinder;
import app.work.WorkerController;
import app.workers.LifecycleRunner;
import app.workers.WorkerForeground;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import app.crash.report.ReportSender;

// Library code the shrinker merged into TaskRunnable, moved here verbatim: Firebase components (kinds
// 1/2: OptionalProvider and LazySet are package-private with private fields in firebase-components
// 18.0.0, served) and firebase-common's thread factory (3: private fields), gms Tasks.call (4:
// package-private zzw), Crashlytics' forced flush (20: reaches datatransport internals that the
// stand-ins in stubs/delivery and stubs/transport don't have: ServiceHolder.value, a scheduler with a
// dispatcher), WorkManager
// (18/19/21-23/26: package-private internals of work-runtime), lifecycle DispatchQueue (24: private
// queue), androidx.activity (25: private lifecycle registry) and a default kind of unknown library.
// Kinds 13/14 (CapMapDrum icon cache load and bind) are here too: nothing builds them and the icon
// cache, its loader and CapMapDrum's icon members do not exist. The font callback (0) and
// datatransport (12) kinds are back in TaskRunnable. It stays out of the build.

abstract class TaskRunnableMerged {
static final class TaskRunnable {
    public final void run() {
        IconCache iconCache;
        // Every id without its own case, including any id not listed here, goes to the default
        // supplier/callback job.
        switch (this.taskId) {
            case 1:
                ProvidedValue providedValue = (ProvidedValue) this.target;
                ResultValue resultValue = (ResultValue) this.arg;
                // UNSET marks a holder that has no value yet, so the first call fills it and a
                // second call on the same holder throws instead of replacing the value.
                if (providedValue.result == ProvidedValue.UNSET) {
                    ResultListener resultListener;
                    // The listener is taken, cleared and the result stored under providedValue's
                    // monitor, so the three changes are seen together by other threads that lock
                    // the same object.
                    synchronized (providedValue) {
                        resultListener = providedValue.listener;
                        providedValue.listener = null;
                        providedValue.result = resultValue;
                    }
                    // The listener is called after the synchronized block ends, so its callback
                    // does not run while providedValue's monitor is held.
                    resultListener.onResult(resultValue);
                    break;
                } else {
                    throw new IllegalStateException("provide() can be called only once.");
                }
            case 2:
                PendingResultList pendingResultList = (PendingResultList) this.target;
                ResultValue resultValue2 = (ResultValue) this.arg;
                synchronized (pendingResultList) {
                    // A null values list means the list is not resolved yet: the holder is kept in
                    // pending for later, whereas once values exists the holder is read at once
                    // with get() and only its value is stored.
                    if (pendingResultList.values == null) {
                        pendingResultList.pending.add(resultValue2);
                    } else {
                        pendingResultList.values.add(resultValue2.get());
                    }
                }
                break;
            case 3:
                ThreadConfig threadConfig = (ThreadConfig) this.target;
                Runnable runnable = (Runnable) this.arg;
                // Priority and the optional StrictMode policy are applied to the current thread
                // before the wrapped runnable starts, so that runnable runs under them; a null
                // policy leaves the thread's current policy in place.
                Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                break;
            case 4:
                Callable callable = (Callable) this.target;
                ListenableFutureTask listenableFutureTask = (ListenableFutureTask) ((WorkerResultHolder) this.arg).result;
                // The callable's return value completes the future; any Exception it throws
                // completes the same future exceptionally instead of escaping run().
                try {
                    listenableFutureTask.set(callable.call());
                    break;
                } catch (Exception e) {
                    listenableFutureTask.setException(e);
                    break;
                }
            case 13:
                CapMapDrum capMapDrum = (CapMapDrum) this.target;
                Resources resources = (Resources) this.arg;
                IconCache iconCache2 = CapMapDrum.iconCache;
                IconCache iconCache3 = CapMapDrum.iconCache;
                // The loaded cache is kept in a static field, so later kind-13 runs reuse it
                // without loading again.
                if (iconCache3 != null) {
                    iconCache = iconCache3;
                } else {
                    try {
                        Intrinsics.checkNotNull(resources);
                        iconCacheTryLoad = ResourceLoader.load(resources);
                    } catch (Throwable th) {
                        iconCacheTryLoad = SessionHelper.toFailure(th);
                    }
                    // A load that fails becomes null and is not stored, so the next kind-13 run
                    // tries the load again.
                    if (iconCacheTryLoad instanceof Failure) {
                        iconCacheTryLoad = null;
                    }
                    iconCache = (IconCache) iconCacheTryLoad;
                    if (iconCache != null) {
                        CapMapDrum.iconCache = iconCache;
                    }
                }
                // A kind-14 runnable is posted even when iconCache is null, so bindIcons can
                // receive null.
                capMapDrum.post(new TaskRunnable(iconCache, 14, capMapDrum));
                break;
            case 14:
                CapMapDrum.bindIcons((IconCache) this.target, (CapMapDrum) this.arg);
                break;
            case 18:
                WorkerInput workerInput = (WorkerInput) this.arg;
                ((ServiceBinder) this.target).dispatch(workerInput, false);
                break;
            case 19:
                WorkerController workerController = (WorkerController) this.target;
                ListenableCancelable listenableCancelable = (ListenableFutureImpl) this.arg;
                // Cancellation is forwarded: when the runner's state is a CancelledFuture, the
                // other future is cancelled with interruption allowed; otherwise nothing happens.
                if (workerController.runner.state instanceof CancelledFuture) {
                    listenableCancelable.cancel(true);
                }
                break;
            case 20:
                ReportSender reportSender = (ReportSender) this.target;
                reportSender.getClass();
                // Any Exception while fetching the transport or scheduling is swallowed, so the
                // latch is still counted down below.
                try {
                    ServiceHolder serviceHolder = reportSender.transport;
                    TaskRequest taskRequestWithPriority = ((TaskRequest) serviceHolder.value).withPriority(ThreadPriority.HIGHEST);
                    TaskScheduler taskSchedulerGetInstance = TaskScheduler.getInstance();
                    taskSchedulerGetInstance.dispatcher.schedule(taskRequestWithPriority, 1);
                } catch (Exception ignored) {
                }
                ((CountDownLatch) this.arg).countDown();
                break;
            case 21:
                Iterable<ItemEntry> iterable = (List) this.target;
                ItemOwner itemOwner = (ItemOwner) this.arg;
                Intrinsics.checkParameter(itemOwner, "this$0");
                // Each entry first takes the owner's tag as its value and is then bound with its
                // key and that new value.
                for (ItemEntry itemEntry : iterable) {
                    itemEntry.value = itemOwner.tag;
                    itemEntry.bind(itemEntry.key, itemEntry.value);
                }
                break;
            case 22:
                WorkerForeground workerForeground = (WorkerForeground) this.target;
                ListenableFutureImpl listenableFutureImpl = (ListenableFutureImpl) this.arg;
                // If the runner is not cancelled, the future takes on the worker's asynchronous
                // foreground info; otherwise the future is cancelled with interruption allowed.
                if (!(workerForeground.runner.state instanceof CancelledFuture)) {
                    listenableFutureImpl.setResult(workerForeground.worker.getForegroundInfoAsync());
                } else {
                    listenableFutureImpl.cancel(true);
                }
                break;
            case 23:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                WorkResult workResult = (WorkResult) this.arg;
                Intrinsics.checkParameter(constraintTrackingWorker, "this$0");
                // Holding the worker's lock makes the stopped check and the setting of the future
                // one step with respect to other code that locks the same object: a stopped worker
                // always yields a RetryResult, never the delegate's result.
                synchronized (constraintTrackingWorker.lock) {
                    if (constraintTrackingWorker.stopped) {
                        ListenableFutureImpl listenableFutureImpl2 = constraintTrackingWorker.future;
                        Intrinsics.checkValue(listenableFutureImpl2, "future");
                        String tag = ConstraintsDefaults.TAG;
                        listenableFutureImpl2.set(new RetryResult());
                    } else {
                        constraintTrackingWorker.future.setResult(workResult);
                    }
                }
                break;
            case 24:
                RunnableQueue runnableQueue = (RunnableQueue) this.target;
                Runnable runnable2 = (Runnable) this.arg;
                // offer returns false when the queue has no room; that case throws rather than
                // dropping the runnable.
                if (!runnableQueue.queue.offer(runnable2)) {
                    throw new IllegalStateException("cannot enqueue any more runnables");
                }
                // The queue is drained after each enqueue, so the new runnable runs in this call
                // unless draining does otherwise.
                runnableQueue.drain();
                break;
            case 25:
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                ActivityResult activityResult = (ActivityResult) this.arg;
                int requestCode = ActivityResultLauncher.REQUEST_CODE;
                // The result is not delivered here; an ActivityResultObserver is added to the
                // activity's lifecycle registry and carries it.
                componentActivity.lifecycleRegistry.addObserver(new ActivityResultObserver(activityResult, 1, componentActivity));
                break;
            case 26:
                Runnable runnable3 = (Runnable) this.arg;
                LifecycleRunner lifecycleRunner = (LifecycleRunner) this.target;
                lifecycleRunner.getClass();
                try {
                    runnable3.run();
                    break;
                } finally {
                    lifecycleRunner.release();
                }
            default:
                ResultCallback resultCallback = (ResultCallback) this.arg;
                ResultSupplier resultSupplier = (ResultSupplier) this.target;
                // The supplier's value goes to onResult; any Exception from get() or from onResult
                // itself is passed to onError.
                try {
                    resultCallback.onResult(resultSupplier.get());
                } catch (Exception exc3) {
                    resultCallback.onError(exc3);
                }
                break;
        }
    }
}
}
