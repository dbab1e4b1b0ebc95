/*
 * Keeps the server list the UI shows and drives latency sweeps over it, posting changes through
 * MutableLiveData fields. loadServers rebuilds servers from ServerConfigStore, using subscription
 * and keyword filters read once from the settings store at construction. startSweep tags each run
 * with a new id from the shared IdGenerator counter. It then either hands the guids to the service
 * with message 89 or, if that is not delivered, runs PingSweepCoroutine in the view model scope.
 * networkReceiver listens for the activity action and is registered from the constructor.
 * onCleared unregisters it, stops sweeps and closes sockets left in PingTester.pendingPings.
 */
package app.vpn;

import app.config.PingTester;
import app.config.ServerConfigStore;
import app.config.V2RayHelper;
import app.config.ForegroundTracker;

import app.measurement.DispatchReceiver;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

public final class MainViewModel extends androidx.lifecycle.AndroidViewModel {
    public final DispatchReceiver networkReceiver;
    public final MutableLiveData vpnState;
    public final IdGenerator idGenerator;
    public final CoroutineScope scope;
    public final MutableLiveData connectionStatus;
    public final MutableLiveData alertMessage;
    public final MutableLiveData latencyResults;
    public final MutableLiveData serverList;
    public final MutableLiveData reloadTrigger;
    public final MutableLiveData isConnected;
    public final MutableLiveData receiverState;
    /**
     * Empty disables keyword filtering; otherwise loadServers keeps only configs whose remarks
     * contain it, ignoring case.
     */
    public final String keywordFilter;
    /**
     * Empty lets every subscription pass; otherwise only configs whose subscription id equals it
     * exactly are kept. Being final, it is fixed for the life of this view model.
     */
    public final String subscriptionFilter;
    public ArrayList guids;
    /**
     * Filtered ServersCache entries in stored order; loadServers rebuilds it under this object's
     * lock, and startSweep reads it to build the guids it tests.
     */
    public final ArrayList servers;
    /**
     * Set before registration is attempted, so registerReceiver runs its body at most once per
     * instance, even when that attempt throws.
     */
    public boolean receiverRegistered;
    public boolean pendingReload;
    public long lastUpdateTime;
    public long lastSweepTime;
    public Job timerJob;
    /**
     * Assigned only when the sweep runs in-process; cancelSweep cancels whatever it holds.
     */
    public Job sweepJob;
    public final MutableLiveData isRunning;
    public final MutableLiveData connectionState;
    public final MutableLiveData pingProgress;
    public final MutableLiveData premiumEnabled;
    public final MutableLiveData adsActive;
    public final MutableLiveData loading;
    public final IdGenerator testRun;
    public final String configRepository;
    public final String configGroup;
    public boolean adFlowStarted;
    public boolean skipNextAd;

    public MainViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");

        // These two Lazy values are created and discarded without getValue, so those stores are
        // not opened here; only the settings store opens, on the first read below.
        kotlin.LazyKt.lazy(MmkvStore.mainStore);
        kotlin.LazyKt.lazy(MmkvStore.serverRawStore);
        kotlin.Lazy settingProvider = kotlin.LazyKt.lazy(MmkvStore.settingStore);

        this.guids = new ArrayList(ServerConfigStore.getServerList());

        // A null decode falls back to an empty string, so neither filter is ever null.
        String subId = ((MMKV) settingProvider.getValue()).decodeString("cache_subscription_id", "");
        this.subscriptionFilter = subId == null ? "" : subId;

        String keyword = ((MMKV) settingProvider.getValue()).decodeString("cache_keyword_filter", "");
        this.keywordFilter = keyword == null ? "" : keyword;

        this.servers = new ArrayList<>();
        this.receiverState = new MutableLiveData();
        this.isConnected = new MutableLiveData(Boolean.FALSE);
        this.reloadTrigger = new MutableLiveData();
        this.serverList = new MutableLiveData();
        this.latencyResults = new MutableLiveData();
        this.alertMessage = new MutableLiveData();
        this.connectionStatus = new MutableLiveData();

