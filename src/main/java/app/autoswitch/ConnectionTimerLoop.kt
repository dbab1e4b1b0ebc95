/*
 * Runs the VPN session countdown as a loop that wakes about once a second while the screen is
 * interactive and every 5 s otherwise. It measures the time left as CoreManager.sessionEndTime
 * minus SystemClock.elapsedRealtime(). Most work runs only when the rounded-up count of whole
 * seconds changes: a one-time premium-ending notice inside the last 1800 s, the timer
 * notification, an ads-phase callback or a background probe, and traffic stats while the screen is
 * on. Probes are kept to one at a time through CoreManager.probing, which this loop sets and
 * probeJob clears. When the time is up, it runs VpnStartAction with expiryCode on the main thread
 * and returns.
 */
package app.autoswitch

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import app.config.PremiumUtils
import app.config.V2RayHelper
import app.session2.SessionHelper
import app.util.AppUtils
import app.vpn.manager.V2RayServiceManager
import com.elrara.ahura.R
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.utils.FileManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Counts the session down, refreshing the timer notification each second
 * (every 5 s when the screen is off) and starting probes as it goes.
 * When the time is up it hands over to [sessionExpiredJob] on the main thread.
 */
internal suspend fun connectionTimerLoop(
    scope: CoroutineScope,
    manager: CoreManager,
    service: V2RayVpnService,
    expiryCode: Int,
) {
    // Starts at -1 so the first pass always counts as a new second, because the rounded-up count
    // is at least 1 while time remains.
    var lastElapsed = -1
    var timerChecks = 0
    var hideTimer =
        FileManager.getBoolean("isHideTimer", true)

    while (scope.isActive) {
        SessionHelper.onTimerTick(manager, service)
        SessionHelper.refreshTimerState(manager)
        // This is read after the two SessionHelper calls, so any change they make to
        // sessionEndTime is seen on this same pass.
        val remaining = CoreManager.sessionEndTime - SystemClock.elapsedRealtime()

        if (remaining <= 0L) {
            // The loop returns right after this, so the expiry action runs at most once per loop.
            withContext(Dispatchers.Main) { VpnStartAction(manager, service, expiryCode, null).invoke(this, null) }
            return
        }

        // The setting is re-read every 30 passes, not every 30 seconds; with the screen off, a
        // pass is 5 s, so a change can take up to about 150 s to show.
        timerChecks++
        if (timerChecks >= 30) {
            hideTimer = FileManager.getBoolean("isHideTimer", true)
            timerChecks = 0
        }

        // This is the remaining time rounded up to whole seconds: 1500 ms gives 2, 1000 ms gives 1
        // and 1 ms gives 1, so the display reaches 0 only at expiry.
        val elapsedSeconds = ((999 + remaining) / 1000).toInt()
        if (elapsedSeconds != lastElapsed) {
            if (CoreManager.isPremium) {
                val secondsLeft = elapsedSeconds.toLong()
                val warned = FileManager.getBoolean("premiumWarned", false)
                // The stored flag limits the warning to one per entry into the last 1800 s: 1800 s
                // left warns, and 1801 s does not.
                if (!warned && secondsLeft in 1L..1800L) {
                    FileManager.putBoolean("premiumWarned", true)
                    try {
                        val notificationManager =
                            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val intent = Intent(service, SplashActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            putExtra("openPremium", true)
                        }
                        val pending = PendingIntent.getActivity(
                            service,
                            3,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        // The channel is ensured first because the builder below posts on
                        // "disconnect_channel".
                        V2RayServiceManager.ensureChannel(manager, service)
                        val notification = NotificationCompat.Builder(
                            service,
                            "disconnect_channel",
                        ).apply {
                            setContentTitle(service.getString(R.string.premium_ending_title))
                            setContentText(service.getString(R.string.premium_ending_text, V2RayHelper.formatDuration(secondsLeft)))
                            setSmallIcon(R.drawable.ic_stat_name)
                            setContentIntent(pending)
                            setAutoCancel(true)
                            setPriority(NotificationCompat.PRIORITY_HIGH)
                        }.build()
                        notificationManager.notify(4077, notification)
                    } catch (e: Exception) {
                        // The warning is best-effort.
                    }
                } else if (warned && secondsLeft > 1800L) {
                    FileManager.putBoolean("premiumWarned", false)
                    V2RayServiceManager.cancelPremiumNotice(manager, service)
                }
            }
            SessionHelper.updateTimerNotification(
                manager,
                service,
                elapsedSeconds,
                hideTimer
            )

            // While an ads session exists, no probe is started on this tick.
            if (CoreManager.adsSession != null) {
                // A local copy is used so that the null check and the deadline read see the same
                // session.
                val session = CoreManager.adsSession
                if (session != null && SystemClock.elapsedRealtime() >= session.deadlineMs) {
                    (AdPhaseController.mainHandler.value as android.os.Handler).post(PhaseCallback(manager, session, 1))
                }
            } else if (CoreManager.connected.value == true &&
                CoreManager.core.isRunning &&
                !CoreManager.probing
            ) {
                if (!AppUtils.canProbe(manager)) {
                    // "probe_paused" is logged only on the change from running to paused, not on
                    // every blocked tick.
                    if (!CoreManager.paused) {
                        CoreManager.paused = true
                        PremiumUtils.logEvent("probe_paused")
                    }
                } else {
                    CoreManager.paused = false
                    // The flag is set before the launch, so later ticks skip probing until
                    // probeJob clears it in its finally block.
                    CoreManager.probing = true
                    CoreManager.backgroundScope.launch { probeJob(manager, service) }
                }
            }
            if (CoreManager.screenInteractive) TrafficStatsReporter(null).invoke(scope, null)
            lastElapsed = elapsedSeconds
        }

        val baseDelay = if (CoreManager.screenInteractive) {
            // This sleeps just past the next whole-second boundary. With 2300 ms left, it waits
            // 350 ms, and the rounded count drops from 3 to 2.
            remaining % 1_000 + 50
        } else {
            5_000L
        }
        // The delay is capped at the time remaining. With 40 ms left, 90 ms becomes 40, so the
        // loop wakes at expiry and takes the expiry branch.
        delay(minOf(baseDelay, remaining))
    }
}

/** The session countdown as a coroutine body, for launching from Java. */
class ConnectionTimerLoop(
    private val manager: CoreManager,
    private val service: V2RayVpnService,
    private val expiryCode: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connectionTimerLoop(scope, manager, service, expiryCode)
}
