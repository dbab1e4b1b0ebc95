package app.config2;

import core.LazyProvider;

import lazy.LazyFactory;

abstract public class SecondarySettingsHolder {

    /**
     * Built lazily from MmkvProvider.tertiary, so it shares the primary store.
     */
    public static final LazyProvider secondarySettings = LazyFactory.createLazy(MmkvProvider.tertiary);

}
