/*
 * Three shared instances, mainStore, serverRawStore and settingStore, are the initializers
 * MainViewModel wraps in kotlin.LazyKt.lazy, so each store opens on first getValue.
 */
package app.vpn;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each instance returns one MMKV store, chosen by its kind and opened in multi-process mode.
 */
public final class MmkvStore extends Lambda
        implements Function0 {

    public final int kind;

    /**
     * Each shared instance passes arity 0, matching Function0's no-argument invoke.
     */
    public MmkvStore(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MMKV.mmkvWithID("MAIN", 2);
            case 1:
                return MMKV.mmkvWithID("SERVER_RAW", 2);
            // Any kind other than 0 or 1 opens SETTING.
            default:
                return MMKV.mmkvWithID("SETTING", 2);
        }
    }

    public static final MmkvStore mainStore = new MmkvStore(0, 0);
    public static final MmkvStore serverRawStore = new MmkvStore(0, 1);
    public static final MmkvStore settingStore = new MmkvStore(0, 2);
}
