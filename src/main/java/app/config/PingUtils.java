package app.config;

import com.elrara.ahura.dto.ServerConfig;

import kotlin.text.Regex;

/** The x-maxping limits under the names the failover code uses; ServerMaxPing does the work. */
public final class PingUtils {
    public static final Regex digitsPattern = ServerMaxPing.digitsPattern;

    private PingUtils() {
    }

    public static Integer getMaxPing(ServerConfig config) {
        return ServerMaxPing.getMaxPing(config);
    }

    public static boolean isValidRange(int value, int maxValue) {
        return ServerMaxPing.isValidRange(value, maxValue);
    }

    public static Integer parseTimeout(String content) {
        return ServerMaxPing.parseMaxPingFromContent(content);
    }
}
