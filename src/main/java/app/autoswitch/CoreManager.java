/*
 * Keeps process-wide state for one running core. That state includes UI LiveData, a single
 * CoreController, MMKV stores, flags for server switching and the ads phase, and session clocks.
 * Through startVpn the UI checks that a server is selected and its config builds, then starts
 * V2RayVpnService. The service binds itself with attachService, which configures the native core,
 * and then calls startCore. startCore brings the core up on an ads-lease server or on the selected
 * server with failover servers attached, then starts the session timer. switchServer changes
 * server while the core runs: the switchInProgress flag is set here, and the work itself goes to
 * SwitchServerJob on the shared IO scope, which reads the same static fields.
 */
package app.autoswitch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.elrara.ahura.R;
import com.google.android.gms.internal.measurement.J1_2;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import go.Seq;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libv2ray.CoreController;
import libv2ray.Libv2ray;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import app.compat.ApiCompat;
import app.config.ServerConfigStore;
import app.config.PremiumUtils;
import app.config.NetworkUtils;
import app.config.V2rayConfigUtil;
import app.config.ProxyConfigs;
import app.config.Result;
import app.config.ConfigBundle;
import app.config.V2RayHelper;
import app.config.FailoverManager;
import app.config.ForegroundTracker;
import app.config.ApiTierResolver;
import app.config.StorageFactory;
import app.net.ProtectCallback;
import app.ping.PingUtils;
import app.servers.ServerGroups;
import app.vpn.manager.V2RayServiceManager;
import app.session2.SessionHelper;
import app.runtime.CoreEventHandler;
import app.util.AppUtils;

public final class CoreManager {
    /**
     * The single instance, also exposed as INSTANCE. Its instance methods startCore and
     * switchServer work on the static fields below, so every caller shares one state.
     */
    public static final CoreManager instance = new CoreManager();
    public static final MutableLiveData connected;
    public static final MutableLiveData statusText;
    /**
     * One core controller for the whole process. startVpn, startCore and switchServer all decide
     * whether to start, skip or abort by calling getIsRunning on it.
     */
    public static final CoreController core;
    public static final ControlReceiver screenReceiver;

    public static final CoroutineScope scope;
    public static final Object lock;
    public static ServerConfig activeConfig;
    public static final Lazy mainStorage;
    public static final Lazy prefsStorage;
    public static final ProtectCallback socketProtector;
    public static boolean isPremium;
    public static String activeServerGuid;
    /**
     * Its pool is replaced with a fresh SessionState in the static block and again in each
     * startCore, so getServerPool sees entries for the current connection only.
     */
    public static final SwitchController poolState;
    public static volatile long lastSwitchTime;
    public static final MutableLiveData retryCount;
    public static volatile boolean screenInteractive;
    public static final ExecutorService executor;
    public static volatile String activeTag;

    public static Job sessionJob;
    public static volatile boolean connecting;
    public static volatile boolean stopRequested;
    /**
     * Set by switchServer before it launches SwitchServerJob. While it is true, further
     * switchServer calls return at once, and only the latest auto-fallback target is kept in
     * pendingServer.
     */
    public static volatile boolean switchInProgress;
    public static volatile long switchCount;
    public static volatile String pendingServer;
    public static volatile boolean reconnecting;
    public static volatile boolean adPending;
    public static boolean manualStop;
    /**
     * Consumed by startCore, which reads it and nulls it before anything else, so a lease code
     * applies to at most one start attempt, even a failed one.
     */
    public static volatile String pendingAdsLease;
    public static volatile AdPhase adsSession;
    public static volatile boolean adsActive;
    public static volatile boolean adsPhaseDone;
    public static kotlin.Pair lastSessionWindow;
    public static long sessionEndTime;
    public static volatile long sessionStartTime;
    public static volatile boolean restoreSession;
    public static long lastStatsTime;

