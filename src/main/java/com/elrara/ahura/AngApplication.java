package com.elrara.ahura;

import app.runtime.CoreEventHandler;

import app.startup.AdFlowController;
import app.startup.StartupUtilsKt;

import app.config.ForegroundTracker;
import app.config.NetworkUtils;
import app.config.StaleSessionWatcher;

import ui2.AppComponent;

import locale.LocaleListImpl;
import locale.LocaleListWrapper;
import locale.LocaleLists;

import lazy.LazyProvider;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrara.ahura.ui.MyFirebaseMessagingService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import delegate.LocaleServiceHelper;
import delegate.UiDelegate;
import delegate.UiDelegateImpl;

import support.ElementIterator;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Locale;

/**
 * Process-wide setup: storage, push channel, a forced English locale and the lifecycle observers.
 */
public final class AngApplication extends Application implements AppComponent {

    public static final CoreEventHandler holder = new CoreEventHandler(4);

    public static AngApplication instance;

    public static volatile FirebaseAnalytics firebaseAnalytics;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Set here so that instance exists before onCreate and before any content provider starts.
        instance = this;

    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Storage failures are only logged, and the later steps still run without storage.
        try {
            MMKV.initialize(this);
            FileManager.e(this);
        } catch (Throwable e) {
            Log.e("AngApplication", "Key-value storage unavailable", e);
        }

        int serviceCode = MyFirebaseMessagingService.requestCode;
        StartupUtilsKt.createPushChannel(this);

        // English is forced whatever the device language; the stored preference and the app
        // locales are set to match.
        final Locale en = Locale.ENGLISH;
        Locale.setDefault(en);

        try {
            MMKV preferences = (MMKV) NetworkUtils.preferences.getValue();
            if (preferences != null) {
                preferences.encode("pref_language", "en");
            }
            LocaleListWrapper localelist = LocaleListWrapper.EMPTY;
            Locale[] localeArr = {en};
            LocaleList englishLocales = LocaleLists.create(localeArr);
            LocaleListWrapper localeList = new LocaleListWrapper(new LocaleListImpl(englishLocales));
            LocaleListWrapper localelist2 = LocaleListWrapper.EMPTY;
            // From API 33 the current app locales come from the system locale service; before that
            // from UiDelegate's stored list, or empty if there is none.
            if (Build.VERSION.SDK_INT >= 33) {
                Object systemLocaleListObj = UiDelegate.getLocaleService();
                if (systemLocaleListObj != null) {
                    LocaleList systemLocaleList = LocaleServiceHelper.getLocales(systemLocaleListObj);
                    localelist2 = new LocaleListWrapper(new LocaleListImpl(systemLocaleList));
                }
            } else {
                localelist2 = UiDelegate.storedLocales;
                if (localelist2 == null) {
                    localelist2 = LocaleListWrapper.EMPTY;
                }
            }
            String defaultTags = localelist2.impl.list.toLanguageTags();
            // English is applied only when the current tags differ, e.g. "en-US" is not "en" and
            // so is replaced.
            if (!defaultTags.equals("en")) {
                UiDelegate.setLocales(localeList);
            }
        } catch (Exception e) {
            Log.e("AngApplication", "Could not persist English locale", e);
        }

        LazyProvider storage = NetworkUtils.preferences;

        // Switch the default mode to 1 and refresh every live delegate
        if (UiDelegate.defaultMode != 1) {
            // Set before the refresh so that each delegate sees mode 1 when it refreshes.
            UiDelegate.defaultMode = 1;
            // The lock keeps the instance list from changing during the walk; cleared weak
            // references are skipped.
            synchronized (UiDelegate.instancesLock) {
                Iterator iterator = UiDelegate.instances.iterator();
                while (true) {
                    ElementIterator elements = (ElementIterator) iterator;
                    if (!elements.hasNext()) {
                        break;
                    }
                    UiDelegate activeDelegate = (UiDelegate) ((WeakReference) elements.next()).get();
                    if (activeDelegate != null) {
                        ((UiDelegateImpl) activeDelegate).refresh(true, true);
                    }
                }
            }
        }

        ForegroundTracker instance2 = ForegroundTracker.instance;
        Context applicationContext = getApplicationContext();
        // The static context fields are set before registering, so the callbacks never see them
        // unset.
        ForegroundTracker.appContext = applicationContext;
        registerActivityLifecycleCallbacks(instance2);

        AdFlowController instance3 = AdFlowController.instance;
        AdFlowController.application = this;
        registerActivityLifecycleCallbacks(instance3);

        registerActivityLifecycleCallbacks(StaleSessionWatcher.instance);
    }
}
