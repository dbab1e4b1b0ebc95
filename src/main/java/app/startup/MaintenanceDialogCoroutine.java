/*
 * Shows the splash maintenance dialog unless the shared flag already records it. invoke builds a
 * fresh coroutine through create and runs invokeSuspend, which never suspends and always returns
 * Unit. The dialog appears only when the shared BooleanRef is still false, the activity reports
 * the captured mode as not stale, and the activity is neither finishing nor destroyed.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.SplashActivity;

import app.dialog.DialogHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.ArrayList;

public final class MaintenanceDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final BooleanRef state;
	public final SplashActivity activity;
	public final int mode;

	public MaintenanceDialogCoroutine(BooleanRef state, SplashActivity activity, int i, Continuation continuation) {
		super(2, continuation);
		this.state = state;
		this.activity = activity;
		this.mode = i;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		CoroutineScope scope = (CoroutineScope) obj;
		return ((MaintenanceDialogCoroutine) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		SplashActivity splashActivity = activity;
		int i = mode;
		MaintenanceDialogCoroutine coroutine2 = new MaintenanceDialogCoroutine(state, splashActivity, i, continuation);
		return coroutine2;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineAction = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows if the coroutine was resumed with a failure result, before any of the checks
		// run.
		ResultKt.throwOnFailure(obj);
		boolean isShown = state.element;
		boolean staleGeneration = activity.isStaleGeneration(mode);
		int finishingOrDestroyed = (activity.isFinishing() || activity.isDestroyed()) ? 1 : 0;
		Unit unit = Unit.INSTANCE;
		if (!isShown && !staleGeneration && finishingOrDestroyed == 0) {
			// Set before the dialog is built, so a later run sharing this flag skips even if
			// showing throws below.
			state.element = true;
			try {
				ArrayList openDialogs = DialogHelper.openDialogs;
				SplashActivity splashActivity = activity;
				String title = splashActivity.getString(R.string.maintenance_title);
				Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
				SplashActivity splashActivity2 = activity;
				String message = splashActivity2.getString(R.string.maintenance_message);
				Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
				SplashActivity splashActivity3 = activity;
				String positiveButton = splashActivity3.getString(R.string.dialog_close);
				Intrinsics.checkNotNullExpressionValue(positiveButton, "getString(...)");
				SplashActivity splashActivity4 = activity;
				String negativeButton = "";
				// Kind 0 of SplashDialogHandler finishes the activity when the positive button
				// fires.
				SplashDialogHandler onPositive = new SplashDialogHandler(splashActivity4, 0);
				SplashActivity splashActivity5 = activity;
				boolean cancelable = false;
				boolean prominent2 = false;
				DialogHelper.showDialog(title, message, positiveButton, negativeButton, onPositive, DialogCallbacks.NOOP, splashActivity5, cancelable, prominent2);
				// Set only after showDialog returns without throwing.
				activity.navigating = true;
			} catch (Exception exception) {
				Log.e("splash", "Error showing maintenance dialog", exception);
				activity.finish();
			}
		}
		return unit;
	}
}
