/*
 * A single Function0 class whose kind field picks what invoke produces, shared through sixteen
 * static instances. Most kinds open an MMKV store by ID (MAIN, SERVER_RAW, SETTING, SUB,
 * SERVER_CONFIG or SERVER_AFF), and several kinds open the same ID. Kind 4 builds a version key
 * string, and kinds 5 and 6 return a new random hex token on each call. MAIN_STORAGE and
 * PREFS_STORAGE are aliases of mainStore and settingStore.
 */
package app.config;

import android.content.Context;

import kotlin.ResultKt;
import com.elrara.ahura.AngApplication;
import com.tencent.mmkv.MMKV;
import kotlin.Result.Failure;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StorageFactory extends Lambda implements Function0 {

    public static final StorageFactory settingStoreC = new StorageFactory(0, 15);
    public static final StorageFactory settingStoreB = new StorageFactory(0, 13);
    public static final StorageFactory serverRawStoreC = new StorageFactory(0, 14);
    public static final StorageFactory mainStoreC = new StorageFactory(0, 12);
    public static final StorageFactory buildVersionKey = new StorageFactory(0, 4);
    public static final StorageFactory subStoreB = new StorageFactory(0, 11);
    public static final StorageFactory serverConfigStore = new StorageFactory(0, 10);
    public static final StorageFactory serverRawStoreB = new StorageFactory(0, 9);
    public static final StorageFactory serverAffStore = new StorageFactory(0, 8);
    public static final StorageFactory mainStoreB = new StorageFactory(0, 7);
    public static final StorageFactory dataStoreB = new StorageFactory(0, 6);
    public static final StorageFactory dataStoreA = new StorageFactory(0, 5);
    public static final StorageFactory subStore = new StorageFactory(0, 3);
    public static final StorageFactory settingStore = new StorageFactory(0, 2);
    public static final StorageFactory serverRawStore = new StorageFactory(0, 1);
    public static final StorageFactory mainStore = new StorageFactory(0, 0);
    public static final StorageFactory MAIN_STORAGE = mainStore;
    public static final StorageFactory PREFS_STORAGE = settingStore;

    public final int kind;

    public StorageFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The second argument is MMKV's process mode: 2 is multi-process and 1 is
                // single-process.
                return MMKV.mmkvWithID("MAIN", 2);
            case 1:
                return MMKV.mmkvWithID("SERVER_RAW", 2);
            case 2:
                return MMKV.mmkvWithID("SETTING", 2);
            case 3:
                return MMKV.mmkvWithID("SUB", 2);
            case 4:
                // key built from the app's last update time, with fallbacks on failure
                Object key;
                // If reading the package info fails, the update time becomes 0, giving the prefix
                // followed by ":0". A lastUpdateTime of 12345 gives the prefix, a colon and 12345.
                try {
                    Context application = AngApplication.application;
                    if (application == null) {
                        // This throws, so the outer catch turns an unset application into the bare
                        // prefix, with no colon.
                        Intrinsics.throwUninitializedPropertyAccessException("application");
                        throw null;
                    }
                    Object updateTime;
                    try {
                        updateTime = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).lastUpdateTime;
                    } catch (Throwable expr) {
                        updateTime = ResultKt.createFailure(expr);
                    }
                    if (updateTime instanceof Failure) updateTime = 0L;
                    key = "20261104:" + ((Number) updateTime).longValue();
                } catch (Throwable expr) {
                    key = ResultKt.createFailure(expr);
                }
                if (key instanceof Failure) key = "20261104";
                return (String) key;
            case 5:
                // Each call makes a new token, so callers that need a stable value must keep the
                // result.
                return RandomHexToken.generateHex();
            case 6:
                return RandomHexToken.generateHex();
            case 7:
                return MMKV.mmkvWithID("MAIN", 2);
            case 8:
                // SERVER_AFF is the only store opened in single-process mode.
                return MMKV.mmkvWithID("SERVER_AFF", 1);
            case 9:
                return MMKV.mmkvWithID("SERVER_RAW", 2);
            case 10:
                return MMKV.mmkvWithID("SERVER_CONFIG", 2);
            case 11:
                return MMKV.mmkvWithID("SUB", 2);
            case 12:
                return MMKV.mmkvWithID("MAIN", 2);
            case 13:
                return MMKV.mmkvWithID("SETTING", 2);
            case 14:
                return MMKV.mmkvWithID("SERVER_RAW", 2);
            // Kind 15 and any unknown kind open SETTING.
            default:
                return MMKV.mmkvWithID("SETTING", 2);
        }
    }
}
