/*
 * Runnable posted by the server selection screen, with the action picked by a mode fixed at
 * construction. Mode 0 clears the activity's content and window backgrounds once the screen is
 * bound, mode 1 starts a sweep on the activity's view model, and every other mode hands the screen
 * to VpnHelper.checkPingProgress. Each mode checks for a missing binding or activity first, so it
 * does nothing when the screen has lost them.
 */
package app.ping;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.ahura.ui.MainActivity;

import app.util.VpnHelper;

import kotlin.jvm.internal.Intrinsics;

// Runnable posted by the server selection screen; mode selects the action.
public final class ScreenTask implements Runnable {

    /**
     * Set once by the constructor; it picks the branch that run executes.
     */
    public final int mode;

    public final ServerSelectionFragment screen;

    public ScreenTask(ServerSelectionFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ServerSelectionFragment this_applyDesignChrome = screen;
                Intrinsics.checkNotNullParameter(this_applyDesignChrome, "$this_applyDesignChrome");
                // Skipped when the screen has no binding or is not attached to an activity.
                if (this_applyDesignChrome.hasBinding()) {
                    Activity activity = this_applyDesignChrome.getActivity();
                    if (activity != null) {
                        // Drop the content and window backgrounds so the screen's own background shows.
                        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                        // Only the first child of the content view loses its background; an empty
                        // content view is skipped.
                        View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
                        if (childAt != null) {
                            childAt.setBackground(null);
                        }
                        activity.getWindow().setBackgroundDrawable(null);
                    }
                }
                return;
            case 1:
                ServerSelectionFragment this_showConnectingState = screen;
                Intrinsics.checkNotNullParameter(this_showConnectingState, "$this_showConnectingState");
                MainActivity mainActivity = this_showConnectingState.getMainActivity();
                if (mainActivity != null) {
                    // Nothing happens when the screen has no main activity.
                    mainActivity.getAppViewModel().startSweep();
                }
                return;
            default:
                ServerSelectionFragment this_invoke = screen;
                Intrinsics.checkNotNullParameter(this_invoke, "$this_handlerLooper");
                VpnHelper.checkPingProgress(this_invoke);
                return;
        }
    }
}
