/*
 * Formats a template and sets each substituted argument in bold by finding it in the formatted
 * text. Also shows the trust dialog from a ServerSelectionFragment, but only when its fragment and
 * activity are still live.
 */
package format;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.fragment.app.FragmentActivity;

import com.elrara.ahura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.dialog.DialogHelper;
import app.ping.ServerSelectionFragment;

/** Text and dialog helpers for the settings sheets. */
public final class UiUtils {
    private UiUtils() {
    }

    /** Fills the template's %s / %n$s slots with args and sets each filled-in arg in bold. */
    public static CharSequence formatHighlighted(Context context, String template, String[] args) {
        // String.format throws when the template needs more arguments than args holds.
        String text = String.format(template, (Object[]) args);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // from moves past each match, so repeated arguments mark successive occurrences. For
        // example, "%s and %s" with {"A","A"} gives "A and A", with bold at 0 and then at 6,
        // because the second search starts at 1.
        int from = 0;
        for (String arg : args) {
            // Null or empty arguments are skipped, since an empty string would match at from
            // without marking anything.
            if (arg == null || arg.isEmpty()) {
                continue;
            }
            int at = text.indexOf(arg, from);
            if (at < 0) {
                // The fallback covers arguments placed out of order. For example, "%2$s then %1$s"
                // with {"x","y"} gives "y then x": "x" is found at 7 and from becomes 8, "y" is
                // not found after 8, and the whole-text search finds it at 0.
                at = text.indexOf(arg);
            }
            if (at >= 0) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), at, at + arg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + arg.length();
            }
        }
        return builder;
    }

    /** The settings row explaining how the connection is protected. */
    public static void showTrustDialog(ServerSelectionFragment fragment) {
        if (!fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        Context context = fragment.getContext();
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment or a finishing activity would fail to host a dialog, so the method
        // returns without showing one.
        if (context == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The same callback is passed in both callback positions below. It casts its second
        // argument to Dialog and dismisses it.
        Function2 dismiss = (view, dialog) -> {
            ((Dialog) dialog).dismiss();
            return Unit.INSTANCE;
        };
        DialogHelper.showDialog(context.getString(R.string.trust_title), context.getString(R.string.trust_message),
                context.getString(R.string.trust_ok), "", dismiss, dismiss, context, false, true);
    }
}
