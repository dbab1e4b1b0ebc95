/*
 * Runs the VPN session inside a VpnService: onStartCommand attaches to CoreManager and starts the
 * core, startSetup builds the tunnel on an IO coroutine scope, startTun2Socks hands the interface
 * to a TProxyService on its own thread, and handleDefaultNetwork pins traffic to the current
 * non-VPN network. stopVpn undoes this at most once per start, guarded by two atomic flags that
 * onStartCommand resets. syncLock guards the handoff of the interface, the running tunnel and the
 * underlying network between threads.
 */
package com.elrara.ahura.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.NonCancellable;
import kotlinx.coroutines.SupervisorKt;

import app.autoswitch.CoreManager;
import app.autoswitch.NetworkChangeCallback;
import app.autoswitch.StopCoreCoroutine;
import app.autoswitch.TunnelSetupCoroutine;
import app.autoswitch.TunnelWatchdog;
import app.proxy.tunnel.SettingsHolder;
import app.proxy.tunnel.TunnelTask;
import app.session2.SessionHelper;
import app.vpn.manager.V2RayServiceManager;

import hev.htproxy.TProxyService;

import libv2ray.Libv2ray;

/**
 * The VPN service: starts the core for the selected server, builds the tun interface when the core
 * reports that it is up (TunnelSetupCoroutine), runs tun2socks on it, follows the underlying network
 * (NetworkChangeCallback) and takes everything down again in stopVpn.
 */
