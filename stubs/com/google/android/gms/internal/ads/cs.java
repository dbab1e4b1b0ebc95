// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its immutable list,
// a read-only view of the first size elements of an array.
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public class cs extends AbstractList<Object> {
    private final Object[] elements;
    private final int size;

    public cs(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + this.size);
        }
        return this.elements[index];
    }

    @Override
    public int size() {
        return this.size;
    }
}
