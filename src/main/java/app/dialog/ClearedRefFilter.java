/*
 * Tests whether a weak reference has been cleared, returning true once its referent is gone;
 * DialogHelper.trackDialog hands the shared INSTANCE to removeAll to drop dead entries from its
 * dialog list.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

public final class ClearedRefFilter extends Lambda implements Function1 {
    public static final ClearedRefFilter INSTANCE = new ClearedRefFilter(1);

    public ClearedRefFilter(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        WeakReference it = (WeakReference) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // A non-null referent yields false, so the entry is kept.
        return Boolean.valueOf(it.get() == null);
    }
}
