package app.startup;

import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.elrara.ahura.ui.SplashActivity;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import app.measurement.Reporter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * The splash's Play in-app update: asks Play whether an update is available, starts its flow
 * (immediate for a mandatory update, flexible otherwise) and hands the outcome back to the splash.
 * Without Play (no store, no answer within 8 s) the splash's own fallback runs.
 */
public final class UpdateGate {
    public final SplashActivity activity;
    public final Lazy managerLazy;
    public final ActivityResultLauncher launcher;
    public final Object reporter = new Reporter();
    /** The update the splash asked for (app.measurement.AppUpdateInfo), null before. */
    public Object update;
    /** Play's update screen is on top and its result is awaited. */
    public boolean flowRunning;
    /** The update prompt was put over the splash. */
    public boolean covered;
    public boolean flexible;
    /** A flexible update is downloading, or a downloaded one is being installed. */
    public boolean pending;
    public boolean isInstalling;

    public UpdateGate(SplashActivity activity) {
        this.activity = activity;
        this.managerLazy = LazyKt.lazy(() -> {
            try {
                return AppUpdateManagerFactory.create(activity);
            } catch (Exception e) {
                Log.w("InAppUpdater", "Play app updates are not available", e);
                return null;
            }
        });
        this.launcher = activity.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                new InAppUpdateListener(this));
    }

    /**
     * Asks Play for an update. onCarryOn goes on with the splash, onImmediate resumes an update
     * already under way, onNoUpdate runs the splash's own update path, onDeclined follows a declined
     * mandatory update.
     */
    public void requestUpdate(boolean mandatory, Function0 onDeclined, Function0 onCarryOn, Function0 onImmediate, Function0 onNoUpdate) {
        this.flexible = !mandatory;
        this.update = new app.measurement.AppUpdateInfo(this, mandatory, onDeclined, onCarryOn, onNoUpdate);
        AppUpdateManager manager = (AppUpdateManager) this.managerLazy.getValue();
        if (manager == null) {
            onNoUpdate.invoke();
            return;
        }
        Reporter watchdog = (Reporter) this.reporter;
        watchdog.start(8000L, () -> {
            Log.w("InAppUpdater", "Play did not answer the update check in time");
            onNoUpdate.invoke();
        });
        InAppUpdateCallback onInfo = new InAppUpdateCallback(mandatory ? 1 : 0, !mandatory, this, manager,
                onCarryOn, onImmediate, onNoUpdate);
        try {
            manager.getAppUpdateInfo()
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, info -> {
                        if (watchdog.isArmed()) {
                            onInfo.invoke(info);
                        }
                    })
                    .addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> {
                        Log.w("InAppUpdater", "Could not check for a Play update", e);
                        if (watchdog.isArmed()) {
                            watchdog.reset();
                            onNoUpdate.invoke();
                        }
                    });
        } catch (Exception e) {
            Log.w("InAppUpdater", "Could not check for a Play update", e);
            watchdog.reset();
            onNoUpdate.invoke();
        }
    }

    /**
     * Starts Play's update screen of the given type (1 immediate, 0 flexible). If it cannot start,
     * the update ends with failOutcome; prompted marks a prompt the splash asked for and waits on
     * (false when onResume picks up an update already under way).
     */
    public void startUpdate(AppUpdateManager manager, AppUpdateInfo info, int updateType, boolean prompted, UpdateOutcome failOutcome) {
        ((Reporter) this.reporter).reset();
        boolean started;
        try {
            started = manager.startUpdateFlowForResult(info, this.launcher, AppUpdateOptions.defaultOptions(updateType));
        } catch (Exception e) {
            Log.w("InAppUpdater", "Could not start the update flow", e);
            started = false;
        }
        if (started) {
            this.flowRunning = true;
            this.covered = prompted;
            return;
        }
        app.measurement.AppUpdateInfo request = (app.measurement.AppUpdateInfo) this.update;
        if (request != null) {
            request.finish(failOutcome);
        }
    }
}
