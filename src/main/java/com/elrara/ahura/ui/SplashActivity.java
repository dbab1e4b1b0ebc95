/*
 * Runs app startup behind a splash screen, from locale and theme setup through the VPN permission
 * check and a routing pass, then a data request that leads on to navigation. Delayed tasks capture
 * generation when they are scheduled. They drop out through isStaleGeneration or isAborted once
 * cancelPending has bumped the counter or leaving or stopped is set. onResume watches physical
 * networks and asks for app update info, and onPause stops the watch. onStart runs a pass that was
 * put off while the activity was not started. onStop sorts out why the screen went away and either
 * stays, reports an abandon, or finishes the task.
 */
package com.elrara.ahura.ui;

import okhttp3.OkHttpClient;

import androidx.lifecycle.ViewModelLazy;

import app.dispatch.NetworkCallbackHandler;
import app.dispatch.SplashBinding;
import java.util.concurrent.Executor;

import androidx.core.view.WindowInsetsControllerCompat;

import app.startup.NetworkCallbackAdapter;
import app.startup.SplashFlowKt;
import app.startup.StartAction;
import app.startup.StopAction;
import app.startup.NetworkChecks;
import app.startup.ServerActionHandler;
import app.startup.SplashProgressTask;
import app.startup.SplashUiTask;
import app.startup.ServerSwitchTask;
import app.startup.ServiceResultCallback;
import app.startup.SplashLambda;
import app.startup.BackCallback;
import app.startup.ClickHandler;
import app.startup.SplashInitCoroutineKt;
import app.startup.StoreSource;
import app.startup.SplashRouteCoroutineKt;
import app.startup.VpnPermissionCoroutineKt;
import app.startup.InAppUpdateListener;
import app.startup.StartupUtilsKt;
import app.startup.UpdateGate;

import app.gauge.Palette;
import app.gauge.PaletteUtils;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.config.PremiumUtils;
import app.config.NetworkUtils;
import app.config.V2RayHelper;

import app.vpn.manager.V2RayServiceManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapButton;
import com.elrara.ahura.ui.capsule.CapMarkView;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.utils.FileManager;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.play.core.appupdate.AppUpdateManager;

