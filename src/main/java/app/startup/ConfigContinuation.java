package app.startup;

/**
 * The sign bit of state marks that resolveGeoLocation is being resumed.
 */
public final class ConfigContinuation extends a5.c_2 {
    public Object result;
    public int state;

    public ConfigContinuation(Y4.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return StartupUtilsKt.resolveGeoLocation(null, this);
    }
}
