/*
 * Runs one of many unrelated tasks chosen by kind, and each task casts target to the type it
 * expects. The tasks cover a consent-form timeout and asset setup, consent-form requests,
 * measurement uploads, backgrounding and startup work, a session countdown display, a reconnect
 * tick and ad failure notices. ConsentDialogManager.loadForm posts a kind 0 instance as its
 * ten-second timeout. Kinds 8 and 13 repost the same instance, so one object drives a repeating
 * loop until its stop condition holds. Kinds with no case in the switch, such as 3, do nothing.
 */
package app.dispatch;


import app.startup.VpnPermissionCallback;
import app.startup.FormErrorLogger;

import app.session2.SessionHelper;
import app.vpn.manager.V2RayServiceManager;
import app.ping.ReconnectHelper;
import app.measurement.BackgroundTransition;
import app.measurement.BatteryPromptClick;
import app.measurement.EligibilityChecker;
import app.measurement.EventProcessor;
import app.measurement.FlagDefinition;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementStore;
import app.measurement.MeasurementTask;
import app.measurement.PayloadBuilder;
import app.measurement.PendingTimeout;
import app.measurement.ServiceAssistant;
import app.measurement.ServiceContext;
import app.measurement.ServicePrefs;
import app.measurement.ServiceRegistry;
import app.measurement.SessionTimer;
import app.measurement.SessionTracker;
import app.measurement.UploadHandler;
import com.google.android.gms.internal.measurement.J1_2;
import com.google.android.gms.common.internal.Preconditions;
import app.measurement.MeasurementService;
import app.measurement.ServiceTrigger;
import app.measurement.UploadConfig;

import adsupport.AdListenerProxy;
import adsupport.LoadFailureNotifier;
import adsupport.LoadFailureRelay;
import tasks.PendingAdAction;
import com.google.android.gms.internal.ads.Xa;
import com.google.android.gms.internal.ads.v9;


import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;


