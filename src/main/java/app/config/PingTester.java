/*
 * Measures a proxy config's outbound delay through Libv2ray, taking the attempt count, test URL
 * and reduction percent from MMKV-backed settings. The timeout comes from the config, else the
 * caller's default, else 3000 ms, and is lowered to cap when cap is positive. Any failure returns
 * -1.
 */
package app.config;

import android.util.Log;

import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import libv2ray.Libv2ray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PingTester {

    public static final List pendingPings = Collections.synchronizedList(new ArrayList<>());
    /**
     * Both fields refer to the same synchronized list object.
     */
    public static final List regionInstance = pendingPings;

    public static long measurePingDelay(long defaultTimeout, String config, long cap) {
        Intrinsics.checkNotNullParameter(config, "config");
        int attempts;
        String str;
        MMKV mmkv = FileManager.j("pingTestCount");
        // A missing store gives 2, and any stored value other than 1 or 2 is also forced to 2.
        attempts = mmkv == null ? 2 : mmkv.decodeInt("pingTestCount", 2);
        if (attempts != 1 && attempts != 2) {
            attempts = 2;
        }
        try {
            Libv2ray.setPingAttempts(attempts);
        } catch (Exception exception) {
            Log.w("myapp", "Could not set the ping attempt count", exception);
        } catch (UnsatisfiedLinkError error) {
            Log.w("myapp", "setPingAttempts missing from libv2ray", error);
        }
        Integer configCap = PingUtils.parseTimeout(config);
        // Example: with no timeout in the config, defaultTimeout 0 and cap 1500, v is 3000 and
        // then min(3000, 1500) = 1500.
        long v = (configCap != null) ? configCap : ((defaultTimeout > 0) ? defaultTimeout : 3000);
        if (cap > 0L) {
            v = Math.min(v, cap);
        }

        long delay;
        try {
            kotlin.Lazy preferences = NetworkUtils.preferences;
            str = FileManager.d("delayTestUrl", "http://www.google.com/generate_204");
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            delay = Libv2ray.measureOutboundDelayTimeout(config, str, v);
        } catch (Exception exception) {
            Log.d("myapp", exception.toString());
            // -1 marks failure, and the reduction below skips it because it needs delay > 0.
            delay = -1;
        }
        // A single-attempt result is reduced by the configured percentage
        if (delay > 0 && attempts == 1) {
            MMKV mmkv1 = FileManager.j("pingReducePercent");
            int reducePercent = RangesKt.coerceIn(mmkv1 == null ? 0 : mmkv1.decodeInt("pingReducePercent", 0), 0, 99);
            if (reducePercent > 0) {
                // Example: delay 200 with 25 percent gives 200 * 75 / 100 = 150. For delay 1 with
                // 99 percent, 1 * 1 / 100 = 0 is raised back to 1, so a success stays positive.
                long reduced = delay * (long) (100 - reducePercent) / (long) 100;
                delay = RangesKt.coerceAtLeast(reduced, 1L);
            }
        }

        return delay;
    }
}
