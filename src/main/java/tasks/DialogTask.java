package tasks;

import android.app.Activity;
import android.app.Dialog;

import app.config.NetworkUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Row action of the notification sheet. Kind 3 is the power row: it asks the VPN service to stop
 * and closes the sheet, whose dismiss listener then finishes the activity.
 */
public final class DialogTask extends Lambda implements Function0 {
    public final Activity activity;
    public final int kind;
    public final Dialog dialog;

    public DialogTask(Activity activity, int kind, Dialog dialog) {
        super(0);
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        NetworkUtils.requestVpnStop(activity);
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
