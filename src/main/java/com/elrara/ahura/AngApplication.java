/*
 * Sets up process-wide state at application start. Static self-references are stored once a base
 * context is attached. onCreate then initializes key-value and file storage, creates a push
 * channel, forces English and light mode, registers three singletons as activity lifecycle
 * callbacks, and adds one receiver for a private action. The locale step reads the MMKV preference
 * that the first storage block initialized.
 */
package com.elrara.ahura;

import app.autoswitch.ControlReceiver;
import app.runtime.CoreEventHandler;

import app.startup.AdFlowController;
import app.startup.StartupUtilsKt;

import app.config.ForegroundTracker;
import app.config.NetworkUtils;
import app.config.StaleSessionWatcher;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

public final class AngApplication extends Application {

    public static final CoreEventHandler holder = new CoreEventHandler(4);

    public static AngApplication instance;

    public static AngApplication application;

    public static volatile FirebaseAnalytics firebaseAnalytics;

    /** Static access to the shared analytics instance, created on first use. */
    public static final class Companion {
        public static FirebaseAnalytics getAnalytics() {
            return holder.getFirebaseAnalytics();
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // These are assigned here rather than in onCreate because content providers are created
        // between attachBaseContext and onCreate, and code they run can already read these fields.
        instance = this;
        application = this;

    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // A failure here is only logged and startup continues. The locale step below then depends
        // on its own null check and catch.
        try {
            MMKV.initialize(this);
            FileManager.e(this);
        } catch (Throwable e) {
            Log.e("AngApplication", "Key-value storage unavailable", e);
        }

        StartupUtilsKt.createPushChannel(this);

        final Locale en = Locale.ENGLISH;
        // This changes the process default locale used by formatting and String case methods,
        // whatever the device setting is.
        Locale.setDefault(en);

        try {
            MMKV preferences = (MMKV) NetworkUtils.pref.getValue();
            if (preferences != null) {
                // The same key is rewritten on every start, so after onCreate the stored language
                // is en whenever storage is available.
                preferences.encode("pref_language", "en");
            }
            Locale[] localeArr = {en};
            LocaleList englishLocales = new LocaleList(localeArr);
            // From API 33 the current app locales come from the system locale service; before that
            // there are no per-app locales and the forced default above is all there is.
            if (Build.VERSION.SDK_INT >= 33) {
                LocaleManager systemLocaleListObj = getSystemService(LocaleManager.class);
                if (systemLocaleListObj != null) {
                    LocaleList systemLocaleList = systemLocaleListObj.getApplicationLocales();
                    String defaultTags = systemLocaleList.toLanguageTags();
                    // Only a list whose tags are exactly en skips the call. An empty list yields
                    // an empty string and en-US yields en-US, so both are reset to English.
                    if (!defaultTags.equals("en")) {
                        systemLocaleListObj.setApplicationLocales(englishLocales);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AngApplication", "Could not persist English locale", e);
        }

        // Switch the default mode to 1 and refresh every live delegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Each static field is assigned before its singleton is registered, so it is already set
        // by the first lifecycle callback.
        ForegroundTracker instance2 = ForegroundTracker.instance;
        Context applicationContext = getApplicationContext();
        ForegroundTracker.appContext = applicationContext;
        registerActivityLifecycleCallbacks(instance2);

        AdFlowController instance3 = AdFlowController.instance;
        AdFlowController.application = this;
        registerActivityLifecycleCallbacks(instance3);

        registerActivityLifecycleCallbacks(StaleSessionWatcher.instance);

        IntentFilter statusFilter = new IntentFilter("com.elrara.ahura.action.service");
        if (Build.VERSION.SDK_INT >= 33) {
            // The flag overload exists from API 33. RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts sent by this app, and the older overload takes no such flag.
            registerReceiver(new ControlReceiver(2), statusFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new ControlReceiver(2), statusFilter);
        }
    }
}
