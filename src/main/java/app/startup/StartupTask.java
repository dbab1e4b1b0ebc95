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

/**
 * type selects one startup action. Type 3 does no work itself; it hands type 4 to a background
 * thread.
 */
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
            case 1:
                // On API 33+, hands stored app locales to the system once, then enables the metadata service
                int sdkInt = Build.VERSION.SDK_INT;
                Context appContext = this.context;
                if (sdkInt >= 33) {
                    ComponentName componentName = new ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager packageManager = appContext.getPackageManager();
                    // 1 is COMPONENT_ENABLED_STATE_ENABLED. Once the component is enabled, later
                    // runs skip this block, so the locale copy happens at most once while that
                    // state persists.
                    if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                        K.h_2 appLocales;
                        if (sdkInt >= 33) {
                            Object localeManager = h.l_2.b();
                            if (localeManager != null) {
                                LocaleList localeList = h.k_2.a(localeManager);
                                appLocales = new K.h_2(new K.i(localeList));
                            } else {
                                appLocales = K.h_2.b;
                            }
                        } else {
                            appLocales = h.l_2.s;
                            if (appLocales == null) {
                                appLocales = K.h_2.b;
                            }
                        }
                        // Writes the stored locale tags only when the list read above is empty. A
                        // non-empty list is left untouched.
                        if (appLocales.a.a.isEmpty()) {
                            String localeTags = D.h_2.e(appContext);
                            Object systemService = appContext.getSystemService("locale");
                            if (systemService != null) {
                                h.k_2.b(systemService, h.j.a(localeTags));
                            }
                        }
                        // The final 1 is DONT_KILL_APP, so enabling the component does not restart
                        // the process.
                        packageManager.setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every API level, whether or not the block above ran.
                h.l_2.v = true;
                return;
            case 2:
                h.l_2.o(this.context);
                return;
            case 3:
                // Core size 0 and keep-alive 0 let the single worker thread exit once the queue
                // drains, so no idle thread is kept.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 4));
                return;
            default:
                n.a_2 options = new n.a_2(1);
                k1.e_2 defaults = t0.d_2.a;
                t0.d_2.t(this.context, options, defaults, false);
                return;
        }
    }
}
