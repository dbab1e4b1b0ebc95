package app.dialog;

import app.func.l_2;

import i5.Intrinsics;
import i5.Lambda;

import java.lang.ref.WeakReference;

/**
 * Predicate over weak references.
 */
public final class ClearedRefFilter extends Lambda implements l_2 {
    public static final ClearedRefFilter INSTANCE = new ClearedRefFilter(1);

    public ClearedRefFilter(int i) {
        super(i);
    }

    @Override
    public final Object i(Object obj) {
        WeakReference it = (WeakReference) obj;
        Intrinsics.e(it, "it");
        // True once the referent has been garbage collected, marking the entry as stale.
        return Boolean.valueOf(it.get() == null);
    }
}
