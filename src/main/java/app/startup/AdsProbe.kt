/*
 * Probes a random sample of ads servers for latency and collects the results that pass into a
 * shared list. runProbe loads the servers and records how many there are. It waits for a VPN
 * network to clear, builds configs for up to six distinct servers, then hands them to
 * ProbeBatchLauncher under one time budget. ServerPing instances append to results. All shared
 * fields are guarded by lock. reset bumps generation, so any probe carrying an older generation
 * stops or discards its output.
 */
package app.startup

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.config.PremiumUtils
import app.config.ServerEntry
import app.config.V2RayHelper
import app.config.V2rayConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Semaphore
import java.util.Random

object AdsProbe {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmField
    var job: Job? = null
    @JvmField
    val lock = Any()

    /**
     * Token compared against the value a probe was started with; a mismatch means reset ran since
     * then.
     */
    @JvmField
    var generation: Int = 0
    @JvmField
    var active: Boolean = false

    /**
     * -1 until runProbe loads servers; then the count before deduplication.
     */
    @JvmField
    var serverCount = -1
    /**
     * Appended only by ServerPing, under lock, while the generation still matches and active is
     * true.
     */
    @JvmField
    val results: MutableList<Pair<StringHolder, Long>> = ArrayList()

    suspend fun runProbe(context: Context, generation: Int, timeoutMs: Int) {
        val servers = try {
            PremiumUtils.loadAdsServers().filterIsInstance<ServerEntry>()
        } catch (t: Exception) {
            Log.w("AcAdsProbe", "Could not read the ads servers", t)
            emptyList<ServerEntry>()
        }

        synchronized(lock) {
            // A stale probe exits without touching serverCount; the parameter shadows the field,
            // so this.generation is the shared one.
            if (this.generation != generation) return
            serverCount = servers.size
        }

        if (servers.isEmpty()) return

        val waitStart = SystemClock.elapsedRealtime()
        val waitCap = waitStart + 3000L
        // Wait up to three seconds for the VPN network to go away before probing.
        var vpnActive = PremiumUtils.isVpnNetworkActive(context)

        while (vpnActive) {
            val now = SystemClock.elapsedRealtime()
            if (now >= waitCap) {
                return
            }

            // Also stops waiting if reset ran or the probe was deactivated.
            val stillOurs = synchronized(lock) { generation == this.generation && active }
            if (!stillOurs) return

            delay(100L)
            vpnActive = PremiumUtils.isVpnNetworkActive(context)
        }

        val freeCore = V2RayHelper.CORE
        freeCore.initialize(context)

        val rng = Random()
        val deduped = servers.distinctBy { it.key }
        // At most six distinct keys, in random order.
        val sample = deduped.shuffled(rng).take(6)
        val configs = sample.mapNotNull { entry ->
            val built = V2rayConfigUtil.buildV2rayConfig(context, entry.config, entry.label)
            // Failed builds are dropped, so configs may hold fewer than six or none.
            if (built.success) built.content else null
        }

        val configuredTimeout = timeoutMs.toLong()
        val effectiveTimeoutMs = if (configuredTimeout > 0) configuredTimeout else 3000L
        // Example: timeoutMs 8000 gives 5000 and a 6000 ms batch budget; 0 falls back to 3000 and
        // gives 4000.
        val boundedTimeoutMs = effectiveTimeoutMs.coerceIn(1500L, 5000L)
        val batchBudgetMs = boundedTimeoutMs + 1000L
        // Absolute deadline; each ServerPing subtracts the current time from it.
        val budgetEnd = SystemClock.elapsedRealtime() + batchBudgetMs
        // At most two pings hold a permit at once.
        val gate = Semaphore(2)

        // When the budget expires, the pings still running are cancelled and the result is
        // ignored.
        withTimeoutOrNull(batchBudgetMs) {
            ProbeBatchLauncher(
                hosts = configs,
                gate = gate,
                budgetMs = budgetEnd,
                generation = generation,
                fallback = timeoutMs,
                appContext = context
            ).launch()
        }
    }

    @JvmStatic
    fun reset() {
        synchronized(lock) {
            generation += 1
            active = false
            serverCount = -1
            results.clear()
            job?.cancel()
            job = null
        }
    }
}
