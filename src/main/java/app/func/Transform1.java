package app.func;

import app.lang.FunctionMarker;

/**
 * A one-argument function object; FunctionMarker tags it as a function.
 */
public interface Transform1 extends FunctionMarker {
    Object apply(Object t);
}
