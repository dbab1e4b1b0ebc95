/*
 * Coroutine body that shows the update dialog on the splash screen at most once per shared
 * BooleanRef. It checks that flag, the splash generation and the activity's lifecycle, builds the
 * message from the localized text and the server message, and calls DialogHelper.showDialog with
 * UpdateDialogAction for the update button and SplashDialogHandler for the other button. The
 * splash is marked as navigating once the dialog is up. If building or showing fails, it falls
 * back to SplashFlowKt.runMainRequest.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.R;
import com.elrara.ahura.model.UpdateData;
import com.elrara.ahura.ui.SplashActivity;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ShowUpdateDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public ShowUpdateDialogCoroutine(Ref.BooleanRef booleanRef, SplashActivity splashActivity, int attempt, UpdateData updateData, boolean optionalUpdate, Continuation continuation) {
        super(2, continuation);
        this.dialogState = booleanRef;
        this.activity = splashActivity;
        this.attempt = attempt;
        this.updateData = updateData;
        this.optionalUpdate = optionalUpdate;
    }

    public final Ref.BooleanRef dialogState;
    public final SplashActivity activity;
    public final int attempt;
    public final UpdateData updateData;
    public final boolean optionalUpdate;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ShowUpdateDialogCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        final UpdateData updateData = this.updateData;
        // A new instance with the same captured state, bound to the given continuation; invoke
        // runs it at once.
        return new ShowUpdateDialogCoroutine(dialogState, activity, attempt, updateData, optionalUpdate, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Show the dialog only once, and only for the current, still visible screen.
        if (!dialogState.element && !activity.isStaleGeneration(attempt) && !activity.isFinishing() && !activity.isDestroyed()) {
            // Set before showing, so a second run cannot pass the check even if showing then
            // fails.
            dialogState.element = true;
            try {
                final SplashActivity splashActivity = activity;
                String text = splashActivity.getString(R.string.updater_alert_title);
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                String message = splashActivity.getString(R.string.updater_alert_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                String serverMessage = updateData.getMessage();
                // A null server message becomes empty, and the blank filter below then drops it.
                if (serverMessage == null) serverMessage = "";
                Iterable elements = CollectionsKt.listOf(new String[]{message, serverMessage});
                ArrayList nonBlank = new ArrayList();
                for (Object element : elements) {
                    if (!StringsKt.isBlank((String) element)) {
                        nonBlank.add(element);
                    }
                }
                // Non-blank parts joined by a blank line, e.g. the localized text and a server
                // note give two paragraphs; with a blank server message only the localized text
                // remains.
                String joinToString = CollectionsKt.joinToString(nonBlank, "\n\n", "", "", -1, "...", null);
                String string = splashActivity.getString(R.string.updater_alert_btn_update);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // Label for the second button, whose click goes to SplashDialogHandler.
                String optional = splashActivity.getString(R.string.updater_alert_btn_no);
                Intrinsics.checkNotNullExpressionValue(optional, "getString(...)");
                final boolean optionalUpdate = this.optionalUpdate;
                // optionalUpdate becomes UpdateDialogAction's openStore, so when true the Play
                // Store page opens instead of the update's app URL; the eighth argument is true
                // only when the server marks the update optional and optionalUpdate is false.
                app.dialog.DialogHelper.showDialog(
                        text,
                        joinToString,
                        string,
                        optional,
                        new app.startup.UpdateDialogAction(updateData, splashActivity, optionalUpdate),
                        new app.startup.SplashDialogHandler(splashActivity, 1),
                        splashActivity,
                        updateData.getOptionalUpdate() && !optionalUpdate,
                        false
                );
                // Reached only if showDialog returned without throwing.
                splashActivity.navigating = true;
            } catch (Exception e) {
                Log.e("splash", "Error showing update dialog", e);
                // Without a dialog the splash goes on to the main request, so a failure here does
                // not stop startup.
                SplashFlowKt.runMainRequest(activity);
            }
        }
        return Unit.INSTANCE;
    }
}
