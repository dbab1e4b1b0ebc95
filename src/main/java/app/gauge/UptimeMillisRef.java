/*
 * Wraps SystemClock.uptimeMillis as a zero-argument Kotlin function object, shared through
 * INSTANCE, for code that takes a Function0.
 */
package app.gauge;

import android.os.SystemClock;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to {@link SystemClock#uptimeMillis()}. */
public final class UptimeMillisRef extends FunctionReferenceImpl implements Function0 {
    public static final UptimeMillisRef INSTANCE =
            new UptimeMillisRef(0, SystemClock.class, "uptimeMillis", "uptimeMillis()J", 0);

    public UptimeMillisRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public Object invoke() {
        // The long result is autoboxed to a Long, because invoke must return Object.
        return SystemClock.uptimeMillis();
    }
}
