/*
 * A no-argument function that opens the "SETTING" MMKV store; id selects a branch, and all three
 * branches make the same call. The static instances are handed to lazy holders, so the store opens
 * on first use.
 */
package app.config2;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MmkvProvider extends Lambda implements Function0 {

    public static final MmkvProvider primary = new MmkvProvider(0, 0);
    public static final MmkvProvider secondary = new MmkvProvider(0, 1);
    public static final MmkvProvider tertiary = new MmkvProvider(0, 2);

    public final int id;

    /**
     * Arity is 0 for a Function0, and id chooses the switch branch in invoke.
     */
    public MmkvProvider(int arity, int id) {
        super(arity);
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0 -> {
                return MMKV.mmkvWithID("SETTING", 2);
            }
            case 1 -> {
                return MMKV.mmkvWithID("SETTING", 2);
            }
            // Any id other than 0 or 1 ends up here.
            default -> {
                return MMKV.mmkvWithID("SETTING", 2);
            }
        }
    }
}
