/*
 * Reacts to an unusable server once shouldAct approves. When configDead and alertsEnabled are both
 * set, it posts a tap-to-open notification (only if showNotification and optional are both set) or
 * sends a disconnect notice tagged optional or not. It then records the time in
 * CoreManager.lastConfigDeadAt. Independently of the alert, a non-optional failure cancels the
 * session job, saves the remaining seconds and stops the VPN. UnusableServerNotifier adapts a
 * predicate that returns Any? to the Boolean form this function takes.
 */
package app.autoswitch

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import app.session2.SessionHelper
import app.util.AppUtils
import app.vpn.manager.V2RayServiceManager
import com.elrara.ahura.R
import com.elrara.ahura.ui.SplashActivity

/**
 * Tells the user that the current server is unusable and, unless the
 * failure is optional, stops the VPN.
 */
internal suspend fun unusableServerNotifier(
    shouldAct: () -> Boolean,
    configDead: Boolean,
    alertsEnabled: Boolean,
    showNotification: Boolean,
    optional: Boolean,
    manager: CoreManager,
    service: Service,
    now: Long,
) {
    // If the gate refuses, nothing happens: no alert, no timestamp and no stop.
    if (!shouldAct()) return
    if (configDead && alertsEnabled) {
        // When showNotification is set but optional is false, the user sees no notification here.
        // That case falls to the "config-dead" notice below.
        if (showNotification && optional) {
            try {
                val notificationManager =
                    service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val intent = Intent(service, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                val pendingIntent = PendingIntent.getActivity(
                    service, 1003, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                val text = service.getString(R.string.server_unusable_text)
                // The channel is ensured before the builder posts on "auto_switch_channel".
                AppUtils.ensureNotificationChannel(service)
                val notification = NotificationCompat.Builder(service, "auto_switch_channel").apply {
                    setContentTitle(service.getString(R.string.server_unusable_title))
                    setContentText(text)
                    setStyle(NotificationCompat.BigTextStyle().bigText(text))
                    setSmallIcon(R.drawable.ic_stat_name)
                    setContentIntent(pendingIntent)
                    setAutoCancel(true)
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                }.build()
                notificationManager.notify(1001, notification)
            } catch (e: Exception) {
                Log.e("AutoSwitch", "Could not post the unusable-server notification", e)
            }
        } else if (optional) {
            V2RayServiceManager.notifyDisconnect(manager, service, "config-dead-optional")
        } else {
            V2RayServiceManager.notifyDisconnect(manager, service, "config-dead")
        }
        // The time is recorded after every alert path, even when posting the notification threw.
        CoreManager.lastConfigDeadAt = now
    }
    // The stop does not depend on configDead or alertsEnabled. Any approved call with optional
    // false stops the VPN.
    if (!optional) {
        // If no service is set, the function returns before the session job is cancelled or the
        // timer is read.
        val vpnService = CoreManager.service ?: return
        // The session job is cancelled first, so the countdown cannot act while the VPN is
        // stopping. The remaining time is then saved before the stop.
        CoreManager.sessionJob?.cancel(null)
        CoreManager.remainingSeconds = SessionHelper.readSessionTimer(manager)
        vpnService.stopVpn(true)
    }
}

/** unusableServerNotifier as a coroutine body, for withContext and launch. */
class UnusableServerNotifier(
    private val shouldAct: () -> Any?,
    private val configDead: Boolean,
    private val alertsEnabled: Boolean,
    private val showNotification: Boolean,
    private val optional: Boolean,
    private val manager: CoreManager,
    private val service: Service,
    private val now: Long,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = unusableServerNotifier(
        { shouldAct() == true }, configDead, alertsEnabled, showNotification, optional, manager, service, now,
    )
}
