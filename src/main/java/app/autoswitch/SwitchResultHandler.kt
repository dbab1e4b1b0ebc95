/*
 * Handles the outcome of a switch attempt to one server by comparing it with the server that is
 * actually active. A completed switch is logged and may be announced in a notification. A failed
 * target is dropped from the server pool and marked seen. If another switch was already under way,
 * the attempt is only logged. The handler can be passed wherever a (Boolean) -> Unit callback is
 * expected.
 */
package app.autoswitch

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import app.config.PremiumUtils
import app.util.AppUtils as Utils
import com.elrara.ahura.R
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.ui.SplashActivity

class SwitchResultHandler(
    private val owner: CoreManager,
    private val guid: String,
    private val name: String,
    private val service: Service,
    private val config: ServerConfig,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        val onGuid = CoreManager.activeServerGuid
        // Success only counts when the active guid equals this target; for example, success with a
        // different active guid and no switch in progress falls to the last branch and is treated
        // as a failure.
        val has = when {
            success && onGuid == guid -> ServerLookup.SWITCHED
            !success           -> ServerLookup.TARGET_FAILED
            CoreManager.switchInProgress -> ServerLookup.NOT_TRIED
            else               -> ServerLookup.TARGET_FAILED
        }
        when (has) {
            ServerLookup.SWITCHED -> {
                val pool = CoreManager.getServerPool()
                // Only pool entries of at least 1 ms are counted as usable profiles for the event.
                val profiles = pool.values.count { it >= 1L }
                PremiumUtils.logEvent(
                    "auto_switch",
                    Pair("to", name),
                    Pair("pool", profiles),
                )
                if (!CoreManager.keepAlive) {
                    val clean0 = app.common.RemarkUtils.cleanRemarks(config.remarks)
                    try {
                        val ns = service.getSystemService("notification") as NotificationManager
                        val open = Intent(service, SplashActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        // The request code and the notification id are both 1002, so each new
                        // switch replaces the earlier notification and its intent.
                        val pending = PendingIntent.getActivity(service, 1002, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        val msg = service.getString(R.string.server_auto_switched_to, clean0)
                        Utils.ensureNotificationChannel(service)
                        val n = NotificationCompat.Builder(service, "auto_switch_channel").apply {
                            setContentTitle(service.getString(R.string.server_auto_switch_title))
                            setContentText(msg)
                            setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                            setSmallIcon(R.drawable.ic_stat_name)
                            setContentIntent(pending)
                            setAutoCancel(true)
                            setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        }.build()
                        ns.notify(1002, n)
                    } catch (e: Exception) {
                        Log.e("AutoSwitch", "Could not post the switch notification", e)
                    }
                }
            }
            ServerLookup.TARGET_FAILED -> {
                CoreManager.getServerPool().remove(guid)
                // Besides leaving the pool, the guid is recorded in seenIds, matching how a probe
                // that returns no delay is recorded.
                CoreManager.poolState.pool.seenIds.add(guid)
                Log.w("AutoSwitch", "switch to $name failed, removed from pool")
            }
            ServerLookup.NOT_TRIED -> {
                Log.w("AutoSwitch", "a switch is already under way; $name was not tried")
            }
        }
    }
}
