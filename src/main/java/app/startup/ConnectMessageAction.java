/*
 * Click handler for the connect-message dialog's button. It opens the message link with an
 * ACTION_VIEW intent only when the shared BooleanRef is set, then dismisses the dialog in every
 * case. The flag is read at click time, not when the handler is built, so whatever value it holds
 * then decides. A failure to start the activity, such as no app for the link, is logged and the
 * dialog still closes.
 */
package app.startup;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function2;

public final class ConnectMessageAction extends Lambda implements Function2 {
    public ConnectMessageAction(Ref.BooleanRef booleanRef, MainActivity mainActivity, String link) {
        super(2);
        this.dialogState = booleanRef;
        this.activity = mainActivity;
        this.messageLink = link;
    }

    public final Ref.BooleanRef dialogState;
    public final MainActivity activity;
    public final String messageLink;

    @Override
    public final Object invoke(Object view, Object dialogObject) {
        Intrinsics.checkNotNullParameter((View) view, "<anonymous parameter 0>");
        Dialog dialog = (Dialog) dialogObject;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        if (dialogState.element) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // Uri.parse does not validate the link; a bad one shows up as a startActivity
                // failure, caught below.
                intent.setData(Uri.parse(messageLink));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e("MainActivity", "Could not open the connect message link", e);
            }
        }
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
