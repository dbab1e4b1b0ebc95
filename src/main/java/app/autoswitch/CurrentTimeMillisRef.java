package app.autoswitch;

public final class CurrentTimeMillisRef extends i5.g_2 implements h5.a_2 {
    /**
     * Shared reference to System.currentTimeMillis. It gives wall-clock milliseconds, which can
     * jump, unlike elapsedRealtime.
     */
    public static final CurrentTimeMillisRef INSTANCE = new CurrentTimeMillisRef(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillisRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
