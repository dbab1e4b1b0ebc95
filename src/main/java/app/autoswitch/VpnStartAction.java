/*
 * Coroutine step that ends the VPN session when its time runs out. It shows the time-end
 * disconnect notice unless the status is "splash", cancels the premium notice once premium has no
 * time left, and stops the VPN. The stop goes through the registered service when there is one,
 * and otherwise through a stop request for the service it was given. It also records the
 * remaining-seconds value in the core manager.
 */
package app.autoswitch;

import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

import app.vpn.manager.V2RayServiceManager;
import app.session2.SessionHelper;
import app.config.NetworkUtils;
import app.config.PremiumUtils;

public final class VpnStartAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoreManager owner;
    public final int startId;
    public final V2RayVpnService vpnService;

    public VpnStartAction(CoreManager coreManager, V2RayVpnService v2RayVpnService, int i2, Continuation continuation) {
        super(2, continuation);
        this.owner = coreManager;
        this.vpnService = v2RayVpnService;
        this.startId = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VpnStartAction action = (VpnStartAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VpnStartAction(this.owner, this.vpnService, this.startId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SessionHelper.throwOnFailure(obj);
        CoreManager coreManager = this.owner;
        V2RayVpnService start = this.vpnService;
        Integer num = CoreManager.remainingSeconds;
        // A stored remaining-seconds value takes precedence over the start id given at
        // construction, and the chosen value is written back below.
        int startId = num != null ? num.intValue() : this.startId;

        Intrinsics.checkNotNullParameter(start, "service");
        if (!String.valueOf(CoreManager.statusText.getValue()).equals("splash")) {
            V2RayServiceManager.showDisconnectNotification(coreManager, start, "time-end");
        }
        long now = PremiumUtils.currentTime();
        MMKV mmkv = FileManager.getStorage("premiumExpiresAt");
        long premiumExpiresAt = mmkv == null ? 0L : mmkv.decodeLong("premiumExpiresAt", 0L);
        // Example: an expiry of 1,060,000 ms with now at 1,000,000 ms leaves 60 seconds and keeps
        // the notice; an expiry of 0 gives a negative value, which is clamped to 0 and cancels it.
        long remaining = (RangesKt.coerceAtLeast(premiumExpiresAt, 0L) - now) / 1000L;

        if (RangesKt.coerceAtLeast(remaining, 0L) <= 0L)
            V2RayServiceManager.cancelPremiumNotice(coreManager, start);
        CoreManager.remainingSeconds = startId;
        V2RayVpnService running = CoreManager.service;
        // Without a registered service, the stop is requested for the service this step was built
        // with.
        if (running == null) {
            NetworkUtils.requestVpnStop(start);
        } else {
            running.stopVpn(true);
        }
        return Unit.INSTANCE;
    }
}
