/*
 * Handles a splash dialog button according to kind. Kind 0 finishes the activity without
 * dismissing the dialog. Any other kind dismisses the dialog, clears the activity's navigating
 * flag, and calls SplashFlowKt.runMainRequest with the activity.
 */
package app.startup;

import android.app.Dialog;
import android.view.View;

import com.elrara.ahura.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SplashDialogHandler extends Lambda implements Function2 {
	public final int kind;
	public final SplashActivity activity;

	public SplashDialogHandler(SplashActivity splashActivity, int i) {
		super(2);
		this.kind = i;
		activity = splashActivity;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0: {
				View view = (View) obj;
				Dialog dialog = (Dialog) obj2;
				Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
				Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 1>");
				// The maintenance dialog passes kind 0, so its close button ends the splash
				// activity.
				activity.finish();
				break;
			}
			default: {
				View view = (View) obj;
				Dialog dialog = (Dialog) obj2;
				Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
				Intrinsics.checkNotNullParameter(dialog, "dialog");
				dialog.dismiss();
				activity.navigating = false;
				SplashFlowKt.runMainRequest(activity);
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
