package app.autoswitch;

import app.config.V2RayHelper;

import com.elrara.ahura.service.V2RayVpnService;

/** Stops the core loop, then sends message 41 through {@link V2RayHelper}. */
public final class StopCoreCoroutine extends a5.i implements h5.p_2 {
    public final V2RayVpnService service;

    public  StopCoreCoroutine(V2RayVpnService v2RayVpnService, Y4.d_2 continuation) {
        super(2, continuation);
        this.service = v2RayVpnService;
    }

    /**
     * A fresh coroutine is built through j and m is called directly, so the body runs
     * synchronously and unit is returned.
     */
    @Override
    public final Object h(Object scopeArg, Object continuationArg) {
        r5.z_2 scope = (r5.z_2) scopeArg;
        StopCoreCoroutine coroutine = (StopCoreCoroutine) j((Y4.d_2) continuationArg, scope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object value) {
        return new StopCoreCoroutine(service, continuation);
    }

    @Override
    public final Object m(Object value) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(value);
        try {
            // Failures stopping the loop are swallowed, so message 41 is always sent afterwards.
            CoreManager.core.stopLoop();
        } catch (Exception ignored) {
        }
        V2RayHelper.sendMessage(this.service, 41, "", null);
        return T4.i.a;
    }
}
