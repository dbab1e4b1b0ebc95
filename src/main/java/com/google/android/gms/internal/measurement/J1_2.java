package com.google.android.gms.internal.measurement;

/**
 * Two values fixed at construction, read back by position (the core config and the tag of its
 * proxy outbound, for one).
 */
public final class J1_2 {
    public final Object r_3;
    public final Object s;

    public J1_2(Object first, Object second) {
        this.r_3 = first;
        this.s = second;
    }

    @Override
    public String toString() {
        return "(" + this.r_3 + ", " + this.s + ")";
    }
}
