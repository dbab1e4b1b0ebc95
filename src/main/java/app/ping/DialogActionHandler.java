/*
 * Dispatches the server selection screen's two-argument callbacks by an integer mode fixed at
 * construction, so one class serves a speed-stat listener, several dialog buttons and an app
 * relaunch. Each branch casts its two Object arguments to what that caller passes: two Long speeds
 * for mode 0, or the clicked View and its Dialog for the button modes. The stop branch captures
 * the screen's pendingSwitch flag, then clears it together with the activity's wasAdReady and
 * isDownloadTracked flags, and the captured value picks how the shared AdFlowController state is
 * reset. Every branch returns Unit.INSTANCE.
 */
package app.ping;

import app.binding.ServerSelectionBinding;
import app.config.NetworkUtils;
import app.config.V2RayHelper;
import app.loading.AppController;
import app.startup.AcState;
import app.startup.AcStage;
import app.startup.AdFlowController;
import app.startup.AdsProbe;
import app.ui.CapsuleUpdater;
import app.util.VpnHelper;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Two-argument callbacks of the server selection screen; mode selects the action.
public final class DialogActionHandler extends Lambda implements Function2 {

    /** Closes the sheet and does nothing else; used where a button only acknowledges. */
    public static final DialogActionHandler INSTANCE = new DialogActionHandler(null, 4);

    /**
     * Set once by the constructor and never changed; it picks the branch that invoke runs.
     */
    public final int mode;

    /**
     * Null only for INSTANCE, whose mode 4 branch never reads it.
     */
    public final ServerSelectionFragment screen;

