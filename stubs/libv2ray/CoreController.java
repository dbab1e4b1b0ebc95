/*
 * Stand-in for libv2ray's CoreController (see Libv2ray): one core loop. startLoop parses the config,
 * marks the loop running and calls startup(); stopLoop marks it stopped and calls shutdown(). The
 * delay tests connect to the running config's proxy server and time a real HTTP GET; no traffic
 * passes through this core, so stats are empty.
 */
package libv2ray;

import org.json.JSONObject;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private volatile boolean running;
    private volatile JSONObject config;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public boolean getIsRunning() {
        return running;
    }

    /** Throws on a config that is not JSON or has no outbound; an "x-failover" block is accepted. */
    public void startLoop(String configJson, int mode) {
        JSONObject parsed = Libv2ray.parseConfig(configJson);
        synchronized (this) {
            if (running) {
                return;
            }
            config = parsed;
            running = true;
        }
        if (handler != null) {
            handler.startup();
            handler.onEmitStatus(0L, "started with " + parsed.optJSONArray("outbounds").length() + " outbounds");
        }
    }

    public void stopLoop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            config = null;
        }
        if (handler != null) {
            handler.shutdown();
        }
    }

    public long measureDelay(String url) {
        return measureDelayTimeout(url, 10_000L);
    }

    public long measureDelayTimeout(String url, long timeoutMs) {
        if (!running) {
            throw new IllegalStateException("core is not running");
        }
        return Libv2ray.measure(config, url, timeoutMs);
    }

    /** Lines "tag,uplink,N" / "tag,downlink,N" for the bytes relayed since the last query: none here. */
    public String queryAllOutboundTrafficStats() {
        return "";
    }
}
