package switcher

import android.content.Context
import android.net.ConnectivityManager
import app.autoswitch.CoreManager
import app.autoswitch.CurrentTimeMillisRef
import app.autoswitch.GuidDelayProbe
import app.autoswitch.GuidSelector
import app.autoswitch.NetworkStateCheck
import app.common.RemarkUtils
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.utils.FileManager

/**
 * The auto-switch pool: measures the other servers through the core so a dead server can be
 * replaced by a live one (AutoSwitchAction picks from what this records).
 */
object AutoSwitcher {
    /**
     * Sweeps the pool once. With fillPool every answering server is stored and failed ones dropped;
     * otherwise only the servers already in the pool get their delay refreshed.
     */
    @JvmStatic
    suspend fun switchServer(manager: CoreManager, service: V2RayVpnService, fillPool: Boolean) {
        val threads = (FileManager.getMmkv("testThreads")?.decodeInt("testThreads", 10) ?: 10).coerceIn(1, 64)
        val maxPing = FileManager.getInt("maxPing").toLong().let { if (it > 0L) it else 3000L }
        val networkCheck = NetworkStateCheck(manager, CoreManager.lastSwitchTime)
        CoreManager.poolState.snapshot(
            fillPool,
            GuidSelector(Int.MAX_VALUE),
            { networkCheck.invoke() == true },
            GuidDelayProbe(manager, service, maxPing),
            threads,
            { CurrentTimeMillisRef.INSTANCE.invoke() as Long },
        )
    }

    /** True while the device has a connected network under the VPN. */
    @JvmStatic
    fun isNetworkUp(manager: CoreManager): Boolean {
        val service = CoreManager.service ?: return false
        if (service.underlyingNetwork != null) return true
        val connectivity = service.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return connectivity.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun cleanRemarks(remarks: String?): String = RemarkUtils.cleanRemarks(remarks)
}
