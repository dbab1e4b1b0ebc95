/*
 * Handles both ends of an in-app update flow for an UpdateGate. onActivityResult turns the flow's
 * result code into an UpdateOutcome, logs it and, in most branches, passes it to the gate's
 * AppUpdateInfo through finish; onFailure only logs that an update could not be resumed. The
 * gate's flowRunning and covered flags are shared state: every result clears both, and flowRunning
 * decides whether the result counts at all.
 */
package app.startup;

import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;

import app.measurement.AppUpdateInfo;
import com.elrara.ahura.utils.FileManager;
import kotlin.jvm.internal.Intrinsics;

public final class InAppUpdateListener implements ActivityResultCallback, OnFailureListener {
    public final UpdateGate owner;

    public InAppUpdateListener(UpdateGate inAppUpdater) {
        this.owner = inAppUpdater;
    }

    @Override
    public void onFailure(Exception exc) {
        UpdateGate owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Log.w("InAppUpdater", "Could not resume an update", exc);
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        UpdateGate owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        // flowRunning is read before it is cleared, so a result that arrives with no flow marked
        // running, including a repeat for the same flow, is classed IGNORED.
        boolean awaiting = owner.flowRunning;
        owner.flowRunning = false;
        owner.covered = false;
        AppUpdateInfo update = (AppUpdateInfo) owner.update;
        boolean mandatory = update.mandatory;
        int code = result.getResultCode();
        UpdateOutcome outcome;
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Cancelling counts as DECLINED only
        // for a mandatory update: awaiting true, mandatory false, code 0 falls through to
        // UNAVAILABLE, as does any other code such as 1.
        if (!awaiting) {
            outcome = UpdateOutcome.IGNORED;
        } else if (code == -1) {
            outcome = UpdateOutcome.ACCEPTED;
        } else if (code == 0 && mandatory) {
            outcome = UpdateOutcome.DECLINED;
        } else {
            outcome = UpdateOutcome.UNAVAILABLE;
        }
        // The switch goes by ordinal: ordinal 3 logs and returns without calling finish, while
        // every other ordinal reaches update.finish(outcome).
        int ordinal = outcome.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        Log.d("InAppUpdater", "Resumed update flow ended (code " + code + ")");
                        return;
                    }
                } else {
                    Log.i("InAppUpdater", "Update flow ended without installing (code " + code + ")");
                }
            } else {
                Log.i("InAppUpdater", "Forced update declined");
            }
        } else {
            Log.d("InAppUpdater", "Update flow accepted");
            // In the accepted branch, a non-mandatory update stores a fixed int under
            // "inAppFlexibleFrom"; a mandatory one writes nothing.
            if (!update.mandatory) {
                FileManager.putInt(20261104, "inAppFlexibleFrom");
            }
        }
        update.finish(outcome);
    }
}