    public DialogActionHandler(ServerSelectionFragment screen, int mode) {
        // Declares arity 2 to the Kotlin Lambda base, matching Function2.
        super(2);
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServerSelectionFragment screen = this.screen;
        // Modes: 0 shows speed stats, 1 stops from a dialog, 2 is a manual disconnect, and
        // 4 only closes the sheet; anything else relaunches the app.
        switch (mode) {
            case 0:
                Long download = (Long) obj;
                Long upload = (Long) obj2;
                // The whole update is skipped when the screen reports no binding, so the
                // checkNotNull below only runs on a bound screen.
                if (screen.hasBinding()) {
                    ServerSelectionBinding binding = screen.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView valueView = (TextView) binding.downloadRow.value;
                    Intrinsics.checkNotNullExpressionValue(valueView, "capStatValue");
                    // The Long may be null and is handed to formatSpeed as it is.
                    CapsuleUpdater.formatSpeed(binding, valueView, download);
                    TextView valueView2 = (TextView) binding.uploadRow.value;
                    Intrinsics.checkNotNullExpressionValue(valueView2, "capStatValue");
                    CapsuleUpdater.formatSpeed(binding, valueView2, upload);
                }
                return Unit.INSTANCE;
            case 1:
                View view = (View) obj;
                Dialog dialog = (Dialog) obj2;
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                // The dialog is closed before any stop work starts.
                dialog.dismiss();
                ServerSelectionFragment hideVpnNotification = screen;
                Intrinsics.checkNotNullParameter(hideVpnNotification, "<this>");
                MainActivity mainActivity = hideVpnNotification.getMainActivity();
                Intrinsics.checkNotNull(mainActivity);
                V2RayHelper.startTestService(mainActivity, 72, "", null);
                // Dropping every pending callback and message on the screen's handler keeps
                // delayed work queued there from running after the stop.
                Handler handler = hideVpnNotification.mainHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Read before pendingSwitch is cleared below, because the ad reset path depends on
                // the value it had at click time.
                boolean wasPending = hideVpnNotification.pendingSwitch;
                MainActivity mainActivity2 = hideVpnNotification.getMainActivity();
                Intrinsics.checkNotNull(mainActivity2);
                mainActivity2.wasAdReady = false;
                hideVpnNotification.pendingSwitch = false;
                MainActivity mainActivity3 = hideVpnNotification.getMainActivity();
                Intrinsics.checkNotNull(mainActivity3);
                mainActivity3.isDownloadTracked = false;
                if (wasPending) {
                    AdFlowController flow = AdFlowController.instance;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    AcState state = AdFlowController.state;
                    // From STARTING, the sweep deadline moves 20000 ms past now, for example
                    // 100000 becomes 120000, and the stage returns to IDLE with the counter bumped
                    // and the pending result dropped.
                    if (state.stage == AcStage.STARTING) {
                        state.sweepDeadline = elapsedRealtime + 20000L;
                        state.stage = AcStage.IDLE;
                        state.counter++;
                        state.pendingResult = null;
                    } else if (state.stage == AcStage.SWEEPING || state.stage == AcStage.STARTING) {
                        state.stage = AcStage.IDLE;
                        state.pendingResult = null;
                    }
                    AdsProbe probe = AdsProbe.INSTANCE;
                    // The reset holds AdsProbe.lock, so it cannot interleave with other code that
                    // synchronizes on that lock.
                    synchronized (AdsProbe.lock) {
                        AdsProbe.reset();
                    }
                    AdFlowController.clearAdsLease();
                } else {
                    // With no switch pending, the full resetState is used instead of the
                    // stage-by-stage handling above.
                    AdFlowController.resetState();
                }
                // requireContext throws IllegalStateException when the fragment is not attached.
                NetworkUtils.requestVpnStop(hideVpnNotification.requireContext());
                MainActivity mainActivity4 = hideVpnNotification.getMainActivity();
                // The activity and its spare overlay are null-checked here, so a missing overlay
                // skips the dismiss without failing.
                if (mainActivity4 != null) {
                    AppController spareOverlay = mainActivity4.spareOverlay;
                    if (spareOverlay != null) {
                        spareOverlay.dismissLoadingDialog();
                    }
                }
                VpnHelper.handleState(hideVpnNotification, "disconnect");
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((View) obj, "<anonymous parameter 0>");
                Dialog connectingDialog = (Dialog) obj2;
                Intrinsics.checkNotNullParameter(connectingDialog, "dialog");
                // The event is logged before the stop, and the dialog is dismissed last, after the
                // stop request and the service action.
                AngApplication.Companion.getAnalytics().logEvent("vpn_disconnect_manual", null);
                MainActivity mainActivity5 = screen.getMainActivity();
                Intrinsics.checkNotNull(mainActivity5);
                NetworkUtils.requestVpnStop(mainActivity5);
                VpnHelper.handleState(screen, "disconnect");
                V2RayHelper.sendServiceAction(screen.requireContext(), 840, "");
                connectingDialog.dismiss();
                return Unit.INSTANCE;
            // Reads only obj2, which must be a Dialog; the screen is never touched, so this works
            // on INSTANCE with its null screen.
            case 4:
                ((Dialog) obj2).dismiss();
                return Unit.INSTANCE;
            default:
                // Reached by every mode other than 0, 1, 2 and 4, for example mode 3.
                Intrinsics.checkNotNullParameter((View) obj, "<anonymous parameter 0>");
                Dialog launcherDialog = (Dialog) obj2;
                Intrinsics.checkNotNullParameter(launcherDialog, "dialog");
                launcherDialog.dismiss();
                ServerSelectionFragment copyJsonOfSelectedServer = screen;
                Intrinsics.checkNotNullParameter(copyJsonOfSelectedServer, "<this>");
                // Relaunch the app as a fresh task.
                Context context = copyJsonOfSelectedServer.getMainActivity();
                Intrinsics.checkNotNull(context);
                PackageManager packageManager = context.getPackageManager();
                Context context1 = copyJsonOfSelectedServer.getMainActivity();
                Intrinsics.checkNotNull(context1);
                // Returns null when the package has no launch intent; the flag and extra steps are
                // then skipped.
                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(context1.getPackageName());
                if (launchIntentForPackage != null) {
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so the launched
                    // activity becomes the root of a new one.
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.putExtra("restart", true);
                }
                Context context2 = copyJsonOfSelectedServer.getMainActivity();
                Intrinsics.checkNotNull(context2);
                context2.startActivity(launchIntentForPackage);
                Activity activity = copyJsonOfSelectedServer.getMainActivity();
                Intrinsics.checkNotNull(activity);
                // The current activity finishes only after the new launch has been requested.
                activity.finish();
                return Unit.INSTANCE;
        }
    }

    /** Speed samples in bytes per second; null while the rates are unknown. */
    public final void reportProgress(Long download, Long upload) {
        // Only meaningful on a mode 0 instance: any other mode casts the Long arguments to View or
        // Dialog and throws ClassCastException.
        invoke(download, upload);
    }
}
