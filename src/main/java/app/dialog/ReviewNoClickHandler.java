package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.elrara.ahura.AngApplication;

import app.func.p_2;

import i5.Intrinsics;
import i5.Lambda;

public final class ReviewNoClickHandler extends Lambda implements p_2 {
    public static final ReviewNoClickHandler INSTANCE = new ReviewNoClickHandler(2);

    public ReviewNoClickHandler(int i) {
        super(i);
    }

    @Override
    public final Object h(Object viewArg, Object dialogArg) {
        View view = (View) viewArg;
        Dialog dialog = (Dialog) dialogArg;
        Intrinsics.e(view, "<anonymous parameter 0>");
        Intrinsics.e(dialog, "dialog");
        AngApplication.holder.getAnalytics().a("review_button_no", null);
        dialog.dismiss();
        return T4.i.a;
    }
}
