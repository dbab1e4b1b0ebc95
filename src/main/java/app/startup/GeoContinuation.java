package app.startup;

import java.util.List;

public final class GeoContinuation extends a5.c_2 {
    public List parsed;
    public Object result;
    public int state;

    public GeoContinuation(Y4.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // The sign bit of state marks that fetchAllUrls is being resumed rather than called fresh.
        this.state |= Integer.MIN_VALUE;
        return StartupUtilsKt.fetchAllUrls(null, this);
    }
}
