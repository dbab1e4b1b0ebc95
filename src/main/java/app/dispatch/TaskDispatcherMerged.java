package app.dispatch;

import app.measurement.BackgroundTransition;
import app.measurement.BatteryPromptClick;
import app.measurement.EligibilityChecker;
import app.measurement.EventProcessor;
import app.measurement.FlagDefinition;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementService;
import app.measurement.MeasurementStore;
import app.measurement.MeasurementTask;
import app.measurement.PayloadBuilder;
import app.measurement.PendingTimeout;
import app.measurement.ServiceAssistant;
import app.measurement.ServiceContext;
import app.measurement.ServicePrefs;
import app.measurement.ServiceRegistry;
import app.measurement.ServiceTrigger;
import app.measurement.SessionTimer;
import app.measurement.SessionTracker;
import app.measurement.UploadConfig;
import app.measurement.UploadHandler;
import app.view.ViewRegistry;
import app.vpn.manager.ThreadFlagHolder;
import app.ui2.WorkResult;
import adsupport.AdListenerProxy;
import adsupport.LoadFailureNotifier;
import adsupport.LoadFailureRelay;
import adsupport.ReferenceCleaner;
import common.Require;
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
import tasks.PendingAdAction;
import androidx.work.Worker;
import com.google.android.gms.internal.ads.Xa;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.measurement.J1_2;

// Library code the shrinker merged into TaskDispatcher, moved here verbatim: UMP consent internals
// (kinds 0/1), okhttp's TaskRunner (3), Firebase measurement (4-7), a gms WakeLock (10), WorkManager's
// Worker (12), Material BottomSheetBehavior settling (14), androidx AutoScrollHelper (15), ads-SDK
// tasks (16-19), ViewDragHelper (20), Glide RequestManager/ActiveResources (23/24), androidx.fragment
// (25-27), the FCM Rpc timeout (28), Material TextInputLayout's end icon (default) and unknown
// kinds 9/11/21/22. It stays out of the build.

abstract class TaskDispatcherMerged {
static final class TaskDispatcher {

    /**
     * Always kind 4; the boolean is ignored.
     */
    public TaskDispatcher(ServiceTrigger trigger, boolean arg) {
        this(trigger, 4);
    }

