/*
 * Coroutine step that reads outbound traffic for the active tag from the core and sends it to the
 * activity as action 91, together with the time since the previous report. The read and the
 * timestamp update happen under the core manager's lock, so two reports cannot both measure from
 * the same previous time. Nothing is sent when no VPN service is registered.
 */
package app.autoswitch;

import android.os.SystemClock;

import com.elrara.ahura.service.V2RayVpnService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.session2.SessionHelper;
import app.config.ProxyConfigs;
import app.config.V2RayHelper;

public final class TrafficStatsReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public TrafficStatsReporter(Continuation continuation) {
        super(2, continuation);
        CoreManager coreManager = CoreManager.instance;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TrafficStatsReporter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CoreManager coreManager = CoreManager.instance;
        return new TrafficStatsReporter(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SessionHelper.throwOnFailure(obj);
        CoreManager coreManager = CoreManager.instance;
        V2RayVpnService service = CoreManager.service;
        if (service == null) {
            return Unit.INSTANCE;
        }
        long[] fields;
        synchronized (CoreManager.lock) {
            String str = CoreManager.activeTag;
            long[] traffic = null;
            // Stats are queried only while a tag is active and the core runs; otherwise traffic
            // stays null and a marker array is sent.
            if (str != null && CoreManager.core.getIsRunning()) {
                String queryAllTraffic = CoreManager.core.queryAllOutboundTrafficStats();
                Intrinsics.checkNotNullExpressionValue(queryAllTraffic, "queryAllOutboundTrafficStats(...)");
                traffic = ProxyConfigs.parseTraffic(queryAllTraffic, str);
            }
            long elapsed = SystemClock.elapsedRealtime() - CoreManager.lastStatsTime;
            // Adding elapsed back gives the current clock value: with a previous time of 10000 and
            // now at 15000, elapsed is 5000 and the stored time becomes 15000.
            CoreManager.lastStatsTime = elapsed + CoreManager.lastStatsTime;
            boolean z = CoreManager.switchInProgress || CoreManager.adsActive;
            // -2 while a switch or ad is in progress, -1 when no stats are available
            fields = traffic != null
                    ? new long[]{traffic[0], traffic[1], elapsed}
                    : (z ? new long[]{-2, -2, 0} : new long[]{-1, -1, 0});
        }
        V2RayHelper.sendActivityAction(service, 91, fields, null);
        return Unit.INSTANCE;
    }
}
