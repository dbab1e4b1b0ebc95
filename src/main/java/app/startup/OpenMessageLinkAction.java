/*
 * No-argument action that opens a message link with an ACTION_VIEW intent from MainActivity when
 * shouldOpen was true at construction, and otherwise does nothing. Unlike ConnectMessageAction,
 * the flag is fixed when the action is built.
 */
package app.startup;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;

public final class OpenMessageLinkAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public OpenMessageLinkAction(boolean shouldOpen, MainActivity mainActivity, String link) {
        super(0);
        this.shouldOpen = shouldOpen;
        this.activity = mainActivity;
        this.messageLink = link;
    }

    public final boolean shouldOpen;
    public final MainActivity activity;
    public final String messageLink;

    @Override
    public final Object invoke() {
        if (shouldOpen) {
            try {
                // Any exception, such as no activity for the link, is caught and logged so the
                // caller carries on.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(messageLink)));
            } catch (Exception e) {
                Log.e("MainActivity", "Could not open the message link", e);
            }
        }
        return Unit.INSTANCE;
    }
}
