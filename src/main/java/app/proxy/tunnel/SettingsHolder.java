/*
 * A singleton zero-argument function that opens the MMKV instance with ID SETTING and mode flag 2
 * on every invoke. It does no caching of its own.
 */
package app.proxy.tunnel;

import kotlin.jvm.functions.Function0;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Lambda;

public final class SettingsHolder extends Lambda implements Function0 {
    public static final SettingsHolder INSTANCE;
    public static final SettingsHolder instance;

    static {
        // Both static fields refer to this one instance.
        SettingsHolder settingsHolder = new SettingsHolder(0);
        INSTANCE = settingsHolder;
        instance = settingsHolder;
    }

    public SettingsHolder(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        return open();
    }

    public final Object open() {
        return MMKV.mmkvWithID("SETTING", 2);
    }
}
