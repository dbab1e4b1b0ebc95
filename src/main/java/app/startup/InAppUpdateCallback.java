/*
 * Handles the result of a Play in-app update query by reducing the AppUpdateInfo to a decision.
 * Depending on that decision it starts an update, marks a flexible update as pending, or runs one
 * of three callbacks supplied by the caller. The UpdateGate supplies the update launcher, the
 * flexible setting, the pending flag and a reporter, and the reporter is reset before the offer,
 * immediate and no-update callbacks run.
 */
package app.startup;

import android.util.Log;

import app.measurement.Reporter;
import com.elrara.ahura.utils.FileManager;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class InAppUpdateCallback extends Lambda implements Function1 {
    public final boolean carryOnAllowed;
    public final int updateType;
    public final UpdateGate updater;
    public final AppUpdateManager appUpdateManager;
    public final Function0 onOffer;
    public final Function0 onImmediate;
    public final Function0 onNoUpdate;

    public InAppUpdateCallback(int i, boolean z, UpdateGate inAppUpdater, AppUpdateManager appUpdateManager, Function0 splashCheckAction, Function0 callback, Function0 callback2) {
        super(1);
        this.updateType = i;
        this.carryOnAllowed = z;
        this.updater = inAppUpdater;
        this.appUpdateManager = appUpdateManager;
        this.onOffer = splashCheckAction;
        this.onImmediate = callback;
        this.onNoUpdate = callback2;
    }

    @Override
    public final Object invoke(Object obj) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        // Required-property check of the update options builder
        byte setFlags = (byte) ((byte) (0 | 1) | 2);
        if (setFlags != 3) {
            StringBuilder missing = new StringBuilder();
            if ((setFlags & 1) == 0) {
                missing.append(" appUpdateType");
            }
            if ((setFlags & 2) == 0) {
                missing.append(" allowAssetPackDeletion");
            }
            throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
        }
        boolean allowed = appUpdateInfo.isUpdateTypeAllowed(this.updateType);
        // Install status 11 is the library's DOWNLOADED state, and availability 3 means a
        // developer-triggered update is already in progress.
        boolean downloaded = appUpdateInfo.installStatus() == 11;
        int updateAvailability = appUpdateInfo.updateAvailability();
        boolean inProgress = updateAvailability == 3;
        // Availability 2 (update available) with an allowed type gives LAUNCH. Otherwise, if
        // nothing is downloaded or in progress, the result is UNAVAILABLE. Otherwise a false
        // carryOnAllowed gives CARRY_ON, a downloaded update gives OFFER_INSTALL and an
        // in-progress one gives RESUME_IMMEDIATE. Example: availability 1 with install status 0
        // gives UNAVAILABLE, and its ordinal selects the branch below.
        int decision = (updateAvailability == 2 && allowed ? UpdateDecision.LAUNCH
                : !downloaded && !inProgress ? UpdateDecision.UNAVAILABLE
                : !this.carryOnAllowed ? UpdateDecision.CARRY_ON : downloaded ? UpdateDecision.OFFER_INSTALL : UpdateDecision.RESUME_IMMEDIATE).ordinal();
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        // Ordinal 0 starts the update with the configured update type.
        if (decision == 0) {
            this.updater.startUpdate(appUpdateManager, appUpdateInfo, this.updateType, true, UpdateOutcome.UNAVAILABLE);
        } else if (decision != 1) {
            UpdateGate inAppUpdater = this.updater;
            Function0 callback = this.onNoUpdate;
            if (decision != 2) {
                if (decision != 3) {
                    if (decision == 4) {
                        // Ordinal 4 logs the availability and the type check before running the
                        // no-update callback.
                        Log.i("InAppUpdater", "No Play update (availability=" + updateAvailability + ", allowed=" + allowed + ")");
                        ((Reporter) inAppUpdater.reporter).reset();
                        callback.invoke();
                    }
                } else if (inAppUpdater.flexible) {
                    inAppUpdater.pending = true;
                    FileManager.putInt(0, "inAppFlexibleFrom");
                } else {
                    inAppUpdater.startUpdate(appUpdateManager, appUpdateInfo, 1, true, UpdateOutcome.DECLINED);
                }
            } else {
                ((Reporter) inAppUpdater.reporter).reset();
                this.onImmediate.invoke();
            }
        } else {
            ((Reporter) this.updater.reporter).reset();
            this.onOffer.invoke();
        }
        return Unit.INSTANCE;
    }
}
