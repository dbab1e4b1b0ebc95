package app.dialog;

import app.lifecycle.DialogLifecycleObserver;
import app.startup.DismissHandler;
import app.text.TypefaceHelper;

import app.ui.FontWeight;
import app.ui.BottomSheetDialog;
import app.ui.DialogButtonListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.z_2;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapKnobBadge;

import app.func.p_2;

import i5.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.session2.SessionHelper;

import T4.Failure;

import x2.VpnController;

public final class DialogHelper {
    /**
     * Weak references let tracked dialogs still be collected. Cleared entries are pruned only in
     * trackDialog; showDialog adds without pruning.
     */
    public static final ArrayList activeDialogs = new ArrayList();

    /**
     * Returns null when the context is an Activity that is finishing or destroyed, so callers must
     * handle null. Contexts that are not an Activity skip this check.
     */
    public static BottomSheetDialog showDialog(String title, String message, String positiveText, String negativeText, p_2 onPositive, p_2 onNegative, Context context, boolean showNegative, boolean cancelable) {
        Intrinsics.e(context, "context");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An activity that is going away gets no dialog
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        View view = LayoutInflater.from(VpnController.inflationContext(context)).inflate(R.layout.bottom_sheet_dialog, null);
        Intrinsics.d(view, "inflate(...)");
        View foundTitle = view.findViewById(R.id.alert_title);
        Intrinsics.d(foundTitle, "findViewById(...)");
        TextView titleView = (TextView) foundTitle;
        View foundMessage = view.findViewById(R.id.alert_message);
        Intrinsics.d(foundMessage, "findViewById(...)");
        TextView messageView = (TextView) foundMessage;
        titleView.setText(title);
        messageView.setText(message);
        Typeface titleTypeface = TypefaceHelper.getTypeface(context, title, FontWeight.BOLD);
        Typeface messageTypeface = TypefaceHelper.getTypeface(context, message, FontWeight.REGULAR);
        titleView.setTypeface(titleTypeface);
        messageView.setTypeface(messageTypeface);
        // An empty message hides the message view entirely instead of showing it blank.
        if (message.length() == 0) {
            messageView.setVisibility(View.GONE);
        }
        View foundOk = view.findViewById(R.id.alert_ok);
        Intrinsics.d(foundOk, "findViewById(...)");
        TextView okButton = (TextView) foundOk;
        View foundNo = view.findViewById(R.id.alert_no);
        Intrinsics.d(foundNo, "findViewById(...)");
        TextView noButton = (TextView) foundNo;
        okButton.setText(positiveText);
        noButton.setText(negativeText);
        CapKnobBadge badge = view.findViewById(R.id.icon);
        if (badge != null) {
            // The glyph is picked by matching the title against localized strings, first match
            // wins. If a lookup fails, getSafeString gives null, equals is false, and the check
            // falls through, ending at "info".
            badge.setGlyph(title.equals(getSafeString(context, R.string.update_dialog_title)) || title.equals(getSafeString(context, R.string.update_dialog)) ? "update" : title.equals(getSafeString(context, R.string.exit_dialog)) || title.equals(getSafeString(context, R.string.exit_dialog_title)) ? "power" : title.equals(getSafeString(context, R.string.speed_test_error_low_license)) ? "key" : title.equals(getSafeString(context, R.string.speed_test_succeesfull_title)) ? "pulse" : title.equals(getSafeString(context, R.string.ErrorTitle)) ? "retry" : title.equals(getSafeString(context, R.string.common_like)) ? "star" : title.equals(getSafeString(context, R.string.btn_nav_menu_allow)) ? "check" : title.equals(getSafeString(context, R.string.category_vpn_settings)) ? "shield" : "info");
        }
        BottomSheetDialog dialog = VpnController.createDialog(context, view, false);
        okButton.setOnClickListener(new DialogButtonListener(onPositive, dialog, 2));
        noButton.setOnClickListener(new DialogButtonListener(onNegative, dialog, 3));
        // The negative button is hidden when showNegative is false or its text is empty, even if
        // onNegative is set.
        if (!showNegative || negativeText.length() == 0) {
            noButton.setVisibility(View.GONE);
        }
        // One flag governs both back-press cancel and touch-outside cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // Registered only after show() succeeds. The dismiss listener is attached afterwards.
        activeDialogs.add(new WeakReference(dialog));
        dialog.setOnDismissListener(new DismissHandler(dialog, 2));
        // When the context is a z_2, a DialogLifecycleObserver tied to this dialog is registered
        // through it.
        if (context instanceof z_2) {
            ((z_2) context).e().a(new DialogLifecycleObserver(dialog, 1));
        }
        return dialog;
    }

    public static void trackDialog(h.z_2 dialog) {
        // Stale references are removed before adding, so the list does not keep growing.
        U4.p_2.J(activeDialogs, ClearedRefFilter.INSTANCE);
        ArrayList dialogs = activeDialogs;
        dialogs.add(new WeakReference(dialog));
    }

    /**
     * Returns null instead of throwing when getString fails for any Throwable, such as an unknown
     * resource id.
     */
    public static final String getSafeString(Context context, int i) {
        Object result;
        try {
            result = context.getString(i);
        } catch (Throwable e) {
            result = SessionHelper.toFailure(e);
        }
        if (result instanceof Failure) {
            result = null;
        }
        return (String) result;
    }
}
