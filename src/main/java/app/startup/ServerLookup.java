package app.startup;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Openers of MainActivity's two stores: PRIMARY the shared "MAIN" store (the selected server),
 * SECONDARY the "SETTING" store (pref_mode and the other preferences).
 */
public final class ServerLookup extends Lambda implements Function0 {
    public static final ServerLookup PRIMARY = new ServerLookup("MAIN");
    public static final ServerLookup SECONDARY = new ServerLookup("SETTING");

    public final String storeId;

    public ServerLookup(String storeId) {
        super(0);
        this.storeId = storeId;
    }

    @Override
    public final Object invoke() {
        return MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE);
    }
}
