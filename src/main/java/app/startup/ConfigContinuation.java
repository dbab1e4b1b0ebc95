/*
 * Continuation that holds a suspended resolveGeoLocation call: invokeSuspend stores the resumed
 * value in result, sets the top bit of state and re-enters resolveGeoLocation with itself.
 */
package app.startup;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    public ConfigContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return StartupUtilsKt.resolveGeoLocation(null, this);
    }
}