public final class V2RayVpnService extends android.net.VpnService {
    /**
     * Volatile so writes made from the IO coroutines and other threads are seen elsewhere without
     * holding a lock.
     */
    public volatile boolean sessionActive;
    public volatile long lastRestartTime;
    public volatile int restartAttempts;
    public volatile Network underlyingNetwork;
    public volatile boolean underlyingNetworkSet;
    public volatile boolean networkCallbackRegistered;
    public final ReentrantLock stateLock = new ReentrantLock();
    /**
     * Guards vpnInterface, tunnelHolder.element and underlyingNetwork: each is swapped under it
     * and then used outside it.
     */
    public final Object syncLock = new Object();
    public ParcelFileDescriptor vpnInterface;
    /** element holds the running TProxyService; taken and cleared under syncLock. */
    public final Ref.ObjectRef tunnelHolder = new Ref.ObjectRef();
    public final Lazy lazyConfig = LazyKt.lazy(SettingsHolder.INSTANCE);
    public final Lazy lazyConnectivity = LazyKt.lazy(new TunnelWatchdog(this, 0));
    /**
     * Matches networks that have internet access and are not VPNs, which keeps this service's own
     * tunnel out of the match.
     */
    public final Lazy lazyDependency = LazyKt.lazy(() -> new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build());
    public final Lazy lazyNetworkCallback = LazyKt.lazy(new TunnelWatchdog(this, 1));
    /**
     * A SupervisorJob keeps one failed setup coroutine from cancelling the scope for later ones;
     * the scope is cancelled in onDestroy.
     */
    private final CoroutineScope setupScope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    /**
     * stopping makes the teardown in stopVpn run once and stoppedSelf makes the close and stopSelf
     * run once; both are reset at each start command.
     */
    private final AtomicBoolean stopping = new AtomicBoolean();
    private final AtomicBoolean stoppedSelf = new AtomicBoolean();

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) lazyConnectivity.getValue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopping.set(false);
        stoppedSelf.set(false);
        CoreManager.attachService(this);
        if (intent == null) {
            // Restarted by the system after the process was killed: carry on the saved session.
            CoreManager.restoreSession = true;
        } else {
            CoreManager.pendingAdsLease = intent.getStringExtra("ads_lease");
            CoreManager.uiForeground = intent.getBooleanExtra("ui_foreground", false);
        }
        // String.valueOf turns a null status into "null", so only an explicit "splash" status
        // skips the foreground notification.
        if (!"splash".equals(String.valueOf(CoreManager.statusText.getValue()))) {
            V2RayServiceManager.startForegroundNotification();
        }
        // A core that fails to start ends the session, and START_NOT_STICKY keeps the system from
        // recreating the service for it.
        if (!CoreManager.instance.startCore()) {
            stopVpn(true);
            return START_NOT_STICKY;
        }
        // setValue fits here because onStartCommand runs on the main thread; stopVpn uses
        // postValue since it can be reached from other threads.
        CoreManager.connected.setValue(Boolean.TRUE);
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        // The system calls onRevoke when the VPN permission is withdrawn, for example when another
        // VPN app starts, so the session is taken down fully.
        stopVpn(true);
    }

    @Override
    public void onDestroy() {
        // stopVpn runs before the scope is cancelled; its core-stop coroutine is launched with
        // NonCancellable, which detaches it from the scope's job so the cancel below does not cut
        // it short.
        stopVpn(true);
        CoroutineScopeKt.cancel(setupScope, null);
        super.onDestroy();
    }

    /** Builds the tun interface (or rebuilds it for a new server) off the main thread. */
    public void startSetup(boolean rebuild) {
        BuildersKt.launch(setupScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new TunnelSetupCoroutine(this, rebuild, null));
    }

    public void rebuildTunnel(boolean rebuild) {
        startSetup(rebuild);
    }

    /**
     * Takes the VPN down once: network callback, control receiver, tun2socks, core (its shutdown
     * callback comes back here with isForced set), session and notification. isForced also closes
     * the interface and stops the service.
     */
    public void stopVpn(boolean isForced) {
        // Trace: stopVpn(false) does the teardown and leaves the service running; when the core's
        // shutdown callback then calls stopVpn(true), this block is skipped and only the
        // close-and-stop block below runs.
        if (stopping.compareAndSet(false, true)) {
            sessionActive = false;
            CoreManager.connected.postValue(Boolean.FALSE);
            // Unregistering a callback that was never registered throws, so the flag gates the
            // call.
            if (networkCallbackRegistered) {
                try {
                    getConnectivityManager().unregisterNetworkCallback(
                            (ConnectivityManager.NetworkCallback) lazyNetworkCallback.getValue());
                } catch (Exception e) {
                    Log.w("V2RayVpnService", "Could not unregister the network callback", e);
                }
                networkCallbackRegistered = false;
            }
            try {
                unregisterReceiver(CoreManager.screenReceiver);
            } catch (Exception ignored) {
                // Not registered when the core never started.
            }
            stopTun2Socks(this);
            BuildersKt.launch(setupScope, NonCancellable.INSTANCE, CoroutineStart.DEFAULT,
                    new StopCoreCoroutine(this, null));
            SessionHelper.resetSession();
            V2RayServiceManager.stopForegroundNotification();
            // Detaches only if CoreManager still points at this instance, so a newer service
            // attached meanwhile stays in place.
            if (CoreManager.service == this) {
                CoreManager.attachService(null);
            }
        }
        if (isForced && stoppedSelf.compareAndSet(false, true)) {
            ParcelFileDescriptor pfd;
            // Taking and nulling the interface under the lock means only one caller gets it; the
            // close itself happens outside the lock.
            synchronized (syncLock) {
                pfd = vpnInterface;
                vpnInterface = null;
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
            stopSelf();
        }
    }

    /** Runs tun2socks on the new interface; the watchdog callbacks come back to this service. */
    public static void startTun2Socks(V2RayVpnService service, ParcelFileDescriptor pfd) {
        TProxyService tun = new TProxyService(service, pfd, new TunnelWatchdog(service, 2),
                new TunnelWatchdog(service, 3), new TunnelWatchdog(service, 4));
        // Published under syncLock before the thread starts, so any later stopTun2Socks call finds
        // and stops this instance.
        synchronized (service.syncLock) {
            service.tunnelHolder.element = tun;
        }
        TunnelTask start = new TunnelTask(tun, 0);
        new Thread(start::invoke, "Tun2SocksThread").start();
    }

    static void stopTun2Socks(V2RayVpnService service) {
        Object tun;
        // Swapping the holder to null under the lock means two concurrent stops cannot both stop
        // the same TProxyService; the second sees null and does nothing.
        synchronized (service.syncLock) {
            tun = service.tunnelHolder.element;
            service.tunnelHolder.element = null;
        }
        if (tun != null) {
            TProxyService running = (TProxyService) tun;
            running.closing = true;
            running.stuck = false;
            new Thread(new TunnelTask(running, 1)::invoke, "StopTun2SocksThread").start();
        }
    }

    /** Pins the VPN to the network the system now uses and passes its DNS servers to the core. */
    public static void handleDefaultNetwork(V2RayVpnService service, Network network) {
        Network previous;
        synchronized (service.syncLock) {
            previous = service.underlyingNetwork;
            service.underlyingNetwork = network;
            service.underlyingNetworkSet = true;
        }
        try {
            service.setUnderlyingNetworks(new Network[]{network});
        } catch (Exception e) {
            Log.w("V2RayVpnService", "Could not set the underlying network", e);
        }
        try {
            LinkProperties properties = service.getConnectivityManager().getLinkProperties(network);
            if (properties != null) {
                applySystemDnsServers(properties);
            }
        } catch (Exception e) {
            Log.w("V2RayVpnService", "Could not read the network's DNS servers", e);
        }
        // Trace: the first call has no previous network and only records; a repeat with the same
        // network changes nothing; a different network adds one to CoreManager.lastSwitchTime and
        // tells the core.
        if (previous != null && !previous.equals(network)) {
            CoreManager.lastSwitchTime += 1L;
            try {
                Libv2ray.notifyNetworkChanged();
            } catch (Throwable th) {
                Log.w("V2RayVpnService", "core cannot be told the network changed", th);
            }
        }
    }

    public static void applySystemDnsServers(LinkProperties properties) {
        StringBuilder servers = new StringBuilder();
        // Joins the addresses with commas, so two servers give "a,b" and an empty list passes
        // empty text.
        for (InetAddress address : properties.getDnsServers()) {
            if (servers.length() > 0) {
                servers.append(',');
            }
            servers.append(address.getHostAddress());
        }
        // Catching Throwable also logs errors raised by the native binding instead of letting them
        // reach the caller.
        try {
            Libv2ray.setSystemDnsServers(servers.toString());
        } catch (Throwable th) {
            Log.w("V2RayVpnService", "core cannot take the network's DNS servers", th);
        }
    }
}
