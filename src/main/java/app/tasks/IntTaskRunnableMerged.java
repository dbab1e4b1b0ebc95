package app.tasks;

import app.checks.Intrinsics;
import com.google.android.material.sidesheet.SideSheetBehavior;

// Library code the shrinker merged into IntTaskRunnable, moved here verbatim: Material SideSheetBehavior
// (default kind; SideSheetBehavior is not in Material 1.4.0). It stays out of the build.

abstract class IntTaskRunnableMerged {
static final class IntTaskRunnable {
    public final void run() {
        switch (kind) {
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                View view = (View) sideSheetBehavior.viewRef.get();
                // Does nothing once the sheet's view reference has been cleared.
                if (view != null) {
                    sideSheetBehavior.updateSheet(view, progress, false);
                }
                break;
        }
    }
}
}
