package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * The "rate" button of the review prompt (kind 0): closes the sheet, marks the review as done so
 * the prompt stops, and opens the app's store page.
 */
public final class PromptClickListener extends Lambda implements Function2 {
    public final MainActivity activity;
    public final int kind;

    public PromptClickListener(MainActivity activity, int kind) {
        super(2);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object view, Object dialog) {
        ((Dialog) dialog).dismiss();
        FileManager.putBoolean("review_done", true);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            Log.w("MainActivity", "Could not open the store page", e);
        }
        return Unit.INSTANCE;
    }
}
