/*
 * Returns one of several VPN-service-bound values, or runs one tunnel action, picked by the fixed
 * source code, each time it is invoked. Source 3 decides whether to rebuild a tunnel that ended,
 * using the service's restartAttempts and lastRestartTime fields as shared state across calls. Any
 * unlisted source kills the app process.
 */
package app.autoswitch

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import app.config.V2RayHelper
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.utils.FileManager

/**
 * Providers and tunnel callbacks bound to the VPN service, picked by [source]:
 * 0 the connectivity manager, 1 the network callback, 2 the session flag,
 * 3 handling of a tunnel that ended on its own, otherwise a hung tun2socks.
 */
class TunnelWatchdog(
    private val context: V2RayVpnService,
    private val source: Int,
) : () -> Any? {

    /**
     * Gives callers an explicit method that does exactly what invoke does.
     */
    fun open(): Any? = invoke()

    override fun invoke(): Any? = when (source) {
        0 -> context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        1 -> NetworkChangeCallback(context)
        2 -> context.sessionActive
        3 -> {
            val service = context
            if (service.sessionActive) {
                // A lastRestartTime of 0 means there was no earlier restart, so it counts as
                // quiet.
                val sinceLast = if (service.lastRestartTime == 0L) {
                    Long.MAX_VALUE
                } else {
                    System.currentTimeMillis() - service.lastRestartTime
                }
                val attempts = service.restartAttempts
                // Rebuild freely after two quiet minutes, otherwise at most three times in a row.
                val decision = if (sinceLast >= 120000L) {
                    RestartDecision.REBUILD
                } else if (attempts < 3) {
                    RestartDecision.REBUILD
                } else {
                    RestartDecision.GIVE_UP
                }
                if (decision == RestartDecision.REBUILD) {
                    val previous = service.restartAttempts
                    // The count restarts at 1 after a quiet gap and otherwise grows by one. This
                    // counter drives the three-attempt cap.
                    service.restartAttempts = if (sinceLast >= 120000L) 1 else previous + 1
                    service.lastRestartTime = System.currentTimeMillis()
                    Log.w("V2RayVpnService", "Tunnel ended on its own; rebuilding it (attempt " + service.restartAttempts + ")")
                    if (service.sessionActive) {
                        Log.d("V2RayVpnService", "Rebuilding the tunnel for the new server")
                        service.rebuildTunnel(true)
                    }
                } else if (decision == RestartDecision.GIVE_UP) {
                    Log.e(
                        "V2RayVpnService",
                        "Tunnel keeps ending; stopping rather than showing a connection that is not there"
                    )
                    // The service is stopped right after this message, so the tunnel is not left
                    // half up.
                    V2RayHelper.sendMessage(service, 32, "", null)
                    service.stopVpn(true)
                }
            }
            Unit
        }
        else -> {
            val service = context
            Log.e("V2RayVpnService", "tun2socks is stuck; ending the VPN process so the tunnel can come back")
            if (service.sessionActive) {
                // runCatching keeps a failing write from blocking the kill below.
                runCatching { FileManager.putBoolean("vpnStopRequested", false) }
            }
            // This ends the whole process, not just the tunnel, so nothing after this line can be
            // relied on.
            android.os.Process.killProcess(android.os.Process.myPid())
            Unit
        }
    }
}
