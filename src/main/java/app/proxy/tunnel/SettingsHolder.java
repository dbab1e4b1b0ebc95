package app.proxy.tunnel;

import app.func.Clock;

import com.tencent.mmkv.MMKV;

import runtime.FunctionBase;

public final class SettingsHolder extends FunctionBase implements Clock {
    public static final SettingsHolder INSTANCE;

    static {
        SettingsHolder settingsHolder = new SettingsHolder(0);
        INSTANCE = settingsHolder;
    }

    public SettingsHolder(int arity) {
        super(arity);
    }

    /**
     * Each call asks MMKV for the store with ID "SETTING", opened with mode 2.
     */
    @Override
    public final Object open() {
        return MMKV.mmkvWithID("SETTING", 2);
    }
}
