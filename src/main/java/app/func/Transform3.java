package app.func;

import app.lang.FunctionMarker;

/**
 * A three-argument counterpart of Transform1. Callers must cast the returned Object.
 */
public interface Transform3 extends FunctionMarker {
    Object apply(Object u, Object v, Object w);
}
