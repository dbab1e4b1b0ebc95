/*
 * Routes each broadcast to one of several handlers, picked by the kind fixed at construction;
 * target holds the object that handler works on and is cast to that kind's type on every receive.
 * Kind 2 is the largest: it reads an integer "key" extra and either updates view-model values or
 * advances the ad-connect state held statically in AdFlowController, running the effect lists it
 * builds. Other kinds check a measurement trigger action, turn timing samples into rates, classify
 * the active network into a small code, fan an intent out to registered receivers, or track screen
 * presence.
 */
package app.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elrara.ahura.R;
import com.google.android.gms.internal.ads.Eq;
import com.google.android.gms.internal.ads.Rn;
import com.google.android.gms.internal.ads.Y3_2;
import com.google.android.gms.internal.ads.jk;
import com.google.android.gms.internal.ads.kA;
import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.x3_2;
import com.google.android.gms.internal.measurement.V3_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.tencent.mmkv.MMKV;

import app.startup.AcEffect;
import app.startup.AcReason;
import app.startup.AcStage;
import app.startup.AcState;
import app.startup.AdFlowController;
import app.startup.ConnectTo;
import app.startup.EffectResult;
import app.startup.StageChange;
import app.startup.StepMarker;
import app.startup.WaitState;
import app.ping.DialogActionHandler;
import app.ping.ReconnectHelper;
import app.config.PremiumUtils;
import app.config.ServerConfigStore;
import app.vpn.IdGenerator;
import app.vpn.MainViewModel;
import app.dispatch.TaskDispatcher;
import app.util.AppUtils;
import presence.UserPresence;
import broadcast.BroadcastRegistry;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class DispatchReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive and so fixes which type target must be; kind 3, or any value
     * outside 0 to 9, matches no case and the broadcast is ignored.
     */
    public final int kind;
    /**
     * Cast on each receive to the type its kind expects, so a target of another type throws
     * ClassCastException when the broadcast arrives.
     */
    public Object target;


    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                MeasurementService mService = (MeasurementService) this.target;
                // Null intent, null action and unknown action each only log a warning and return,
                // with the logger initialized first.
                if (intent == null) {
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
                // Even for the expected action, work is queued only when the TRIGGERS_AVAILABLE
                // flag is on; otherwise the broadcast is dropped silently.
                if (mService.config.isEnabled(null, FeatureFlag.TRIGGERS_AVAILABLE)) {
                    MeasurementService.ensureInitialized(mService.logs);
                    mService.logs.debug.log("App receiver notified triggers are available");
                    MeasurementService.ensureInitialized(mService.runner);
                    // The task gets kind 7 and the service as its target and runs on the service's
                    // runner, not on the broadcast thread.
                    TaskDispatcher task = new TaskDispatcher(7);
                    task.target = mService;
                    mService.runner.submit(task);
                    return;
                }
                return;
            }
            case 1: {
                ReconnectHelper reconnectHelper = (ReconnectHelper) this.target;
                // Samples are ignored until the helper is registered, and only key 91 carrying a
                // long[] in "content" is used.
                if (!reconnectHelper.registered || intent == null) return;
                int i = intent.getIntExtra("key", 0);
                if (i != 91) return;
                Serializable content = intent.getSerializableExtra("content");
                long[] times = (content instanceof long[]) ? (long[]) content : null;
                if (times != null) {
                    // Any well-formed array resets the retry count, even one that returns early
                    // below.
                    reconnectHelper.retryAttempts = 0;
                    Long first = ArraysKt.getOrNull(times, 0);
                    // Missing slots default to -1 for the first two values and 0 for the period,
                    // so a short array takes the null-progress path or only arms the receiver.
                    long last = first != null ? first : -1L;
                    Long second = ArraysKt.getOrNull(times, 1);
                    long elapsed = second != null ? second : -1L;
                    Long third = ArraysKt.getOrNull(times, 2);
                    long period = third != null ? third : 0L;
                    // A first value of -2 is a marker that ends handling after the retry reset,
                    // with no progress report.
                    if (last == -2) return;
                    DialogActionHandler handler = reconnectHelper.listener;
                    if (last < 0 || elapsed < 0) {
                        handler.reportProgress(null, null);
                        return;
                    }
                    // The first sample only arms the receiver; later ones are scaled to a per-second rate
                    if (reconnectHelper.receiverActive && period > 0 && period <= 3000) {
                        // Both values are scaled to per second; for example last 600, elapsed 300
                        // and period 500 give 1200 and 600. A period of 0 or above 3000 ms re-arms
                        // instead, which also prevents division by zero.
                        handler.reportProgress(last * 1000 / period, elapsed * 1000 / period);
                    } else {
                        reconnectHelper.receiverActive = true;
                    }
                    return;
                }
                return;
            }
            case 2: {
                MainViewModel viewModel = (MainViewModel) this.target;
                // msgKey is null only when intent is null, so branches that read extras below
                // always have an intent; a missing "key" gives 0, which matches no branch.
                Integer msgKey = intent != null ? intent.getIntExtra("key", 0) : null;
                // Keys 11, 31 and 8 all stamp the time of the last sweep activity before the
                // key-specific handling.
                if ((msgKey != null && msgKey == 11) || (msgKey != null && msgKey == 31) || (msgKey != null && msgKey == 8)) {
                    viewModel.lastSweepTime = SystemClock.elapsedRealtime();
                }
                msgKey = (intent != null) ? intent.getIntExtra("key", 0) : null;
                List effects = EmptyList.INSTANCE;

                StepMarker startNext = StepMarker.START_NEXT;
                StepMarker startApply = StepMarker.START_APPLY;
                if (msgKey != null && msgKey == 11) {
                    long now = SystemClock.elapsedRealtime();
                    AcState state = AdFlowController.state;
                    EffectResult result;
                    // While the cooldown runs, the flow is only nudged to apply, plus start-next
                    // unless already SWEEPING, and the result is reported as not busy.
                    if (now < state.cooldownUntil) {
                        List list = state.stage == AcStage.SWEEPING
                                ? CollectionsKt.listOf(startApply)
                                : CollectionsKt.listOf(new AcEffect[]{startApply, startNext});
                        result = new EffectResult(list, false);
                    } else {
                        // After the cooldown nothing runs, but receiverState becomes true.
                        result = new EffectResult(effects, true);
                    }
                    AdFlowController.runEffects(result.effects);
                    viewModel.receiverState.setValue(result.busy);
                } else if (msgKey != null && msgKey == 12) {
                    AdFlowController.flushPendingEffects();
                    viewModel.receiverState.setValue(Boolean.FALSE);
                } else if (msgKey != null && msgKey == 31) {
                    String content = intent.getStringExtra("content");
                    String guid = null;
                    // Only content of the form "ads:<guid>" yields a guid; "ads:" alone or any
                    // other text leaves guid null.
                    if (content != null && StringsKt.startsWith(content, "ads:", false)) {
                        guid = StringsKt.removePrefix(content, "ads:");
                        if (guid.length() <= 0) {
                            guid = null;
                        }
                    }
                    boolean showingAd = AdFlowController.isShowingAd();
                    long now = SystemClock.elapsedRealtime();
                    AcState state = AdFlowController.state;
                    EffectResult result;
                    if (now < state.cooldownUntil) {
                        List list = state.stage == AcStage.SWEEPING
                                ? CollectionsKt.listOf(startApply)
                                : CollectionsKt.listOf(new AcEffect[]{startApply, startNext});
                        result = new EffectResult(list, false);
                    } else if (state.stage != AcStage.STARTING) {
                        String pending = state.pendingGuid;
                        if (guid == null || !guid.equals(pending)) {
                            if (guid != null) {
                                effects = CollectionsKt.listOf(new ConnectTo(guid));
                            } else if (pending != null) {
                                if (state.stage.compareTo(AcStage.SHEET) >= 0
                                        && state.stage.compareTo(AcStage.READY) <= 0) {
                                    effects = state.releaseEffects();
                                }
                            }
                        }
                        result = new EffectResult(effects, true);
                    } else {
                        String pending = state.pendingGuid;
                        // The start is honoured only if confirmed and at most 20000 ms old; for
                        // example startedAt 1000 and now 22000 gives 21000, so the state is reset
                        // below instead.
                        if (now - state.startedAt <= 20000L && state.startConfirmed) {
                            // A different pending guid means a stale start: the state is cleared
                            // and STARTING is re-entered, connecting to the new guid first when
                            // there is one.
                            if (pending != null && !Intrinsics.areEqual(guid, pending)) {
                                state.stage = AcStage.IDLE;
                                state.pendingGuid = null;
                                List list = CollectionsKt.listOfNotNull(new AcEffect[]{
                                        guid != null ? new ConnectTo(guid) : null,
                                        new StageChange(AcStage.STARTING)});
                                result = new EffectResult(list, true);
                            } else {
                                // A connect is added only when nothing is pending; with a pending
                                // guid the existing handoff is reused.
                                if (pending == null && guid != null) {
                                    effects = CollectionsKt.listOf(new ConnectTo(guid));
                                }
                                // If an ad is already showing, the flow is treated as the user
                                // leaving the app and the result is not busy.
                                if (showingAd) {
                                    List list = CollectionsKt.plus((Collection) effects,
                                            (Iterable) state.onLeave(AcReason.LEFT_APP, now));
                                    result = new EffectResult(list, false);
                                } else {
                                    state.stage = AcStage.SHEET;
                                    StepMarker openSheet = StepMarker.OPEN_SHEET;
                                    StepMarker prepareSheet = StepMarker.PREPARE_SHEET;
                                    // With a pending guid the sheet opens with no wait and its
                                    // shown time and waited time are reset; otherwise the connect
                                    // is followed by the sheet with a 2000 ms wait.
                                    if (pending != null) {
                                        state.sheetShownAt = now;
                                        state.sheetWaited = 0L;
                                        int attempt = state.attempt;
                                        List list = CollectionsKt.listOf(new AcEffect[]{prepareSheet, openSheet,
                                                new WaitState(0L, attempt)});
                                        result = new EffectResult(list, true);
                                    } else {
                                        Collection collection = (Collection) effects;
                                        int attempt = state.attempt;
                                        List list = CollectionsKt.plus(collection,
                                                (Iterable) CollectionsKt.listOf(new AcEffect[]{prepareSheet, openSheet,
                                                        new WaitState(2000L, attempt)}));
                                        result = new EffectResult(list, true);
                                    }
                                }
                            }
                        } else {
                            // A stale or unconfirmed start drops to IDLE and keeps only a plain
                            // connect to the new guid, if any.
                            state.stage = AcStage.IDLE;
                            state.pendingGuid = null;
                            ConnectTo connect = guid != null ? new ConnectTo(guid) : null;
                            List list = connect != null ? CollectionsKt.listOf(connect) : effects;
                            result = new EffectResult(list, true);
                        }
                    }
                    AdFlowController.runEffects(result.effects);
                    // Only a busy result marks the ad flow as started; receiverState mirrors the
                    // busy flag either way.
                    if (result.busy) {
                        viewModel.adFlowStarted = true;
                        viewModel.receiverState.setValue(Boolean.TRUE);
                    } else {
                        viewModel.receiverState.setValue(Boolean.FALSE);
                    }
                } else if (msgKey != null && msgKey == 32) {
                    // A failed start leaves STARTING without effects, while an active flow runs
                    // its cancel effects; both paths then show the failure toast and reset the UI
                    // flags.
                    AcState state = AdFlowController.state;
                    if (state.stage == AcStage.STARTING) {
                        state.stage = AcStage.IDLE;
                    } else if (state.isActive()) {
                        effects = state.cancelEffects();
                    }
                    AdFlowController.runEffects(effects);
                    AppUtils.showToast(viewModel.appContext(), R.string.vpn_start_failed);
                    viewModel.receiverState.setValue(Boolean.FALSE);
                    viewModel.isConnected.setValue(Boolean.TRUE);
                } else if (msgKey != null && msgKey == 41) {
                    AdFlowController.flushPendingEffects();
                    viewModel.receiverState.setValue(Boolean.FALSE);
                    viewModel.isConnected.setValue(Boolean.TRUE);
                } else if (msgKey != null && msgKey == 54) {
                    // Repeats of the same failed guid are ignored, so each distinct failure logs
                    // one event and schedules one retry.
                    String failedGuid = intent.getStringExtra("content");
                    if (failedGuid != null && failedGuid.length() != 0
                            && !failedGuid.equals(AdFlowController.lastFailedHandoff)) {
                        AdFlowController.lastFailedHandoff = failedGuid;
                        PremiumUtils.logEvent("ac_ads_handoff_failed");
                        // Retries are blocked for 6000 ms from now, while the retry task is
                        // reposted after 250 ms; removing it first leaves at most one pending
                        // copy.
                        AdFlowController.handoffRetryAt = SystemClock.elapsedRealtime() + 6000L;
                        Handler handler = AdFlowController.handler;
                        Runnable retry = AdFlowController.retryTask;
                        handler.removeCallbacks(retry);
                        handler.postDelayed(retry, 250L);
                    }
                } else if (msgKey != null && msgKey == 57) {
                    String handoffGuid = intent.getStringExtra("content");
                    AcState state = AdFlowController.state;
                    String pending = state.pendingGuid;
                    // A handoff is released only for the guid currently pending and only in the
                    // SHEET to READY stage range; otherwise the empty list is run.
                    if (pending != null && Intrinsics.areEqual(handoffGuid, pending)) {
                        if (state.stage.compareTo(AcStage.SHEET) >= 0
                                && state.stage.compareTo(AcStage.READY) <= 0) {
                            effects = state.releaseEffects();
                        }
                    }
                    AdFlowController.runEffects(effects);
                } else if (msgKey != null && msgKey == 61) {
                    // The same content string is published to both the server list and the VPN
                    // state.
                    viewModel.serverList.setValue(intent.getStringExtra("content"));
                    viewModel.vpnState.setValue(intent.getStringExtra("content"));
                } else if (msgKey != null && msgKey == 8) {
                    // A missing extra gives -2, which is published as the latency value unchanged.
                    int ms = intent.getIntExtra("content", -2);
                    viewModel.latencyResults.setValue(ms);
                } else if (msgKey != null && msgKey == 111) {
                    viewModel.alertMessage.setValue(intent.getIntExtra("content", -2));
                } else if (msgKey != null && msgKey == 85) {
                    viewModel.connectionStatus.setValue(intent.getStringExtra("content"));
                } else if (msgKey != null && msgKey == 71) {
                    IdGenerator idGen = viewModel.idGenerator;
                    // A missing sweep id gives 0 and is always ignored, since 0 never passes the
                    // check.
                    long sweepId = intent.getLongExtra("sweep", 0L);
                    // Results from an older sweep are ignored
                    if (sweepId != 0L && sweepId == idGen.lastId) {
                        try {
                            Serializable content = intent.getSerializableExtra("content");
                            Pair result = (content instanceof Pair) ? (Pair) content : null;

                            if (result != null) {
                                String guid = (String) result.getFirst();
                                // The pair is read as (guid, delay); element types other than
                                // String and Number throw here and end in the catch below.
                                long delay = ((Number) result.getSecond()).longValue();
                                if (!StringsKt.isBlank(guid)) {
                                    ServerAffiliationInfo info = ServerConfigStore.findInfo(guid);
                                    // A server with no stored info gets a fresh record, so the
                                    // measured delay is saved either way, as JSON under the guid
                                    // key.
                                    if (info == null) {
                                        info = new ServerAffiliationInfo(0L, 1, null);
                                    }
                                    info.setTestDelayMillis(delay);
                                    MMKV mmkv = (MMKV) ServerConfigStore.storage.getValue();
                                    if (mmkv != null) {
                                        mmkv.encode(guid, ServerConfigStore.serializer.toJson(info));
                                    }
                                }
                                // The index of the matching server is published, or -1 when the
                                // guid is not in the list, including a blank guid that skipped
                                // saving.
                                int index = 0;
                                int found = -1;
                                for (Object server : viewModel.servers) {
                                    if (Intrinsics.areEqual(((ServersCache) server).getGuid(), guid)) {
                                        found = index;
                                        break;
                                    }
                                    index++;
                                }
                                viewModel.reloadTrigger.setValue(found);
                            }
                        } catch (Exception e) {
                            // Any failure while parsing, saving or searching is logged and the
                            // broadcast is otherwise dropped.
                            Log.e("com.elrara.ahura", "Failed to handle measure config success", e);
                        }
                    }
                }
                break;
            }
            case 4: {
                BroadcastRegistry registry = (BroadcastRegistry) this.target;
                // Matching receivers are collected first and called afterwards, so a receiver that
                // changes the registry during its call does not disturb the iteration over the
                // weak map.
                synchronized (registry) {
                    ArrayList list = new ArrayList<>();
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
                // Only these two actions change presence; any other action leaves it as it was.
                if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                    presence.present = true;
                    return;
                }
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    presence.present = false;
                }
                return;
            }
            // Kinds 6, 7 and 9 pass the broadcast straight on to their target and ignore the
            // intent's contents.
            case 6:
                ((x3_2) target).c();
                break;

            case 7: {
                Y3_2 scheduler = (Y3_2) this.target;
                scheduler.c(3);
                break;
            }

            case 8: {
                // The code stays 0 when the connectivity service is absent or reading the active
                // network throws SecurityException, and is 1 when no network is connected.
                int mask = 0;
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
                            // Type 1 (Wi-Fi) gives 2 and any unlisted type gives 8; types 0, 4 and
                            // 5 are refined by subtype, so subtype 13 gives 5 and an unlisted
                            // subtype gives 6.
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
                                        case 20:
                                            // Subtype 20 gives 9 only when Eq.a is at least 29;
                                            // otherwise the code stays 0.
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
                // Only code 5 with Eq.a at least 31 takes the callback probe; every other code is
                // reported directly.
                if (Eq.a >= 31 && mask == 5) {
                    // Probe the telephony callback; on failure fall back to the plain type
                    try {
                        TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
                        Rn callback = new Rn(reporter);
                        telephony.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephony.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e) {
                        // Only a RuntimeException from the probe reports 5 from this method; a
                        // successful register and unregister reports nothing here.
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

        }
    }

    /**
     * kind and target must agree: target has to be the type the chosen kind casts to.
     */
    public DispatchReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 0, so the service receives only the measurement trigger handling.
     */
    public DispatchReceiver(MeasurementService service) {
        this.kind = 0;
        this.target = service;
    }

}
