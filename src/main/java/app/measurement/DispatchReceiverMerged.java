package app.measurement;

import com.google.android.gms.internal.ads.Eq;
import com.google.android.gms.internal.ads.Rn;
import com.google.android.gms.internal.ads.Y3_2;
import com.google.android.gms.internal.ads.jk;
import com.google.android.gms.internal.ads.kA;
import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.x3_2;
import com.google.android.gms.internal.measurement.V3_2;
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
import presence.UserPresence;
import broadcast.BroadcastRegistry;
import power.BatteryMonitor;
import power.BatteryEvent;
import power.PowerEvent;
import power.StorageEvent;
import client.ClientHandle;
import listener.ListenerRegistry;
import rank.RankedServer;

// Library code the shrinker merged into DispatchReceiver, moved here verbatim: Firebase measurement
// (kind 0), WorkManager battery/storage trackers (3), ads-SDK receivers and its ExoPlayer network
// observer (4-9), an unknown client (10), FirebaseMessaging's connectivity receiver (11) and the
// Play-core install listener registry (default). It stays out of the build.

abstract class DispatchReceiverMerged {
static final class DispatchReceiver {
    /**
     * Kind 11 is the messaging connectivity watcher. Target starts null here and must be assigned
     * before registerConnectivityReceiver runs.
     */
    public DispatchReceiver() {
        this.kind = 11;
    }

