package com.elrara.ahura.ui;

import listeners.ListenerAdapter;

import holders.HttpClient;
import holders.ServiceHolder;

import app.dispatch.NetworkCallbackHandler;
import app.dispatch.SplashBinding;
import app.dispatch.UiExecutor;

import calls.ActiveCall;
import calls.QueuedCall;

import app.measurement.DecorViewHandle;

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
import app.startup.SplashInitCoroutine;
import app.startup.StoreSource;
import app.startup.SplashRouteCoroutine;
import app.startup.VpnPermissionCoroutine;
import app.startup.InAppUpdateListener;
import app.startup.StartupUtilsKt;
import app.startup.UpdateGate;

import app.gauge.CapPal;

import app.util.AppUtils;

import playtasks.PendingTask;
import playtasks.TaskThreads;

import app.view.InsetsControllerApi26;
import app.view.InsetsControllerApi30;
import app.view.InsetsControllerLegacy;

import app.config.PremiumUtils;
import app.config.NetworkUtils;
import app.config.V2RayHelper;

import app.vpn.manager.V2RayServiceManager;
import app.vpn.manager.CallDispatcher;

import ads.InterstitialLoader;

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
import androidx.lifecycle.c0_2;
import androidx.lifecycle.p_2;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapButton;
import com.elrara.ahura.ui.capsule.CapMarkView;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.utils.FileManager;

import compat.BaseCompatActivity;

import checks.ButtonState;
import checks.Checks;

import collect.ListHelpers;

import core.LazyProvider;
import core.RankedServer;

import results.ResultLauncher;

import contracts.ResultContract;

import updates.UpdateController;

import app.vpn.MainViewModel;

import app.func.Clock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.JobHandle;
import jobs.ServerStore;
import jobs.TaskJob;

/**
 * The splash screen runs the startup passes; scheduled work carries a generation number and is
 * dropped once cancelPending() moves it on.
 */
public final class SplashActivity extends BaseCompatActivity {

    /**
     * Static, so this value is shared by every instance and survives recreation; cancelPending()
     * sets it to true.
     */
    public static volatile boolean stopped;

    public static volatile boolean keepAlive;

    /**
     * cancelPending() posts one progress task after each delay, 2 s and 6 s after the cancel.
     */
    public static final long[] retryDelaysMs = {2_000L, 6_000L};

    public final AtomicBoolean stalled = new AtomicBoolean(false);

    /**
     * Incremented only under lock in cancelPending(); isStaleGeneration() treats any other value,
     * or leaving, as stale.
     */
    public volatile int generation;

    /**
     * This lock guards the generation increments and the writes to leaving.
     */
    public final Object lock = new Object();

    public volatile String stepName = "start";

    public NetworkCallbackHandler networkMonitor;

    public Handler handler;

    public CountDownTimer timeoutTimer;

    public CountDownTimer retryTimer;

    public InterstitialLoader interstitial;

    public int retryCount;

    public int failureCount;

    public boolean awaitingSecondAd;

    public volatile long startTime;

    public SplashBinding viewBinding;

    public final ServiceHolder viewModelLazy;

    public boolean leaving;

    public boolean vpnReady;

    public boolean rerunPending;

    public boolean coverShown;

    public JobHandle initJob;

    public JobHandle retryJob;

    public volatile boolean navigating;

    // Client whose queued and running calls are cancelled in cancelPending().
    public final LazyProvider stateHolder =
            V2RayServiceManager.lazyOf(StoreSource.DEFAULT_STATE);

    public boolean firstRun = true;

    public final ArrayList pendingLinks = new ArrayList();

    public final LazyProvider provider =
            V2RayServiceManager.lazyOf(StoreSource.MAIN_STORE_RAW);

    public final LazyProvider lazyValue = V2RayServiceManager.lazyOf(new SplashLambda(this, 8));

    public final UpdateGate gate;

    public final ResultLauncher permissionLauncher;

    public final BackCallback backCallback;

