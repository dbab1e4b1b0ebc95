package app.config;

import com.elrara.ahura.dto.ServerConfig;

import kotlin.text.Regex;

/** A server's x-maxping limit under the names the server picker uses; ServerMaxPing does the work. */
public final class PingLimits {
    public static final Regex LIMIT_PATTERN = ServerMaxPing.digitsPattern;

    private PingLimits() {
    }

    public static Integer maxPingFor(ServerConfig config) {
        return ServerMaxPing.getMaxPing(config);
    }

    public static boolean isWithin(int ping, int maxPing) {
        return ServerMaxPing.isValidRange(ping, maxPing);
    }
}
