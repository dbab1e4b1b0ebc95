package views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import app.ui.BottomSheetDialog;

/** View helpers for the settings sheets. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** A context carrying the activity's own theme, for inflating sheet content. */
    public static ContextThemeWrapper themedContext(Activity activity) {
        return new ContextThemeWrapper(activity, activity.getTheme());
    }

    /** The first view with this id below root (root itself is not matched), or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A bottom sheet holding content; cancelable also lets a tap outside close it. */
    public static BottomSheetDialog createBottomSheet(Activity activity, View content, boolean cancelable) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, 0);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
