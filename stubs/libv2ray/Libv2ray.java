/*
 * Stand-in for the libv2ray VPN core (gomobile bindings of Xray), which ships as native code this
 * host cannot load. A small pure-Java core with the members the app calls: CoreController.startLoop
 * parses the JSON config it is given and runs; the delay tests really time an HTTP GET to the URL
 * they are given (directly: the stand-in has no outbound protocols to route it through), after a TCP
 * connect to the config's proxy server when it names one, so a server that is down fails its test;
 * no traffic is relayed, so the traffic stats report none. Settings the app passes in are kept.
 */
package libv2ray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Libv2ray {
    private static volatile String assetPath = "";
    private static volatile String deviceKey = "";
    private static volatile Protector protector;
    private static volatile String systemDnsServers = "";
    private static volatile boolean obfuscation;
    private static volatile String coreBinaryDir = "";
    private static volatile String coreConfigDir = "";
    private static volatile int pingAttempts = 1;
    static volatile long networkGeneration;

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    public static void initCoreEnv(String path, String key) {
        assetPath = path == null ? "" : path;
        deviceKey = key == null ? "" : key;
    }

    public static void registerSocketProtector(Protector p) {
        protector = p;
    }

    public static void setSystemDnsServers(String servers) {
        systemDnsServers = servers == null ? "" : servers;
    }

    public static void setObfuscationEnabled(boolean enabled) {
        obfuscation = enabled;
    }

    public static boolean isObfuscationEnabled() {
        return obfuscation;
    }

    public static void setCoreBinaryDir(String dir) {
        coreBinaryDir = dir == null ? "" : dir;
    }

    public static void setCoreConfigDir(String dir) {
        coreConfigDir = dir == null ? "" : dir;
    }

    public static void notifyNetworkChanged() {
        networkGeneration++;
    }

    public static void setPingAttempts(int attempts) {
        if (attempts < 1) {
            throw new IllegalArgumentException("ping attempts must be at least 1");
        }
        pingAttempts = attempts;
    }

    /** Checks that the config parses and has an outbound, then times a request to url. */
    public static long measureOutboundDelayTimeout(String config, String url, long timeoutMs) {
        return measure(parseConfig(config), url, timeoutMs);
    }

    public static String builtinXrayVersion() {
        return "v1.8.24";
    }

    public static String supportedXrayVersions() {
        return "1.8.24";
    }

    static JSONObject parseConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            JSONArray outbounds = json.optJSONArray("outbounds");
            if (outbounds == null || outbounds.length() == 0) {
                throw new IllegalArgumentException("config has no outbounds");
            }
            return json;
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("config is not valid JSON: " + e.getMessage(), e);
        }
    }

    /** The first proxy server (vnext or servers entry) the config's outbounds name, or null. */
    static InetSocketAddress proxyServer(JSONObject config) {
        JSONArray outbounds = config.optJSONArray("outbounds");
        for (int i = 0; outbounds != null && i < outbounds.length(); i++) {
            JSONObject settings = outbounds.optJSONObject(i) == null ? null : outbounds.optJSONObject(i).optJSONObject("settings");
            JSONArray list = settings == null ? null : settings.has("vnext") ? settings.optJSONArray("vnext") : settings.optJSONArray("servers");
            JSONObject server = list == null ? null : list.optJSONObject(0);
            if (server != null && server.optString("address").length() > 0 && server.optInt("port") > 0) {
                return InetSocketAddress.createUnresolved(server.optString("address"), server.optInt("port"));
            }
        }
        return null;
    }

    /** Best of pingAttempts timed GET requests; throws when none answers with a 2xx status. */
    static long measure(JSONObject config, String url, long timeoutMs) {
        int timeout = (int) Math.max(1L, Math.min(timeoutMs, Integer.MAX_VALUE));
        InetSocketAddress server = config == null ? null : proxyServer(config);
        RuntimeException last = null;
        long best = -1L;
        for (int i = 0; i < Math.max(1, pingAttempts); i++) {
            long start = System.nanoTime();
            HttpURLConnection conn = null;
            try {
                if (server != null) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(server.getHostString(), server.getPort()), timeout);
                    }
                }
                conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    in.close();
                }
                if (code < 200 || code > 299) {
                    throw new IllegalStateException("status " + code + " from " + url);
                }
                long ms = Math.max(1L, (System.nanoTime() - start) / 1_000_000L);
                best = best < 0 ? ms : Math.min(best, ms);
            } catch (RuntimeException e) {
                last = e;
            } catch (Exception e) {
                last = new IllegalStateException("delay test to " + url + " failed: " + e, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (best < 0) {
            throw last != null ? last : new IllegalStateException("delay test failed");
        }
        return best;
    }
}
