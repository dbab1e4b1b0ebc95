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
import app.util.VpnHelper;
import app.dispatch.AdRequestTask;
import app.dispatch.NetworkCallbackHandler;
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
import app.session2.SessionHelper;
import app.startup.ActivityOwnerCallback;
import app.startup.DeepLinkHandler;
import app.startup.LazyActivityWaiter;
import app.startup.MixedUtils;
import app.startup.NetworkCallbackAdapter;
import app.startup.SplashFlowKt;
import app.startup.StartupUtilsKt;
import app.func.Transform1;
import app.supply.ResultSupplier;
import app.transport.TaskRequest;
import app.transport.TaskScheduler;
import app.ui.BitmapCache;
import app.ui.ImagePreloader;
import app.ping.ServerSelectionFragment;
import app.ui2.RetryResult;
import app.vpn.manager.WorkerInput;
import app.vpn.manager.WorkerResultHolder;
import app.crash.report.ReportSender;
import app.work.ServiceBinder;
import app.work.WorkerController;
import app.workers.LifecycleRunner;
import app.workers.WorkerForeground;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Network;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapMapDrum;
import com.elrara.ahura.utils.FileManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * One Runnable for many unrelated deferred actions. taskId selects the action and fixes the
 * runtime types of target and arg; a mismatched pair fails with ClassCastException inside run.
 */
