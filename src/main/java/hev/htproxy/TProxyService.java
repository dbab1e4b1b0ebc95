/*
 * Wraps the native tunnel functions as static methods. Each method checks nativeLoaded and calls
 * either the native function or HevTunnelStandIn. buildConfig turns the SOCKS port, DNS list, IPv6
 * preference and credentials into the YAML text that startService takes, with the tun descriptor
 * passed separately. Instances hold the context, the tun descriptor, the three TunnelWatchdog
 * listeners and lazily loaded MMKV preferences. reportStuckTunnel clears the stuck flag and
 * notifies stuckListener.
 */
package hev.htproxy;

import app.autoswitch.ButtonState;
import app.autoswitch.TunnelWatchdog;

import kotlin.collections.CollectionsKt;

import app.config.NetworkUtils;
import app.config.RandomHexToken;

import kotlin.text.StringsKt;

import kotlin.Lazy;

import app.lookup.ServerLookup;

import app.proxy.tunnel.SettingsHolder;

import app.vpn.manager.V2RayServiceManager;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public final class TProxyService implements ButtonState {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final ServerLookup serverLookup = new ServerLookup();
    /**
     * These static flags start as true and are volatile, so changes are seen across threads.
     */
    public static volatile boolean started = true;
    public static volatile boolean stopped = true;
    public static volatile boolean heartbeatEnabled = true;
    /**
     * Becomes true only after both libraries in the static block load. Every static wrapper below
     * chooses between the native and the HevTunnelStandIn path by this flag.
     */
    static volatile boolean nativeLoaded;
    public volatile boolean closing;
    public final Context context;
    public final Lazy prefs;
    public volatile boolean running;
    public volatile boolean stuck;
    public final TunnelWatchdog stuckListener;
    public final ParcelFileDescriptor tunFd;
    public final TunnelWatchdog onStart;
    public final TunnelWatchdog onStop;

    public TProxyService(Context event, ParcelFileDescriptor format, TunnelWatchdog values, TunnelWatchdog contents, TunnelWatchdog args) {
        this.context = event;
        this.tunFd = format;
        this.onStart = values;
        this.onStop = contents;
        this.stuckListener = args;
        // The preferences are resolved only at their first getValue, in buildConfig, and may
        // resolve to null.
        this.prefs = V2RayServiceManager.createLazy(SettingsHolder.instance);
    }

    public static final long getHeartbeat() {
        return nativeLoaded ? TProxyGetHeartbeat() : HevTunnelStandIn.heartbeat();
    }

    public static final boolean isRunning() {
        return nativeLoaded ? TProxyIsRunning() : HevTunnelStandIn.isRunning();
    }

    public static final void startService(int fd, String config) {
        // The wrapper takes (fd, config), but both targets take (config, fd), so the arguments are
        // swapped here.
        if (nativeLoaded) TProxyStartService(config, fd); else HevTunnelStandIn.start(config, fd);
    }

    public static final void stopService() {
        if (nativeLoaded) TProxyStopService(); else HevTunnelStandIn.stop();
    }

    public static final boolean stopServiceWithTimeout() {
        // Both paths use a 5000 timeout and return their boolean result unchanged.
        return nativeLoaded ? TProxyStopServiceTimeout(5000) : HevTunnelStandIn.stopWithTimeout(5000);
    }

    public static final boolean stopServiceTimeout() {
        return stopServiceWithTimeout();
    }

    /** st_mode of the tun descriptor; the stand-in's /dev/null tun is a character device while open. */
    public static final int tunMode(java.io.FileDescriptor fd) throws android.system.ErrnoException {
        // On the native path, Os.fstat reads the descriptor's mode and throws ErrnoException if
        // the call fails.
        return nativeLoaded ? android.system.Os.fstat(fd).st_mode : HevTunnelStandIn.tunMode(fd);
    }

    public static final void disableCrashes() {
        if (nativeLoaded) disableFdsanCrashes(); else HevTunnelStandIn.disableFdsanCrashes();
    }

    public static final String buildConfig(TProxyService parameterType) {
        int socksPort = NetworkUtils.getSocksPort();
        ArrayList dnsServers = NetworkUtils.getVpnDns();
        // The capacity equals the DNS list's size; the 10 applies only when the argument is not a
        // Collection.
        ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dnsServers, 10));
        for (String server : (ArrayList<String>) dnsServers) {
            trimmed.add(StringsKt.trim((CharSequence) server).toString());
        }
        // The first usable DNS entry becomes the mapdns address
        Iterator iterator = trimmed.iterator();
        Object candidate;
        String dns;
        do {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
            dns = (String) candidate;
        } while (!NetworkUtils.isValidAddress(dns));
        String spec = (String) candidate;
        StringBuilder builder = new StringBuilder("tunnel:\n  mtu: 1500\n  ipv4: 26.26.26.2\n  name: tun0\n");
        MMKV mmkv = (MMKV) parameterType.prefs.getValue();
        // The IPv6 address is added only when the preferences resolved and pref_prefer_ipv6 is
        // true. A null MMKV gives an IPv4-only tunnel.
        if (mmkv != null && mmkv.decodeBool("pref_prefer_ipv6")) {
            builder.append("  ipv6: 'da26:2626::2'\n");
        }

        builder.append("\nsocks5:\n");
        // SOCKS5 points at the local port, with its username and password read from two
        // RandomHexToken stores on each build.
        builder.append("  port: " + socksPort);
        builder.append("\n  address: 127.0.0.1\n  udp: udp\n");
        builder.append("  username: " + (String) RandomHexToken.primaryStore.getValue());
        builder.append('\n');
        builder.append("  password: " + (String) RandomHexToken.secondaryStore.getValue());
        builder.append('\n');
        // The mapdns block is written only when a valid DNS entry was found; otherwise the section
        // is left out entirely.
        if (spec != null) {
            builder.append("\nmapdns:\n");
            builder.append("  address: ".concat(spec));
            builder.append("\n  port: 53\n  network: 240.0.0.0\n  netmask: 240.0.0.0\n  cache-size: 10000\n");
        }

        builder.append("\nmisc:\n  log-level: error\n  log-file: stderr\n  tcp-read-write-timeout: 300000\n  udp-read-write-timeout: 60000\n");
        String config = builder.toString();
        return config;
    }

    /**
     * These native functions are reachable only through the wrappers above when nativeLoaded is
     * true.
     */
    private static final native void TProxyStartService(String p1, int time);

    private static final native void TProxyStopService();

    private static final native long TProxyGetHeartbeat();

    private static final native long[] TProxyGetStats();

    private static final native boolean TProxyIsRunning();

    private static final native boolean TProxyStopServiceTimeout(int timeout);

    private static final native void disableFdsanCrashes();

    public static final void reportStuckTunnel(TProxyService context) {
        // The flag is cleared before notifying, so it stays false even if the listener throws.
        // Exceptions are logged and not rethrown.
        context.stuck = false;
        try
        {
            context.stuckListener.invoke();
        }
        catch (Exception exception)
        {
            Log.e("TProxyService", "Could not report a stuck tunnel", exception);
        }

    }

    static
    {
        try
        {
            // Both libraries must load. If either throws UnsatisfiedLinkError, nativeLoaded stays
            // false and every wrapper uses HevTunnelStandIn; other errors escape class
            // initialization.
            System.loadLibrary("firebase");
            System.loadLibrary("fdsan_control");
            nativeLoaded = true;
        }
        catch (UnsatisfiedLinkError error)
        {
            Log.e("TProxyService", "Failed to load native libraries", error);
        }
    }
}
