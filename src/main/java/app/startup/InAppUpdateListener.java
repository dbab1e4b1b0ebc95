package app.startup;

import android.util.Log;

import app.measurement.AppUpdateInfo;
import com.elrara.ahura.utils.FileManager;

public final class InAppUpdateListener implements e.b_2, M2.e_2 {
    public final InAppUpdater owner;

    public InAppUpdateListener(InAppUpdater inAppUpdater) {
        this.owner = inAppUpdater;
    }

    @Override
    public void P(Exception exc) {
        InAppUpdater owner = this.owner;
        i5.h_2.e(owner, "this$0");
        Log.w("InAppUpdater", "Could not resume an update", exc);
    }

    @Override
    public void f(Object obj) {
        e.a_2 result = (e.a_2) obj;
        InAppUpdater owner = this.owner;
        i5.h_2.e(owner, "this$0");
        i5.h_2.e(result, "result");
        // The flag is read and then both flags are reset, so a second result for the same flow
        // becomes IGNORED.
        boolean awaiting = owner.awaitingFlowResult;
        owner.awaitingFlowResult = false;
        owner.promptShown = false;
        AppUpdateInfo update = (AppUpdateInfo) owner.update;
        boolean mandatory = update.mandatory;
        int code = result.q;
        UpdateOutcome outcome;
        // Result code -1 (RESULT_OK) is accepted. Code 0 counts as declined only for a mandatory
        // update, and everything else is UNAVAILABLE.
        if (!awaiting) {
            outcome = UpdateOutcome.IGNORED;
        } else if (code == -1) {
            outcome = UpdateOutcome.ACCEPTED;
        } else if (code == 0 && mandatory) {
            outcome = UpdateOutcome.DECLINED;
        } else {
            outcome = UpdateOutcome.UNAVAILABLE;
        }
        // These ordinal checks depend on UpdateOutcome's declaration order; reordering it changes
        // which branch runs.
        int ordinal = outcome.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // Ordinal 3 returns early and never reaches update.finish.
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
            // Only an accepted non-mandatory update stores inAppFlexibleFrom.
            if (!update.mandatory) {
                FileManager.putInt(20261104, "inAppFlexibleFrom");
            }
        }
        update.finish(outcome);
    }
}
