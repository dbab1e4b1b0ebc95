package app.config2;

import kotlin.Lazy;

import kotlin.LazyKt;

/**
 * Opens the settings store lazily, on first access, through MmkvProvider.tertiary.
 */
abstract public class SecondarySettingsHolder {

    public static final Lazy secondarySettings = LazyKt.lazy(MmkvProvider.tertiary);

}