public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object arg;

    /**
     * Argument order is (target, id, arg), which differs from the field order.
     */
    public TaskRunnable(Object obj, int i, Object obj2) {
        this.taskId = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap2;
        Object iconCacheTryLoad;
        IconCache iconCache;
        switch (this.taskId) {
            case 0:
                ((FontCallback) this.target).onTypefaceLoaded((Typeface) this.arg);
                break;
            case 1:
                ProvidedValue providedValue = (ProvidedValue) this.target;
                ResultValue resultValue = (ResultValue) this.arg;
                // A second call throws. The listener is detached and the result stored under the
                // lock, then the listener runs outside providedValue's monitor.
                if (providedValue.result == ProvidedValue.UNSET) {
                    ResultListener resultListener;
                    synchronized (providedValue) {
                        resultListener = providedValue.listener;
                        providedValue.listener = null;
                        providedValue.result = resultValue;
                    }
                    resultListener.onResult(resultValue);
                    break;
                } else {
                    throw new IllegalStateException("provide() can be called only once.");
                }
            case 2:
                PendingResultList pendingResultList = (PendingResultList) this.target;
                ResultValue resultValue2 = (ResultValue) this.arg;
                synchronized (pendingResultList) {
                    // While values is null, results queue in pending. Afterwards each result is
                    // unwrapped and appended directly.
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
                // Priority and StrictMode policy are set on the current thread before the wrapped
                // runnable and are not restored afterwards.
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
                try {
                    // An exception from the callable completes the future exceptionally instead of
                    // escaping run.
                    listenableFutureTask.set(callable.call());
                    break;
                } catch (Exception e) {
                    listenableFutureTask.setException(e);
                    break;
                }
            case 5:
                LazyActivityWaiter lazyActivityWaiter = (LazyActivityWaiter) this.target;
                ActivityOwnerCallback activityOwnerCallback = (ActivityOwnerCallback) this.arg;
                if (!lazyActivityWaiter.resumed) {
                    lazyActivityWaiter.await(activityOwnerCallback);
                }
                break;
            case 6:
                LazyActivityWaiter lazyActivityWaiter2 = (LazyActivityWaiter) this.target;
                String deepLinkTag = (String) this.arg;
                Intrinsics.checkParameter(deepLinkTag, "$tag");
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(deepLinkTag, 0);
                // Only the first delivery while pending is acted on. With no activity yet, the
                // handler is parked in waiting. Otherwise it runs only if the continuation accepts
                // the activity.
                if (lazyActivityWaiter2.pending) {
                    lazyActivityWaiter2.pending = false;
                    MainActivity mainActivity = lazyActivityWaiter2.activity;
                    if (mainActivity == null) {
                        lazyActivityWaiter2.waiting = deepLinkHandler;
                    } else if (((Boolean) ((Transform1) lazyActivityWaiter2.continuation).invoke(mainActivity)).booleanValue()) {
                        deepLinkHandler.invoke(mainActivity);
                    }
                }
                break;
            case 7:
                MainActivity mainActivity2 = (MainActivity) this.target;
                Intrinsics.checkParameter(mainActivity2, "$this_restartV2Ray");
                mainActivity2.isUpdatePending = false;
                SplashFlowKt.startV2Ray(mainActivity2, (String) this.arg);
                break;
            case 8:
                NetworkCallbackHandler networkCallbackHandler = (NetworkCallbackHandler) this.target;
                Intrinsics.checkParameter(networkCallbackHandler, "this$0");
                Network network = (Network) this.arg;
                // Ignored once the adapter has been cleared.
                if ((NetworkCallbackAdapter) networkCallbackHandler.adapter != null) {
                    networkCallbackHandler.onNetworkAvailable(network);
                }
                break;
            case 9:
                SplashActivity splashActivity = (SplashActivity) this.target;
                MixedUtils mixedUtils = (MixedUtils) this.arg;
                Intrinsics.checkParameter(splashActivity, "$this_setupAdServer");
                // An aborted splash does nothing. Any exception during setup is logged and passed
                // to onAdSetupFailed rather than thrown.
                if (!splashActivity.isAborted()) {
                    try {
                        FileManager.putBoolean("isShown", false);
                        splashActivity.updateProgress(3);
                        splashActivity.updateProgress(10);
                        splashActivity.getViewModel().startAdLoad();
                        splashActivity.updateProgress(20);
                        // The generation at this moment travels with the config request.
                        int currentGeneration = splashActivity.generation;
                        StartupUtilsKt.loadServerConfigs(splashActivity, new AdRequestTask(splashActivity, currentGeneration, mixedUtils));
                        break;
                    } catch (Exception e2) {
                        Log.e("splash", "Error in setupAdServer", e2);
                        mixedUtils.onAdSetupFailed(e2.getMessage());
                        break;
                    }
                }
                break;
            case 10:
                Exception exc = (Exception) this.arg;
                ((WorkerResultHolder) this.target).setError(exc.getMessage());
                break;
            case 11:
                Exception exc2 = (Exception) this.arg;
                ((ErrorReporter) this.target).report(exc2.getMessage());
                break;
            case 12:
                int marker = JobInfoSchedulerService.jobMarker;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.arg, false);
                break;
            case 13:
                CapMapDrum capMapDrum = (CapMapDrum) this.target;
                Resources resources = (Resources) this.arg;
                IconCache iconCache2 = CapMapDrum.iconCache;
                IconCache iconCache3 = CapMapDrum.iconCache;
                // The cache is loaded once and shared through the static field. A failed load
                // stores nothing and posts null, so the next run tries again.
                if (iconCache3 != null) {
                    iconCache = iconCache3;
                } else {
                    try {
                        Intrinsics.checkNotNull(resources);
                        iconCacheTryLoad = ResourceLoader.load(resources);
                    } catch (Throwable th) {
                        iconCacheTryLoad = SessionHelper.toFailure(th);
                    }
                    if (iconCacheTryLoad instanceof Failure) {
                        iconCacheTryLoad = null;
                    }
                    iconCache = (IconCache) iconCacheTryLoad;
                    if (iconCache != null) {
                        CapMapDrum.iconCache = iconCache;
                    }
                }
                // Binding is posted to the view's thread.
                capMapDrum.post(new TaskRunnable(iconCache, 14, capMapDrum));
                break;
            case 14:
                CapMapDrum.bindIcons((IconCache) this.target, (CapMapDrum) this.arg);
                break;
            case 15:
                Context context = (Context) this.target;
                String str = (String) this.arg;
                // Starts null, so any failure below still posts a null result, which clears the
                // pending entries for the key.
                bitmap2 = null;
                try {
                    HashMap map = ImagePreloader.drawableIds;
                    Integer drawableIdValue;
                    synchronized (map) {
                        drawableIdValue = (Integer) map.get(str);
                    }
                    // An unknown key maps to id 0, which decodes nothing.
                    int drawableId = (drawableIdValue == null ? Integer.valueOf(0) : drawableIdValue).intValue();
                    // 44dp rounded to pixels. Density 3.0 gives 132.
                    int sizePx = (int) ((context.getResources().getDisplayMetrics().density * 44.0f) + 0.5f);
                    Bitmap decodedBitmap;
                    if (drawableId == 0) {
                        decodedBitmap = null;
                    } else {
                        decodedBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                    }
                    if (decodedBitmap != null) {
                        if (decodedBitmap.getWidth() == sizePx && decodedBitmap.getHeight() == sizePx) {
                            bitmap2 = decodedBitmap;
                        } else {
                            Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(decodedBitmap, sizePx, sizePx, true);
                            // createScaledBitmap can return its input. The original is recycled
                            // only when a new bitmap was made.
                            if (scaledBitmap2 != decodedBitmap) {
                                decodedBitmap.recycle();
                            }
                            bitmap2 = scaledBitmap2;
                        }
                    }
                } catch (Throwable ignored) {
                }
                ((Handler) ImagePreloader.lazyExecutor.get()).post(new TaskRunnable(str, 16, bitmap2));
                return;
            case 16:
                String str2 = (String) this.target;
                // Pending state is cleared whether or not decoding succeeded. A null bitmap is
                // neither cached nor applied.
                ImagePreloader.pendingCodes.remove(str2);
                List list2 = (List) ImagePreloader.pendingViews.remove(str2);
                if (list2 == null) {
                    list2 = EmptyList.INSTANCE;
                }
                Bitmap bitmap3 = (Bitmap) this.arg;
                if (bitmap3 != null) {
                    ((BitmapCache) ImagePreloader.lazyCache.get()).put(str2, bitmap3);
                    for (ImageView imageView : (List<ImageView>) list2) {
                        // Only views whose tag still equals the key get the bitmap, since a view
                        // may have been rebound to another key meanwhile.
                        if (Intrinsics.isSame(imageView.getTag(2131296456), str2)) {
                            imageView.setImageBitmap(bitmap3);
                        }
                    }
                    return;
                }
                return;
            case 17:
                ServerSelectionFragment serverSelectionFragment = (ServerSelectionFragment) this.target;
                Intrinsics.checkParameter(serverSelectionFragment, "$this_openServerSelectionDialog");
                if (serverSelectionFragment.isAttached()) {
                    Activity activity = (ComponentActivity) this.arg;
                    // The dialog is shown only while the fragment is attached and the activity is
                    // neither finishing nor destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        VpnHelper.showLoadingDialog(activity);
                    }
                }
                break;
            case 18:
                WorkerInput workerInput = (WorkerInput) this.arg;
                ((ServiceBinder) this.target).dispatch(workerInput, false);
                break;
            case 19:
                WorkerController workerController = (WorkerController) this.target;
                ListenableCancelable listenableCancelable = (ListenableFutureImpl) this.arg;
                // Carries the runner's cancellation over to the future.
                if (workerController.runner.state instanceof CancelledFuture) {
                    listenableCancelable.cancel(true);
                }
                break;
            case 20:
                ReportSender reportSender = (ReportSender) this.target;
                reportSender.getClass();
                // Scheduling failures are swallowed. The latch is counted down either way, so a
                // waiter is always released.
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
                for (ItemEntry itemEntry : iterable) {
                    // Each entry takes the owner's tag before rebinding.
                    itemEntry.value = itemOwner.tag;
                    itemEntry.bind(itemEntry.key, itemEntry.value);
                }
                break;
            case 22:
                WorkerForeground workerForeground = (WorkerForeground) this.target;
                ListenableFutureImpl listenableFutureImpl = (ListenableFutureImpl) this.arg;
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
                // Under the lock, a stopped worker completes with a retry result instead of the
                // delegate's result.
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
                // offer returns false when the queue is full. That throws instead of silently
                // dropping the runnable.
                if (!runnableQueue.queue.offer(runnable2)) {
                    throw new IllegalStateException("cannot enqueue any more runnables");
                }
                runnableQueue.drain();
                break;
            case 25:
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                ActivityResult activityResult = (ActivityResult) this.arg;
                int requestCode = ActivityResultLauncher.REQUEST_CODE;
                componentActivity.lifecycleRegistry.addObserver(new ActivityResultObserver(activityResult, 1, componentActivity));
                break;
            case 26:
                Runnable runnable3 = (Runnable) this.arg;
                LifecycleRunner lifecycleRunner = (LifecycleRunner) this.target;
                lifecycleRunner.getClass();
                // release runs in finally, even when the runnable throws.
                try {
                    runnable3.run();
                    break;
                } finally {
                    lifecycleRunner.release();
                }
            default:
                // Exceptions from the supplier go to onError. Errors that are not Exceptions
                // propagate.
                ResultCallback resultCallback = (ResultCallback) this.arg;
                ResultSupplier resultSupplier = (ResultSupplier) this.target;
                try {
                    resultCallback.onResult(resultSupplier.get());
                } catch (Exception exc3) {
                    resultCallback.onError(exc3);
                }
                break;
        }
    }
}
