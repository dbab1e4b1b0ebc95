package app.func;

import kotlin.Function;

/**
 * A three-argument counterpart of Transform1. Callers must cast the returned Object.
 */
public interface Transform3 extends Function {
    Object apply(Object u, Object v, Object w);
}
