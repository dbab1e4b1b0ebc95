package app.net;

import com.elrara.ahura.service.V2RayVpnService;

import app.autoswitch.CoreManager;
import libv2ray.Protector;

/** Keeps the core's own sockets out of the tunnel through the running VPN service. */
public final class ProtectCallback implements Protector {
    public final int kind;

    public ProtectCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean protect(long fd) {
        V2RayVpnService service = CoreManager.service;
        return service != null && service.protect((int) fd);
    }
}
