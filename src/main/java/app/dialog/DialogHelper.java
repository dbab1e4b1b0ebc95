/*
 * Builds, shows and tracks a bottom-sheet confirmation dialog from a title, a message, two button
 * labels and two click callbacks. showDialog inflates the layout, fills the text and fonts, picks
 * an icon glyph by matching the title against localized strings, wires the buttons and then shows
 * the dialog. Each shown or registered dialog is added to a shared list of weak references, so
 * tracking never keeps a dialog alive. getSafeString lets the glyph lookup carry on when a string
 * resource cannot be read.
 */
package app.dialog;

import app.startup.DismissHandler;
import app.fonts.FontLoader;

import app.ui.FontStyle;
import app.ui.BottomSheetDialog;
import app.ui.DialogButtonListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapKnobBadge;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.ResultKt;

import kotlin.Result.Failure;

import app.views.ViewFinder;

public final class DialogHelper {
    /**
     * Holds weak references to shown dialogs; cleared entries stay in the list until trackDialog
     * prunes them.
     */
    public static final ArrayList activeDialogs = new ArrayList();

    /**
     * Refers to the same list object as activeDialogs, so adding through either name changes both.
     */
    public static final ArrayList openDialogs = activeDialogs;

    public static BottomSheetDialog showDialog(String title, String message, String positiveText, String negativeText, Function2 onPositive, Function2 onNegative, Context context, boolean showNegative, boolean cancelable) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only an Activity context is checked; other contexts always go on to build a dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An activity that is going away gets no dialog
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        // The layout is inflated with no parent; createDialog below attaches it to the dialog.
        View view = LayoutInflater.from(ViewFinder.inflationContext(context)).inflate(R.layout.bottom_sheet_dialog, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        View foundTitle = view.findViewById(R.id.alert_title);
        Intrinsics.checkNotNullExpressionValue(foundTitle, "findViewById(...)");
        TextView titleView = (TextView) foundTitle;
        View foundMessage = view.findViewById(R.id.alert_message);
        Intrinsics.checkNotNullExpressionValue(foundMessage, "findViewById(...)");
        TextView messageView = (TextView) foundMessage;
        titleView.setText(title);
        messageView.setText(message);
        // The typeface is looked up per text, so the title and the message can get different faces
        // for the same style.
        Typeface titleTypeface = FontLoader.typefaceFor(context, title, FontStyle.BOLD);
        Typeface messageTypeface = FontLoader.typefaceFor(context, message, FontStyle.REGULAR);
        titleView.setTypeface(titleTypeface);
        messageView.setTypeface(messageTypeface);
        // An empty message hides its view, leaving a dialog with only a title and buttons.
        if (message.length() == 0) {
            messageView.setVisibility(View.GONE);
        }
        View foundOk = view.findViewById(R.id.alert_ok);
        Intrinsics.checkNotNullExpressionValue(foundOk, "findViewById(...)");
        TextView okButton = (TextView) foundOk;
        View foundNo = view.findViewById(R.id.alert_no);
        Intrinsics.checkNotNullExpressionValue(foundNo, "findViewById(...)");
        TextView noButton = (TextView) foundNo;
        okButton.setText(positiveText);
        noButton.setText(negativeText);
        CapKnobBadge badge = view.findViewById(R.id.icon);
        if (badge != null) {
            // The title is compared against each string in turn and the first match wins, for
            // example an exit_dialog title gives "power". A string that getSafeString cannot read
            // comes back null, equals(null) is false, and a title that matches nothing gets
            // "info".
            badge.setGlyph(title.equals(getSafeString(context, R.string.update_dialog_title)) || title.equals(getSafeString(context, R.string.update_dialog)) ? "update" : title.equals(getSafeString(context, R.string.exit_dialog)) || title.equals(getSafeString(context, R.string.exit_dialog_title)) ? "power" : title.equals(getSafeString(context, R.string.speed_test_error_low_license)) ? "key" : title.equals(getSafeString(context, R.string.speed_test_succeesfull_title)) ? "pulse" : title.equals(getSafeString(context, R.string.ErrorTitle)) ? "retry" : title.equals(getSafeString(context, R.string.common_like)) ? "star" : title.equals(getSafeString(context, R.string.btn_nav_menu_allow)) ? "check" : title.equals(getSafeString(context, R.string.category_vpn_settings)) ? "shield" : "info");
        }
        BottomSheetDialog dialog = ViewFinder.createDialog(context, view, false);
        // Both listeners take the dialog, so each click callback receives it along with the
        // clicked view.
        okButton.setOnClickListener(new DialogButtonListener(onPositive, dialog, 2));
        noButton.setOnClickListener(new DialogButtonListener(onNegative, dialog, 3));
        // The negative button is hidden either when the caller asks for that or when its label is
        // empty.
        if (!showNegative || negativeText.length() == 0) {
            noButton.setVisibility(View.GONE);
        }
        // One flag controls both the back-press cancel and the outside-touch cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // Unlike trackDialog, this add does not prune cleared references first.
        activeDialogs.add(new WeakReference(dialog));
        dialog.setOnDismissListener(new DismissHandler(dialog, 2));
        // The lifecycle observer is only added when the context owns a lifecycle, such as an
        // AppCompatActivity.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new DismissCallback(dialog, 1));
        }
        // Null is returned only when the Activity is finishing or destroyed.
        return dialog;
    }

    /**
     * Alias for trackDialog.
     */
    public static void track(androidx.appcompat.app.AppCompatDialog dialog) {
        trackDialog(dialog);
    }

    /**
     * Alias for trackDialog.
     */
    public static void registerDialog(androidx.appcompat.app.AppCompatDialog dialog) {
        trackDialog(dialog);
    }

    public static void trackDialog(androidx.appcompat.app.AppCompatDialog dialog) {
        // Removes every cleared reference before the add, which keeps the list from growing with
        // dead entries.
        kotlin.collections.CollectionsKt.removeAll(activeDialogs, ClearedRefFilter.INSTANCE);
        ArrayList dialogs = activeDialogs;
        dialogs.add(new WeakReference(dialog));
    }

    /**
     * Returns the string for a resource id, or null if getString throws anything, for example when
     * the id does not exist.
     */
    public static final String getSafeString(Context context, int i) {
        Object result;
        try {
            result = context.getString(i);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // Any caught failure is turned into null, so callers only need a null check.
        if (result instanceof Failure) {
            result = null;
        }
        return (String) result;
    }
}