    public SplashActivity() {

        SplashLambda ownerProducer = new SplashLambda(this, 4);

        viewModelLazy = new ServiceHolder(ButtonState.classOf(MainViewModel.class), new SplashLambda(this, 5), ownerProducer,
                new SplashLambda(this, 6));

        // Both result handlers are registered in the constructor; only the first launcher is kept
        // in a field.
        permissionLauncher = (ResultLauncher) registerForResult(new ResultContract(2),
                new ServiceResultCallback(this, 0));

        registerForResult(new ResultContract(2), new ServiceResultCallback(this, 1));

        gate = new UpdateGate(this);

        backCallback = new BackCallback(this, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy started on top of an existing task opens the push link, if there is one, and
        // always finishes without running startup.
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

        V2RayHelper.setup(this);
        final boolean initialDark = FileManager.getBoolean("is_dark", false);
        // The style is forced over the current theme so the stored dark or light choice wins.
        getTheme().applyStyle(initialDark
                ? R.style.Theme_Ahura_M3_Dark
                : R.style.Theme_Ahura_M3_Light, true);

        Window window = getWindow();
        DecorViewHandle bars = new DecorViewHandle(getWindow().getDecorView());
        com.bumptech.glide.d_2 appearance;
        // The window controller is chosen by API level: 30 and up, 26 to 29, then older releases.
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerApi30 modern = new InsetsControllerApi30(window.getInsetsController(), bars);
            modern.window = window;
            appearance = modern;
        } else if (Build.VERSION.SDK_INT >= 26) {
            appearance = new InsetsControllerApi26(window, bars);
        } else {
            appearance = new InsetsControllerLegacy(window, bars);
        }
        appearance.g0(!FileManager.getBoolean("is_dark", false));
        appearance.f0(!FileManager.getBoolean("is_dark", false));

        final boolean IsDark = FileManager.getBoolean("is_dark", false);
        final CapPal palette = V2RayServiceManager.themeFor(IsDark);
        final int backgroundColor = palette.background;
        // The window background, status bar and navigation bar all take the palette background.
        getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        getWindow().setStatusBarColor(backgroundColor);
        getWindow().setNavigationBarColor(backgroundColor);

        backDispatcher().addCallback(this, backCallback);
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
                    // When the link opens, the whole task finishes and startup never runs.
                    if (opened) {
                        finish();
                        finishAffinity();
                        return;
                    }
                }
            }

            // Any exception while starting is handled by handleInitFailure() instead of crashing
            // the splash.
            initJob = ServerStore.launch(c0_2.e(this), null,
                    new SplashInitCoroutine(this, null), 3);
        } catch (Exception e) {
            Log.e("splash", "Error during initialization", e);
            SplashFlowKt.handleInitFailure(this);
        }
    }

    @Override
    public final void onPause() {
        // Paired with startNetworkWatch() in onResume(), so the network callback is registered
        // only while the activity is resumed.
        stopNetworkWatch();
        super.onPause();
    }

    public final void launchInitJob() {
        TaskJob current = retryJob;
        // Only one pass runs at a time; below STARTED the pass is deferred, and onStart() picks it
        // up through rerunPending.
        if (current != null && current.isActive()) {
            return; // a pass is already running
        }
        if (lifecycleRegistry.state.compareTo(p_2.STARTED) >= 0) {
            retryJob = ServerStore.launch(c0_2.e(this), null,
                    new SplashRouteCoroutine(this, null), 3);
        } else {
            rerunPending = true;
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        ContextWrapper wrapper;
        if (newBase != null) {
            Locale locale = NetworkUtils.appLocale();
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
        final UpdateController controller = (UpdateController) ((LazyProvider) gate.managerLazy).value();
        if (controller != null) {
            final PendingTask appUpdateManager = controller.requestUpdateInfo();
            final ServerActionHandler updateInfoListener = new ServerActionHandler(gate, 3, controller);
            final ListenerAdapter updateInfoCallback = new ListenerAdapter(updateInfoListener, 6);
            final UiExecutor taskExecutor = TaskThreads.MAIN;
            appUpdateManager.addSuccessListener(taskExecutor, updateInfoCallback);
            appUpdateManager.addFailureListener(taskExecutor, new InAppUpdateListener(gate));
        }
        try {
            if (!PremiumUtils.isConnected(this)) {
                VpnService.prepare(this);
            }
        } catch (Exception e) {
            Log.e("splash", "Error in onResume", e);
        }

        startNetworkWatch();

        // If the network stalled while the activity was in the background, resuming checks it
        // again.
        if (stalled.get() && !stopped) {
            if (networkMonitor != null) {
                networkMonitor.recheck(null);
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // If no pass is deferred, nothing happens; if the VPN is ready and connected, startup
        // proceeds; otherwise the UI task is posted.
        final boolean servicesReady = rerunPending && vpnReady && PremiumUtils.isConnected(this);

        int command;
        if (rerunPending) {
            command = servicesReady ? 1 : 2;
        } else {
            command = 0;
        }
        StartAction verdict = command != 0 ? command != 1 ? StartAction.CARD : StartAction.RERUN : StartAction.NOTHING;

        // The flag is cleared before acting, so a pass that defers again sets it afresh.
        rerunPending = false;
        // The case numbers are StartAction ordinals, so reordering that enum changes what runs.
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
        final boolean isInteractive = power == null || power.isInteractive();

        // The first matching condition wins, so a deliberate foreground stay beats finishing,
        // configuration change, update cover and screen off.
        final StopAction abandonAction = foregroundDeliberately ? StopAction.STAY
                : activityFinishing ? StopAction.FINISHING
                : configChange ? StopAction.STAY
                : updateCovering ? StopAction.COVERED
                : !isInteractive ? StopAction.SCREEN_OFF : StopAction.LEFT;

        // The cases are StopAction ordinals.
        switch (abandonAction.ordinal()) {
            case 1:
                synchronized (lock) {
                    // Setting leaving makes isAborted() and isStaleGeneration() true, so pending
                    // tasks stop.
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
                PremiumUtils.logEvent("splash_abandoned", new RankedServer[]{new RankedServer("step", stepName)});
                StartupUtilsKt.release(this, this);
                finishAffinity();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDestroy() {
        // leaving is set first, so callbacks that fire during teardown see it and bail out.
        synchronized (lock) {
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

        // If onPause() already unregistered, activeCallback is null and this call does nothing.
        stopNetworkWatch();
        networkMonitor = null;
        super.onDestroy();
    }

    public final boolean isAborted() {
        return leaving || stopped;
    }

    public final boolean isStaleGeneration(int generation) {
        return generation != this.generation || leaving;
    }

    public final void startNetworkWatch() {
        if (networkMonitor == null) {
            networkMonitor = new NetworkCallbackHandler(this, new SplashLambda(this, 7));
        }
        NetworkCallbackHandler monitor = networkMonitor;
        // Registers at most once; activeCallback is set only after registration succeeds, so a
        // failure is retried on the next resume.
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
                // The monitor is marked idle before unregistering, so even a failing unregister
                // leaves it idle; that failure is ignored.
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
        // Nothing is reported while navigating, or when neither the network has stalled nor a pass
        // is running.
        if (navigating) return;

        // Only report while the network has stalled or a startup pass is still running.
        final boolean networkSlept = stalled.get();
        final TaskJob retryPass = retryJob;
        final boolean passRunning = retryPass != null && retryPass.isActive();
        if (!networkSlept && !passRunning) return;

        PremiumUtils.logEvent(event, new RankedServer[]{new RankedServer("step", stepName)});

        if (retryJob != null) retryJob.cancel(null);
        cancelPending();
        stalled.set(false);
        // The next onStart() reruns or shows the card.
        rerunPending = true;
    }

    public final void onNetworkInterrupted() {
        // This acts only while the network has stalled and the activity is neither leaving nor
        // navigating.
        if (leaving || isFinishing() || !stalled.get() || navigating) return;
        PremiumUtils.logEvent("net_interrupt", new RankedServer[]{new RankedServer("step", stepName)});
        cancelPending();
        proceed();
    }

    public final void runOnUi(int generation) {
        runOnUiThread(new SplashProgressTask(this, generation, 1));
    }

    public final void proceed() {
        // A ready flag is dropped if the VPN is no longer connected, so proceed() takes the
        // not-ready path.
        if (vpnReady && !PremiumUtils.isConnected(this)) {
            vpnReady = false;
        }
        if (vpnReady && !leaving) {
            runOnUiThread(new SplashUiTask(this, 2));
        } else {
            runOnUiThread(new SplashUiTask(this, 3));
        }
    }

    public final void cancelPending() {
        synchronized (lock) {
            // The generation is bumped before anything else, so tasks already scheduled by the old
            // pass see themselves as stale.
            generation++;
        }
        stopped = true;

        // Cancel every queued and running call of the shared client.
        var st = (HttpClient) stateHolder.value();
        CallDispatcher reg = st.dispatcher;
        // The calls are cancelled while holding the client's dispatcher, so they are not mutated
        // during iteration.
        synchronized (reg) {
            for (QueuedCall c : (ArrayDeque<QueuedCall>) reg.readyCalls) c.call.cancel();
            for (QueuedCall c : (ArrayDeque<QueuedCall>) reg.runningCalls) c.call.cancel();
            for (ActiveCall c : (ArrayDeque<ActiveCall>) reg.runningSyncCalls) c.cancel();
        }
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (timeoutTimer != null) timeoutTimer.cancel();
        if (retryTimer != null) retryTimer.cancel();
        timeoutTimer = null;
        retryTimer = null;
        interstitial = null;
        AppUtils.cachedState = null;
        FileManager.setBoolean("isSecondAdLoaded", false);
        awaitingSecondAd = false;
        StartupUtilsKt.release(this, this);

        // Captured after the increment, so these retries stay current until the next cancel.
        int genAtSchedule = generation;
        // After onDestroy() the handler is null, so a fresh main-looper handler is used.
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        for (long delay : retryDelaysMs) {
            h.postDelayed(new SplashProgressTask(this, genAtSchedule, 0), delay);
        }
    }

    public final void waitForNetwork(Clock clock) {
        // If online, the clock runs at once; if fully disconnected, this counts as an interruption
        // rather than a wait.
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
        // For example, starting at an uptime of 10 000 ms gives a deadline of 13 000 ms, which is
        // about 12 polls at 250 ms.
        long deadline = SystemClock.uptimeMillis() + 3_000L;
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        h.postDelayed(new ServerSwitchTask(this, genAtSchedule, clock, deadline, h), 250L);
    }

    public final void checkVpnPermission() {
        try {
            // No consent prompt is needed while already connected; a non-null intent means the
            // user must grant VPN access first.
            Intent intent = PremiumUtils.isConnected(this) ? null : VpnService.prepare(this);
            if (intent != null) {

                androidx.lifecycle.u_2 owner = c0_2.e(this);
                ServerStore.launch(owner, null,
                        new androidx.lifecycle.s_2(owner, new VpnPermissionCoroutine(this, null), null), 3);

            } else {
                launchInitJob();
            }
        } catch (Exception e) {
            Log.e("splash", "Error checking VPN permission", e);
            // A failure here does not block startup; the flow proceeds without the check.
            proceed();
        }
    }

    public final void applyTheme() {
        SplashBinding b = getBinding();
        boolean isDark = FileManager.getBoolean("is_dark", false);
        NestedScrollView rootView = (NestedScrollView) b.root;
        android.content.Context ctx = rootView.getContext();
        final var p = V2RayServiceManager.themeFor(isDark);
        com.bumptech.glide.d_2.b(rootView, p);
        ((NestedScrollView) b.contentScroll).setBackgroundColor(p.background);
        CapMarkView shieldMark = (CapMarkView) b.markView;
        shieldMark.setGlow(0.3f);

        TextView label = (TextView) b.titleText;
        label.setTextColor(p.primaryText);

        ((TextView) b.subtitleText).setTextColor(p.secondaryText);
        ((TextView) b.captionText).setTextColor(p.tertiaryText);

        // The step order shown in the gauge: init, routing, switching, preparing.
        java.util.List<String> steps = ListHelpers.listOf(ctx.getString(R.string.splash_init), ctx.getString(R.string.splash_routing_preparing), ctx.getString(R.string.splash_switching), ctx.getString(R.string.splash_preparing));
        CapStepGauge indicator = (CapStepGauge) b.stepGauge;
        indicator.setSteps(steps);
        CapSurface card = (CapSurface) b.failureCard;
        card.setShadow(0.7f);
        card.refresh();
        TextView failureText = (TextView) b.failureText;
        failureText.setTextColor(p.primaryText);

        CapButton retryBtn = (CapButton) b.retryButton;
        retryBtn.setIcon("retry");
        retryBtn.setClickable(false);
        retryBtn.setFocusable(false);

    }

    /**
     * Throws if the binding has not been set yet.
     */
    public final SplashBinding getBinding() {
        if (viewBinding == null) {
            Checks.throwUninitialized("binding");
            throw null;
        }
        return viewBinding;
    }

    public final MainViewModel getViewModel() {
        return (MainViewModel) viewModelLazy.get();
    }
}
