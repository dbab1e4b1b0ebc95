/*
 * Reads the dialog's cancelable flag on every call, so a change to it takes effect the next time
 * accessibility asks.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** Offers a dismiss action on the sheet to accessibility services while it is cancelable. */
public final class SheetAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BottomSheetDialog dialog;

    public SheetAccessibilityDelegate(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
            info.setDismissable(true);
        } else {
            // Reporting false explicitly keeps the node from advertising dismissal while
            // cancelling is off.
            info.setDismissable(false);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The flag is checked again because a dismiss request may arrive after cancelling was
        // switched off.
        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && dialog.cancelable) {
            dialog.cancel();
            return true;
        }
        // All other actions, and a refused dismiss, fall back to the default handling.
        return super.performAccessibilityAction(host, action, args);
    }
}
