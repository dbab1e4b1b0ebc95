/*
 * Click callback for the negative button of a review prompt: it logs a "review_button_no"
 * analytics event with no parameters and then dismisses the dialog it is given. The arity 2 passed
 * to Lambda matches its two arguments, the clicked view and the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.elrara.ahura.AngApplication;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReviewNoClickHandler extends Lambda implements Function2 {
    public static final ReviewNoClickHandler INSTANCE = new ReviewNoClickHandler(2);

    public ReviewNoClickHandler(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object viewArg, Object dialogArg) {
        View view = (View) viewArg;
        Dialog dialog = (Dialog) dialogArg;
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The event is logged before the dismiss, so it is recorded even if dismissing has side
        // effects.
        AngApplication.holder.getFirebaseAnalytics().logEvent("review_button_no", null);
        dialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }
}
