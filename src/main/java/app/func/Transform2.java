package app.func;

import app.lang.FunctionMarker;

/**
 * A two-argument counterpart of Transform1. Arguments and result are untyped Objects.
 */
public interface Transform2 extends FunctionMarker {
    Object apply(Object v, Object w);
}
