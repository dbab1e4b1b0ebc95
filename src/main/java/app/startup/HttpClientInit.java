package app.startup;

import java.util.concurrent.TimeUnit;

public final class HttpClientInit extends a5.i implements h5.p_2 {
    public HttpClientInit(int arity, Y4.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        r5.z_2 scope = (r5.z_2) obj;
        return ((HttpClientInit) j((Y4.d_2) obj2, scope)).m(T4.i.a);
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 completion, Object obj) {
        return new HttpClientInit(2, completion);
    }

    /**
     * Three limits of 5000 ms (5 s) each are set on the builder before the client is built.
     * Changing one leaves the other two as they are.
     */
    @Override
    public final Object m(Object obj) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(obj);
        C5.r_2 builder = new C5.r_2();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        i5.h_2.e(unit, "unit");
        builder.w = D5.b_2.b(5000L, unit);
        builder.x = D5.b_2.b(5000L, unit);
        builder.a(5000L, unit);
        return new C5.s_2(builder);
    }
}