    /**
     * Always kind 6; the upload config is not stored.
     */
    public TaskDispatcher(MeasurementService service, UploadConfig config) {
        this(service, 6);
    }
    public final void run() {
        switch (this.kind) {
            case 0:
                // getAndSet(null) hands the callback to only one party. If callbackRef is already
                // empty, this timeout does nothing.
                FormLoadError loadAdError = new FormLoadError(4, "Web view timed out.");
                DualCallback dualCallback =
                        (DualCallback) ((ConsentDialogManager) this.target)
                                .callbackRef.getAndSet(null);
                if (dualCallback != null) {
                    dualCallback.onError(loadAdError.toFormError());
                }
                break;

            case 1:
                {
                    ServerLookup serverLookup = (ServerLookup) this.target;
                    Application application = (Application) serverLookup.context;
                    // A JSONException skips the fields not yet put, but the command below is still
                    // sent with whatever the object holds.
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put(
                                "app_name",
                                application
                                        .getPackageManager()
                                        .getApplicationLabel(
                                                application.getApplicationInfo())
                                        .toString());
                        Drawable applicationIcon =
                                application
                                        .getPackageManager()
                                        .getApplicationIcon(
                                                application.getApplicationInfo());
                        // With no icon, app_icon is put as null, which removes that key from the
                        // JSON.
                        String str = null;
                        if (applicationIcon != null) {
                            // The icon is drawn into an ARGB_8888 bitmap at its intrinsic size, so
                            // any drawable type, not only bitmap drawables, can be encoded.
                            Bitmap createBitmap =
                                    Bitmap.createBitmap(
                                            applicationIcon.getIntrinsicWidth(),
                                            applicationIcon
                                                    .getIntrinsicHeight(),
                                            Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(createBitmap);
                            applicationIcon.setBounds(
                                    0, 0, canvas.getWidth(), canvas.getHeight());
                            applicationIcon.draw(canvas);
                            ByteArrayOutputStream byteArrayOutputStream =
                                    new ByteArrayOutputStream();
                            createBitmap.compress(
                                    Bitmap.CompressFormat.PNG,
                                    100,
                                    byteArrayOutputStream);
                            // PNG ignores the quality of 100. Base64 flag 2 is NO_WRAP, so the
                            // data URI has no line breaks.
                            str =
                                    "data:image/png;base64,"
                                            + Base64.encodeToString(
                                                    byteArrayOutputStream
                                                            .toByteArray(),
                                                    2);
                        }
                        jSONObject.put("app_icon", str);
                        jSONObject.put(
                                "stored_infos_map",
                                ((VpnController) serverLookup.infoStore)
                                        .storedInfos());
                    } catch (JSONException e) {
                    }
                    ((ConsentDialogManager) serverLookup.dialogManager)
                            .webView
                            .sendCommand(
                                    "UMP_configureFormWithAppAssets",
                                    jSONObject.toString());
                    break;
                }
            case 3:
                // Runs queued tasks until none is left; a failing task hands this runner back to the executor.
                while (true) {
                    ScheduledTask taskImplRunnable;
                    // The next task is taken under the scheduler's lock. Null means the queue is
                    // drained, and this runner returns.
                    synchronized ((TaskScheduler) this.target) {
                        taskImplRunnable =
                                ((TaskScheduler) this.target)
                                        .awaitTaskToRun();
                    }
                    if (taskImplRunnable != null) {
                        TaskQueue queue = taskImplRunnable.queue;
                        Objects.requireNonNull(queue);
                        boolean isLoggable =
                                TaskScheduler.logger
                                        .isLoggable(
                                                Level.FINE);
                        // j stays -1 unless FINE logging is on; durations are only computed and
                        // logged in that case.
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
                            // The runner is resubmitted before the rethrow, so queued tasks keep
                            // draining on another thread while this one ends with the original
                            // throwable.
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
            case 4:
                ((ServiceTrigger) this.target).service.runUpload();
                break;

            case 5:
                {
                    BackgroundTransition transition = (BackgroundTransition) this.target;
                    J1_2 owner =
                            transition.owner;
                    SessionTracker tracker = ((SessionTracker) owner.s);
                    tracker.checkOnWorkerThread();
                    tracker.log().debug.log("Application going to the background");
                    // The backgrounded state is recorded both in prefs and in memory.
                    tracker.prefs().backgroundFlag.set(true);
                    tracker.checkOnWorkerThread();
                    tracker.inBackground = true;
                    // The session is ended only outside service mode.
                    if (!((MeasurementRuntime) tracker.runtime).config.isServiceMode()) {
                        boolean endSessionFirst =
                                ((MeasurementRuntime) tracker.runtime).config.isEnabled(null, MeasurementFlags.orderSessionEnd);
                        long elapsed = transition.elapsedMillis;
                        SessionTimer timer = tracker.timer;
                        // orderSessionEnd only decides whether finish runs before or after the
                        // pending timeout is cancelled. Both paths make the same two calls.
                        if (endSessionFirst) {
                            timer.finish(false, false, elapsed);
                            ((PendingTimeout) timer.timeout).cancel();
                        } else {
                            ((PendingTimeout) timer.timeout).cancel();
                            timer.finish(false, false, elapsed);
                        }
                    }
                    tracker.log()
                            .verbose.log(
                                    transition.timestampMillis,
                                    "Application backgrounded at: timestamp_millis");
                    break;
                }
            case 6:
                {
                    // Runs on the worker thread. Each component is initialized before it is stored
                    // on the service.
                    MeasurementService service = (MeasurementService) this.target;
                    service.worker().checkOnWorkerThread();
                    service.assistant = new ServiceAssistant(service);
                    MeasurementStore store = new MeasurementStore(service);
                    store.initialize();
                    service.store = store;
                    ServiceRegistry registry = service.registry();
                    ServiceContext context = service.context;
                    Require.notNull(context);
                    registry.context = context;
                    ServicePrefs prefs = new ServicePrefs(service);
                    prefs.initialize();
                    service.prefs = prefs;
                    EventProcessor eventProcessor = new EventProcessor(service);
                    eventProcessor.initialize();
                    service.eventProcessor = eventProcessor;
                    PayloadBuilder payloadBuilder = new PayloadBuilder(service, 1);
                    payloadBuilder.initialize();
                    service.payloadBuilder = payloadBuilder;
                    UploadHandler uploadHandler = new UploadHandler(service);
                    uploadHandler.initialize();
                    service.uploadHandler = uploadHandler;
                    service.trigger = new ServiceTrigger(service);
                    // A count mismatch is only logged; initialized is still set to true below.
                    if (service.startedComponents != service.finishedComponents) {
                        service.log()
                                .error
                                .log(
                                        service.startedComponents,
                                        service.finishedComponents,
                                        "Not all upload components initialized");
                    }
                    service.initialized = true;
                    service.worker().checkOnWorkerThread();
                    MeasurementStore store2 = service.store;
                    MeasurementService.checkInitialized(store2);
                    store2.prepare();
                    MeasurementStore store3 = service.store;
                    MeasurementService.checkInitialized(store3);
                    store3.checkOnWorkerThread();
                    store3.ensureInitialized();
                    // abs() removes rows too far from now in either direction, future-dated ones
                    // included. For example, with a max age of 86400000 ms, rows two days old or
                    // two days ahead are deleted. The cast makes the string-bound max age compare
                    // as a number.
                    if (store3.hasDatabase()) {
                        final FlagDefinition maxAge = MeasurementFlags.triggerUriMaxAge;
                        // A max age of 0 disables this cleanup.
                        if (((Long) maxAge.get(null)).longValue() != 0) {
                            SQLiteDatabase database = store3.database();
                            int delete =
                                    database.delete(
                                            "trigger_uris",
                                            "abs(timestamp_millis - ?) > cast(? as integer)",
                                            new String[] {
                                                String.valueOf(System.currentTimeMillis()),
                                                String.valueOf(
                                                        maxAge.get(
                                                                null))
                                            });
                            if (delete > 0) {
                                store3
                                        .log()
                                        .info
                                        .log(
                                                Integer.valueOf(delete),
                                                "Deleted stale trigger uris. rowsDeleted");
                            }
                        }
                    }
                    // Set only when still 0, so the first initialization time is kept on later
                    // runs.
                    if (service.prefs.initTime.get() == 0) {
                        service.prefs.initTime.set(
                                System.currentTimeMillis());
                    }
                    service.runUpload();
                    break;
                }
            case 7:
                MeasurementRuntime runtime = (MeasurementRuntime) this.target;
                EligibilityChecker checker = runtime.eligibilityChecker;
                MeasurementRuntime.checkInitialized(checker);
                checker.checkOnWorkerThread();
                // Only eligibility value 1 proceeds, and the trigger work runs on a new thread.
                // Any other value only logs a warning.
                if (checker.eligibility() == 1) {
                    BatteryPromptClick batteryPromptClick = runtime.batteryPromptClick;
                    MeasurementRuntime.checkActive(batteryPromptClick);
                    MeasurementTask task = new MeasurementTask(3);
                    task.target = batteryPromptClick;
                    new Thread(task).start();
                } else {
                    MeasurementLogger logger = runtime.logger;
                    MeasurementRuntime.checkReady(logger);
                    logger.warning.log(
                            "registerTrigger called but app not eligible");
                }
                break;

            case 9:
                RefreshController refreshController = (RefreshController) this.target;
                // The pending flag is cleared before refreshing, so refresh() runs with no request
                // marked pending.
                refreshController.refreshPending = false;
                refreshController.refresh();
                break;

            case 10:
                WakeLockHolder wakeLock = (WakeLockHolder) this.target;
                Object obj;
                obj = wakeLock.lock;
                // Checked under the lock. If the lock is still held at timeout, counters are reset
                // and refCount is forced to 1, so one releaseNow() drops it completely.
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

            case 11:
                ((ThreadLocal) ((ThreadFlagHolder) this.target).flag).set(Boolean.TRUE);
                break;

            case 12:
                Worker worker = (Worker) this.target;
                // Catching Throwable hands even Errors from doWork on instead of letting them
                // escape run().
                try {
                    WorkResult result = worker.doWork();
                    worker.u.k(result);
                } catch (Throwable throwable) {
                    worker.u.l(throwable);
                }
                break;

            case 14:
                SettleTracker dragHandle = (SettleTracker) this.target;
                // posted is cleared first so another settle step can be posted.
                dragHandle.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) dragHandle.behavior;
                DragHelper dragHelper = bottomSheetBehavior.M;
                // Settling toward targetState continues while the drag helper still reports
                // movement.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    dragHandle.continueSettlingToState(dragHandle.targetState);
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.I(dragHandle.targetState);
                }
                break;

            case 15:
                AutoScroller autoScroller = (AutoScroller) this.target;
                if (autoScroller.animating) {
                    // A reset restarts the ramp at the current time; stopTime -1 means no stop is
                    // scheduled.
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
                    // Scrolling continues until rampDownDuration has passed after the ramp was
                    // stopped.
                    if (ramp.stopTime <= 0
                            || AnimationUtils.currentAnimationTimeMillis()
                            <= ramp.stopTime + ramp.rampDownDuration) {
                        if (autoScroller.shouldAnimate()) {
                            View view = autoScroller.target;
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // Action 3 is ACTION_CANCEL. It is sent once so the view abandons
                                // its current touch handling before scrolling starts.
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                view.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            ScrollRamp activeRamp = autoScroller.scroller;
                            // deltaTime 0 means the ramp was never started, and no delta can be
                            // computed.
                            if (activeRamp.deltaTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float a2 = activeRamp.valueAt(currentAnimationTimeMillis);
                            long j3 = currentAnimationTimeMillis - activeRamp.deltaTime;
                            activeRamp.deltaTime = currentAnimationTimeMillis;
                            // f = 4a - 4a², which is 0 at a = 0 and a = 1 and peaks at 1 when a =
                            // 0.5. For example, a = 0.25 gives 0.75.
                            float f = (a2 * 4.0f) + ((-4.0f * a2) * a2);
                            // Pixels = elapsed ms × f × targetVelocity, truncated toward zero. For
                            // example, 16 ms × 0.75 × 2 gives 24.
                            int i = (int) (((float) j3) * f * activeRamp.targetVelocity);
                            autoScroller.listView.scrollListBy(i);
                            WeakHashMap weakHashMap = ViewRegistry.viewMap;
                            // Reposts for the next frame and returns, so animating stays true.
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

        case 16:
                AdListenerProxy relayListener = ((LoadFailureRelay) this.target).adapter.listener;
                if (relayListener != null) {
                    try {
                        // Failure is reported with code 1. A RemoteException is logged, not
                        // rethrown.
                        relayListener.onAdFailedToLoad(1);
                        break;
                    } catch (RemoteException e) {
                        v9.p(
                                "Could not notify onAdFailedToLoad event.",
                                e);
                        return;
                    }
                }
                return;
            case 17:
                AdListenerProxy notifierListener = ((LoadFailureNotifier) this.target).listener;
                if (notifierListener != null) {
                    try {
                        notifierListener.onAdFailedToLoad(1);
                        break;
                    } catch (RemoteException e) {
                        v9.p(
                                "Could not notify onAdFailedToLoad event.",
                                e);
                        return;
                    }
                }
                return;
            case 18:
                Xa remote =
                        (Xa) this.target;
                // The null target is tolerated here; the call is simply skipped.
                if (remote != null) {
                    try {
                        remote.B(1);
                        break;
                    } catch (RemoteException e) {
                        v9.q("#007 Could not call remote method.", e);
                    }
                }
                return;
            case 19:
                ((PendingAdAction) this.target).execute();
                break;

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
                // Releases references as they are enqueued; never returns.
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                while (true) {
                    try {
                        cleaner.release((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }


        case 25:
                DialogController dialogInterface = (DialogController) this.target;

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
                // Pending fragment transactions run now, with true passed through.
                fragmentManager.execPendingActions(true);
                break;

            case 28:
                IOException iOException = new IOException("TIMEOUT");
                // "No response" is logged only when fail() returns true.
                if (((ResultCallback) this.target).fail(iOException)) {
                    Log.w("Rpc", "No response");
                }
                break;

            default:
                // Every kind not handled above, including negative values and values above 28,
                // reaches this branch. jumpDrawablesToCurrentState skips the pressed-state
                // animation that the click would start.
                View iconView = ((TextInputLayout) this.target).s.w;
                iconView.performClick();
                iconView.jumpDrawablesToCurrentState();
                break;
        }
    }
}
}
