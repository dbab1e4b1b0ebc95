/*
 * Measures one host's delay while holding a gate permit. It records the result in AdsProbe.results
 * only if the probe is still current and the value passes the range checks.
 */
package app.startup

import android.content.Context
import android.os.SystemClock
import app.config.PingTester
import app.config.PremiumUtils
import app.config.ServerMaxPing
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ServerPing(
    private val gate: Semaphore,
    private val budgetMs: Long,
    private val probeGeneration: Int,
    private val serverHost: String,
    private val fallbackTtl: Int,
    private val appContext: Context
) {
    suspend fun run() {
        gate.withPermit {
            val remaining = budgetMs - SystemClock.elapsedRealtime()
            // With under 500 ms left before the deadline, no measurement is attempted.
            if (remaining < 500L) return

            val stillScanning = synchronized(AdsProbe.lock) { AdsProbe.generation == probeGeneration && AdsProbe.active }
            if (!stillScanning) return

            val ms = PingTester.measurePingDelay(fallbackTtl.toLong(), serverHost, remaining)
            // A VPN network appearing during measurement voids the result.
            if (PremiumUtils.isVpnNetworkActive(appContext)) return

            // The cap read from the host content wins; otherwise fallbackTtl is used.
            val serverCap = ServerMaxPing.parseMaxPingFromContent(serverHost) ?: fallbackTtl
            if (ms in 1..Int.MAX_VALUE.toLong() && ServerMaxPing.isValidRange(ms.toInt(), serverCap)) {
                synchronized(AdsProbe.lock) {
                    // Checked again because reset may have run while measuring.
                    if (AdsProbe.generation == probeGeneration && AdsProbe.active) {
                        AdsProbe.results.add(StringHolder(serverHost) to ms)
                    }
                }
            }
        }
    }
}