import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.ump.ConsentInformation;
import com.google.android.material.textfield.TextInputLayout;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapChipText;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskDispatcher implements Runnable {
    // Selects which task run() performs on the target.
    public final int kind;
    /**
     * Set by every constructor except the one that takes only kind, so it must be assigned before
     * run for any kind that reads it.
     */
    public Object target;

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }

    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The boolean is not stored; this always builds a kind 4 task, which starts an upload on the
     * trigger's service.
     */
    public TaskDispatcher(ServiceTrigger trigger, boolean arg) {
        this(trigger, 4);
    }

    /**
     * The config is not stored; this always builds a kind 6 task, which performs the service's
     * startup sequence.
     */
    public TaskDispatcher(MeasurementService service, UploadConfig config) {
        this(service, 6);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Error code 4 with a timeout message is what the form's error listener receives.
                FormLoadError loadAdError = new FormLoadError(4, "Web view timed out.");
                // getAndSet(null) takes the listeners away, so if they were already taken this
                // timeout reports nothing, and any later taker finds none.
                DualCallback dualCallback =
                        (DualCallback) ((ConsentDialogManager) this.target)
                                .callbackRef.getAndSet(null);
                if (dualCallback != null) {
                    dualCallback.onError(loadAdError.toFormError());
                }
                break;

            case 1:
                {
                    // Collects the app's label, icon and stored infos into JSON and sends them to
                    // the consent form's web view as UMP_configureFormWithAppAssets.
                    ServerLookup serverLookup = (ServerLookup) this.target;
                    Application application = (Application) serverLookup.context;
                    JSONObject jSONObject = new JSONObject();
                    // A JSONException skips the remaining keys but is swallowed, and the command
                    // is still sent with whatever keys were set before the failure.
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
                        String str = null;
                        if (applicationIcon != null) {
                            // The icon is drawn at its intrinsic size onto an ARGB_8888 bitmap, so
                            // any drawable type, not just a bitmap, ends up as PNG bytes.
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
                            // Flag 2 is Base64.NO_WRAP, which keeps the data URI on one line with
                            // no newline characters.
                            str =
                                    "data:image/png;base64,"
                                            + Base64.encodeToString(
                                                    byteArrayOutputStream
                                                            .toByteArray(),
                                                    2);
                        }
                        // With no icon, str stays null, and JSONObject.put with a null value
                        // removes the key, so app_icon is left out.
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
            case 2:
                {
                    MainActivity mainActivity =
                            ((VpnPermissionCallback) this.target).activity;
                    ConsentInformation consentInfo = mainActivity.consentInformation;
                    // The form is requested only while one is available. A load failure
                    // is logged, not rethrown.
                    if (consentInfo.isConsentFormAvailable()) {
                        try {
                            V2RayServiceManager.requestConsentForm(
                                    mainActivity, new FormErrorLogger());
                        } catch (Exception e2) {
                            Log.e("MainActivity", "Error loading consent form", e2);
                        }
                    }
                    break;
                }
            // Starts an upload on the service that the trigger belongs to.
            case 4:
                ((ServiceTrigger) this.target).service.runUpload();
                break;

            case 5:
                {
                    // Marks the app as backgrounded, both in prefs and on the tracker, and closes
                    // out the session timer.
                    BackgroundTransition transition = (BackgroundTransition) this.target;
                    J1_2 owner =
                            transition.owner;
                    SessionTracker tracker = ((SessionTracker) owner.s);
                    // This worker-thread check guards the persisted flag write, and a second check
                    // below guards the in-memory field write.
                    tracker.checkOnWorkerThread();
                    tracker.log().debug.log("Application going to the background");
                    tracker.prefs().backgroundFlag.set(true);
                    tracker.checkOnWorkerThread();
                    tracker.inBackground = true;
                    // In service mode the session timer is left alone; otherwise the
                    // orderSessionEnd flag decides whether the session is finished before or after
                    // its pending timeout is cancelled.
                    if (!tracker.runtime.config.isServiceMode()) {
                        boolean endSessionFirst =
                                tracker.runtime.config.isEnabled(null, MeasurementFlags.orderSessionEnd);
                        long elapsed = transition.elapsedMillis;
                        SessionTimer timer = tracker.timer;
                        if (endSessionFirst) {
                            // finish receives the elapsed time recorded on the transition, with
                            // both boolean arguments false.
                            timer.finish(false, false, elapsed);
                            timer.timeout.cancel();
                        } else {
                            timer.timeout.cancel();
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
                    // Builds the service's components in a fixed order: each is constructed,
                    // initialized and then stored on the service. The service is then marked
                    // initialized, stale rows are pruned and an upload runs.
                    MeasurementService service = (MeasurementService) this.target;
                    service.worker().checkOnWorkerThread();
                    service.assistant = new ServiceAssistant(service);
                    MeasurementStore store = new MeasurementStore(service);
                    store.initialize();
                    service.store = store;
                    ServiceRegistry registry = service.registry();
                    ServiceContext context = service.context;
                    // The context must be non-null before the registry gets it, because
                    // Preconditions.checkNotNull throws NullPointerException otherwise.
                    Preconditions.checkNotNull(context);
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
                    // A mismatch between started and finished component counts is only logged;
                    // initialization still completes and initialized is set to true.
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
                    // Pruning of trigger_uris runs only when the database exists and the max-age
                    // flag is non-zero, so a zero value turns pruning off.
                    if (store3.hasDatabase()) {
                        final FlagDefinition maxAge = MeasurementFlags.triggerUriMaxAge;
                        if (((Long) maxAge.get(null)).longValue() != 0) {
                            SQLiteDatabase database = store3.database();
                            // Deletes rows whose timestamp lies further than the max age from now
                            // in either direction. With a max age of 1000, rows stamped 1500 ms
                            // before or after now are deleted, while rows 500 ms away stay.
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
                    // An init time of 0 means unset, so the current time is stored only on the
                    // first run and kept after that.
                    if (service.prefs.initTime.get() == 0) {
                        service.prefs.initTime.set(
                                System.currentTimeMillis());
                    }
                    service.runUpload();
                    break;
                }
            case 7:
                // Starts a trigger registration when eligibility is 1, and any other result only
                // logs a warning.
                MeasurementRuntime runtime = (MeasurementRuntime) this.target;
                EligibilityChecker checker = runtime.eligibilityChecker;
                MeasurementRuntime.checkInitialized(checker);
                checker.checkOnWorkerThread();
                if (checker.eligibility() == 1) {
                    BatteryPromptClick batteryPromptClick = runtime.batteryPromptClick;
                    MeasurementRuntime.checkActive(batteryPromptClick);
                    // The task runs as kind 3 against the battery prompt click object on a new
                    // thread, not on the current one.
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

            case 8:
                // Shows the session countdown and refreshes it on each full second.
                MMKV mmkv_ends = FileManager.getMmkv("session_ends_at");
                // A missing store or key leaves timeMillis at 0, which hides the chip below.
                long timeMillis = 0;
                if (mmkv_ends != null) {
                    timeMillis =
                            mmkv_ends.decodeLong("session_ends_at", 0L);
                }
                // Remaining milliseconds until the session ends, which turns negative once the end
                // has passed.
                long currentTimeMillis =
                        timeMillis - System.currentTimeMillis();
                CapChipText capChipText =
                        (CapChipText) this.target;
                int i_app;
                // Both checks must hold. An unset end time, or one already in the past, hides the
                // chip and stops the refresh loop, since that branch posts nothing.
                if (timeMillis > 0 && currentTimeMillis > 0) {
                    // Rounds up to whole seconds, so the display reaches zero only at the end:
                    // 1001 ms shows 2 s, 1000 ms shows 1 s and 1 ms shows 1 s.
                    i_app =
                            (int)
                                    ((currentTimeMillis + 999)
                                            / 1000);
                    MMKV mmkv_total_seconds = FileManager.getMmkv("session_total_seconds");
                    int i_total_app =
                            mmkv_total_seconds == null ? 0 : mmkv_total_seconds.decodeInt("session_total_seconds", 0);
                    boolean z_is_hide =
                            FileManager.getBoolean("isHideTimer", Boolean.TRUE);
                    boolean z_is_premium =
                            FileManager.getBoolean("session_premium", Boolean.FALSE);
                    // With the timer hidden and no premium flag, elapsed time is shown instead of
                    // remaining time. A total of 3600 with 3000 remaining shows 600, and a
                    // remaining value above the total clamps to 0.
                    if (z_is_hide && !z_is_premium) {
                        i_app =
                                Math.max(
                                        0,
                                        i_total_app - i_app);
                    }
                    // Formats the seconds as hours, minutes and seconds, so 3725 becomes 01:02:05.
                    // Hours are not capped, so 360000 s shows 100:00:00.
                    capChipText.setText(
                            java.lang.String.format(
                                    java.util.Locale.US,
                                    "%02d:%02d:%02d",
                                    java.util.Arrays.copyOf(
                                            new Object[] {
                                                i_app / 3600,
                                                i_app % 3600 / 60,
                                                i_app % 60
                                            },
                                            3)));
                    capChipText.setVisibility(View.VISIBLE);
                    // Reposts itself at the next whole wall-clock second. At 250 ms past a second
                    // the delay is 750 ms, and exactly on a second it is a full 1000 ms.
                    capChipText.postDelayed(
                            this,
                            1000
                                    - System.currentTimeMillis() % 1000);
                } else {
                    capChipText.setVisibility(View.GONE);
                }
                break;

            case 13:
                // Ticks once a second while running stays true; clearing the flag ends the loop
                // after the current run because no repost follows.
                ReconnectHelper reconnectHelper = (ReconnectHelper) this.target;
                if (reconnectHelper.running) {
                    reconnectHelper.tick();
                    reconnectHelper.handler.postDelayed(this, 1000L);
                }
                break;

        case 16:
                // Reports load failure code 1 to the adapter's listener, and a null listener means
                // nothing is sent.
                AdListenerProxy relayListener = ((LoadFailureRelay) this.target).adapter.listener;
                if (relayListener != null) {
                    try {
                        relayListener.onAdFailedToLoad(1);
                        break;
                    } catch (RemoteException e) {
                        // The RemoteException is passed to v9.p with a message and not rethrown;
                        // break and return both end run here, since nothing follows the switch.
                        v9.p(
                                "Could not notify onAdFailedToLoad event.",
                                e);
                        return;
                    }
                }
                return;
            case 17:
                // Sends the same failure report as kind 16, but through the notifier's own
                // listener.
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
                // Calls B(1) on the target only when it is non-null; a RemoteException goes to
                // v9.q and run ends.
                Xa remote =
                        (Xa) this.target;
                if (remote != null) {
                    try {
                        remote.B(1);
                        break;
                    } catch (RemoteException e) {
                        v9.q("#007 Could not call remote method.", e);
                    }
                }
                return;
            // Delegates to the pending ad action's execute.
            case 19:
                ((PendingAdAction) this.target).execute();
                break;


        }
    }
}