import app.vpn.MainViewModel;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance. cancelPending sets it to true, after which
     * isAborted reports true and onResume no longer asks the monitor to recheck.
     */
    public static volatile boolean stopped;

    /**
     * When true, onStop treats the stop as deliberate and keeps the screen.
     */
    public static volatile boolean keepAlive;

    /**
     * cancelPending posts one progress task at each delay, that is 2 000 ms and 6 000 ms after the
     * cancel.
     */
    public static final long[] retryDelaysMs = {2_000L, 6_000L};

    /**
     * The same array object as retryDelaysMs, so a change to an element shows through both names.
     */
    public static final long[] TIMINGS = retryDelaysMs;

    /**
     * Set by onNetworkTimeout and cleared by reportAbandon and onDestroy. While set,
     * onNetworkInterrupted may act and onResume asks the monitor to recheck.
     */
    public final AtomicBoolean stalled = new AtomicBoolean(false);

    /** Set while a tap on the retry surface is being handled, so a second tap does nothing. */
    public final AtomicBoolean claimed = new AtomicBoolean(false);

    /** Set once a routing pass has begun its navigation step. */
    public final AtomicBoolean started = new AtomicBoolean(false);

    public final AtomicBoolean adPending = new AtomicBoolean(false);

    public final AtomicBoolean finishing = new AtomicBoolean(false);

    public final AtomicBoolean requestInFlight = new AtomicBoolean(false);

    /** Result of the second ad request: 0 while pending, 1 loaded, -1 failed. */
    public int attemptCount;

    public int retryAttempt;

    public boolean adShowing;

    public boolean dialogShown;

    /** The ads SDK is left alone: no SDK init, no geo lookup, the default API tier. */
    public boolean adsDisabled;

    /**
     * cancelPending increments it under lock, and tasks keep the value they saw when scheduled. It
     * is volatile so reads off the main thread see the latest increment.
     */
    public volatile int generation;

    /**
     * Guards the generation increment and the writes to leaving.
     */
    public final Object lock = new Object();

    /**
     * Sent as the "step" parameter on the abandon, interrupt and abandoned events.
     */
    public volatile String stepName = "start";

    /**
     * Created on first use in startNetworkWatch and set to null in onDestroy.
     */
    public NetworkCallbackHandler networkMonitor;

    /**
     * When null, cancelPending and waitForNetwork post to a fresh main-looper Handler instead.
     */
    public Handler handler;

    public CountDownTimer timeoutTimer;

    public CountDownTimer retryTimer;

    public InterstitialAd pendingAd;

    public int retryCount;

    public int failureCount;

    /**
     * onStop keeps the screen while it is set, and cancelPending clears it.
     */
    public boolean awaitingSecondAd;

    public volatile long startTime;

    /**
     * Read through getBinding, which throws while it is unset.
     */
    public SplashBinding viewBinding;

    public final ViewModelLazy viewModelLazy;

    /**
     * Set under lock by onDestroy and by onStop's first case. Once set, proceed takes the idle
     * path and every isStaleGeneration check reports stale.
     */
    public boolean leaving;

    /**
     * proceed clears it whenever no VPN network is active, so it never outlives the VPN.
     */
    public boolean vpnReady;

    /**
     * Set when a pass is asked for before STARTED, and after reportAbandon. onStart reads it and
     * then always clears it.
     */
    public boolean rerunPending;

    /**
     * onStop keeps the screen while it is set.
     */
    public boolean coverShown;

    public Job initJob;

    /**
     * While this job is active, launchInitJob starts no second pass and reportAbandon is allowed
     * to report.
     */
    public Job retryJob;

    /**
     * While set, reportAbandon and onNetworkInterrupted do nothing.
     */
    public volatile boolean navigating;

    // Client whose queued and running calls are cancelled in cancelPending().
    public final Lazy stateHolder =
            V2RayServiceManager.createLazy(StoreSource.DEFAULT_STATE);

    public boolean firstRun = true;

    public final ArrayList pendingLinks = new ArrayList();

    public final Lazy provider =
            V2RayServiceManager.createLazy(StoreSource.MAIN_STORE_RAW);

    public final Lazy lazyValue = V2RayServiceManager.createLazy(new SplashLambda(this, 8));

    /**
     * onResume asks it for update info, and onStop reads its flowRunning and covered flags.
     */
    public final UpdateGate gate;

    public final ActivityResultLauncher permissionLauncher;

    /** The client whose calls cancelPending() cancels. */
    public final Lazy httpClient;

    public final ActivityResultLauncher vpnPermissionLauncher;

    public final BackCallback backCallback;

    public SplashActivity() {

        SplashLambda ownerProducer = new SplashLambda(this, 4);

        // The MainViewModel is built only on the first getViewModel call.
        viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MainViewModel.class), new SplashLambda(this, 5), ownerProducer);

        // Both result handlers are registered in the constructor.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ServiceResultCallback(this, 0));

        // registerForActivityResult must run before the activity reaches STARTED, and registering
        // from the constructor meets that.
        vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ServiceResultCallback(this, 1));

        gate = new UpdateGate(this);

        // Shares the same Lazy as stateHolder, so both names resolve to one client instance.
        httpClient = stateHolder;

        backCallback = new BackCallback(this, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch into a new task that is not the task root does no startup. It opens the "url"
        // extra if present and finishes, and a failed open is only logged.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            String url = getIntent().getStringExtra("url");
            if (url != null && url.length() > 0) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.w("splash", "Could not open the push link", e);
                }
            }
            finish();
            return;
        }

        StartupUtilsKt.prepare(this);

        V2RayHelper.applyLayoutDirection(this);
        final boolean initialDark = FileManager.getBoolean("is_dark", false);
        // The second argument forces this style over any attributes already set on the theme.
        getTheme().applyStyle(initialDark
                ? R.style.Theme_Ahura_M3_Dark
                : R.style.Theme_Ahura_M3_Light, true);

        Window window = getWindow();
        WindowInsetsControllerCompat appearance = new WindowInsetsControllerCompat(window, window.getDecorView());
        // Light bar icons are used on the light theme and dark ones on the dark theme, so they
        // contrast with the palette background.
        appearance.setAppearanceLightStatusBars(!FileManager.getBoolean("is_dark", false));
        appearance.setAppearanceLightNavigationBars(!FileManager.getBoolean("is_dark", false));

        final boolean IsDark = FileManager.getBoolean("is_dark", false);
        final Palette palette = V2RayServiceManager.paletteFor(IsDark);
        final int backgroundColor = palette.bg;
        // Window, status bar and navigation bar all take the palette background, so the splash has
        // no visible bars.
        getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        getWindow().setStatusBarColor(backgroundColor);
        getWindow().setNavigationBarColor(backgroundColor);

        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String url = extras.getString("url");
                if (url != null && !url.isEmpty()) {
                    // A failed link open falls through to the normal startup.
                    boolean opened = true;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        opened = false;
                    }
                    // After a successful open, finishAffinity also closes the other activities of
                    // this task, and startup never runs.
                    if (opened) {
                        finish();
                        finishAffinity();
                        return;
                    }
                }
            }

            // Launched in the lifecycle scope, so the coroutine is cancelled when the activity is
            // destroyed; onDestroy also cancels it explicitly.
            initJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> SplashInitCoroutineKt.SplashInitCoroutine(this, continuation));
        } catch (Exception e) {
            Log.e("splash", "Error during initialization", e);
            // An exception thrown while setting up startup goes to the shared failure handler
            // instead of crashing onCreate.
            SplashFlowKt.handleInitFailure(this);
        }
    }

    @Override
    public final void onPause() {
        // Paired with startNetworkWatch in onResume, so the network callback is registered only
        // while the activity is resumed.
        stopNetworkWatch();
        super.onPause();
    }

    public final void launchInitJob() {
        Job current = retryJob;
        if (current != null && current.isActive()) {
            return; // a pass is already running
        }
        // Below STARTED no pass is launched; rerunPending lets onStart run it later.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Each new pass may start its route once.
            started.set(false);
            retryJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> SplashRouteCoroutineKt.SplashRouteCoroutine(this, continuation));
        } else {
            rerunPending = true;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        ContextWrapper wrapper;
        if (newBase != null) {
            Locale locale = NetworkUtils.getEnglishLocale();
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(locale);
            LocaleList locales = new LocaleList(locale);
            LocaleList.setDefault(locales);
            configuration.setLocales(locales);
            configuration.setLayoutDirection(locale);
            wrapper = new ContextWrapper(newBase.createConfigurationContext(configuration));
        } else {
            wrapper = null;
        }
        super.attachBaseContext(wrapper);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Ask the update controller for the current update info.
        UpdateGate gate = this.gate;
        final AppUpdateManager controller = (AppUpdateManager) gate.managerLazy.getValue();
        if (controller != null) {
            final Task appUpdateManager = controller.getAppUpdateInfo();
            final ServerActionHandler updateInfoListener = new ServerActionHandler(gate, 3, controller);
            final OnSuccessListener updateInfoCallback = updateInfoListener::invoke;
            final Executor taskExecutor = TaskExecutors.MAIN_THREAD;
            appUpdateManager.addOnSuccessListener(taskExecutor, updateInfoCallback);
            appUpdateManager.addOnFailureListener(taskExecutor, new InAppUpdateListener(gate));
        }
        try {
            // VpnService.prepare is called only when no VPN network is active, and any exception
            // is logged without stopping resume.
            if (!PremiumUtils.isVpnNetworkActive(this)) {
                VpnService.prepare(this);
            }
        } catch (Exception e) {
            Log.e("splash", "Error in onResume", e);
        }

        startNetworkWatch();

        // After a timeout, the monitor is asked to recheck straight away instead of waiting for
        // the next network event.
        if (stalled.get() && !stopped) {
            if (networkMonitor != null) {
                networkMonitor.recheck(null);
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // For example, rerunPending with vpnReady and an active VPN network gives command 1, which
        // is RERUN. rerunPending with vpnReady false gives command 2, which is CARD. Without
        // rerunPending the command is 0, which is NOTHING.
        final boolean servicesReady = rerunPending && vpnReady && PremiumUtils.isVpnNetworkActive(this);

        int command;
        if (rerunPending) {
            command = servicesReady ? 1 : 2;
        } else {
            command = 0;
        }
        StartAction verdict = command != 0 ? command != 1 ? StartAction.CARD : StartAction.RERUN : StartAction.NOTHING;

        rerunPending = false;
        // Ordinal 1 runs proceed, ordinal 2 posts the idle UI task to the main looper, and any
        // other ordinal does nothing.
        switch (verdict.ordinal()) {
            case 1:
                proceed();
                break;
            case 2:
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new SplashUiTask(this, 1));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        final boolean foregroundDeliberately = keepAlive
                || coverShown
                || awaitingSecondAd
                || gate.flowRunning;
        final boolean updateCovering = gate.covered;
        final boolean activityFinishing = isFinishing();
        final boolean configChange = isChangingConfigurations();
        Object service = getSystemService(POWER_SERVICE);
        PowerManager power = service instanceof PowerManager ? (PowerManager) service : null;
        // A missing PowerManager counts as interactive.
        final boolean isInteractive = power == null || power.isInteractive();

        // Checks run in priority order: a deliberate foreground or a configuration change means
        // stay, then finishing, then an update cover, then screen off. Anything else counts as the
        // user leaving. For example, the screen turning off with nothing deliberate, not finishing
        // and no cover gives SCREEN_OFF.
        final StopAction abandonAction = foregroundDeliberately ? StopAction.STAY
                : activityFinishing ? StopAction.FINISHING
                : configChange ? StopAction.STAY
                : updateCovering ? StopAction.COVERED
                : !isInteractive ? StopAction.SCREEN_OFF : StopAction.LEFT;

        // Ordinal 1 only marks leaving. Ordinals 2 and 3 report an abandon under their event name.
        // Ordinal 4 logs splash_abandoned, releases, and closes the whole task. Other ordinals do
        // nothing.
        switch (abandonAction.ordinal()) {
            case 1:
                synchronized (lock) {
                    leaving = true;
                }
                return;
            case 2:
                reportAbandon("splash_screen_off");
                return;
            case 3:
                reportAbandon("splash_update_cover");
                return;
            case 4:
                PremiumUtils.logEvent("splash_abandoned", new Pair[]{new Pair("step", stepName)});
                StartupUtilsKt.release(this, this);
                finishAffinity();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDestroy() {
        synchronized (lock) {
            // Setting leaving first makes every pending task see itself as stale or aborted.
            leaving = true;
        }

        // The network callback belongs to Activity onResume/onPause.
        stalled.set(false);
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (retryTimer != null) retryTimer.cancel();
        if (initJob != null) initJob.cancel(null);
        if (retryJob != null) retryJob.cancel(null);
        timeoutTimer = null;
        retryTimer = null;
        handler = null;

        stopNetworkWatch();
        networkMonitor = null;
        super.onDestroy();
    }

    public final boolean isAborted() {
        return leaving || stopped;
    }

    /**
     * For example, a task scheduled at generation 3 is stale once cancelPending has raised the
     * counter to 4.
     */
    public final boolean isStaleGeneration(int generation) {
        return generation != this.generation || leaving;
    }

    public final void startNetworkWatch() {
        if (networkMonitor == null) {
            // The monitor is created once and kept across resumes until onDestroy.
            networkMonitor = new NetworkCallbackHandler(this, new SplashLambda(this, 7));
        }
        NetworkCallbackHandler monitor = networkMonitor;
        // A callback is registered only when none is active, so repeated resumes never register
        // twice. After a failed registration activeCallback stays null, so the next resume tries
        // again.
        if (monitor != null && (NetworkCallbackAdapter) monitor.activeCallback == null) {
            NetworkCallbackAdapter callback = new NetworkCallbackAdapter(monitor, 1);
            try {
                ((ConnectivityManager) monitor.connectivity).registerNetworkCallback(NetworkChecks.physicalRequest, callback);
                monitor.activeCallback = callback;
            } catch (Exception e) {
                Log.e("splash", "Could not watch the physical networks", e);
            }
        }
    }

    public final void stopNetworkWatch() {
        NetworkCallbackHandler monitor = networkMonitor;
        if (monitor != null) {
            NetworkCallbackAdapter callback = (NetworkCallbackAdapter) monitor.activeCallback;
            if (callback != null) {
                // activeCallback is cleared before unregistering so a later startNetworkWatch
                // registers afresh; exceptions from unregistering are swallowed.
                monitor.activeCallback = null;
                monitor.clearState();
                ((Handler) monitor.handler).removeCallbacksAndMessages(null);
                try {
                    ((ConnectivityManager) monitor.connectivity).unregisterNetworkCallback(callback);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void reportAbandon(String event) {
        // Once navigation is under way, a stop is not reported as an abandon.
        if (navigating) return;

        // Only report while the network has stalled or a startup pass is still running.
        final boolean networkSlept = stalled.get();
        final Job retryPass = retryJob;
        final boolean passRunning = retryPass != null && retryPass.isActive();
        if (!networkSlept && !passRunning) return;

        PremiumUtils.logEvent(event, new Pair[]{new Pair("step", stepName)});

        // After reporting, the pass is cancelled, pending work is dropped, and rerunPending lets
        // onStart resume startup.
        if (retryJob != null) retryJob.cancel(null);
        cancelPending();
        stalled.set(false);
        rerunPending = true;
    }

    public final void onNetworkInterrupted() {
        // Acts only after a network timeout and while the activity is neither leaving, finishing
        // nor navigating. It then drops pending work and takes the proceed path.
        if (leaving || isFinishing() || !stalled.get() || navigating) return;
        PremiumUtils.logEvent("net_interrupt", new Pair[]{new Pair("step", stepName)});
        cancelPending();
        proceed();
    }

    public final void runOnUi(int generation) {
        runOnUiThread(new SplashProgressTask(this, generation, 1));
    }

    public final void proceed() {
        // vpnReady is checked against the live VPN state first, so a dropped VPN sends the flow to
        // the idle task.
        if (vpnReady && !PremiumUtils.isVpnNetworkActive(this)) {
            vpnReady = false;
        }
        if (vpnReady && !leaving) {
            runOnUiThread(new SplashUiTask(this, 2));
        } else {
            // The same idle UI task that handleStartupError and onNetworkTimeout post.
            runOnUiThread(new SplashUiTask(this, 3));
        }
    }

    public final void cancelPending() {
        synchronized (lock) {
            // Every task holding an older generation becomes stale from here on.
            generation++;
        }
        stopped = true;

        // Cancel every queued and running call of the shared client.
        var st = (OkHttpClient) stateHolder.getValue();
        st.dispatcher().cancelAll();
        // Callbacks are removed before the new ones below are posted, so only the two fresh tasks
        // remain on this handler.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (retryTimer != null) retryTimer.cancel();
        timeoutTimer = null;
        retryTimer = null;
        pendingAd = null;
        AppUtils.cachedState = null;
        FileManager.setBoolean("isSecondAdLoaded", false);
        awaitingSecondAd = false;
        StartupUtilsKt.release(this, this);

        // The new tasks carry the bumped generation, so they stay current unless another cancel
        // follows.
        int genAtSchedule = generation;
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        for (long delay : retryDelaysMs) {
            h.postDelayed(new SplashProgressTask(this, genAtSchedule, 0), delay);
        }
    }

    public final void waitForNetwork(Function0 clock) {
        // Already online means the continuation runs at once; a network reported as disconnected
        // goes to onNetworkInterrupted instead.
        if (NetworkChecks.isOnline(this, null)) {
            clock.invoke();
            return;
        }
        if (NetworkChecks.isDisconnected(this)) {
            onNetworkInterrupted();
            return;
        }

        // Poll every 250 ms for up to 3 s.
        int genAtSchedule = generation;
        // The task gets an absolute deadline. For example, scheduling at uptime 10 000 ms gives a
        // deadline of 13 000 ms, with the first check at 10 250 ms.
        long deadline = SystemClock.uptimeMillis() + 3_000L;
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.postDelayed(new ServerSwitchTask(this, genAtSchedule, clock, deadline, h), 250L);
    }

    public final void checkVpnPermission() {
        try {
            // VpnService.prepare returns null once permission is held, and no request is made at
            // all while a VPN network is active.
            Intent intent = PremiumUtils.isVpnNetworkActive(this) ? null : VpnService.prepare(this);
            if (intent != null) {

                LifecycleCoroutineScope owner = LifecycleOwnerKt.getLifecycleScope(this);
                // The permission coroutine starts only when the activity is resumed.
                owner.launchWhenResumed((scope, continuation) -> VpnPermissionCoroutineKt.VpnPermissionCoroutine(this, continuation));

            } else {
                launchInitJob();
            }
        } catch (Exception e) {
            Log.e("splash", "Error checking VPN permission", e);
            // A failed check does not stop startup; it goes to proceed.
            proceed();
        }
    }

    public final void applyTheme() {
        SplashBinding b = getBinding();
        boolean isDark = FileManager.getBoolean("is_dark", false);
        NestedScrollView rootView = b.root;
        android.content.Context ctx = rootView.getContext();
        final var p = V2RayServiceManager.paletteFor(isDark);
        PaletteUtils.applyPalette(rootView, p);
        b.contentScroll.setBackgroundColor(p.bg);
        CapMarkView shieldMark = b.markView;
        shieldMark.setGlow(0.3f);

        TextView label = b.titleText;
        label.setTextColor(p.ink);

        b.subtitleText.setTextColor(p.ink2);
        b.captionText.setTextColor(p.ink3);

        // Four step labels in flow order: init, routing, switching, preparing.
        java.util.List<String> steps = CollectionsKt.listOf(ctx.getString(R.string.splash_init), ctx.getString(R.string.splash_routing_preparing), ctx.getString(R.string.splash_switching), ctx.getString(R.string.splash_preparing));
        CapStepGauge indicator = b.stepGauge;
        indicator.setSteps(steps);
        CapSurface card = b.failureCard;
        card.setShadow(0.7f);
        card.applyRipple();
        TextView failureText = b.failureText;
        failureText.setTextColor(p.ink);

        CapButton retryBtn = b.retryButton;
        retryBtn.setIcon("retry");
        // The retry button takes no taps or focus itself; startConnection routes the tap through
        // the surface.
        retryBtn.setClickable(false);
        retryBtn.setFocusable(false);

    }

    public final SplashBinding getBinding() {
        if (viewBinding == null) {
            // Throws UninitializedPropertyAccessException when setBinding has not run yet; the
            // following throw is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return viewBinding;
    }

    public final MainViewModel getViewModel() {
        return (MainViewModel) viewModelLazy.getValue();
    }

    public final boolean isInterrupted() {
        return isAborted();
    }

    public final boolean isStale(int generation) {
        return isStaleGeneration(generation);
    }

    public final void updateProgress(int value) {
        runOnUi(value);
    }

    /** The retry surface was tapped: the same step as a tap handled by ClickHandler. */
    public final void startConnection() {
        // Calls the same click handler that a tap on the surface would use, passing the surface as
        // the clicked view.
        new ClickHandler(this, 0).onClick(getBinding().surface);
    }

    /** VPN access is held: startup goes on with the routing pass. */
    public final void onVpnPermissionGranted() {
        launchInitJob();
    }

    /** A startup step failed: back to the idle state with the retry surface. */
    public final void handleStartupError() {
        runOnUiThread(new SplashUiTask(this, 3));
    }

    /** No usable network within the wait: marked stalled, so a network change reruns startup. */
    public final void onNetworkTimeout() {
        stalled.set(true);
        runOnUiThread(new SplashUiTask(this, 3));
    }

    /**
     * Routing is done: the API's "data" request (update or maintenance notice) runs first, then the
     * main request carries the flow on to the main screen.
     */
    public final void dispatchNavigation() {
        SplashFlowKt.runDataRequest(this);
    }

    public final void setBinding(SplashBinding binding) {
        // Must be called before applyTheme or any getBinding call.
        viewBinding = binding;
    }
}
