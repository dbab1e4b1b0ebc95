package app.func;

import kotlin.Function;

/**
 * A one-argument function object; FunctionMarker tags it as a function.
 */
public interface Transform1 extends Function {
    Object apply(Object t);
}
