// Stand-in for the flag class of the Firebase measurement SDK (not served): one named server-side
// flag. No flag server is reached here, so a() gives the flag's default value.
package com.google.android.gms.internal.measurement;

public final class MeasurementFlag {
    public final String name;
    private final Object defaultValue;

    public MeasurementFlag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public Object a() {
        return defaultValue;
    }
}
