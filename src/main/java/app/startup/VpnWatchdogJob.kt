package app.startup

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.config.PremiumUtils
import app.ping.ServerSelectionFragment
import com.elrara.ahura.AngApplication
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Every 3 seconds, unless the current server page is busy, checks whether the VPN service
// went away without telling the UI.
internal suspend fun CoroutineScope.vpnWatchdogJob(mainActivity: MainActivity) {
    while (isActive) {
        // The delay comes first, so the first check runs 3 seconds after start. It also ends the
        // loop on cancellation.
        delay(3000L)
        if (!mainActivity.wasAdReady) {
            // Looks up the page by the "f" + item tag that FragmentStateAdapter uses. A missing
            // page, or one that is not a ServerSelectionFragment, counts as not busy.
            val currentPage = mainActivity.supportFragmentManager
                .findFragmentByTag("f" + (mainActivity.binding.viewPager as ViewPager2).currentItem) as? ServerSelectionFragment
            if (currentPage == null || !currentPage.isBusy) {
                val appCtx = mainActivity.appViewModel
                val now = SystemClock.elapsedRealtime()

                val context: Context = appCtx.getApplication<AngApplication>()
                val vpnNetworkActive = PremiumUtils.isVpnNetworkActive(context)

                val isConnectedState = appCtx.receiverState.value == true
                val lastSweep = appCtx.lastSweepTime

                // 1) Shown as connected, nothing heard for 6 seconds and no VPN network:
                //    show the session as ended.
                if (isConnectedState && now - lastSweep >= 6000L && !vpnNetworkActive) {
                    Log.w("com.elrara.ahura", "The VPN service went without a word; showing the session as ended")

                    // Records when the session was ended here. The second branch fires only if no
                    // sweep has arrived since then.
                    appCtx.lastUpdateTime = now

                    AdFlowController.flushPendingEffects()
                    appCtx.receiverState.value = false
                    appCtx.isConnected.value = true
                }
                // 2) A session was ended here, nothing has been heard since for 60 seconds and
                //    there is no VPN network: stop what is left of the service.
                else {
                    val heartbeatStagnant = appCtx.lastUpdateTime > 0L && lastSweep < appCtx.lastUpdateTime
                    val liveFlagDead = PremiumUtils.cachedTimestamp < appCtx.lastUpdateTime

                    // For example, with lastSweep at 10000, the stop happens once now reaches
                    // 70000.
                    if (heartbeatStagnant && liveFlagDead && now - lastSweep >= 60000L && !vpnNetworkActive) {
                        Log.w("com.elrara.ahura", "The system did not bring the VPN service back; stopping what is left of it")
                        // The timestamp is cleared before stopping, so this runs once per ended
                        // session even if stopService throws.
                        appCtx.lastUpdateTime = 0L
                        try {
                            context.stopService(Intent(context, V2RayVpnService::class.java))
                        } catch (e2: Exception) {
                            Log.w("com.elrara.ahura", "Could not stop the dead VPN service", e2)
                        }
                    }
                }
            }
        }
    }
}
