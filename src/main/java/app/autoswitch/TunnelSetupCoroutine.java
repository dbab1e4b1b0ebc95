/*
 * Coroutine body that builds or rebuilds the VPN interface for a V2RayVpnService and hands the new
 * descriptor to tun2socks. The whole body holds the service's stateLock. Shorter sections that
 * touch tunnelHolder, the network-callback flags or vpnInterface also take syncLock. On a rebuild
 * it first detaches and stops the current tunnel; it then checks VPN permission, configures a
 * Builder from stored preferences, registers a network callback once, establishes the interface
 * and swaps it in. The launching scope is checked for cancellation before the callback step and
 * again after establish, and a cancelled run adopts nothing.
 */
package app.autoswitch;

import android.net.Network;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.elrara.ahura.dto.ERoutingMode;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import app.config.ConfigDefaults;
import app.config.NetworkUtils;
import app.config.V2RayHelper;
import app.proxy.tunnel.TunnelTask;
import app.session2.SessionHelper;
import app.util.VpnHelper;

import hev.htproxy.TProxyService;

import java.lang.reflect.Type;
import java.util.List;

public final class TunnelSetupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Holds the CoroutineScope handed to create; invokeSuspend reads it back for the cancellation
     * checks.
     */
    public Object lastValue;
    public final V2RayVpnService vpnService;
    /**
     * True when rebuilding an existing session, false for a first build.
     */
    public final boolean rebuild;

    public TunnelSetupCoroutine(V2RayVpnService vpnService, boolean z, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.vpnService = vpnService;
        this.rebuild = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        // Each invocation builds a fresh instance through create and runs it immediately.
        return ((TunnelSetupCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        TunnelSetupCoroutine tunnelSetupCoroutine = new TunnelSetupCoroutine(this.vpnService, this.rebuild, completion);
        tunnelSetupCoroutine.lastValue = obj;
        return tunnelSetupCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        SessionHelper.throwIfFailed(obj);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.lastValue;
        // Locked before the try and released in the finally, so every return path gives it up and
        // two setups for the same service never overlap.
        this.vpnService.stateLock.lock();
        try {
            try {
                // A rebuild for a session that is no longer active does nothing.
                if (this.rebuild && !this.vpnService.sessionActive) {
                    return kotlin.Unit.INSTANCE;
                }
                if (this.rebuild) {
                    V2RayVpnService V2RayVpnService_this = this.vpnService;
                    synchronized (V2RayVpnService_this.syncLock) {
                        // The tunnel is taken and cleared under syncLock, so only this run gets to
                        // stop it.
                        kotlin.jvm.internal.Ref.ObjectRef tunnelHolder = V2RayVpnService_this.tunnelHolder;
                        obj = tunnelHolder.element;
                        tunnelHolder.element = null;
                    }
                    if (obj != null) {
                        try {
                            TProxyService tun = (TProxyService) obj;
                            // The old tunnel is flagged as closing and stopped on its own named
                            // thread. A failure here is logged and the rebuild continues.
                            tun.closing = true;
                            tun.stuck = false;
                            VpnHelper.startNamedThread("StopTun2SocksThread", (new TunnelTask(tun, 1)));
                        } catch (Exception e) {
                            Log.e("V2RayVpnService", "Could not stop tun2socks before rebuilding", e);
                        }

                    }
                }
                // prepare returns non-null while VPN consent is missing. The activity is then sent
                // action 32 and the service stops.
                obj = VpnService.prepare(this.vpnService);
                if (obj != null) {
                    Log.e("V2RayVpnService", "VPN permission not held; the tunnel cannot be built");
                    V2RayHelper.sendActivityAction(this.vpnService, 32, "", null);
                    this.vpnService.stopVpn(true);
                    return kotlin.Unit.INSTANCE;
                }

                VpnService.Builder builder = this.vpnService.new Builder();
                // An unset routing mode falls back to BYPASS_LAN_MAINLAND.
                obj = ((MMKV) this.vpnService.lazyConfig.getValue()).decodeString("pref_routing_mode");
                if (obj == null) {
                    obj = ERoutingMode.BYPASS_LAN_MAINLAND.getValue();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNull(obj);
                String routingMode = (String) obj;
                builder.setMtu(1500);
                builder.addAddress("26.26.26.1", 30);
                builder.addRoute("0.0.0.0", 0);
                // IPv6 is added only when pref_prefer_ipv6 is set. Both bypass modes route only
                // 2000::/3, the global unicast range, and any other mode routes all of ::/0.
                if (((MMKV) this.vpnService.lazyConfig.getValue()).decodeBool("pref_prefer_ipv6")) {
                    builder.addAddress("da26:2626::1", 126);
                    if (routingMode.equals(ERoutingMode.BYPASS_LAN.getValue())) {
                        builder.addRoute("2000::", 3);
                    } else if (routingMode.equals(ERoutingMode.BYPASS_LAN_MAINLAND.getValue())) {
                        builder.addRoute("2000::", 3);
                    } else {
                        builder.addRoute("::", 0);
                    }
                }

                for (String vpnDnsServer : NetworkUtils.getVpnDns()) {
                    // Only entries that parse as IP addresses become DNS servers; the rest are
                    // skipped.
                    if (NetworkUtils.isIpAddress(vpnDnsServer)) {
                        builder.addDnsServer(vpnDnsServer);
                    }
                }

                // The session label is the active server's remarks, or an empty string when there
                // is no active config or no remarks.
                ServerConfig serverConfig = CoreManager.activeConfig;
                if (serverConfig != null) {
                    Object serverRemarks = serverConfig.getRemarks();
                    if (serverRemarks != null) {
                        obj = serverRemarks;
                    } else {
                        obj = "";
                    }
                } else {
                    obj = "";
                }
                builder.setSession((String) obj);

                // directApps holds Base64 text of a JSON list of package names. Every listed app
                // except this one is excluded from the VPN.
                String saved = FileManager.getString("directApps", "");
                kotlin.jvm.internal.Intrinsics.checkNotNull(saved);
                String str = saved;
                if (!kotlin.text.StringsKt.isBlank(str)) {
                    try {
                        byte[] decode = Base64.decode(str, Base64.DEFAULT);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decode, "decode(...)");
                        str = new String(decode, kotlin.text.Charsets.UTF_8);
                        Type type = new TypeToken<List<String>>() {}.getType();

                        com.google.gson.Gson coreConfig = ConfigDefaults.defaultConfig;
                        coreConfig.getClass();
                        Object e = coreConfig.fromJson(str, TypeToken.get(type));
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(e, "fromJson(...)");
                        List<String> list = (List) e;
                        for (String pkg : list) {
                            if (!kotlin.jvm.internal.Intrinsics.areEqual(pkg, this.vpnService.getPackageName())) {
                                try {
                                    // A package that cannot be disallowed is ignored, so one bad
                                    // entry does not drop the rest.
                                    builder.addDisallowedApplication(pkg);
                                } catch (Exception ignored) {}
                            }
                        }
                    } catch (Exception e) {
                        // A decode or parse failure skips the whole exclusion list, but setup
                        // still continues.
                        Log.e("V2RayVpnService", "Error parsing directApps", e);
                    }
                }
                V2RayVpnService v2RayVpnService = this.vpnService;
                synchronized (v2RayVpnService.syncLock) {
                    // Unit in obj marks a cancelled scope and null means continue. The Unit is
                    // returned only after syncLock is released.
                    if (!kotlinx.coroutines.CoroutineScopeKt.isActive(scope)) {
                        obj = kotlin.Unit.INSTANCE;
                    } else {
                        if (!v2RayVpnService.networkCallbackRegistered) {
                            v2RayVpnService.underlyingNetworkSet = false;
                            try {
                                v2RayVpnService.getConnectivityManager().requestNetwork(
                                        (NetworkRequest) v2RayVpnService.lazyDependency.getValue(),
                                        (NetworkChangeCallback) v2RayVpnService.lazyNetworkCallback.getValue()
                                );
                                // The flag is set only after a registration succeeds. If both
                                // requestNetwork and the default-network fallback fail, it stays
                                // false and a later setup tries again.
                                v2RayVpnService.networkCallbackRegistered = true;
                            } catch (Exception e) {
                                // Fall back to the default-network callback when the request is refused.
                                Log.e("V2RayVpnService", "requestNetwork refused, falling back to the default-network callback", e);
                                try {
                                    v2RayVpnService.getConnectivityManager().registerDefaultNetworkCallback(
                                            (NetworkChangeCallback) v2RayVpnService.lazyNetworkCallback.getValue()
                                    );
                                    v2RayVpnService.networkCallbackRegistered = true;
                                } catch (Exception e1) {
                                    Log.e("V2RayVpnService", "Could not observe the network at all", e1);
                                }
                            }
                        }
                        obj = null;
                    }
                }
                if (obj != null) {
                    return obj;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // These extra builder settings are applied only on Android 10 (API 29) and
                    // later.
                    compat.VpnBuilderCompat.applyApi29(builder);
                }

                // establish may return null; that case stops the VPN further down.
                ParcelFileDescriptor descriptor = builder.establish();
                V2RayVpnService v2RayVpnService_this = this.vpnService;
                ParcelFileDescriptor previousInterface;
                synchronized (v2RayVpnService_this.syncLock) {
                    // Cancellation is checked again under syncLock, so a cancelled run closes the
                    // descriptor it just made instead of storing it.
                    if (!kotlinx.coroutines.CoroutineScopeKt.isActive(scope)) {
                        // Cancelled meanwhile: do not adopt the descriptor and do not
                        // launch Tun2Socks with it.
                        if (descriptor != null) {
                            try {
                                descriptor.close();
                            } catch (Exception ignored) {
                            }
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                    previousInterface = v2RayVpnService_this.vpnInterface;
                    // sessionActive is raised only for a non-null descriptor, in the same locked
                    // section that swaps vpnInterface.
                    v2RayVpnService_this.vpnInterface = descriptor;
                    if (descriptor != null) {
                        v2RayVpnService_this.sessionActive = true;
                    }
                }
                // The previous interface is closed outside the lock, and only when it differs from
                // the new one.
                if (previousInterface != null && previousInterface != descriptor) {
                    try {
                        previousInterface.close();
                    } catch (Exception ignored) {
                    }
                }
                if (descriptor != null) {
                    // Re-pin the tunnel to the last known underlying network.
                    Network underlyingNetwork = v2RayVpnService_this.underlyingNetwork;
                    if (underlyingNetwork != null) {
                        try {
                            // A failure to re-pin is logged, and tun2socks starts anyway.
                            v2RayVpnService_this.setUnderlyingNetworks(new Network[]{underlyingNetwork});
                        } catch (Exception e) {
                            int exception = Log.e("V2RayVpnService", "Could not re-pin the underlying network", e);
                        }
                    }
                    V2RayVpnService.startTun2Socks(this.vpnService, descriptor);
                } else {
                    // A null descriptor stops the VPN with false, unlike the true passed when
                    // permission is missing.
                    this.vpnService.stopVpn(false);
                }
            } catch (Exception e) {
                Log.e("V2RayVpnService", "Setup failed", e);
                // A failure stops the VPN only while the scope is still active, so a cancelled
                // setup does not stop it.
                if (kotlinx.coroutines.CoroutineScopeKt.isActive(scope)) {
                    this.vpnService.stopVpn(false);
                }
            }
            return kotlin.Unit.INSTANCE;
        }
        finally {
            this.vpnService.stateLock.unlock();
        }
    }
}
