/*
 * Receives broadcasts and acts on them according to kind, with target cast to a different type in
 * each branch. Kind 3 forwards power, battery-level or storage broadcasts to a BatteryMonitor,
 * choosing which set of actions by the monitor's state, and each recognised action ends in
 * setCharging true or false. Kind 10 closes a ClientHandle on any broadcast. Kind 11 waits for a
 * connectivity change while its MessagingHolder is ready, then starts one background sync and
 * unregisters itself. Any other kind reads a Play install-state broadcast for this package and
 * records when an update has finished downloading.
 */
package app.measurement;

import com.google.android.play.core.install.zza;
import startup.ConnectTo;
import startup.EffectResult;
import startup.InAppUpdater;
import startup.InstallStateListener;
import startup.MessagingHolder;
import startup.StageChange;
import logging.LogHub;
import checks.Checks;
import lists.ArrayHelpers;
import lists.EmptyItems;
import lists.ListCombiner;
import lists.ListFactory;
import collections.ListUtils;
import text.StringMatcher;
import text.StringUtils;
import power.BatteryMonitor;
import power.BatteryEvent;
import power.PowerEvent;
import power.StorageEvent;
import client.ClientHandle;
import listener.ListenerRegistry;
import rank.RankedServer;

// Library code the shrinker merged into DispatchReceiver, moved here verbatim: WorkManager's battery
// and storage constraint trackers (kind 3: three tracker classes merged behind one state switch,
// package-private in work-runtime), a client of unknown library (10), FirebaseMessaging's
// connectivity receiver (11: private context field and TopicsSyncTask internals) and the Play-core
// install listener registry (default: private members of app-update's internal zzl). The measurement
// (0) and ads-SDK (4-9) kinds are back in DispatchReceiver on stand-ins. It stays out of the build.

abstract class DispatchReceiverMerged {
static final class DispatchReceiver {
    /**
     * kind selects the branch of onReceive and fixes which type target must hold.
     */
    int kind;
    Object target;

    /**
     * The no-argument constructor yields kind 11, the connectivity receiver, and target must be
     * set before broadcasts arrive.
     */
    public DispatchReceiver() {
        this.kind = 11;
    }

    /**
     * The receiver registers on the context stored as b of the messaging object that target holds,
     * so target must already be a MessagingHolder.
     */
    public void registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ((FirebaseMessaging) ((MessagingHolder) target).messaging).b.registerReceiver(this, intentFilter);
    }
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 3: {
                BatteryMonitor instance = (BatteryMonitor) this.target;

                // State 0 handles charger broadcasts, state 1 battery-level broadcasts, and any
                // other state storage broadcasts, all through setCharging.
                switch (instance.state) {
                    case 0:
                        String action0 = intent.getAction();
                        // A broadcast without an action returns before anything is logged.
                        if (action0 == null) {
                            return;
                        }

                        LogHub.get().log(PowerEvent.TAG, "Received ".concat(action0));

                        // The older POWER_CONNECTED/DISCONNECTED actions and the android.os
                        // CHARGING/DISCHARGING actions set the same value, while any other action
                        // is logged and ignored.
                        switch (action0) {
                            case "android.intent.action.ACTION_POWER_CONNECTED":
                                instance.setCharging(true);
                                break;
                            case "android.intent.action.ACTION_POWER_DISCONNECTED":
                                instance.setCharging(false);
                                break;
                            case "android.os.action.CHARGING":
                                instance.setCharging(true);
                                break;
                            case "android.os.action.DISCHARGING":
                                instance.setCharging(false);
                                break;
                        }

                        break;

                    case 1:
                        String action1 = intent.getAction();
                        if (action1 == null) {
                            return;
                        }

                        LogHub.get().log(BatteryEvent.TAG, "Received " + intent.getAction());

                        String action = intent.getAction();
                        if (action == null) {
                            return;
                        } else {
                            // A matching hash is not enough: equals confirms the exact action
                            // string, and anything else returns with no change.
                            switch (action.hashCode()) {
                                case -1980154005:
                                    // BATTERY_OKAY leads to setCharging(true) and BATTERY_LOW to
                                    // setCharging(false).
                                    if (!action.equals("android.intent.action.BATTERY_OKAY")) {
                                        return;
                                    }

                                    instance.setCharging(true);
                                    return;
                                case 490310653:
                                    if (!action.equals("android.intent.action.BATTERY_LOW")) {
                                        return;
                                    }

                                    instance.setCharging(false);
                                    return;
                                default:
                                    return;
                            }
                        }

                    default:
                        String action2 = intent.getAction();
                        if (action2 == null) {
                            return;
                        }

                        LogHub.get().log(StorageEvent.TAG, "Received " + intent.getAction());

                        String action3 = intent.getAction();
                        if (action3 == null) {
                            return;
                        } else {
                            // Storage follows the same pattern: DEVICE_STORAGE_LOW gives false and
                            // DEVICE_STORAGE_OK gives true.
                            switch (action3.hashCode()) {
                                case -1181163412:
                                    if (!action3.equals("android.intent.action.DEVICE_STORAGE_LOW")) {
                                        return;
                                    }

                                    instance.setCharging(false);
                                    return;
                                case -730838620:
                                    if (!action3.equals("android.intent.action.DEVICE_STORAGE_OK")) {
                                        return;
                                    }

                                    instance.setCharging(true);
                                    return;
                                default:
                                    return;
                            }
                        }
                }
                break;
            }

