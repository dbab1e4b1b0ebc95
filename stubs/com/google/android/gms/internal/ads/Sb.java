// Stand-in for an internal class of the Google Mobile Ads SDK (not served): only the member the
// app's merged code reads, the SDK's shared background executor (b).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Sb {
    public static final Executor b = newBackgroundExecutor();

    private Sb() {
    }

    private static ExecutorService newBackgroundExecutor() {
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AdWorker");
            thread.setDaemon(true);
            return thread;
        });
    }
}
