/*
 * Holds one DataContainer in a final field set at construction.
 */
package com.google.android.gms.internal.measurement;

import support.DataContainer;

public final class I1 {
    public final DataContainer a;

    public I1(DataContainer container) {
        this.a = container;
    }
}