    /**
     * Target must already be a MessagingHolder, because its messaging object supplies the context
     * used to register. Level 3 is Log.DEBUG, so the message is logged only when debug logging is
     * on for that tag.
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
            case 0: {
                // Intents are rejected in a fixed order: null intent, then null action, then any
                // action other than TRIGGERS_AVAILABLE. Each rejection logs a warning and does
                // nothing else.
                MeasurementService mService = (MeasurementService) this.target;
                if (intent == null) {
                    // ensureInitialized runs before every use of logs or runner on the service,
                    // including these warning paths.
                    MeasurementService.ensureInitialized(mService.logs);
                    mService.logs.warn.log("App receiver called with null intent");
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    MeasurementService.ensureInitialized(mService.logs);
                    mService.logs.warn.log("App receiver called with null action");
                    return;
                }
                if (!action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                    MeasurementService.ensureInitialized(mService.logs);
                    mService.logs.warn.log("App receiver called with unknown action");
                    return;
                }
                V3_2.a();
                // Even with the right action, the task is submitted only while the feature flag is
                // enabled. Otherwise the broadcast is dropped without a log line.
                if (mService.config.isEnabled(null, FeatureFlag.TRIGGERS_AVAILABLE)) {
                    MeasurementService.ensureInitialized(mService.logs);
                    mService.logs.debug.log("App receiver notified triggers are available");
                    MeasurementService.ensureInitialized(mService.runner);
                    TaskDispatcher task = new TaskDispatcher(7);
                    task.subject = mService;
                    mService.runner.submit(task);
                    return;
                }
                return;
            }
            case 3: {
                BatteryMonitor instance = (BatteryMonitor) this.target;

                // All three states drive setCharging. The storage actions reuse it, with "low"
                // mapped to false and "ok" mapped to true.
                switch (instance.state) {
                    case 0:
                        String action0 = intent.getAction();
                        if (action0 == null) {
                            return;
                        }

                        LogHub.get().log(PowerEvent.TAG, "Received ".concat(action0));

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
                            // The hashCode switch is followed by an equals check, so a colliding
                            // action string still does nothing.
                            switch (action.hashCode()) {
                                case -1980154005:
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
                                // Every path in this state returns, so control never falls into
                                // the default state below.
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

            case 4: {
                BroadcastRegistry registry = (BroadcastRegistry) this.target;
                // Matching receivers are collected before any are called. A receiver that changes
                // the registry during its own onReceive therefore does not disturb the map
                // iteration. Re-entry works because the monitor is reentrant on the same thread.
                synchronized (registry) {
                    ArrayList list = new ArrayList<>();
                    // Keys are weak, so collected receivers drop out of the registry without being
                    // unregistered.
                    for (Map.Entry entry : (Set<Map.Entry>) ((WeakHashMap) registry.receivers).entrySet()) {
                        if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                            list.add((BroadcastReceiver) entry.getKey());
                        }
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((BroadcastReceiver) list.get(i)).onReceive(context, intent);
                    }
                }
                return;
            }
            case 5: {
                UserPresence presence = (UserPresence) this.target;
                // Only these two actions change presence. Any other action leaves it as it was.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    presence.present = true;
                    return;
                }
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    presence.present = false;
                }
                return;
            }
            case 6:
                ((x3_2) target).c();
                break;

            case 7: {
                Y3_2 scheduler = (Y3_2) this.target;
                scheduler.c(3);
                break;
            }

            case 8: {
                int mask = 0;
                // Mask stays 0 when there is no manager or when reading the active network throws
                // SecurityException. A missing or disconnected network gives 1.
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
                if (manager != null) {
                    NetworkInfo nInfo = null;
                    boolean readable = true;
                    try {
                        nInfo = manager.getActiveNetworkInfo();
                    } catch (SecurityException ignored) {
                        readable = false;
                    }
                    if (readable) {
                        if (nInfo == null || !nInfo.isConnected()) {
                            mask = 1;
                        } else {
                            switch (nInfo.getType()) {
                                case 0:
                                case 4:
                                case 5:
                                    switch (nInfo.getSubtype()) {
                                        case 1:
                                        case 2:
                                            mask = 3;
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 14:
                                        case 15:
                                        case 17:
                                            mask = 4;
                                            break;
                                        case 13:
                                            mask = 5;
                                            break;
                                        case 18:
                                            mask = 2;
                                            break;
                                        // Subtype 20 sets 9 only when Eq.a is at least 29.
                                        // Otherwise mask stays 0 instead of taking the default of
                                        // 6.
                                        case 20:
                                            if (Eq.a >= 29)
                                                mask = 9;
                                            break;
                                        default:
                                            mask = 6;
                                            break;
                                    }
                                    break;

                                case 1:
                                    mask = 2;
                                    break;

                                case 6:
                                    mask = 5;
                                    break;

                                case 9:
                                    mask = 7;
                                    break;

                                default:
                                    mask = 8;
                            }
                        }
                    }
                }
                so reporter = (so) this.target;
                // In this branch a successful register/unregister makes no so.h call itself. Only
                // a RuntimeException reports 5 here.
                if (Eq.a >= 31 && mask == 5) {
                    // Probe the telephony callback; on failure fall back to the plain type
                    try {
                        TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
                        Rn callback = new Rn(reporter);
                        telephony.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephony.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        so.h(reporter, 5);
                    }
                } else {
                    so.h(reporter, mask);
                }
                return;
            }
            case 9: {
                kA poster = (kA) target;
                poster.b.post(new jk(poster, 16));
                return;
            }
            case 10:
                ((ClientHandle) target).close();
                return;
            case 11:
                // This is a one-shot receiver. Once messaging is ready it starts a sync,
                // unregisters itself and clears target, so later connectivity broadcasts do
                // nothing.
                if (target != null && ((MessagingHolder) target).isReady()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                    }
                    MessagingHolder holder = (MessagingHolder) target;
                    FirebaseMessaging messaging = (FirebaseMessaging) holder.messaging;
                    FirebaseMessaging.b(holder, 0L);
                    messaging.b.unregisterReceiver(this);
                    target = null;
                }
                return;
            default: {
                ListenerRegistry registry = (ListenerRegistry) target;

                // Install broadcasts for other packages are only logged and never reach the
                // listeners.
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
                    int i = intent.getIntExtra("install.status", 0);
                    long l1 = intent.getLongExtra("bytes.downloaded", 0L);
                    long l2 = intent.getLongExtra("total.bytes.to.download", 0L);
                    int j = intent.getIntExtra("error.code", 0);
                    String str = intent.getStringExtra("package.name");
                    zza installState = new zza(i, l1, l2, j, str);
                    registry.logger.debug("ListenerRegistryBroadcastReceiver.onReceive: %s", new Object[] { installState });
                    synchronized (registry) {

                        // A copy of the listener set is iterated, so listeners added or removed
                        // while the broadcast is handled do not affect this pass.
                        for (InstallStateListener listener : new HashSet<InstallStateListener>(registry.listeners)) {
                            // Status 11: the update has been downloaded
                            if (installState.a == 11) {
                                InAppUpdater.downloadedUpdate = true;
                                Reference activityRef = InAppUpdater.activityRef;
                                // The restart is offered only while the activity reference is set
                                // and not yet cleared. The downloaded flag is set regardless.
                                if (activityRef != null) {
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
    /**
     * Kind 0 handles measurement trigger broadcasts for this service.
     */
    public DispatchReceiver(MeasurementService service) {
        this.kind = 0;
        this.target = service;
    }
}
}