    /** The server picked for the next connection: (index in the server list, its ping). */
    public static kotlin.Pair lastStats;
    public static V2RayVpnService service;
    public static NotificationCompat.Builder notificationBuilder;
    public static NotificationManager notificationManager;
    public static volatile long lastConnectedAt;
    public static volatile boolean autoReconnect;
    /**
     * Nullable; startCore reads null as 0 when scheduling expiry.
     */
    public static volatile Integer remainingSeconds;
    public static final CoreManager INSTANCE = instance;
    public static volatile boolean keepAlive;
    public static volatile boolean tunnelActive;
    public static volatile boolean probing;
    public static volatile boolean paused;
    public static volatile boolean uiForeground;
    public static volatile long lastConfigDeadAt;
    public static final MutableLiveData toggleState = new MutableLiveData(Boolean.FALSE);
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling its siblings in this
     * scope.
     */
    public static final CoroutineScope backgroundScope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    static {
        connected = new MutableLiveData(Boolean.FALSE);
        // startVpn writes the launch source here, and startCore reads it back to tell a splash
        // launch apart.
        statusText = new MutableLiveData("");

        CoreController controller = Libv2ray.newCoreController(new CoreEventHandler(6));
        core = controller;

        screenReceiver = new ControlReceiver(0);

        kotlinx.coroutines.CoroutineDispatcher ctx = Dispatchers.getIO();
        kotlinx.coroutines.CompletableJob elem = SupervisorKt.SupervisorJob(null);
        // IO dispatcher plus a SupervisorJob. AdsLeaseJob and SwitchServerJob are launched here;
        // the session timer also starts here but on the Default dispatcher.
        scope = CoroutineScopeKt.CoroutineScope(SessionHelper.plusContext(ctx, elem));
        lock = new Object();

        // Both stores are opened lazily on the first getValue, for example through getMainStorage.
        mainStorage = V2RayServiceManager.lazy(StorageFactory.MAIN_STORAGE);
        prefsStorage = V2RayServiceManager.lazy(StorageFactory.PREFS_STORAGE);
        socketProtector = new ProtectCallback(15);

        // Initialize poolState with a fresh SessionState
        poolState = new SwitchController();
        // Gives getServerPool a pool to read before the first startCore replaces it.
        poolState.pool = new SessionState();

        retryCount = new MutableLiveData(Integer.valueOf(0));
        screenInteractive = true;
        // Tasks submitted here run one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    }

    /**
     * Returns the live map of the current pool, not a copy; switchServer filters it by ping before
     * saving it.
     */
    public static ConcurrentHashMap<String, Long> getServerPool() {
        return poolState.pool.pending;
    }

    public static MMKV getMainStorage() {
        return (MMKV) mainStorage.getValue();
    }

    public static MMKV storage() {
        return getMainStorage();
    }

    /**
     * Same as the next two entry points: each forwards unchanged to switchServerWithDefaults,
     * where the int is a bit mask.
     */
    public static void switchConfig(CoreManager manager, String str, kotlin.jvm.functions.Function1 function1, int i) {
        switchServerWithDefaults(manager, str, function1, i);
    }

    public static void switchServerWithHandler(CoreManager manager, String str, kotlin.jvm.functions.Function1 function1, int i) {
        switchServerWithDefaults(manager, str, function1, i);
    }

    public static void scheduleWithDefaults(CoreManager manager, String str, kotlin.jvm.functions.Function1 function1, int i) {
        switchServerWithDefaults(manager, str, function1, i);
    }

    public static void logSwitchAborted(String message) {
        // switchServer calls this before each early return that reports false.
        Log.e("com.elrara.ahura", "Server switch aborted: " + message);
    }

    public static void attachService(V2RayVpnService v2RayVpnService) {
        // The steps below run on attach and on detach (null service) alike, and their order is
        // fixed: socket protector, Seq context, helper initialisation, core environment, core
        // flag, binary dir, config dir.
        service = v2RayVpnService;

        String str = "";
        if (v2RayVpnService != null) {
            Libv2ray.registerSocketProtector(socketProtector);
        } else {
            // On detach the protector is unregistered and the core is told to forget the network's
            // DNS servers; a failure there is only logged.
            Libv2ray.registerSocketProtector(null);
            try {
                Libv2ray.setSystemDnsServers(str);
            } catch (Throwable th) {
                Log.w("com.elrara.ahura", "core cannot forget the network's DNS servers", th);
            }
        }

        Context ctx = v2RayVpnService != null ? v2RayVpnService.getApplicationContext() : null;
        // The native bridge gets the application context, or null on detach.
        Seq.setContext(ctx);

        if (v2RayVpnService != null) {
            V2RayHelper.SERVICE.initialize(v2RayVpnService);
        }

        Context effective = v2RayVpnService != null ? v2RayVpnService : null;
        String envPath = NetworkUtils.coreAssetPath(effective);
        String envKey = NetworkUtils.coreKey(v2RayVpnService != null ? v2RayVpnService : null);
        // The core environment is initialised on detach too, with both NetworkUtils helpers given
        // null.
        Libv2ray.initCoreEnv(envPath, envKey);

        try {
            // Turns the core flag on and reads it back. A read-back failure, an exception and an
            // UnsatisfiedLinkError are each logged as one event with a different reason, and
            // attach goes on in every case.
            Libv2ray.setObfuscationEnabled(true);

            if (!Libv2ray.isObfuscationEnabled()) {
                Log.e("com.elrara.ahura", "obfuscation did not take effect");
                PremiumUtils.logEvent("obfuscation_off", new kotlin.Pair("reason", "not_applied"));
            }
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "setObfuscationEnabled failed", e);
            PremiumUtils.logEvent("obfuscation_off", new kotlin.Pair("reason", "exception"));
        } catch (UnsatisfiedLinkError e2) {
            Log.e("com.elrara.ahura", "core has no obfuscation support", e2);
            PremiumUtils.logEvent("obfuscation_off", new kotlin.Pair("reason", "missing_symbol"));
        }

        try {
            String nativeDir;
            // Falls back to an empty string when there is no service or no nativeLibraryDir.
            // Exceptions and link errors are swallowed, so this setting cannot stop attach.
            String binaryDir = str;
            ApplicationInfo info = v2RayVpnService != null ? v2RayVpnService.getApplicationInfo() : null;
            if (info != null && (nativeDir = info.nativeLibraryDir) != null) {
                binaryDir = nativeDir;
            }
            Libv2ray.setCoreBinaryDir(binaryDir);
        } catch (Exception | UnsatisfiedLinkError e4) {
            // Ignore failures
        }

        try {
            String absolutePath = null;
            if (v2RayVpnService != null) {
                File appDir = v2RayVpnService.getFilesDir();
                absolutePath = appDir != null ? appDir.getAbsolutePath() : null;
            }
            // Uses the service's files directory when available, else an empty string; failures
            // are swallowed the same way.
            Libv2ray.setCoreConfigDir(absolutePath != null ? absolutePath : str);
        } catch (Exception | UnsatisfiedLinkError e7) {
            // Ignore failures
        }
    }

