package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions of the info sheet that need no work of their own: NONE and CLOSE are what the dismiss
 * handler gets when there is no carousel to stop, CANCEL is the secondary button's action.
 */
public enum SessionAction implements Function0<Unit> {
    NONE,
    CLOSE,
    CANCEL;

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
