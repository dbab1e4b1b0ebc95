package app.autoswitch;

/** Stops the core loop only. */
public final class StopLoopCoroutine extends a5.i implements h5.p_2 {


    public  StopLoopCoroutine(int arity, Y4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object h(Object scopeArg, Object continuationArg) {
        r5.z_2 scope = (r5.z_2) scopeArg;
        StopLoopCoroutine coroutine = (StopLoopCoroutine) j((Y4.d_2) continuationArg, scope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object value) {
        // Copies always get arity 2, whatever this instance was built with.
        return new StopLoopCoroutine(2, continuation);
    }

    @Override
    public final Object m(Object value) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(value);
        // Any exception from stopLoop is dropped, so m always returns unit.
        try {
            CoreManager coreManager = CoreManager.instance;
            CoreManager.core.stopLoop();
        } catch (Exception ignored) {
        }
        return T4.i.a;
    }
}