    public static void startVpn(Context context, String str, String str2) {
        // The second argument is the launch source; it also goes into the "activity" extra. The
        // third is an optional ads lease code.
        statusText.setValue(str);

        // Each of the next three checks returns without any feedback to the user: core already
        // running, no selected server, or a config that will not build. The config is built here
        // only as a check; startCore builds it again.
        if (core.getIsRunning()) {
            Log.i("com.elrara.ahura", "startV2Ray ignored, core already running");
            return;
        }
        String storeStr = getMainStorage().decodeString("SELECTED_SERVER");
        if (storeStr == null) {
            return;
        }

        Result configResult = V2rayConfigUtil.buildConfig(context, storeStr);
        if (!configResult.success) {
            return;
        }

        if (((MMKV) prefsStorage.getValue()).decodeBool("pref_proxy_sharing_enabled")) {
            AppUtils.showToast(context, R.string.proxy_sharing_active);
        }

        Intent intent = new Intent(context.getApplicationContext(), V2RayVpnService.class);
        intent.putExtra("activity", str);
        // True when ForegroundTracker counts at least one active activity.
        intent.putExtra("ui_foreground", ForegroundTracker.activeActivityCount > 0);

        if (str2 != null && str2.length() != 0) {
            // An empty or null lease is left out of the intent, so startCore later sees no lease.
            intent.putExtra("ads_lease", str2);
        }

        try {
            // API 25 and below, or a splash launch, use a plain startService; all other cases
            // start a foreground service. For example, API 30 from "main" starts a foreground
            // service, while API 30 from "splash" uses startService.
            if (Build.VERSION.SDK_INT <= 25 || str.equals("splash")) {
                context.startService(intent);
            } else {
                ApiCompat.startForegroundService(context, intent);
            }

            // Recorded only when the start call did not throw.
            PremiumUtils.cachedTimestamp = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "Could not start the VPN service", e);
            // Sends the same action code 32 that failStart sends.
            V2RayHelper.sendActivityAction(context, 32, "", null);
        }
    }

    public static final void failStart(V2RayVpnService service, String str) {
        // Shared failure path for startCore: ends the ads phase, notifies with action 32, stops
        // the notification and resets the session. It does not itself stop the core.
        Log.e("com.elrara.ahura", "Core start failed: " + str);

        AdPhaseController.endAdsPhase(instance);

        V2RayHelper.sendActivityAction(service, 32, "", null);
        V2RayServiceManager.stopServiceNotification();
        SessionHelper.resetSession();
    }

    public static void stopAfterFailedHandoff(V2RayVpnService service, String str) {
        // Used when the hand-off away from the ads server fails. It clears adsActive, sends action
        // 54 with the context (or "" for null), and stops the VPN through the attached service
        // field rather than the argument.
        adsActive = false;

        Log.e("AdsPhase", "No server would come up after the ads server; stopping");

        V2RayHelper.sendActivityAction(service, 54, str == null ? "" : str, null);

        try {
            V2RayVpnService currentService = CoreManager.service;
            if (currentService != null) {
                currentService.stopVpn(true);
            }
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "Could not stop service after a failed hand-off", e);
        }
    }

    public static void switchServerWithDefaults(CoreManager manager, String str, kotlin.jvm.functions.Function1 function1, int i) {
        // Bit 1 drops the target, so the selected server is used; bit 2 turns on autoFallback.
        // There is never an abort context, so this is an ordinary switch. Example: i = 3 gives
        // switchServer(null, true, …), and i = 0 gives switchServer(str, false, …).
        String targetGuid = (i & 1) != 0 ? null : str;
        boolean autoFallback = (i & 2) != 0;
        manager.switchServer(targetGuid, autoFallback, null, CollectionsKt.emptyList(), function1);
    }

    // Adds the configured failover servers to the core config as "x-failover" when failover is on
    public static String attachFailoverServers(V2RayVpnService service, String primaryGuid, String config) {
        // prepare always runs first. Its s field becomes activeTag, and its r_3 field is the
        // content returned unchanged when failover is off or any step below throws.
        J1_2 prepared = ProxyConfigs.prepare(config);
        activeTag = (String) prepared.s;
        MMKV storage = getMainStorage();
        String content = (String) prepared.r_3;

        if (FileManager.getBoolean("isFailover", Boolean.FALSE)) {
            FailoverManager.refreshServers(storage);
            try {
                MMKV countStorage = FileManager.storageFor("failoverServers");
                int maxServers = countStorage == null ? 0 : countStorage.decodeInt("failoverServers", 0);
                // The stored count includes the primary. Values below 2, including an absent key
                // read as 0, become 3, and values above 10 become 10. So 0 and 1 give 3, 2 stays
                // 2, and 15 gives 10; with 3, take keeps at most 2 alternates.
                if (maxServers < 2) {
                    maxServers = 3;
                }
                if (maxServers > 10) {
                    maxServers = 10;
                }

                MMKV intervalStorage = FileManager.storageFor("failoverInterval");
                int interval = intervalStorage == null ? 0 : intervalStorage.decodeInt("failoverInterval", 0);
                // An interval below 5, including an absent key, becomes 30; 5 or more is kept.
                if (interval < 5) {
                    interval = 30;
                }

                String savedList = storage != null ? storage.decodeString("FAILOVER_SERVERS") : null;
                // The saved list is comma-separated. Entries are trimmed, and blanks and the
                // primary are dropped, so "a, b ,,P" with primary P gives [a, b]. A null list
                // splits to [""], which is dropped.
                Iterable parts = (Iterable) StringsKt.split(savedList == null ? "" : savedList, new char[]{','}, false, 0);
                ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    trimmed.add(StringsKt.trim((CharSequence) part).toString());
                }

                ArrayList candidates = new ArrayList<>();
                for (Object item : trimmed) {
                    String guid = (String) item;
                    if (guid.length() > 0 && !guid.equals(primaryGuid)) {
                        candidates.add(item);
                    }
                }

                ServerConfig primary = ServerConfigStore.getConfig(primaryGuid);
                // Ranking gets the primary's remarks, or null when it has no stored config. Only
                // the first maxServers − 1 ranked guids are kept.
                List chosen = CollectionsKt.take(FailoverManager.rankCandidates(primary != null ? primary.getRemarks() : null, candidates), maxServers - 1);
                if (!chosen.isEmpty()) {
                    JSONArray servers = new JSONArray();
                    for (String guid : (List<String>) chosen) {
                        Result built = V2rayConfigUtil.buildConfig(service, guid);
                        // Guids whose config fails or is blank are skipped, so the array can be
                        // shorter than chosen. When none build, the content stays as prepared.
                        if (built.success && !StringsKt.isBlank(built.content)) {
                            servers.put(built.content);
                        }
                    }

                    if (servers.length() != 0) {
                        JSONObject failover = new JSONObject().put("servers", servers).put("interval", interval);
                        String testUrl = FileManager.getString("delayTestUrl", "");
                        String url = null;
                        // The url key is added only for a non-blank delayTestUrl.
                        if (!StringsKt.isBlank(testUrl)) {
                            url = testUrl;
                        }
                        if (url != null) {
                            failover.put("url", url);
                        }

                        // Insert the failover block right after the opening brace
                        int brace = content.indexOf('{');
                        if (brace >= 0) {
                            // Splices the block in after the first brace. For example, {"log":{}}
                            // becomes {"x-failover":{…},"log":{}}. Content with no brace is
                            // returned as is.
                            int split = brace + 1;
                            String head = content.substring(0, split);
                            String block = String.valueOf(failover);
                            String tail = content.substring(split);
                            content = head + "\"x-failover\":" + block + "," + tail;
                        }
                    }
                }
            } catch (Exception e) {
                // content is reassigned only by the splice, so an exception leaves the prepared
                // single-server config.
                Log.e("com.elrara.ahura", "Could not attach the failover servers; connecting to one", e);
            }
        }
        return content;
    }

    public final boolean startCore() {
        V2RayVpnService currentService;
        AdPhase phase;

        // Taken before the service check, so a lease is dropped even when no service is attached.
        String leaseCode = pendingAdsLease;
        pendingAdsLease = null;

        currentService = service;
        if (currentService == null) {
            return false;
        }

        ConfigBundle bundle;

        if (leaseCode != null) {
            try {
                MMKV main = getMainStorage();
                // A lease read failure is logged, and the start goes on with the selected server.
                bundle = PremiumUtils.readAdsLease(main, leaseCode, SystemClock.elapsedRealtime());
            } catch (Exception e) {
                Log.e("com.elrara.ahura", "Could not read the ads lease", e);
                bundle = null;
            }
        } else {
            bundle = null;
        }

        String selectedGuid = getMainStorage().decodeString("SELECTED_SERVER");

        if (selectedGuid == null) {
            failStart(currentService, "no server selected");
            return false;
        }

        // Stored configs are reloaded through the service before the selected one is looked up.
        ServerConfigStore.loadAll(currentService);
        ServerConfig config = ServerConfigStore.getConfig(selectedGuid);

        if (config == null) {
            failStart(currentService, "no stored config for ".concat(selectedGuid));
            return false;
        }

        if (core.getIsRunning()) {
            // Already running: reports success without registering the receiver or touching the
            // session, and any lease read above goes unused.
            return true;
        }

        adPending = false;
        Result configResult = V2rayConfigUtil.buildConfig(currentService, selectedGuid);

        if (!configResult.success) {
            failStart(currentService, "could not build the config for " + config.getRemarks());
            return false;
        }

        // Register the screen and time receiver
        try {
            // Beyond the app's own action, the receiver hears screen on/off and time changes. Any
            // exception while registering is swallowed, and the connection proceeds without it.
            IntentFilter filter = new IntentFilter("com.elrara.ahura.action.service");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.TIME_SET");

            boolean isScreenInteractive;
            try {
                V2RayVpnService svc = service;
                Object powerManager = svc != null ? svc.getSystemService("power") : null;
                PowerManager pwr = powerManager instanceof PowerManager ? (PowerManager) powerManager : null;
                // Primes screenInteractive before the first broadcast arrives; it defaults to true
                // when no PowerManager is available or reading it throws.
                isScreenInteractive = pwr != null ? pwr.isInteractive() : true;
            } catch (Exception e) {
                Log.w("com.elrara.ahura", "Could not read the display state", e);
                isScreenInteractive = true;
            }
            screenInteractive = isScreenInteractive;

            if (Build.VERSION.SDK_INT >= 33) {
                // API 33 and above register through ApiCompat; older versions call
                // registerReceiver directly.
                ApiCompat.registerReceiver(currentService, screenReceiver, filter);
            } else {
                currentService.registerReceiver(screenReceiver, filter);
            }
        } catch (Exception e2) {}

        activeConfig = config;
        activeServerGuid = selectedGuid;

        // Fresh server pool for this connection
        SwitchController controller = poolState;
        // A fresh pool means servers pinged during an earlier connection do not reach
        // switchServer's reachability filter.
        controller.pool = new SessionState();

        autoReconnect = false;
        boolean adsConnectionOk = false;

        // With a lease bundle, the core is first started on the ads server. Success means
        // getIsRunning is true after startLoop; otherwise control falls through to the selected
        // server.
        if (bundle != null) {
            try {
                J1_2 adConfig = ProxyConfigs.prepare(bundle.content);
                String tag = (String) adConfig.s;
                activeTag = tag;

                CoreController coreController = core;
                coreController.startLoop((String) adConfig.r_3, 0);
                adsConnectionOk = coreController.getIsRunning();
            } catch (Exception e) {
                Log.e("com.elrara.ahura", "startLoop failed for the ads server: " + e.getMessage(), e);
            }

            if (!adsConnectionOk) {
                Log.w("com.elrara.ahura", "The ads server would not start; starting " + config.getRemarks());
            }
        }

        if (!adsConnectionOk) {
            try {
                String failoverStr = attachFailoverServers(currentService, selectedGuid, configResult.content);
                // The selected server starts with failover servers attached. An exception is only
                // logged, because success is judged by getIsRunning just below.
                core.startLoop(failoverStr, 0);
            } catch (Exception e) {
                Log.e("com.elrara.ahura", "startLoop failed for " + config.getRemarks() + ": " + e.getMessage(), e);
            }
        }

        if (!core.getIsRunning()) {
            failStart(currentService, "the core did not come up for " + config.getRemarks());
            return false;
        }

        // Abort when the app was left shortly before the after-connect ad
        MMKV timeStorage = FileManager.storageFor("acAbortedAt");
        // acAbortedAt is wall-clock milliseconds. A mark 0 to 20000 ms old clears the mark and
        // fails the start: 15000 ms ago fails, while 25000 ms ago continues. A negative
        // difference, as after the clock moves back, also continues, and the mark is kept.
        long abortedTime = timeStorage == null ? 0L : timeStorage.decodeLong("acAbortedAt", 0L);
        long nowTime = System.currentTimeMillis();

        if (abortedTime > 0L) {
            long diff = nowTime - abortedTime;
            if (0L <= diff && diff < 20001L) {
                FileManager.putLong(0L, "acAbortedAt");
                failStart(currentService, "the app was left before the after-connect ad");
                return false;
            }
        }

        // Start the ads phase while connected to the ads server
        if (adsConnectionOk && leaseCode != null && bundle != null) {
            long elapsedReal = SystemClock.elapsedRealtime();
            // The ads window is bundle.updatedAt clamped to 8000–45000 ms past now, so 60000 gives
            // 45000 and 3000 gives 8000. The fallback list is the selected server's siblings
            // followed by the bundle entries, with duplicates removed and first occurrences kept
            // in order.
            long expiryValue = elapsedReal + RangesKt.coerceIn(bundle.updatedAt, 8000L, 45000L);

            phase = new AdPhase(leaseCode, elapsedReal, expiryValue, CollectionsKt.distinct(CollectionsKt.plus((Collection) ServerGroups.siblingsOf(selectedGuid), (Iterable) bundle.entries)));
            adsSession = phase;

            ((Handler) AdPhaseController.mainHandler.getValue()).post(new PhaseCallback(this, phase, 0));
            Log.i("AdsPhase", "On the ads server for the after-connect ad, " + (expiryValue - elapsedReal) + " ms at most");

            long maxPingValue = FileManager.getInt("maxPing");
            // The lease job runs on the IO scope with the maxPing setting, while PhaseCallback
            // runs on the main handler.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AdsLeaseJob(phase, this, currentService, maxPingValue, null));
        }

        // Sends action 31 with "ads:" plus the lease (lease "abc" gives "ads:abc") when connected
        // to the ads server, or "" otherwise.
        V2RayHelper.sendActivityAction(currentService, 31, (adsConnectionOk && leaseCode != null) ? "ads:".concat(leaseCode) : "", null);
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(1), 500L);

        Job existingJob = sessionJob;
        if (existingJob != null) {
            // The previous timer loop is cancelled before a new one is launched at the end, so at
            // most one runs per startCore.
            existingJob.cancel(null);
        }

        boolean premiumActive = SessionHelper.checkPremium(this, currentService);
        isPremium = premiumActive;

        try {
            FileManager.putBoolean("session_premium", premiumActive);
        } catch (Throwable th) {
            SessionHelper.failure(th);
        }

        int dayMs;
        // dayMs holds seconds. For premium it is the stored expiry, floored at 0, minus the
        // premium clock, divided by 1000 and floored at 0. For example, an expiry of 10,000,000
        // with a clock of 9,400,000 gives 600 s, and an expiry in the past gives 0.
        if (premiumActive) {
            long jstClock = PremiumUtils.advancePremiumClock();
            MMKV storage = FileManager.storageFor("premiumExpiresAt");
            long timestamp = storage == null ? 0L : storage.decodeLong("premiumExpiresAt", 0L);

            long diffSecs = RangesKt.coerceAtLeast(timestamp, 0L) - jstClock;
            dayMs = (int) RangesKt.coerceAtLeast(diffSecs / 1000, 0L);
        } else {
            dayMs = SessionHelper.freeSessionSeconds(this);
        }

        int bootCounts = -1;
        try {
            // Stays −1 when the setting cannot be read.
            bootCounts = Settings.Global.getInt(currentService.getContentResolver(), "boot_count", -1);
        } catch (Throwable th1) {
            SessionHelper.failure(th1);
        }

        kotlin.Pair restoredClocks = null;
        // A restore needs the restoreSession flag and no premium. A saved window is kept only when
        // its start is positive, its end is not before its start, its start is not after the
        // current uptime, and it comes from the same boot count. For example, start 1000 and end
        // 3,601,000 at uptime 500,000 on the same boot are carried on; after a reboot the timer
        // starts fresh.
        if (restoreSession && !isPremium) {
            MMKV s = FileManager.storageFor("session_start_elapsed");
            long sEl = s == null ? 0L : s.decodeLong("session_start_elapsed", 0L);

            MMKV e = FileManager.storageFor("session_end_elapsed");
            long eEl = e == null ? 0L : e.decodeLong("session_end_elapsed", 0L);

            MMKV bt = FileManager.storageFor("session_boot");
            int pBoot = bt != null ? bt.decodeInt("session_boot", -1) : -1;

            long sysUptime = SystemClock.elapsedRealtime();
            boolean valid = sEl > 0L && eEl >= sEl && sEl <= sysUptime && pBoot == bootCounts;

            // A saved session from the same boot can be carried on
            restoredClocks = valid ? new kotlin.Pair(sEl, eEl) : null;
        }
        // Cleared either way, so a saved window is offered to one start only.
        restoreSession = false;

        String launchedFrom = String.valueOf(statusText.getValue());
        String tier = ApiTierResolver.resolve(currentService);
        // A splash launch stores an empty tier.
        FileManager.putString("session_tier", launchedFrom.equals("splash") ? "" : tier);

        if (restoredClocks != null) {
            long restoredStart = ((Number) restoredClocks.getFirst()).longValue();
            long restoredEnd = ((Number) restoredClocks.getSecond()).longValue();

            long uptime = SystemClock.elapsedRealtime();
            Log.i("com.elrara.ahura", "Restarted by the system: carrying on the session, " + ((restoredEnd - uptime) / 1000) + " s left");

            synchronized (this) {
                sessionStartTime = restoredStart;
                sessionEndTime = restoredEnd;
                // This is the whole window length, not the time left: start 1000 and end 3,601,000
                // give 3600.
                Integer remaining = (int) ((restoredEnd - restoredStart) / 1000);
                remainingSeconds = remaining;

                long expires = SessionHelper.toWallClock(restoredEnd);
                int rem = remainingSeconds != null ? remainingSeconds : 0;
                SessionHelper.scheduleExpiry(expires, rem);
            }
        } else {
            // A new session starts its clock now and runs the timer for dayMs seconds.
            sessionStartTime = SystemClock.elapsedRealtime();
            SessionHelper.startSessionTimer(this, dayMs);
        }

        try {
            // The boot count is stored on every start so that the next restore can compare against
            // it.
            FileManager.putInt(bootCounts, "session_boot");
        } catch (Throwable th2) {
            SessionHelper.failure(th2);
        }

        SessionHelper.saveSession(this);
        SessionHelper.updateNotification(this, currentService);

        // Launched on the Default dispatcher, which overrides the scope's IO dispatcher for this
        // loop.
        sessionJob = BuildersKt.launch(scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ConnectionTimerLoop(this, currentService, dayMs, null));
        return true;
    }

    public final void switchServer(String targetGuid, boolean autoFallback, String abortContext, List guidQueue, kotlin.jvm.functions.Function1 onReadyCallback) {
        // A non-null abortContext marks the hand-off away from the ads server. Only then is
        // guidQueue used as a fallback list, and failures lead to stopAfterFailedHandoff. Each
        // early return calls onReadyCallback; otherwise SwitchServerJob receives it.
        boolean hasSpecificServer = abortContext != null;

        V2RayVpnService currentService = service;

        // A switch is already running: queue the requested server if asked to
        String usedGuid = null;
        // A switch is already running, so the callback gets TRUE although nothing switched. A
        // target is queued only with autoFallback and a non-empty guid, and a later call replaces
        // an earlier queued one.
        if (currentService != null && switchInProgress) {
            if (targetGuid != null && targetGuid.length() > 0) {
                usedGuid = targetGuid;
            }

            if (autoFallback && usedGuid != null) {
                pendingServer = usedGuid;
                Log.i("com.elrara.ahura", "Server switch in progress; " + usedGuid + " follows it");
            } else {
                Log.w("com.elrara.ahura", "Server switch already in progress, ignoring");
            }
            onReadyCallback.invoke(Boolean.TRUE);
            return;
        }

        // With no service or no running core, the switch reports false; in hand-off mode it also
        // clears adsActive.
        if (currentService == null || !core.getIsRunning()) {
            logSwitchAborted("no running core in this process");
            if (hasSpecificServer) {
                adsActive = false;
            }
            onReadyCallback.invoke(Boolean.FALSE);
            return;
        }

        String targetId;
        // A null or empty target falls back to the stored SELECTED_SERVER.
        if (targetGuid != null) {
            targetId = targetGuid.length() > 0 ? targetGuid : null;
            if (targetId == null) {
                targetId = getMainStorage().decodeString("SELECTED_SERVER");
            }
        } else {
            targetId = getMainStorage().decodeString("SELECTED_SERVER");
        }

        if (targetId == null || targetId.length() == 0) {
            logSwitchAborted("no server selected");
            if (hasSpecificServer) {
                stopAfterFailedHandoff(currentService, abortContext);
            }
            onReadyCallback.invoke(Boolean.FALSE);
            return;
        }

        ServerConfig cfg = ServerConfigStore.getConfig(targetId);
        Result compileOutcome = null;
        if (cfg != null) {
            compileOutcome = V2rayConfigUtil.buildConfig(currentService, targetId);
        }

        // In hand-off mode an unusable target moves on to the head of the queue, passing along the
        // rest. For queue [b, c] after a fails, b is tried with [c], then c with []. When c also
        // fails, the VPN is stopped and false is reported. Each recursive call repeats the checks
        // above.
        if (hasSpecificServer && (cfg == null || compileOutcome == null || !compileOutcome.success)) {
            logSwitchAborted("could not build the config for " + targetId + " after the ads server");
            if (!((Collection) guidQueue).isEmpty()) {
                switchServer((String) CollectionsKt.first(guidQueue), autoFallback, abortContext, CollectionsKt.drop((Iterable) guidQueue, 1), onReadyCallback);
            } else {
                stopAfterFailedHandoff(currentService, abortContext);
                onReadyCallback.invoke(Boolean.FALSE);
            }
            return;
        }

        // Saved before the checks below for ordinary switches, so the target stays selected even
        // if those checks abort.
        getMainStorage().encode("SELECTED_SERVER", targetId);

        if (!hasSpecificServer) {
            MMKV storage = getMainStorage();
            ConcurrentHashMap pool = getServerPool();
            // Keep only the servers whose ping counts as reachable
            LinkedHashMap reachable = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) pool.entrySet()) {
                // Only pool entries whose ping PingUtils counts as reachable are saved with the
                // new target.
                if (PingUtils.isReachable(((Number) entry.getValue()).longValue())) {
                    reachable.put(entry.getKey(), entry.getValue());
                }
            }
            FailoverManager.savePool(storage, targetId, reachable);
        }

        if (cfg == null) {
            logSwitchAborted("no stored config for " + targetId);
            onReadyCallback.invoke(Boolean.FALSE);
            return;
        }

        if (compileOutcome == null || !compileOutcome.success) {
            String cn = cfg.getRemarks();
            logSwitchAborted("could not build config for " + cn);
            onReadyCallback.invoke(Boolean.FALSE);
            return;
        }

        // The previous guid is captured for the job before any state changes. Only an ordinary
        // switch ends the ads phase; a hand-off keeps it.
        String lastGuidId = activeServerGuid;
        if (!hasSpecificServer) {
            AdPhaseController.endAdsPhase(this);
        }

        // Set on the caller's thread before the launch, so a switchServer call arriving while the
        // job starts already sees a switch in progress.
        switchInProgress = true;
        switchCount++;
        adPending = false;
        connecting = true;

        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SwitchServerJob(currentService, targetId, compileOutcome, cfg, hasSpecificServer, guidQueue, abortContext, lastGuidId, onReadyCallback, null));
    }
}
