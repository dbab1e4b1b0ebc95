package app.config2;

import core.LazyProvider;

import lazy.LazyFactory;

abstract public class PrimarySettingsHolder {

    /**
     * Built lazily from MmkvProvider.secondary, which opens the same store as the other providers.
     */
    public static final LazyProvider primarySettings = LazyFactory.createLazy(MmkvProvider.secondary);

}