            // Kind 10 ignores the intent and closes its handle whenever any broadcast arrives.
            case 10:
                ((ClientHandle) target).close();
                return;
            case 11:
                // target becomes null after the first sync, so a broadcast already queued behind
                // it does nothing. Until the holder reports ready, broadcasts are ignored and the
                // receiver stays registered.
                if (target != null && ((MessagingHolder) target).isReady()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                    }
                    MessagingHolder holder = (MessagingHolder) target;
                    FirebaseMessaging messaging = (FirebaseMessaging) holder.messaging;
                    // The holder and a delay of 0L go to FirebaseMessaging.b, and the receiver is
                    // then unregistered, so one registration leads to at most one sync.
                    FirebaseMessaging.b(holder, 0L);
                    messaging.b.unregisterReceiver(this);
                    target = null;
                }
                return;
            default: {
                ListenerRegistry registry = (ListenerRegistry) target;

                // Broadcasts naming another package are only logged, and no state is built from
                // them.
                if (!context.getPackageName().equals(intent.getStringExtra("package.name"))) {
                    registry.logger.debug("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", new Object[] {
                            intent.getStringExtra("package.name") });
                } else {
                    registry.logger.debug("List of extras in received intent:");
                    for (String str : intent.getExtras().keySet()) {
                        registry.logger.debug("Key: %s; value: %s", new Object[] { str,
                                intent.getExtras().get(str) });
                    }
                    registry.logger.debug("List of extras in received intent needed by fromUpdateIntent:");
                    registry.logger.debug("Key: %s; value: %s", new Object[] { "install.status",
                            Integer.valueOf(intent.getIntExtra("install.status", 0)) });
                    registry.logger.debug("Key: %s; value: %s", new Object[] { "error.code",
                            Integer.valueOf(intent.getIntExtra("error.code", 0)) });
                    // Each missing extra reads as 0; package.name may be null.
                    int i = intent.getIntExtra("install.status", 0);
                    long l1 = intent.getLongExtra("bytes.downloaded", 0L);
                    long l2 = intent.getLongExtra("total.bytes.to.download", 0L);
                    int j = intent.getIntExtra("error.code", 0);
                    String str = intent.getStringExtra("package.name");
                    zza installState = new zza(i, l1, l2, j, str);
                    registry.logger.debug("ListenerRegistryBroadcastReceiver.onReceive: %s", new Object[] { installState });
                    // The loop runs over a copy of the listener set while the registry lock is
                    // held. Its body does not use the listener, so it runs once per registered
                    // listener, and with no listeners nothing below runs.
                    synchronized (registry) {

                        for (InstallStateListener listener : new HashSet<InstallStateListener>(registry.listeners)) {
                            // Status 11: the update has been downloaded
                            if (installState.a == 11) {
                                // The flag is set before the activity is looked up, so it is
                                // recorded even when no MainActivity is alive to be offered a
                                // restart.
                                InAppUpdater.downloadedUpdate = true;
                                Reference activityRef = InAppUpdater.activityRef;
                                if (activityRef != null) {
                                    // The referenced activity may already be gone; a null result
                                    // skips the offer.
                                    MainActivity activity = (MainActivity) activityRef.get();
                                    if (activity != null) {
                                        InAppUpdater.offerUpdateRestart(activity);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
}
