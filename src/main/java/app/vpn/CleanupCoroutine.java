/*
 * Wraps one call to V2RayHelper.GEO.initialize with the application in a two-argument suspend
 * lambda, so it can be launched as a coroutine body. invoke builds a fresh instance through create
 * and runs invokeSuspend on it directly, returning Unit.
 */
package app.vpn;

import app.config.V2RayHelper;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.elrara.ahura.AngApplication;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CleanupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AngApplication application;

    public CleanupCoroutine(AngApplication application, Continuation completion) {
        super(2, completion);
        this.application = application;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        CleanupCoroutine coroutine = (CleanupCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new CleanupCoroutine(application, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed incoming result is rethrown here, so initialize runs only when the coroutine
        // resumes successfully.
        kotlin.ResultKt.throwOnFailure(result);
        V2RayHelper.GEO.initialize(application);
        return Unit.INSTANCE;
    }
}
