package app.vpn;

import app.config.PingTester;
import app.config.ServerConfigStore;
import app.config.V2RayHelper;
import app.config.ForegroundTracker;

import app.measurement.DispatchReceiver;

import U4.i;
import U4.k_2;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.I_2;
import androidx.lifecycle.c0_2;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.tencent.mmkv.MMKV;

import i5.h_2;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import r5.B_2;
import r5.J;
import r5.b0_2;
import r5.d0_2;
import r5.j0_2;
import r5.k0_2;
import r5.p0_2;
import r5.y_2;

/**
 * Holds the filtered server list, the broadcast receiver registration and the latency sweep jobs.
 */
public final class MainViewModel extends androidx.lifecycle.a_2 {
    public final DispatchReceiver networkReceiver;
    public final I_2 vpnState;
    public final IdGenerator idGenerator;
    public final w5.c_2 scope;
    public final I_2 connectionStatus;
    public final I_2 alertMessage;
    public final I_2 latencyResults;
    public final I_2 serverList;
    public final I_2 reloadTrigger;
    public final I_2 isConnected;
    public final I_2 receiverState;
    public final String keywordFilter;
    public final String subscriptionFilter;
    public ArrayList guids;
    public final ArrayList servers;
    public boolean receiverRegistered;
    public boolean pendingReload;
    public long lastUpdateTime;
    public long lastSweepTime;
    public p0_2 timerJob;
    public p0_2 sweepJob;

    public MainViewModel(Application application) {
        super(application);
        h_2.e(application, "application");

        // Only the settingStore result is used below. The other two results are discarded.
        W0.f_2.y(MmkvStore.mainStore);
        W0.f_2.y(MmkvStore.serverRawStore);
        T4.f_2 settingProvider = W0.f_2.y(MmkvStore.settingStore);

        ServerConfigStore configStore = ServerConfigStore.INSTANCE;
        this.guids = i.g0(ServerConfigStore.getServerList());

        String subId = ((MMKV) settingProvider.a()).decodeString("cache_subscription_id", "");
        // A missing filter becomes "", which loadServers treats as no filter.
        this.subscriptionFilter = subId == null ? "" : subId;

        String keyword = ((MMKV) settingProvider.a()).decodeString("cache_keyword_filter", "");
        this.keywordFilter = keyword == null ? "" : keyword;

        this.servers = new ArrayList<>();
        this.receiverState = new I_2();
        this.isConnected = new I_2(Boolean.FALSE);
        this.reloadTrigger = new I_2();
        this.serverList = new I_2();
        this.latencyResults = new I_2();
        this.alertMessage = new I_2();
        this.connectionStatus = new I_2();

        y5.e_2 dispatchers = J.a;
        y5.d_2 dispatcher = y5.d_2.s;
        d0_2 job = new d0_2();
        dispatcher.getClass();
        // This is the view model's own scope, built from dispatcher y5.d_2.s and a fresh job.
        // cancelSweep and d() cancel work through that job.
        this.scope = B_2.a(a.a_2.I(dispatcher, job));

        this.idGenerator = new IdGenerator();
        this.networkReceiver = new DispatchReceiver(this, 2);
        this.vpnState = new I_2();
    }

    /**
     * Teardown unregisters the receiver, cancels sweeps and scope children, then closes sockets
     * left in PingTester.pendingPings.
     */
    @Override
    public final void d() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException. Here
        // that is only logged.
        try {
            AngApplication app = (AngApplication) e();
            app.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Log.w("com.elrara.ahura", "Receiver not registered: " + e.getMessage());
        }

        cancelSweep();

        b0_2 job = (b0_2) scope.q.s(y_2.r);
        if (job != null) {
            k0_2 childJob = (k0_2) job;
            j0_2 block = new j0_2(childJob, null);
            o5.e_2 iterator = new o5.e_2();
            iterator.t = com.bumptech.glide.d_2.l(iterator, iterator, block);
            while (iterator.hasNext()) {
                ((k0_2) (b0_2) iterator.next()).i(null);
            }
        }

        List pendingPings = PingTester.pendingPings;
        h_2.d(pendingPings, "tcpTestingSockets");
        // Iteration and clear() hold the list's lock. Every socket is closed before the list is
        // emptied, and close failures are ignored.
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

    /**
     * Cancels the in-process sweep job and the jobs under this view model's scope. Either one may
     * be absent.
     */
    public final void cancelSweep() {
        k0_2 sweep = this.sweepJob;
        if (sweep != null) {
            sweep.i(null);
        }
        b0_2 job = (b0_2) scope.q.s(y_2.r);
        if (job != null) {
            B_2.g(job);
        }
    }

