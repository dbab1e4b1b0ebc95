package app.vpn;

import app.config.V2RayHelper;

import a5.i;

import com.elrara.ahura.AngApplication;

import app.func.p_2;

import r5.z_2;

/**
 * Coroutine block whose only work is initializing V2RayHelper.GEO with the stored application. It
 * never suspends and always returns unit.
 */
public final class CleanupCoroutine extends i implements p_2 {
    public final AngApplication application;

    public CleanupCoroutine(AngApplication application, Y4.d_2 completion) {
        super(2, completion);
        this.application = application;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        z_2 coroutineScope = (z_2) scope;
        // Runs a fresh copy built by j, not this instance.
        CleanupCoroutine coroutine = (CleanupCoroutine) j((Y4.d_2) completion, coroutineScope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 completion, Object scope) {
        return new CleanupCoroutine(application, completion);
    }

    @Override
    public final Object m(Object result) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(result);
        V2RayHelper.GEO.initialize(application);
        return T4.i.a;
    }
}
