/*
 * Stateless marker variant of SplashFlowKt, reached through the shared INSTANCE.
 */
package app.startup;

public final class NoDecision extends SplashFlowKt {
    public static final NoDecision INSTANCE = new NoDecision();
}
