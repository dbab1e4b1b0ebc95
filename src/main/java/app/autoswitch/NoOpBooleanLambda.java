/*
 * One-argument Kotlin function that unboxes its argument as a Boolean, discards it and returns
 * Unit. The three shared instances differ only in kind, and every kind behaves the same way. A
 * null or non-Boolean argument throws on the cast or the unboxing.
 */
package app.autoswitch;

public final class NoOpBooleanLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpBooleanLambda handlerZero = new NoOpBooleanLambda(1, 0);
    public static final NoOpBooleanLambda handlerOne = new NoOpBooleanLambda(1, 1);
    public static final NoOpBooleanLambda handlerTwo = new NoOpBooleanLambda(1, 2);
    public final int kind;
    public NoOpBooleanLambda(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((Boolean) obj).booleanValue();
                return kotlin.Unit.INSTANCE;
            default:
                ((Boolean) obj).booleanValue();
                return kotlin.Unit.INSTANCE;
        }
    }
}
