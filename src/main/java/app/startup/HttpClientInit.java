/*
 * Suspend lambda whose body builds an OkHttpClient with connect, read and write timeouts of 5000
 * ms and returns it as its result. invoke creates a fresh lambda through create for each call and
 * runs its body with Unit; nothing in the body suspends, so the client comes back directly.
 */
package app.startup;

import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import kotlin.ResultKt;

public final class HttpClientInit extends SuspendLambda implements Function2<Object, Object, Object> {
    public HttpClientInit(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((HttpClientInit) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new HttpClientInit(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Propagates a failure the coroutine was resumed with before any client is built.
        ResultKt.throwOnFailure(obj);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        // With 5000 ms per phase, a server that accepts no connection or stalls mid-read or
        // mid-write fails the call after about five seconds in that phase.
        builder.connectTimeout(5000L, unit);
        builder.readTimeout(5000L, unit);
        builder.writeTimeout(5000L, unit);
        return new OkHttpClient(builder);
    }
}