        kotlinx.coroutines.CoroutineDispatcher dispatcher = Dispatchers.getIO();
        Job job = JobKt.Job((Job) null);
        dispatcher.getClass();
        // scope pairs the IO dispatcher with a standalone Job; cancelSweep and onCleared cancel
        // that Job's children, never the Job itself.
        this.scope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(job));

        this.idGenerator = new IdGenerator();
        this.networkReceiver = new DispatchReceiver(this, 2);
        this.vpnState = new MutableLiveData();
        // These fields alias earlier objects: isRunning and connectionState are receiverState,
        // pingProgress is reloadTrigger, testRun is idGenerator, and both string fields equal
        // subscriptionFilter.
        this.isRunning = receiverState;
        this.connectionState = receiverState;
        this.pingProgress = reloadTrigger;
        this.testRun = idGenerator;
        this.configRepository = subscriptionFilter;
        this.configGroup = subscriptionFilter;
        this.premiumEnabled = new MutableLiveData(Boolean.FALSE);
        this.adsActive = new MutableLiveData(Boolean.FALSE);
        this.loading = new MutableLiveData(Boolean.FALSE);
        // Because registration happens here, later initialize and startAdLoad calls find
        // receiverRegistered set and return at once.
        registerReceiver();
    }

    /**
     * e, appContext and getAppContext all return the same Application; the methods below use e.
     */
    public final Application e() {
        return getApplication();
    }

    public final Application appContext() {
        return getApplication();
    }

    public final Application getAppContext() {
        return getApplication();
    }

    /** Registers the activity-action receiver and asks the service for its state. */
    public final void initialize() {
        registerReceiver();
    }

    /** Reloads the filtered server list from the store. */
    public final void refresh() {
        loadServers();
    }

    /** Stops a running latency sweep. */
    public final void reset() {
        cancelSweep();
    }

    /** Loads the servers and starts a latency sweep, so the fastest server can be picked. */
    public final void prepareConnection() {
        loadServers();
        startSweep();
    }

    /** Loads the servers the ad server is chosen from. */
    public final void prepareAdServer() {
        loadServers();
    }

    /** The ad flow reports over the activity-action receiver, so it is registered first. */
    public final void startAdLoad() {
        registerReceiver();
    }

    @Override
    protected final void onCleared() {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered; it is
            // logged so clearing continues.
            AngApplication app = (AngApplication) e();
            app.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Log.w("com.elrara.ahura", "Receiver not registered: " + e.getMessage());
        }

        cancelSweep();

        Job job = scope.getCoroutineContext().get(Job.Key);
        if (job != null) {
            Iterator children = job.getChildren().iterator();
            while (children.hasNext()) {
                ((Job) children.next()).cancel((CancellationException) null);
            }
        }

        List pendingPings = PingTester.pendingPings;
        Intrinsics.checkNotNullExpressionValue(pendingPings, "tcpTestingSockets");
        // Each non-null socket is closed while holding the list's lock, close failures are ignored
        // so the rest still close, and the list is emptied afterwards.
        synchronized (pendingPings) {
            for (Socket socket : (List<Socket>) pendingPings) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            PingTester.pendingPings.clear();
        }

        Log.i("com.elrara.ahura", "MainViewModel resources cleaned up");
    }

    public final void cancelSweep() {
        Job sweep = this.sweepJob;
        if (sweep != null) {
            sweep.cancel((CancellationException) null);
        }
        // cancelChildren stops coroutines launched in scope but leaves its Job active, so scope
        // can still launch later work.
        Job job = scope.getCoroutineContext().get(Job.Key);
        if (job != null) {
            JobKt.cancelChildren(job, (CancellationException) null);
        }
    }

    public final void loadServers() {
        this.guids = new ArrayList(ServerConfigStore.getServerList());

        synchronized (this) {
            this.servers.clear();
            for (String guid : (ArrayList<String>) this.guids) {
                ServerConfig config = ServerConfigStore.getServerConfig(guid);
                if (config != null) {
                    // Example: with subscriptionFilter "" every config passes; with "abc" only
                    // configs whose subscription id is exactly "abc" do. Guids with no stored
                    // config were skipped above.
                    if (subscriptionFilter.length() <= 0 || Intrinsics.areEqual(subscriptionFilter, config.getSubscriptionId())) {
                        // Case is ignored, so keyword "de" keeps a server whose remarks read
                        // "Berlin-DE".
                        if (keywordFilter.length() == 0 || StringsKt.contains(config.getRemarks(), keywordFilter, true)) {
                            servers.add(new ServersCache(guid, config));
                        }
                    }
                }
            }
        }

        // postValue lets this run off the main thread; -1 is posted after every reload.
        reloadTrigger.postValue(-1);
    }

    public final void clearCache() {
        guids.clear();
        // Locking ServerConfigStore.INSTANCE keeps the read, wipe and restore of the main store
        // together against other code locking the same object.
        synchronized (ServerConfigStore.INSTANCE) {
            Object fallback = null;

            Object value;
            try {
                MMKV mmkv = ServerConfigStore.getMainStorage();
                if (mmkv != null) {
                    value = mmkv.decodeString("FAILOVER_ENGINES");
                } else {
                    value = null;
                }
            } catch (Throwable e) {
                // A throwing read becomes a Kotlin Result failure, which the next line maps to
                // null, so the restore is then skipped.
                value = kotlin.ResultKt.createFailure(e);
            }

            String failover = (String) (value instanceof kotlin.Result.Failure ? fallback : value);

            MMKV mmkv = ServerConfigStore.getMainStorage();
            if (mmkv != null) {
                // The main store is wiped whole, then FAILOVER_ENGINES is written back if found,
                // so only that key survives; the other three stores are wiped completely.
                mmkv.clearAll();
            }

            if (failover != null) {
                MMKV mmkv1 = ServerConfigStore.getMainStorage();
                if (mmkv1 != null) {
                    mmkv1.encode("FAILOVER_ENGINES", failover);
                }
            }

            MMKV mmkv1 = ServerConfigStore.getConfigStorage();
            if (mmkv1 != null) {
                mmkv1.clearAll();
            }

            MMKV mmkv2 = (MMKV) ServerConfigStore.rawConfigStorage.getValue();
            if (mmkv2 != null) {
                mmkv2.clearAll();
            }

            MMKV mmkv3 = (MMKV) ServerConfigStore.cacheStorage.getValue();
            if (mmkv3 != null) {
                mmkv3.clearAll();
            }
        }
        this.servers.clear();
    }

    public final void registerReceiver() {
        if (this.receiverRegistered) {
            return;
        }
        this.receiverRegistered = true;

        // postValue is delivered later, so getValue may still return null right after this call.
        if (this.receiverState.getValue() == null) {
            this.receiverState.postValue(Boolean.FALSE);
        }

        try {
            // From API 33 the RECEIVER_NOT_EXPORTED overload keeps the receiver to this app's
            // broadcasts; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                AngApplication app = (AngApplication) e();
                IntentFilter filter = new IntentFilter("com.elrara.ahura.action.activity");
                app.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                IntentFilter filter = new IntentFilter("com.elrara.ahura.action.activity");
                getApplication().registerReceiver(networkReceiver, filter);
            }
            // Message 1 goes with an empty payload, then message 52 with whether ForegroundTracker
            // counts any active activity; the second is skipped while ForegroundTracker has no
            // context.
            V2RayHelper.sendServiceMessage(e(), 1, "");
            boolean active = ForegroundTracker.activeActivityCount > 0;
            Context appContext = ForegroundTracker.appContext;
            if (appContext != null) {
                V2RayHelper.sendServiceMessage(appContext, 52, active);
            }
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "Failed to register broadcast receiver", e);
        }
    }

    public final void startSweep() {
        IdGenerator gen = this.idGenerator;
        gen.getClass();
        // The counter is shared by all IdGenerator instances, so ids keep rising across view
        // models; lastId is then read back as sequenceId.
        gen.lastId = IdGenerator.idCounter.incrementAndGet();
        long sequenceId = gen.lastId;

        cancelSweep();

        // Message 72 and the list save below happen even when no servers are loaded.
        V2RayHelper.trySendServiceMessage(e(), 72, "", null);

        ServerConfigStore store = ServerConfigStore.INSTANCE;
        ArrayList serverSnapshot = servers;
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverSnapshot, 10));
        for (ServersCache cache : (ArrayList<ServersCache>) serverSnapshot) {
            list.add(cache.getGuid());
        }
        // With no filter active, the current order is saved as the stored server list before testing.
        if (subscriptionFilter.length() == 0 && keywordFilter.length() == 0) {
            ServerConfigStore.saveServerList(list);
        }

        this.reloadTrigger.postValue(-1);

        ArrayList serverSnapshot2 = servers;
        ArrayList list1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverSnapshot2, 10));
        for (ServersCache cache : (ArrayList<ServersCache>) serverSnapshot2) {
            list1.add(cache.getGuid());
        }
        // The sweep gets its own copy, so a later loadServers rebuilding servers does not change
        // what it tests.
        ArrayList list2 = new ArrayList(list1);

        if (list2.isEmpty()) {
            return;
        }

        // Delivered means the service tests the list under sequenceId; otherwise the sweep falls
        // back to PingSweepCoroutine.
        boolean delivered = V2RayHelper.trySendServiceMessage(e(), 89, list2, sequenceId);
        if (!delivered) {
            Log.i("com.elrara.ahura", "Test service unavailable, running the sweep in-process");
            CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
            // The in-process sweep runs in viewModelScope on the IO dispatcher and is kept in
            // sweepJob so cancelSweep can stop it.
            sweepJob = BuildersKt.launch(viewModelScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PingSweepCoroutine(this, list2, sequenceId, null));
        }
    }
}
