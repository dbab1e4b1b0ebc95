package tasks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.elrara.ahura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Actions of the settings sheets run from a fragment; kind 8 shares the app's store link. */
public final class ContextAction extends Lambda implements Function0 {
    public final Fragment fragment;
    public final int kind;
    public final Context context;

    public ContextAction(Fragment fragment, int kind, Context context) {
        super(0);
        this.fragment = fragment;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public Object invoke() {
        if (this.kind == 8) {
            String link = "https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, this.context.getString(R.string.share_message, link));
            try {
                this.fragment.startActivity(Intent.createChooser(send, this.context.getString(R.string.share_chooser_title)));
            } catch (Exception e) {
                Log.e("MenuActions", "Could not open the share sheet", e);
            }
        }
        return Unit.INSTANCE;
    }
}
