package app.autoswitch

import android.util.Log
import app.config.PingTester
import app.config.V2rayConfigUtil
import com.elrara.ahura.service.V2RayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

/**
 * While the core is on the ads server, finds the first server of the hand-off list (the selected
 * one first) that answers a delay test, so the hand-off goes to a server that works.
 */
class AdsLeaseJob(
    private val phase: AdPhase,
    private val manager: CoreManager,
    private val service: V2RayVpnService,
    private val maxPing: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selected = CoreManager.getMainStorage().decodeString("SELECTED_SERVER")
        val candidates = (listOfNotNull(selected) + phase.steps.filterIsInstance<String>()).distinct()
        for (guid in candidates) {
            if (!scope.isActive || CoreManager.adsSession !== phase) return
            val delay = try {
                val built = V2rayConfigUtil.buildV2rayConfigForGuid(service, guid)
                if (built.success) PingTester.measurePingDelay(if (maxPing > 0L) maxPing else 3000L, built.content, 0L) else -1L
            } catch (e: Exception) {
                -1L
            }
            if (delay >= 1L) {
                phase.cachedTag = guid
                Log.i("AdsPhase", "Hand-off target $guid answers in $delay ms")
                return
            }
        }
    }
}

/**
 * A new connect follows on the running core: a waiting ads lease goes with it, otherwise the
 * post-connect test runs once the switch has settled.
 */
class BeginAdsPhaseJob(@Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lease = CoreManager.getMainStorage().decodeString("AC_ADS_LEASE_ID")
        if (!lease.isNullOrEmpty()) {
            CoreManager.pendingAdsLease = lease
        } else {
            CoreManager.tunnelActive = true
        }
    }
}
