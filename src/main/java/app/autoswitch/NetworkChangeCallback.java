/*
 * Keeps the VPN service's record of the underlying network in step with system connectivity
 * callbacks. A new or changed network other than the current one is handed to the service's
 * default-network handler, and DNS servers are refreshed only for the current network. Losing the
 * current network clears it, tells the core, and bumps the core manager's switch counter.
 */
package app.autoswitch;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.elrara.ahura.service.V2RayVpnService;

import kotlin.jvm.internal.Intrinsics;

import libv2ray.Libv2ray;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final V2RayVpnService service;

    public NetworkChangeCallback(V2RayVpnService v2RayVpnService) {
        super();
        this.service = v2RayVpnService;
    }

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        V2RayVpnService.handleDefaultNetwork(this.service, network);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        // Capability changes on the network already in use are ignored, so routine updates do not
        // reapply it.
        if (!network.equals(this.service.underlyingNetwork)) {
            V2RayVpnService.handleDefaultNetwork(this.service, network);
        }
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
        // Link changes on other networks are ignored; only the tracked network's DNS servers are
        // applied.
        if (network.equals(this.service.underlyingNetwork)) {
            V2RayVpnService.applySystemDnsServers(linkProperties);
        }
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");

        if (this.service.underlyingNetwork != null && this.service.underlyingNetwork.equals(network)) {
            this.service.underlyingNetwork = null;
            V2RayVpnService v2RayVpnService = this.service;
            v2RayVpnService.setUnderlyingNetworks((Network[]) null);
            CoreManager coreManager = CoreManager.instance;
            // Incrementing the counter makes any NetworkStateCheck built from the previous value
            // return false.
            CoreManager.lastSwitchTime += 1L;
            try {
                Libv2ray.notifyNetworkChanged();
            } catch (Throwable th) {
                // A core failure here is only logged, and the tracked network has already been
                // cleared.
                Log.w("V2RayVpnService", "core cannot be told the network changed", th);
            }
        }
    }
}
