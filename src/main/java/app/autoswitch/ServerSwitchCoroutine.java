/*
 * Runs once after a switch attempt. It reads the result the caller left in the shared BooleanRef,
 * plus flags kept as static fields on CoreManager, and clears the switch bookkeeping first. It
 * then either takes the new core down or applies a set of SwitchActions, chosen by whether this
 * was a switch and whether the target is already the active server. The callback receives the
 * outcome in both paths, and a server queued in CoreManager.pendingServer while this ran starts a
 * further switch afterwards.
 */
package app.autoswitch;

import android.util.Log;

import app.config.V2RayHelper;
import app.vpn.manager.V2RayServiceManager;

import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;

import java.util.Collections;
import java.util.Set;

/** Finishes a server switch: picks the outcome, applies the tunnel, active
 * config, start and notification actions, reports the result to the callback
 * and then moves on to a server picked in the meantime. */
public final class ServerSwitchCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.internal.Ref.BooleanRef connected;
    public final boolean switching;
    public final kotlin.jvm.functions.Function1 onDone;
    public final String targetGuid;
    public final V2RayVpnService service;

    public ServerSwitchCoroutine(kotlin.jvm.internal.Ref.BooleanRef connected, boolean switching, kotlin.jvm.functions.Function1 onDone, String targetGuid, V2RayVpnService v2RayVpnService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.connected = connected;
        this.switching = switching;
        this.onDone = onDone;
        this.targetGuid = targetGuid;
        this.service = v2RayVpnService;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        ServerSwitchCoroutine coroutine = (ServerSwitchCoroutine) create(scope, (kotlin.coroutines.Continuation) continuationArg);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        V2RayVpnService service = this.service;
        kotlin.jvm.internal.Ref.BooleanRef connectedRef = this.connected;
        kotlin.jvm.functions.Function1 callback = this.onDone;
        return new ServerSwitchCoroutine(connectedRef, this.switching, callback, this.targetGuid, service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        boolean succeeded = this.connected.element;
        boolean tunDeclined = CoreManager.adPending;
        // FAILED when the connection did not come up; TAKE_CORE_DOWN when it did but adPending was
        // set in the meantime; REBUILD_TUNNEL otherwise. Example: connected true and adPending
        // false give REBUILD_TUNNEL.
        SwitchOutcome outcome =
                (!succeeded)
                        ? SwitchOutcome.FAILED
                        : (tunDeclined) ? SwitchOutcome.TAKE_CORE_DOWN : SwitchOutcome.REBUILD_TUNNEL;
        CoreManager manager = CoreManager.instance;
        CoreManager.adPending = false;
        // The pending server is read and cleared in one step, so a later switch does not pick it
        // up again. switchInProgress is cleared here, before any action runs, so core startup and
        // shutdown callbacks from this point act normally.
        String str = CoreManager.pendingServer;
        CoreManager.pendingServer = null;
        CoreManager.switchInProgress = false;
        if (this.switching) {
            CoreManager.adsActive = false;
        }
        SwitchOutcome takeDown = SwitchOutcome.TAKE_CORE_DOWN;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Taking down reports false and returns early, so no actions run and no queued server is
        // followed.
        if (outcome == takeDown) {
            Log.w("com.elrara.ahura", "Stopped during a server switch; taking the new core down");
            V2RayServiceManager.stopServiceNotification();
            V2RayVpnService v2RayVpnService = CoreManager.service;
            if (v2RayVpnService != null) {
                try {
                    v2RayVpnService.stopVpn(true);
                } catch (Exception e) {
                    Log.e("com.elrara.ahura", "Could not stop after an interrupted switch", e);
                }
            } else {
                // With no service to stop, only the core loop is stopped, on CoreManager's scope.
                kotlinx.coroutines.BuildersKt.launch(CoreManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StopLoopCoroutine(2, null));
            }
            this.onDone.invoke(Boolean.FALSE);
            return unit;
        }
        CoreManager.connecting = false;
        if (this.connected.element) {
            boolean switched = this.switching;
            boolean sameLane = kotlin.jvm.internal.Intrinsics.areEqual(CoreManager.activeServerGuid, this.targetGuid);
            Set<SwitchAction> actions;
            // When this is not a switch, every SwitchAction applies. A switch to a guid other than
            // the active one gets TUNNEL, ACTIVE_CONFIG and NOTIFICATION; a switch to the active
            // guid only rebuilds the tunnel.
            if (!switched) {
                actions = kotlin.collections.ArraysKt.toSet(SwitchAction.values());
            } else if (!sameLane) {
                actions = kotlin.collections.ArraysKt.toSet(new SwitchAction[]{SwitchAction.TUNNEL, SwitchAction.ACTIVE_CONFIG, SwitchAction.NOTIFICATION});
            } else {
                actions = Collections.singleton(SwitchAction.TUNNEL);
            }
            if (actions.contains(SwitchAction.TUNNEL)) {
                try {
                    V2RayVpnService v2RayVpnService2 = CoreManager.service;
                    // The tunnel is rebuilt only while the service has an active session; a
                    // failure is logged and the remaining actions still run.
                    if (v2RayVpnService2 != null && v2RayVpnService2.sessionActive) {
                        Log.d("V2RayVpnService", "Rebuilding the tunnel for the new server");
                        v2RayVpnService2.startSetup(true);
                    }
                } catch (Exception e2) {
                    Log.e("com.elrara.ahura", "Could not rebuild the tunnel after the switch", e2);
                }
            }
            if (actions.contains(SwitchAction.ACTIVE_CONFIG)) {
                ServerConfig activeConfig = CoreManager.activeConfig;
                if (activeConfig != null) {
                    String remarks = activeConfig.getRemarks();
                    if (remarks != null) {
                        FileManager.putString("activeConfig", remarks);
                    }
                }
            }
            if (actions.contains(SwitchAction.START_SUCCESS)) {
                V2RayHelper.sendMessage(this.service, 31, "", null);
            }
            // No notification is shown while the status text reads splash.
            if (actions.contains(SwitchAction.NOTIFICATION)
                    && !String.valueOf(CoreManager.statusText.getValue()).equals("splash")) {
                V2RayServiceManager.showServiceNotification();
            }
            // tunnelActive is cleared before PingReporter is launched, so one switch starts it at
            // most once, and only while adsSession is null.
            if (CoreManager.tunnelActive && CoreManager.adsSession == null) {
                CoreManager.tunnelActive = false;
                kotlinx.coroutines.BuildersKt.launch(CoreManager.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PingReporter(null));
            }
        }
        String str2 = CoreManager.activeServerGuid;
        // A queued server is followed only after a REBUILD_TUNNEL outcome, and only if it is
        // non-empty and differs from the active guid. Example: with B queued and A active, the
        // code switches to B; with A queued, the entry is dropped.
        if (str == null
                || outcome != SwitchOutcome.REBUILD_TUNNEL
                || str.length() <= 0
                || str.equals(str2)) {
            str = null;
        }
        boolean z = str != null;
        // keepAlive is true only for the duration of the callback, and only when a further switch
        // follows; the finally resets it even if the callback throws.
        CoreManager.keepAlive = z;
        try {
            kotlin.jvm.functions.Function1 settledCandidate2 = this.onDone;
            settledCandidate2.invoke(this.connected.element);
        } finally {
            CoreManager.keepAlive = false;
        }
        if (str != null) {
            Log.i("com.elrara.ahura", "Switching on to the server picked meanwhile");
            CoreManager.switchServerWithDefaults(manager, str, NoOpBooleanLambda.handlerOne, 14);
        }
        return unit;
    }
}
