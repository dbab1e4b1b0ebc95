/*
 * A two-argument Kotlin function object for alert-sheet buttons: invoking it dismisses the dialog
 * passed as its second argument and ignores the view passed first.
 */
package app.ping;

import android.app.Dialog;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/** Alert-sheet button that only closes its sheet (the "no" and "later" buttons). */
public final class DismissDialogLambda extends Lambda implements Function2 {
    /**
     * Both shared instances carry a null owner, so any button can reuse them without holding a
     * reference to a screen.
     */
    public static final DismissDialogLambda DISMISS_DEFAULT = new DismissDialogLambda(null, 0);
    public static final DismissDialogLambda DISMISS_ALT = new DismissDialogLambda(null, 1);

    public final Object owner;
    public final int kind;

    public DismissDialogLambda(Object owner, int kind) {
        super(2);
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The second argument must be a Dialog; any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object view, Object dialog) {
        ((Dialog) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
