/*
 * Coroutine body that shows the update-ready dialog at most once per shared BooleanRef. Nothing is
 * shown if the flag is already set, if requestCode is stale for the activity, or if the activity
 * is finishing or destroyed. Otherwise it sets the flag, shows the dialog with an
 * InstallDialogClickListener as the click handler, and marks the activity as navigating. If
 * showing fails, the error is logged and the callback runs instead.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.SplashActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

import app.dialog.DialogHelper;

public final class ShowInstallDialogAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.BooleanRef dialogState;
    public final SplashActivity activity;
    public final int requestCode;
    public final InstallCallback callback;

    public ShowInstallDialogAction(Ref.BooleanRef installState, SplashActivity splashActivity, int requestCode, InstallCallback installCallback, Continuation continuation) {
        super(2, continuation);
        this.dialogState = installState;
        this.activity = splashActivity;
        this.requestCode = requestCode;
        this.callback = installCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // invoke builds a fresh copy bound to the given continuation and runs its body straight
        // away. The body has no suspension points, so Unit is returned directly.
        ShowInstallDialogAction lambda = (ShowInstallDialogAction) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowInstallDialogAction(this.dialogState, this.activity, this.requestCode, this.callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the value it resumed with is a failed Result.
        kotlin.ResultKt.throwOnFailure(obj);
        if (!this.dialogState.element && !this.activity.isStaleGeneration(this.requestCode) && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            // The flag is set before showing, so a repeated run sees it and returns. It stays set
            // even if showing throws.
            this.dialogState.element = true;
            try {
                String neutralLabel = this.activity.getString(R.string.update_ready_title);
                Intrinsics.checkNotNullExpressionValue(neutralLabel, "getString(...)");
                String string = this.activity.getString(R.string.update_ready_message);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String closeLabel = this.activity.getString(R.string.update_ready_restart);
                Intrinsics.checkNotNullExpressionValue(closeLabel, "getString(...)");
                SplashActivity activity = this.activity;
                DialogHelper.showDialog(neutralLabel, string, closeLabel, "", new InstallDialogClickListener(activity, this.callback), DialogCallbacks.noopFirst, activity, false, false);
                // navigating is set only when showDialog returns without throwing.
                this.activity.navigating = true;
            } catch (Exception e3) {
                Log.e("splash", "Error showing install dialog", e3);
                this.callback.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
