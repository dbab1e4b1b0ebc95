package app.startup;

import android.util.Log;

import app.measurement.Reporter;
import com.elrara.ahura.utils.FileManager;

public final class InAppUpdateCallback extends i5.i implements h5.l_2 {
    public final boolean carryOnAllowed;
    public final int updateType;
    public final InAppUpdater updater;
    public final o3.e_2 appUpdateManager;
    public final SplashCheckAction onOffer;
    public final Callback onImmediate;
    public final Callback onNoUpdate;

    public InAppUpdateCallback(int i, boolean z, InAppUpdater inAppUpdater, o3.e_2 appUpdateManager, SplashCheckAction splashCheckAction, Callback callback, Callback callback2) {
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
    public final Object i(Object obj) {
        o3.a_2 appUpdateInfo = (o3.a_2) obj;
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
        boolean allowed = appUpdateInfo.a(new o3.l_2(this.updateType)) != null;
        boolean downloaded = appUpdateInfo.b == 11;
        int updateAvailability = appUpdateInfo.a;
        boolean inProgress = updateAvailability == 3;
        // Precedence: an available update the type allows wins. Otherwise, nothing downloaded or
        // in progress means unavailable. Otherwise a disallowed carry-on comes first, then
        // downloaded, then in progress.
        int decision = (updateAvailability == 2 && allowed ? UpdateDecision.LAUNCH
                : !downloaded && !inProgress ? UpdateDecision.UNAVAILABLE
                : !this.carryOnAllowed ? UpdateDecision.CARRY_ON : downloaded ? UpdateDecision.OFFER_INSTALL : UpdateDecision.RESUME_IMMEDIATE).ordinal();
        o3.e_2 appUpdateManager = this.appUpdateManager;
        // Branches are picked by ordinal position, so reordering the UpdateDecision constants
        // silently reroutes every outcome.
        if (decision == 0) {
            this.updater.start(appUpdateManager, appUpdateInfo, this.updateType, true, UpdateResult.UNAVAILABLE);
        } else if (decision != 1) {
            // onNoUpdate is used only in the last branch; each branch that calls out to a callback
            // resets the reporter first.
            InAppUpdater inAppUpdater = this.updater;
            Callback callback = this.onNoUpdate;
            if (decision != 2) {
                if (decision != 3) {
                    if (decision == 4) {
                        Log.i("InAppUpdater", "No Play update (availability=" + updateAvailability + ", allowed=" + allowed + ")");
                        ((Reporter) inAppUpdater.reporter).reset();
                        callback.a();
                    }
                } else if (inAppUpdater.flexible) {
                    // A flexible updater only marks the update pending and stores 0 under
                    // inAppFlexibleFrom; no flow is started here.
                    inAppUpdater.pending = true;
                    FileManager.putInt(0, "inAppFlexibleFrom");
                } else {
                    // Restarts with update type 1, not this.updateType, and reports DECLINED.
                    inAppUpdater.start(appUpdateManager, appUpdateInfo, 1, true, UpdateResult.DECLINED);
                }
            } else {
                ((Reporter) inAppUpdater.reporter).reset();
                this.onImmediate.a();
            }
        } else {
            ((Reporter) this.updater.reporter).reset();
            this.onOffer.a();
        }
        return T4.i.a;
    }
}
