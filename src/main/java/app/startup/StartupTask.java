/*
 * Runnable whose action depends on type. Type 0 sends service message 84 with an empty payload.
 * Type 3 runs a type-4 copy of itself on a new executor with at most one thread. Every other type
 * returns without acting.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import app.config.V2RayHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final Context context;
    public final int type;

    public StartupTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                V2RayHelper.sendServiceMessage(this.context, 84, "");
                return;
            case 3:
                // Core size 0 and keep-alive 0 with an unbounded queue: one worker is started for
                // this task and exits as soon as the queue is empty.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 4));
                return;
            default:
                // Types 1, 2 and 4 are library code merged into this class (AppCompat's app-locale
                // sync, ProfileInstaller); they are in StartupTaskLibraryTypes.java, which is not built.
                return;
        }
    }
}
