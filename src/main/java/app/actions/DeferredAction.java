/*
 * Wraps a no-argument callback as a Kotlin Lambda so MainActivity can hold it and run it later;
 * invoking it runs the wrapped action and returns Unit.
 */
package app.actions;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Work MainActivity runs once its loading tasks are done (kind 1: the startup prompts).
 */
public final class DeferredAction extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int kind;
    public final Function0 action;

    public DeferredAction(MainActivity activity, int kind, Function0 action) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.activity = activity;
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        action.invoke();
        return Unit.INSTANCE;
    }
}
