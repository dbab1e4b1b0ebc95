package app.func;

import kotlin.Function;

/**
 * A two-argument counterpart of Transform1. Arguments and result are untyped Objects.
 */
public interface Transform2 extends Function {
    Object apply(Object v, Object w);
}
