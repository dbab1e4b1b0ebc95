/*
 * Callable that measures the core's delay through the stored delay-test URL and returns it boxed
 * as a Long; it returns -1 when the measurement throws, and passes a -1 from the core through
 * unchanged.
 */
package app.autoswitch;

import com.elrara.ahura.utils.FileManager;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

import libv2ray.CoreController;

public final class PingTask implements Callable {
    public PingTask() {
    }

    @Override
    public final Object call() {
        long delayMs = -1L;
        try {
            CoreController coreController = CoreManager.core;
            String url = FileManager.getString("delayTestUrl", "http://www.google.com/generate_204");
            Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
            delayMs = coreController.measureDelay(url);
        } catch (Exception e) {
        }
        return delayMs;
    }
}
