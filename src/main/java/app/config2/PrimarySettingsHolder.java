package app.config2;

import kotlin.Lazy;

import kotlin.LazyKt;

/**
 * Opens the settings store lazily, on first access, through MmkvProvider.secondary.
 */
abstract public class PrimarySettingsHolder {

    public static final Lazy primarySettings = LazyKt.lazy(MmkvProvider.secondary);

}
