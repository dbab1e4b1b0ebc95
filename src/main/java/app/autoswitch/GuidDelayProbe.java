/*
 * Measures one server's delay. The guid passed to invoke is turned into a core config through
 * V2rayConfigUtil using the stored service, and PingTester then pings that config with the stored
 * timeout. The result travels through the Function1 interface as a boxed Long, and -1 stands for
 * every failure.
 */
package app.autoswitch;

import app.config.PingTester;
import app.config.Result;
import app.config.V2rayConfigUtil;

import com.elrara.ahura.service.V2RayVpnService;

import java.util.List;

/** Measures a server's delay by guid. Returns -1 when the config cannot be
 * built or the measurement fails. */
public final class GuidDelayProbe extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final V2RayVpnService service;
    public final long timeout;

    public GuidDelayProbe(CoreManager coreManager, V2RayVpnService service, long timeout) {
        super(1);
        this.service = service;
        this.timeout = timeout;
    }

    /**
     * Unboxes the Long that invoke returns, so callers get a primitive delay.
     */
    public final long measureDelay(String guid) {
        return ((Long) invoke(guid)).longValue();
    }

    @Override
    public final Object invoke(Object value) {
        return i(value);
    }

    public final Object i(Object value) {
        String guid = (String) value;
        V2RayVpnService service = this.service;
        long timeout = this.timeout;
        // Starts at -1, so both a failed config build and a thrown exception return -1 unchanged.
        long delay = -1;
        try {
            Result result = V2rayConfigUtil.getV2rayConfig(service, guid);
            if (result.success) {
                List pendingPings = PingTester.pendingPings;
                delay = PingTester.measurePingDelay(timeout, result.content, 0L);
            }
        } catch (Exception e) {
            return Long.valueOf(delay);
        }
        return Long.valueOf(delay);
    }
}
