package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

/**
 * Left out of the build: the types of StartupTask that are library internals merged into it by the
 * shrinker (1 and 2: AppCompatDelegate's package-private app-locale sync of appcompat 1.6+, absent
 * from the served 1.3.1; 4: ProfileInstaller's package-private 4-argument writeProfile with its
 * private EMPTY_DIAGNOSTICS). They cannot compile against the served libraries and have no app job.
 */
final class StartupTaskLibraryTypes {
    final Context context;

    StartupTaskLibraryTypes(Context context) {
        this.context = context;
    }

    final void run(int type) {
        switch (type) {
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
            default:
                n.a_2 options = new n.a_2(1);
                k1.e_2 defaults = t0.d_2.a;
                t0.d_2.t(this.context, options, defaults, false);
                return;
        }
    }
}