    /**
     * Rebuilds servers in stored guid order. A config is kept only if it passes the subscription
     * filter and the keyword check, each applied only when set.
     */
    public final void loadServers() {
        ServerConfigStore configStore = ServerConfigStore.INSTANCE;
        this.guids = i.g0(ServerConfigStore.getServerList());

        // servers is rebuilt under this object's lock. guids is replaced before the lock is taken.
        synchronized (this) {
            this.servers.clear();
            for (String guid : (ArrayList<String>) this.guids) {
                ServerConfigStore store = ServerConfigStore.INSTANCE;
                ServerConfig config = ServerConfigStore.getServerConfig(guid);
                // Guids without a stored config are skipped.
                if (config != null) {
                    if (subscriptionFilter.length() <= 0 || h_2.a(subscriptionFilter, config.getSubscriptionId())) {
                        if (keywordFilter.length() == 0 || p5.e_2.J(config.getRemarks(), keywordFilter, true)) {
                            servers.add(new ServersCache(guid, config));
                        }
                    }
                }
            }
        }

        // -1 is posted only after the list is complete.
        reloadTrigger.h(-1);
    }

    /**
     * Wipes all stored configs but keeps FAILOVER_ENGINES. It is read first, the main store is
     * cleared, then the value is written back.
     */
    public final void clearCache() {
        guids.clear();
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
                // If the read throws, the value counts as absent and clearing still goes ahead.
                value = a.a_2.g(e);
            }

            String failover = (String) (value instanceof T4.d_2 ? fallback : value);

            MMKV mmkv = ServerConfigStore.getMainStorage();
            if (mmkv != null) {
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

            MMKV mmkv2 = (MMKV) ServerConfigStore.rawConfigStorage.a();
            if (mmkv2 != null) {
                mmkv2.clearAll();
            }

            MMKV mmkv3 = (MMKV) ServerConfigStore.cacheStorage.a();
            if (mmkv3 != null) {
                mmkv3.clearAll();
            }
        }
        this.servers.clear();
    }

    /**
     * Runs at most once per instance. The flag is set before registering, so a failed registration
     * is not retried.
     */
    public final void registerReceiver() {
        if (this.receiverRegistered) {
            return;
        }
        this.receiverRegistered = true;

        if (this.receiverState.d() == null) {
            this.receiverState.h(Boolean.FALSE);
        }

        try {
            // From API 33 a separate registration call is used.
            if (Build.VERSION.SDK_INT >= 33) {
                AngApplication app = (AngApplication) e();
                IntentFilter filter = new IntentFilter("com.elrara.ahura.action.activity");
                C4.b_2.n(app, networkReceiver, filter);
            } else {
                IntentFilter filter = new IntentFilter("com.elrara.ahura.action.activity");
                E.f_2.e(e(), networkReceiver, filter, 4);
            }
            V2RayHelper.sendServiceMessage(e(), 1, "");
            // Tells the service whether any activity is active. This is skipped if no app context
            // has been recorded.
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
        // A new sequence id is taken before the old sweep is cancelled, so late results from it
        // carry an older id.
        gen.lastId = IdGenerator.idCounter.incrementAndGet();
        long sequenceId = gen.lastId;

        cancelSweep();

        V2RayHelper.trySendServiceMessage(e(), 72, "", null);

        ServerConfigStore store = ServerConfigStore.INSTANCE;
        ArrayList serverSnapshot = servers;
        ArrayList list = new ArrayList(k_2.G(serverSnapshot));
        for (ServersCache cache : (ArrayList<ServersCache>) serverSnapshot) {
            list.add(cache.getGuid());
        }
        // The current filtered order is saved as the stored server list before testing.
        ServerConfigStore.saveServerList(list);

        this.reloadTrigger.h(-1);

        ArrayList serverSnapshot2 = servers;
        ArrayList list1 = new ArrayList(k_2.G(serverSnapshot2));
        for (ServersCache cache : (ArrayList<ServersCache>) serverSnapshot2) {
            list1.add(cache.getGuid());
        }
        // The sweep gets its own copy, so later changes to servers do not reach a running sweep.
        ArrayList list2 = new ArrayList(list1);

        // With no servers, nothing is started after the cancel.
        if (list2.isEmpty()) {
            return;
        }

        // The sweep runs in-process only when message 89 cannot be delivered.
        boolean delivered = V2RayHelper.trySendServiceMessage(e(), 89, list2, sequenceId);
        if (!delivered) {
            Log.i("com.elrara.ahura", "Test service unavailable, running the sweep in-process");
            n0.a_2 viewModelScope = c0_2.g(this);
            y5.e_2 dispatchers = J.a;
            sweepJob = B_2.s(viewModelScope, y5.d_2.s, new PingSweepCoroutine(this, list2, sequenceId, null), 2);
        }
    }
}
