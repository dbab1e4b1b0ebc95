/*
 * Tracks the VPN session's time limit and premium state, probes whether the active server still
 * answers, and starts server auto-switching, alongside UI styling, image-type detection, Parcel
 * field readers and small coroutine and Result helpers. All behaviour sits in static companion
 * functions that read and write shared static fields on CoreManager. Session end is held in memory
 * as an elapsedRealtime instant and persisted through FileManager as a wall-clock value, with most
 * session-time writes made while holding the CoreManager monitor. runTestConfigs runs repeated
 * delay probes, classifies the server, and on failure hands off to autoSwitchCheck, which may
 * switch servers or show a notice on the main thread. The tail of the object is one-line aliases
 * that forward to the main methods.
 */
package app.session2

import android.app.Service
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.elrara.ahura.AngApplication
import com.elrara.ahura.R
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.ui.capsule.CapIconView
import com.elrara.ahura.ui.capsule.CapSurface
import com.elrara.ahura.utils.FileManager
import app.autoswitch.AutoSwitchAction
import app.autoswitch.CoreManager
import app.autoswitch.NetworkStateCheck
import app.autoswitch.NotificationUpdater
import app.autoswitch.PingTask
import app.autoswitch.ProbeSettings
import core.ServerHealth
import app.autoswitch.ServerSwitchGate
import app.autoswitch.SessionState
import app.autoswitch.UnusableServerNotifier
import databinding.CapRowBinding
import app.config.NetworkUtils
import app.config.PremiumUtils
import app.config.ServerConfigStore
import app.config.ServerMaxPing
import helper.UserTier
import app.config.V2RayHelper
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.vpn.manager.V2RayServiceManager
import switcher.AutoSwitcher
import app.gauge.CapPalStyles
import app.ui.ToggleClickListener
import app.common.isPositive
import com.elrara.ahura.ui.capsule.DrawUtils

/**
 * Subclasses supply the five abstract members, while the companion object holds all shared
 * behaviour and never calls those abstract members.
 */
abstract class SessionHelper {

    abstract fun getDeclaredFieldNames(clazz: Class<*>): Array<String>

    abstract fun findMethodFor(clazz: Class<*>, fieldName: Field): Method

    abstract fun findConstructorFor(clazz: Class<*>): Constructor<*>

    abstract fun applyTransform(transformation: com.google.android.material.shape.ShapePath, srcX: Float, srcY: Float)

    abstract fun supportsClass(clazz: Class<*>): Boolean

    companion object {

        /**
         * Cache of the last start and end instants that persistSessionElapsed wrote. The -1 start
         * value differs from any real elapsedRealtime instant, so the first call with real times
         * always writes. The cache lives only in memory, so after a process restart the first call
         * writes again.
         */
        var lastSavedStart = -1L
        var lastSavedEnd = -1L

        @JvmStatic
        fun setSessionTimer(manager: CoreManager, seconds: Int) {
            // Holds the manager's monitor so that the end instant and the remaining seconds change
            // together with other locked session updates.
            synchronized(manager) {
                val now = SystemClock.elapsedRealtime()
                // The end is kept on the elapsedRealtime clock so that wall-clock changes cannot
                // move it. For example, now = 10_000 ms and seconds = 600 gives an end of 610_000.
                CoreManager.sessionEndTime = now + seconds * 1000L
                CoreManager.remainingSeconds = seconds
                // The persisted copy is converted to wall-clock time because elapsedRealtime
                // restarts from zero on reboot.
                saveSessionState(toWallClock(CoreManager.sessionEndTime), seconds)
            }
        }

        @JvmStatic
        fun isSessionEndSame(manager: CoreManager, endTime: Long): Boolean {
            // The value passed in is compared with CoreManager.switchCount, not with any session
            // time. The result is true only when no switch is in progress and the count still
            // equals the stamp captured earlier. runTestConfigs uses this check to drop probes
            // that a server switch has made stale.
            return !CoreManager.switchInProgress && CoreManager.switchCount == endTime
        }

        @JvmStatic
        fun isPremium(manager: CoreManager, service: V2RayVpnService): Boolean {
            // Uses the remark of the active config if there is one. Otherwise it looks up the
            // stored config by the active guid, and the name stays null when neither exists.
            val configName = CoreManager.activeConfig?.remarks ?: run {
                val serverGuid = CoreManager.activeServerGuid
                if (serverGuid != null) ServerConfigStore.getConfig(serverGuid)?.remarks else null
            }
            val isDollarDash = V2RayHelper.hasDollarDashPrefix(configName)
            val rewardGranted = V2RayHelper.isRewardedPremium(service)
            // When the status value is null, toString() yields "null", so a missing status counts
            // as not splash.
            val isSplash = CoreManager.statusText.value.toString() == "splash"
            // Only a remark accepted by hasDollarDashPrefix produces PREMIUM. Otherwise a granted
            // reward outside splash yields FREE_ON_PREMIUM_TIME, else FREE, and the function
            // returns true only for PREMIUM.
            val tier = when {
                isDollarDash -> UserTier.PREMIUM
                rewardGranted && !isSplash -> UserTier.FREE_ON_PREMIUM_TIME
                else -> UserTier.FREE
            }
            return tier == UserTier.PREMIUM
        }

        @JvmStatic
        fun isFreeOnPremiumTime(manager: CoreManager, context: Service): Boolean {
            val rewardGranted = V2RayHelper.isRewardedPremium(context)
            val isSplash = CoreManager.statusText.value.toString() == "splash"
            val tier = when {
                // The result is true exactly when a reward is granted and the status is not
                // splash. The manager argument is not read.
                rewardGranted && !isSplash -> UserTier.FREE_ON_PREMIUM_TIME
                else -> UserTier.FREE
            }
            return tier == UserTier.FREE_ON_PREMIUM_TIME
        }

        @JvmStatic
        fun getSessionTimerLimit(manager: CoreManager): Int {
            // The result is in seconds, since callers multiply it by 1000 or count it down. In
            // splash state a positive initialTimer wins, otherwise 360000 is used, and outside
            // splash the limit comes from readSessionTimer.
            return if (CoreManager.statusText.value.toString() == "splash") {
                val initialTimer = FileManager.getInt("initialTimer")
                if (initialTimer > 0) initialTimer else 360000
            } else {
                readSessionTimer(manager)
            }
        }

        @JvmStatic
        fun readSessionTimer(manager: CoreManager): Int {
            // Checks run in a fixed order: isUnlimited returns 360000 at once, then a positive
            // tunnelTimer for tunnel sessions, then a positive timer, then 360000. Zero or
            // negative stored values fall through to the next check. For example, isTunnelSession
            // = true, tunnelTimer = 0 and timer = 1800 gives 1800.
            if (FileManager.getBoolean("isUnlimited", false)) return 360000
            if (FileManager.getBoolean("isTunnelSession", false)) {
                val tunnelTimer = FileManager.getInt("tunnelTimer")
                if (tunnelTimer > 0) return tunnelTimer
            }
            val timer = FileManager.getInt("timer")
            return if (timer > 0) timer else 360000
        }

        @JvmStatic
        fun updateSessionElapsed(manager: CoreManager, endTime: Long) {
            // The delta must be computed before the next line overwrites the old end. For example,
            // an old end of 100_000 and a new end of 160_500 give 60 seconds, because integer
            // division truncates. That delta is added to the persisted session_total_seconds, not
            // to the in-memory remaining count, and the result is floored at 0.
            val deltaSeconds = ((endTime - CoreManager.sessionEndTime) / 1000L).toInt()
            CoreManager.sessionEndTime = endTime
            val currentUsed = FileManager.getLong("session_total_seconds", 0).toInt()
            val totalSeconds = maxOf(0, currentUsed + deltaSeconds)
            CoreManager.remainingSeconds = totalSeconds
            saveSessionState(toWallClock(endTime), totalSeconds)
        }

        @JvmStatic
        fun persistSessionElapsed(manager: CoreManager) {
            synchronized(manager) {
                // Both instants are written only when one of them differs from the last saved
                // pair, which avoids repeated store writes on every checkpoint.
                if (CoreManager.sessionStartTime != lastSavedStart || CoreManager.sessionEndTime != lastSavedEnd) {
                    try {
                        // FileManager.putLong takes the value first and the key second.
                        FileManager.putLong(CoreManager.sessionStartTime, "session_start_elapsed")
                        FileManager.putLong(CoreManager.sessionEndTime, "session_end_elapsed")
                        // The cache is updated only after both writes succeed, so a failed write
                        // is retried on the next call.
                        lastSavedStart = CoreManager.sessionStartTime
                        lastSavedEnd = CoreManager.sessionEndTime
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }

        // Converts an elapsed-realtime instant into a wall-clock timestamp.
        @JvmStatic
        fun toWallClock(endTime: Long): Long {
            val now = SystemClock.elapsedRealtime()
            // Shifts the instant by its distance from now. For example, endTime 500_000,
            // elapsedRealtime 400_000 and currentTimeMillis 1_000_000_000 give 1_000_100_000.
            return endTime - now + System.currentTimeMillis()
        }

        @JvmStatic
        fun saveSessionState(endTime: Long, totalSeconds: Int) {
            // The end is stored in wall-clock milliseconds and the total in seconds. Any failure
            // is swallowed so that persistence never interrupts the timer flow.
            try {
                FileManager.putLong(endTime, "session_ends_at")
                FileManager.putInt(totalSeconds, "session_total_seconds")
            } catch (ignored: Throwable) {
            }
        }

        @JvmStatic
        fun resetSession() {
            // Cancels the running session job and clears the premium flag in memory and in the
            // store before zeroing the session times.
            CoreManager.sessionJob?.cancel()
            CoreManager.sessionJob = null
            CoreManager.isPremium = false
            try {
                FileManager.putBoolean("session_premium", false)
            } catch (ignored: Throwable) {
            }
            // Zeroes both instants under the instance monitor and persists the zeroed state.
            // resetSession does not call toWallClock, so 0 is stored as it is.
            synchronized(CoreManager.instance) {
                CoreManager.sessionEndTime = 0L
                CoreManager.sessionStartTime = 0L
                saveSessionState(0L, 0)
                // persistSessionElapsed locks the same monitor again. JVM monitors are reentrant,
                // so this nested call does not block.
                persistSessionElapsed(CoreManager.instance)
            }
            FileManager.putString("session_tier", "")
        }

        @JvmStatic
        fun checkpointSession(manager: CoreManager) {
            synchronized(manager) {
                // With no active session (end at 0 or below) there is nothing to checkpoint.
                if (CoreManager.sessionEndTime <= 0L) return
                val wallEnd = toWallClock(CoreManager.sessionEndTime)
                // A missing store reads as 0, which makes any real end time differ enough to be
                // written.
                val persisted = FileManager.getStore("session_ends_at")?.decodeLong("session_ends_at", 0L) ?: 0L
                // Rewrites the stored end only when it has drifted more than 1.5 s from the
                // current projection. For example, persisted 1_000_000 against computed 1_002_000
                // differs by 2000, so it is written. This avoids store writes caused by small
                // clock jitter.
                if (kotlin.math.abs(persisted - wallEnd) > 1500L) {
                    try {
                        FileManager.putLong(wallEnd, "session_ends_at")
                    } catch (ignored: Throwable) {
                    }
                }
                // Also persists the elapsed-clock pair, which writes only if it changed.
                persistSessionElapsed(manager)
            }
        }

        @JvmStatic
        fun updatePremiumState(service: V2RayVpnService) {
            // The previous value is kept so that only transitions change the timer. When the state
            // is unchanged, the session end is left alone.
            val wasPremium = CoreManager.isPremium
            CoreManager.isPremium = isPremium(CoreManager.instance, service)
            try {
                FileManager.putBoolean("session_premium", CoreManager.isPremium)
            } catch (ignored: Throwable) {
            }

            if (CoreManager.isPremium && !wasPremium) {
                // advancePremiumClock's return is subtracted from premiumExpiresAt, so both are
                // treated as the same time base. For example, expiry 10_000_000 and clock
                // 9_400_000 give 600 s, which becomes the new session timer.
                val now = PremiumUtils.advancePremiumClock()
                val storedExpiry = FileManager.getStore("premiumExpiresAt")?.decodeLong("premiumExpiresAt", 0L) ?: 0L
                val timeLeftSeconds = maxOf((maxOf(storedExpiry, 0L) - now) / 1000L, 0L).toInt()
                setSessionTimer(CoreManager.instance, timeLeftSeconds)
            } else if (!CoreManager.isPremium && wasPremium) {
                synchronized(CoreManager.instance) {
                    val now = SystemClock.elapsedRealtime()
                    // A session with no recorded start is treated as starting now.
                    val start = if (CoreManager.sessionStartTime > 0) CoreManager.sessionStartTime else now
                    var freeEnd = 0L

                    if (isFreeOnPremiumTime(CoreManager.instance, service)) {
                        val expiry = maxOf(FileManager.getStore("premiumExpiresAt")?.decodeLong("premiumExpiresAt", 0L) ?: 0L, 0L)
                        val remaining = if (expiry > 0) maxOf(expiry - PremiumUtils.advancePremiumClock(), 0L) else 0L
                        // freeEnd stays 0 unless a reward is active and an expiry is stored, so in
                        // that case the normal free limit wins.
                        freeEnd = now + remaining
                    }

                    val freeLimit = getSessionTimerLimit(CoreManager.instance) * 1000L
                    val normalEnd = start + freeLimit
                    val effectiveEnd = maxOf(normalEnd, freeEnd)
                    // The remaining count is measured from the session start, not from now. For
                    // example, start 1_000_000 with an 1800 s limit gives normalEnd 2_800_000.
                    // With reward time left of 3_000_000 ms at now 1_500_000, freeEnd is
                    // 4_500_000, which is later, so remaining is 3500 s.
                    var remaining = ((effectiveEnd - start) / 1000L).toInt()
                    if (remaining < 0) remaining = 0
                    CoreManager.sessionEndTime = effectiveEnd
                    CoreManager.remainingSeconds = remaining
                    saveSessionState(toWallClock(effectiveEnd), remaining)
                }
                // Called after the locked block has ended, and it takes the same monitor itself.
                refreshPremiumExpiry(CoreManager.instance, service)
            }
        }

        @JvmStatic
        fun refreshPremiumExpiry(manager: CoreManager, service: Service) {
            synchronized(manager) {
                // Does nothing when there is no active session.
                if (CoreManager.sessionEndTime <= 0) return
                val now = SystemClock.elapsedRealtime()
                val storedExpiry = maxOf(
                    FileManager.getStore("premiumExpiresAt")?.decodeLong("premiumExpiresAt", 0L) ?: 0L, 0L
                )
                // With no stored expiry, the remaining premium time is 0, so newEnd equals now.
                val expiryTime = if (storedExpiry > 0) maxOf(storedExpiry - PremiumUtils.advancePremiumClock(), 0L) else 0L
                val newEnd = now + expiryTime

                if (CoreManager.isPremium) {
                    // For a premium session, the end is resynced in either direction when it is
                    // off by more than one second.
                    if (kotlin.math.abs(newEnd - CoreManager.sessionEndTime) > 1000L) {
                        updateSessionElapsed(manager, newEnd)
                    }
                } else {
                    // For a non-premium session, the end is only ever extended, and only while
                    // reward time is active. For example, an end of 5_000_000 and a newEnd of
                    // 5_800_000 extend the session, and updateSessionElapsed adds 800 s to the
                    // stored total.
                    if (newEnd > CoreManager.sessionEndTime + 1000L && isFreeOnPremiumTime(manager, service)) {
                        updateSessionElapsed(manager, newEnd)
                    }
                }
            }
        }

        // Returns the 1-based value whose zero-based index matches, defaulting to 1.
        @JvmStatic
        fun indexOfMatch(match: Int): Int {
            // Returns match + 1 for inputs 0 through 5 and 1 for anything else. For example, 3
            // gives 4 and 9 gives 1.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value - 1 == match) return value
            }
            return 1
        }

        @JvmStatic
        suspend fun updateTimerNotification(manager: CoreManager, service: V2RayVpnService, tick: Int, isInitialCheck: Boolean) {
            // Falls back to the configured limit when no remaining count has been set yet.
            val safeTotal = CoreManager.remainingSeconds ?: getSessionTimerLimit(manager)
            // A non-premium initial check counts down from the total, otherwise tick is shown as
            // it is. For example, a total of 1800 and tick 75 give 1725, which formats as
            // "00:28:45". The countdown never goes below 0.
            val displaySeconds = if (!CoreManager.isPremium && isInitialCheck) {
                maxOf(0, safeTotal - tick)
            } else tick

            // postValue lets this suspend function update the LiveData from any thread.
            CoreManager.retryCount.postValue(displaySeconds)
            val isInteractive = CoreManager.screenInteractive
            // The activity is messaged only while the screen is interactive.
            if (isInteractive) V2RayHelper.sendActivityAction(service, 8, displaySeconds, null)

            val isSplash = CoreManager.statusText.value.toString() == "splash"
            // In splash state the counter is still posted, but no notification text is built.
            if (!isSplash) {
                // Hours are not capped, so %02d widens when needed. For example, 360000 seconds
                // prints as "100:00:00".
                val hours = displaySeconds / 3600
                val minutes = (displaySeconds % 3600) / 60
                val seconds = displaySeconds % 60
                // Locale.US keeps ASCII digits whatever the device locale is.
                val timeStr = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                val serverRemark = (
                    AutoSwitcher.cleanRemarks(CoreManager.activeConfig?.remarks).removePrefix("\$-").trim()
                ).toString()
                val notificationText = if (isInitialCheck) {
                    "${service.getString(R.string.note_elapsed)} $serverRemark"
                } else {
                    "$timeStr  \u2022  $serverRemark"
                }

                // The notification update runs on the main dispatcher.
                withContext(Dispatchers.Main, NotificationUpdater(manager, notificationText, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
            }
        }

        @JvmStatic
        suspend fun autoSwitchCheck(manager: CoreManager, service: Service, isInitialCheck: Boolean, poolState: SessionState, openRead: ServerSwitchGate) {
            // The gate is checked first, and a false result ends the check with no bookkeeping,
            // analytics or notice.
            val isConnected = openRead.invoke() as Boolean
            if (!isConnected) return

            // runTestConfigs passes its auto-switch flag as isInitialCheck. When there is no
            // active guid, the pool bookkeeping is skipped but the check continues.
            val currentServer = CoreManager.activeServerGuid
            if (currentServer != null) {
                // A pool state that has been replaced in the meantime means the result is stale,
                // so it is dropped.
                if (!CoreManager.poolState.isCurrent(poolState)) return
                // Moves the failed server from pending to seen, so the next switch does not pick
                // it again.
                poolState.pending.remove(currentServer)
                poolState.seenIds.add(currentServer)
            }

            AngApplication.holder.analytics().logEvent("test_config_dead", null)

            if (isInitialCheck) {
                // Tries a switch on the main thread. A true result means a replacement was found,
                // so no unusable-server notice follows.
                val canSwap = withContext(Dispatchers.Main, AutoSwitchAction(openRead, manager, service, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Boolean)
                if (canSwap) return

                Log.w("AutoSwitch", "no healthy server left in the pool")
                PremiumUtils.logEvent("auto_switch_empty")
            }

            val now = System.currentTimeMillis()
            // The notice is allowed at most once per 15 minutes (900_000 ms) after the last
            // dead-config time.
            val shouldNotify = now - CoreManager.lastConfigDeadAt >= 15 * 60 * 1000L
            val isConfigDeadOptional = FileManager.getBoolean("isConfigDeadOptional", true)
            val isNotSplash = CoreManager.statusText.value.toString() != "splash"

            // Passes the throttle, optional and splash flags plus the current time to the
            // notifier, which runs on the main thread.
            withContext(
                Dispatchers.Main,
                UnusableServerNotifier(openRead, isNotSplash, shouldNotify, isInitialCheck, isConfigDeadOptional, manager, service, now, null)
            )
        }

        @JvmStatic
        suspend fun runTestConfigs(manager: CoreManager, service: V2RayVpnService) {
            // targetPort is used as the number of probe attempts. It is read per splash state and
            // later raised to at least 1.
            var targetPort = if (CoreManager.statusText.value.toString() != "splash") {
                FileManager.getInt("testConfigNumber")
            } else {
                FileManager.getInt("testConfigNumberSplash")
            }

            // hysteriaMtu is the pause between attempts and hysteriaBps the pause after a
            // conclusive result. Both are clamped to 0 or more.
            val hysteriaMtu = maxOf(FileManager.getInt("testConfigDuration").toLong(), 0L)
            val hysteriaBps = maxOf(FileManager.getInt("testConfigWaitForNext").toLong(), 0L)
            val pingTimeout = FileManager.getInt("testConfigTimeout").toLong()

            // Normalises the timeout: 0 or below becomes 3000, 1 to 999 becomes 1000, and anything
            // larger is kept. For example, 500 becomes 1000.
            val defaultTimeout = if (pingTimeout <= 0L) 3000L else if (pingTimeout < 1000L) 1000L else pingTimeout
            targetPort = if (targetPort < 1) 1 else targetPort
            val testSettings = ProbeSettings(targetPort, hysteriaMtu, hysteriaBps, defaultTimeout)

            // Pool-based switching is active only when both settings are on.
            val isReliableEnabled = FileManager.getBoolean("isAutoSwitchConfig", false) &&
                    FileManager.getBoolean("isTestConfigActive", false)
            val poolState = CoreManager.poolState.pool

            if (isReliableEnabled) {
                // An inactive pool is always rebuilt through a switch with the flag set to true.
                if (!poolState.active) {
                    AutoSwitcher.switchServer(manager, service, true)
                } else {
                    val intervalMs = FileManager.getLong("testAllConfigsInterval", 30000).toLong()
                    // An active pool is refreshed when the interval has passed. For example, with
                    // 30000 ms and lastSeenMs 40 s ago, it switches, passing true only when no
                    // server in the pool has a positive value.
                    if (intervalMs > 0L && System.currentTimeMillis() - poolState.lastSeenMs >= intervalMs) {
                        val pool = CoreManager.getServerPool()
                        val hasHealthyServer = pool.values.any { it.toLong().isPositive() }
                        AutoSwitcher.switchServer(manager, service, !hasHealthyServer)
                    }
                }
            }

            var aliveCount = 0
            var deadCount = 0
            // The switch count and last switch time are snapshotted here, so that later checks can
            // tell whether a switch happened during the probes.
            val generation = CoreManager.switchCount
            val connectionId = CoreManager.lastSwitchTime
            val networkCheck = NetworkStateCheck(manager, connectionId)
            val maxPing = ServerMaxPing.of(CoreManager.activeConfig)
            // Uses the larger of the server's max ping and the configured timeout. For example,
            // maxPing 5000 against 3000 gives 5000.
            val probeTimeout = maxOf((maxPing ?: 0).toLong(), testSettings.timeoutMs)

            for (attempt in 0 until targetPort) {
                val controller = CoreManager.core
                // Stops early, clearing the probing flag, if the core stopped, a switch happened,
                // or the pool state was replaced.
                if (!controller.isRunning || !isSessionEndSame(manager, generation) || !CoreManager.poolState.isCurrent(poolState)) {
                    CoreManager.probing = false
                    return
                }
                if (!AutoSwitcher.isNetworkUp(manager)) {
                    CoreManager.probing = false
                    return
                }

                // A missing service or a stopped core counts as a failed probe, without making a
                // network call.
                val delayMs = if (CoreManager.service == null || !controller.isRunning) {
                    -1L
                } else {
                    val waitMs = if (probeTimeout > 0L) probeTimeout else 3000L
                    try {
                        NetworkUtils.pref
                        val url = FileManager.getString("delayTestUrl", "http://www.google.com/generate_204")
                        // The native delay test runs against delayTestUrl, with a generate_204 URL
                        // as the default.
                        controller.measureDelayTimeout(url, waitMs)
                    } catch (linkError: UnsatisfiedLinkError) {
                        // Native delay test unavailable: fall back to a ping task bounded by the timeout.
                        val future = CoreManager.executor.submit(PingTask())
                        try {
                            (future.get(waitMs, TimeUnit.MILLISECONDS) as Number).toLong()
                        } catch (timeout: TimeoutException) {
                            // cancel(true) interrupts the ping task that was still running when
                            // the wait ran out.
                            future.cancel(true)
                            -1L
                        } catch (failure: Exception) {
                            -1L
                        }
                    } catch (failure: Exception) {
                        -1L
                    }
                }

                // A delay of 1 ms or more counts as alive, and 0 or a negative value counts as
                // dead.
                if (delayMs >= 1L) aliveCount++ else deadCount++
                if (attempt < targetPort - 1) delay(hysteriaMtu)
            }

            // Checked again after the loop, because the pauses may span a switch or a pool change.
            if (!isSessionEndSame(manager, generation) || !CoreManager.poolState.isCurrent(poolState)) {
                CoreManager.probing = false
                return
            }
            val networkUp = AutoSwitcher.isNetworkUp(manager)
            // Any single success makes the server ALIVE, for example 1 of 3 probes. All failures
            // mean DEAD only when the network is up and no switch occurred. Otherwise the result
            // is NONE, because the failures cannot be blamed on the server.
            val health = when {
                aliveCount > 0 -> ServerHealth.ALIVE
                networkUp && connectionId == CoreManager.lastSwitchTime -> ServerHealth.DEAD
                else -> ServerHealth.NONE
            }
            when (health) {
                // A live server is removed from seenIds, which makes it eligible for the pool
                // again.
                ServerHealth.ALIVE -> if (isReliableEnabled) {
                    val serverGuid = CoreManager.activeServerGuid
                    if (serverGuid != null) poolState.seenIds.remove(serverGuid)
                }
                // The gate carries the generation and the network check, so autoSwitchCheck can
                // refuse a stale switch.
                ServerHealth.DEAD -> autoSwitchCheck(
                    manager, service, isReliableEnabled, poolState,
                    ServerSwitchGate(manager, poolState, generation, networkCheck)
                )
                // An inconclusive result returns at once, without the trailing pause.
                ServerHealth.NONE -> {
                    CoreManager.probing = false
                    return
                }
            }

            // The probing flag stays set through this cooldown, so it reads true until the pause
            // ends.
            delay(hysteriaBps)
            CoreManager.probing = false
        }

        @JvmStatic
        fun setStatusBarLight(window: Window, status: Boolean) {
            // From API 30 on, the flag is passed straight to WindowCompat. Below that, false adds
            // the three layout flags so content draws behind the system bars, and true clears
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, status)
            } else {
                // Before API 30 the layout flags are toggled on the decor view.
                val decorView = window.decorView
                val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                if (!status) decorView.systemUiVisibility = decorView.systemUiVisibility or layoutFlags
                else decorView.systemUiVisibility = decorView.systemUiVisibility and layoutFlags.inv()
            }
        }

        /** Binds the main page's server row to the named config; see AppUtils.bindServerItem. */
        @JvmStatic
        fun bindServerItem(fragment: app.ping.ServerSelectionFragment, configName: String?) {
            app.util.AppUtils.bindServerItem(fragment, configName)
        }

        @JvmStatic
        fun bindToggleButtons(rootView: View, isDark: Boolean, listener: (Boolean) -> Unit) {
            // The non-null assertions throw if the layout lacks any of the three views.
            val toggleBox = rootView.findViewById<View>(R.id.git_nav_toggle)!!
            val buttonTunnel = rootView.findViewById<TextView>(R.id.btn_tunnel)!!
            val buttonLocal = rootView.findViewById<TextView>(R.id.btn_local)!!

            toggleBox.visibility = View.VISIBLE
            (toggleBox as? CapSurface)?.apply {
                this.inset = true
                this.pal = V2RayServiceManager.themeFor(FileManager.getBoolean("is_dark", false))
                this.invalidate()
            }

            // One BooleanRef is shared by applyChoiceState and both listeners, so they all act on
            // the same mutable mode flag. Indices 0 and 1 tell the listener which button it
            // belongs to.
            val isTunnelMode = Ref.BooleanRef().apply { element = isDark }
            applyChoiceState(buttonTunnel, isTunnelMode, buttonLocal)

            buttonTunnel.setOnClickListener(ToggleClickListener(isTunnelMode, listener, buttonTunnel, buttonLocal, 0))
            buttonLocal.setOnClickListener(ToggleClickListener(isTunnelMode, listener, buttonTunnel, buttonLocal, 1))
        }

        @JvmStatic
        fun applyChoiceState(v: TextView, isTunnelMode: Ref.BooleanRef, buttonLocal: TextView) {
            // The first button is active when the flag is false. The local button is active when
            // the flag is true, and it uses the accent style. For example, element = true leaves
            // the tunnel button inactive and styles the local one with the accent colour.
            styleChoiceButton(v, !isTunnelMode.element, false)
            styleChoiceButton(buttonLocal, isTunnelMode.element, true)
        }

        @JvmStatic
        fun styleChoiceButton(view: TextView, active: Boolean, accentBg: Boolean) {
            val context = view.context
            val pal = V2RayServiceManager.themeFor(FileManager.getBoolean("is_dark", false))
            val density = context.resources.displayMetrics.density
            // Sizes are in dp and scaled to pixels. For example, a density of 2.75 gives a 52.25
            // px radius and a 2 px stroke, because toInt truncates 2.75; the stroke is never below
            // 1 px.
            val cornerRadius = 19f * density

            val foreground = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                if (active) {
                    setColor(if (accentBg) pal.accent else pal.chipFill)
                    setStroke(1.0f.times(density).toInt().coerceAtLeast(1), if (accentBg) pal.accent else pal.chipStroke)
                } else {
                    setColor(Color.TRANSPARENT)
                }
            }

            // The opaque white mask confines the ripple to the rounded shape.
            val mask = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                setColor(Color.WHITE)
            }

            // The ripple uses the palette's base colour at 8% alpha.
            val rippleColor = DrawUtils.withAlpha(pal.rippleBase, 0.08f)
            view.background = RippleDrawable(ColorStateList.valueOf(rippleColor), foreground, mask)

            val targetWeight = if (active) 700 else 600
            view.typeface = CapPalStyles.loadTypeface(context, targetWeight)

            // Inactive buttons get muted text. Active buttons get onAccent text on the accent
            // fill, otherwise strong text.
            val textColor = if (!active) pal.textMuted else if (accentBg) pal.onAccent else pal.textStrong
            view.setTextColor(textColor)
        }

        @JvmStatic
        fun addCapRow(layout: LinearLayout, iconKind: String, label: String, showMarker: Boolean): CapRowBinding {
            val context = layout.context
            val density = context.resources.displayMetrics.density
            // A divider goes before every row except the first. It is at least 1 px tall and inset
            // 64 dp from the start, and its tag lets it be found later.
            if (layout.childCount > 0) {
                val divider = View(context)
                divider.tag = "cap_divider"
                val dividerHeight = (1 * density).toInt()
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    if (dividerHeight >= 1) dividerHeight else 1
                )
                params.marginStart = (64 * density).toInt()
                layout.addView(divider, params)
            }

            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.cap_row, layout, false)
            // missingId always holds the ID about to be checked, so the exception names the first
            // required view that the inflated row lacks.
            var missingId = R.id.cap_row_marker
            val markerView = view.findViewById<View>(R.id.cap_row_marker) as CapIconView?
            if (markerView != null) {
                missingId = R.id.cap_row_icon
                val iconView = view.findViewById<View>(R.id.cap_row_icon) as CapIconView?
                if (iconView != null) {
                    missingId = R.id.cap_row_label
                    val labelView = view.findViewById<View>(R.id.cap_row_label) as TextView?
                    if (labelView != null) {
                        val root = view as LinearLayout
                        if ((view.findViewById<View>(R.id.cap_row_surface) as CapSurface?) != null) {
                            // The binding is built only after all four views exist. The row is
                            // added to the layout and then returned.
                            val binding = CapRowBinding(root, markerView, iconView, labelView, root)
                            iconView.kind = iconKind
                            labelView.text = label
                            markerView.visibility = if (!showMarker) View.GONE else View.VISIBLE
                            layout.addView(root)
                            return binding
                        }
                        missingId = R.id.cap_row_surface
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Finds the next index whose character is (or, if the flag is false, is not) a date delimiter.
        @JvmStatic
        fun scanToken(stateChangedFlag: Boolean, textState: Int, textColor: Int, s: String): Int {
            var currentIndex = textState
            // The end index is exclusive, and the loop returns that end index when no character
            // matches. isValid != !flag is true exactly when isValid equals flag. For example, in
            // "12 Jan" with flag true from 0, it returns 2 (the space), and with flag false from 2
            // it returns 3. Characters at code 127 or above count as non-delimiters.
            while (currentIndex < textColor) {
                val char = s[currentIndex]
                val isValid = (char.code >= 32 || char.code == 9) && char.code < 127 &&
                        !(char in '0'..'9' || char in 'a'..'z' || char in 'A'..'Z' || char == ':')
                if (isValid != !stateChangedFlag) return currentIndex
                currentIndex++
            }
            return textColor
        }

        @JvmStatic
        fun formatDuration(nanos: Long): String {
            var temp = nanos

            // Rounds to the nearest whole unit. The 999500 thresholds push values that would round
            // to 1000 up to the next unit. For example, 999_499 gives "999 µs" and 1_234_567 gives
            // "1 ms". Negative values round away from zero, so -1_500_000 gives "-2 ms".
            val result = when {
                temp <= -999500000 -> "${(temp - 500000000) / 1000000000} s "
                temp <= -999500 -> "${(temp - 500000) / 1000000} ms"
                temp <= 0 -> "${(temp - 500) / 1000} \u00b5s"
                temp < 999500 -> "${(temp + 500) / 1000} \u00b5s"
                temp < 999500000 -> "${(temp + 500000) / 1000000} ms"
                else -> "${(temp + 500000000) / 1000000000} s "
            }

            // The trailing space on the seconds strings matches the two-character units, and %6s
            // right-aligns the result. For example, "1 ms" becomes "  1 ms".
            return String.format("%6s", result)
        }

        @JvmStatic
        fun equalsNullable(left: Any?, other: Any?): Boolean = left === other || (left != null && left == other)

        @JvmStatic
        fun compareNullable(left: Comparable<*>?, other: Comparable<*>?): Int {
            if (left === other) return 0
            if (left == null) return -1
            if (other == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (left as Comparable<Any>).compareTo(other)
        }

        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun throwIfFailure(result: Any?) {
            if (result is Result.Failure) throw result.exception
        }

        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun failureOf(exception: Throwable): Any = kotlin.createFailure(exception)

        /**
         * Removes the element when its key matches, leaving an empty context.
         */
        @JvmStatic
        fun withoutKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext = if (element.key == key) EmptyCoroutineContext else element

        @JvmStatic
        fun plusContext(left: CoroutineContext.Element, right: CoroutineContext): CoroutineContext {
            // Adding the empty context is skipped, so the element itself is returned.
            if (right === EmptyCoroutineContext) return left
            return left.plus(right)
        }

        @JvmStatic
        fun getElementIfKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? = if (element.key == key) element else null

        @Throws(IOException::class)
        @JvmStatic
        fun copyStream(stream: InputStream, pipe: OutputStream) {
            // Copies in 8 KB chunks until read returns -1; a read of 0 bytes keeps the loop going.
            // Neither stream is closed or flushed here.
            val buffer = ByteArray(8192)
            var bytesRead = stream.read(buffer)
            while (bytesRead >= 0) {
                pipe.write(buffer, 0, bytesRead)
                bytesRead = stream.read(buffer)
            }
        }

        @Throws(IOException::class)
        fun refreshState(list: ArrayList<Any>, stream: InputStream?, pool: ArrayPool): ImageHeaderParser.ImageType {
            var finalStream = stream
            if (finalStream == null) return ImageHeaderParser.ImageType.UNKNOWN
            // Streams that cannot mark are wrapped in a pooled buffered stream, so each parser can
            // rewind.
            if (!finalStream.markSupported()) finalStream = RecyclableBufferedInputStream(finalStream, pool)

            // The 5 MiB mark limit (5_242_880 bytes) bounds how far any parser may read before the
            // reset still works.
            finalStream.mark(1024 * 1024 * 5)
            val size = list.size
            for (i in 0 until size) {
                val item = list[i] as ImageHeaderParser
                try {
                    val type = item.getType(finalStream)
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) return type
                } finally {
                    // The reset in finally rewinds the stream for the next parser, even when a
                    // parser throws; the exception still propagates.
                    finalStream.reset()
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN
        }

        @Throws(IOException::class)
        fun readImageType(list: ArrayList<Any>, buffer: ByteBuffer?): ImageHeaderParser.ImageType {
            var finalBuffer = buffer
            if (finalBuffer == null) return ImageHeaderParser.ImageType.UNKNOWN

            val size = list.size
            for (i in 0 until size) {
                val type = list[i] as ImageHeaderParser
                try {
                    val imageType = type.getType(finalBuffer)
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) return imageType
                } finally {
                    // Rewinds to position 0, not to the buffer's starting position, before the
                    // next parser runs.
                    finalBuffer.position(0)
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN
        }

        @Throws(IOException::class)
        fun resolveOrientation(list: ArrayList<Any>, stream: InputStream?, pool: ArrayPool): Int {
            var finalStream = stream
            if (finalStream == null) return -1
            if (!finalStream.markSupported()) finalStream = RecyclableBufferedInputStream(finalStream, pool)

            finalStream.mark(1024 * 1024 * 5)
            val size = list.size
            for (i in 0 until size) {
                val item = list[i] as ImageHeaderParser
                try {
                    val type = item.getOrientation(finalStream, pool)
                    if (type != -1) return type
                } finally {
                    finalStream.reset()
                }
            }
            return -1
        }

        fun readObjectHeader(parcel: Parcel): Int {
            val head = parcel.readInt()
            // The size is read before the header check. In the large-size form this also consumes
            // the following int.
            val objectSize = readFieldSize(parcel, head)
            val objectStart = parcel.dataPosition()

            // toChar keeps only the low 16 bits of the header, and those bits must equal the
            // expected object-header marker.
            if (head.toChar() != '\u4f45') {
                throw SafeParcelReader.ParseException("Expected object header. Got 0x${Integer.toHexString(head)}", parcel)
            }

            val objectEnd = objectStart + objectSize
            // A sum that wraps past Int.MAX_VALUE becomes smaller than the start, so this check
            // catches overflow as well as a range past the data. For example, start 100, size 40
            // and dataSize 200 return 140.
            if (objectEnd < objectStart || objectEnd > parcel.dataSize()) {
                throw SafeParcelReader.ParseException("Size read is invalid start=$objectStart end=$objectEnd", parcel)
            }
            return objectEnd
        }

        fun enforceSize(parcel: Parcel, head: Int, expectedSize: Int) {
            // Fixed-size fields must declare exactly the expected size, for example 4 for an int.
            val actualSize = readFieldSize(parcel, head)
            if (actualSize != expectedSize) {
                throw SafeParcelReader.ParseException("Expected size $expectedSize got $actualSize (0x${Integer.toHexString(actualSize)})", parcel)
            }
        }

        fun checkOverread(parcel: Parcel, objectEnd: Int) {
            // After an object is read, the position must sit exactly at its end, neither short of
            // it nor past it.
            if (parcel.dataPosition() != objectEnd) {
                throw SafeParcelReader.ParseException("Overread allowed size end=$objectEnd", parcel)
            }
        }

        fun validateSize(parcel: Parcel, objectEnd: Int, size: Int) {
            // Compares two sizes without reading the parcel.
            if (objectEnd != size) {
                throw SafeParcelReader.ParseException("Expected size $size got $objectEnd (0x${Integer.toHexString(objectEnd)})", parcel)
            }
        }

        // Small field sizes are packed into the header's upper 16 bits; otherwise the size follows as an int.
        fun readFieldSize(parcel: Parcel, head: Int): Int {
            // An upper half of all ones means the size follows as a separate int; otherwise the
            // upper 16 bits, read as unsigned, are the size. For example, a header of 0x00080003
            // gives 8.
            return if ((head and -65536) != -65536) {
                (head shr 16).toChar().code
            } else {
                parcel.readInt()
            }
        }

        fun readIntField(parcel: Parcel, head: Int): Int {
            enforceSize(parcel, head, 4)
            return parcel.readInt()
        }

        fun readLongField(parcel: Parcel, head: Int): Long {
            enforceSize(parcel, head, 8)
            return parcel.readLong()
        }

        fun readBooleanField(parcel: Parcel, head: Int): Boolean {
            enforceSize(parcel, head, 4)
            // Booleans travel as 4-byte ints, and any nonzero value reads as true.
            return parcel.readInt() != 0
        }

        fun readStringField(parcel: Parcel, head: Int): String? {
            // A size of 0 means null, and the position is left just after the header. Otherwise,
            // after the read the position jumps to start plus size, so padding is skipped however
            // much the read consumed. The other object field readers follow the same pattern.
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.readString()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readIBinderField(parcel: Parcel, head: Int): IBinder? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.readStrongBinder()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readParcelableField(parcel: Parcel, head: Int, key: Parcelable.Creator<*>): Parcelable? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            // The creator's result is cast to Parcelable, so a creator that returns anything else
            // throws ClassCastException.
            val result = key.createFromParcel(parcel) as Parcelable
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readStringArrayField(parcel: Parcel, head: Int): Array<String>? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.createStringArray()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readStringListField(parcel: Parcel, head: Int): ArrayList<String>? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.createStringArrayList()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readBundleField(parcel: Parcel, head: Int): Bundle? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.readBundle()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun readByteArrayField(parcel: Parcel, head: Int): ByteArray? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.createByteArray()
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun <T> readTypedArrayField(parcel: Parcel, head: Int, key: Parcelable.Creator<T>): Array<T>? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            if (size == 0) return null

            val result = parcel.createTypedArray(key)
            parcel.setDataPosition(startOfField + size)
            return result
        }

        fun skipField(parse: Parcel, flags: Int) {
            // The flags argument is the field header. The position advances past the field without
            // reading it.
            val size = readFieldSize(parse, flags)
            val originalPosition = parse.dataPosition()
            parse.setDataPosition(originalPosition + size)
        }

        /**
         * From here on, each function forwards its arguments unchanged to a method above, so
         * behaviour changes belong in those target methods.
         */
        @JvmStatic
        fun checkPremium(manager: CoreManager, service: V2RayVpnService): Boolean = isPremium(manager, service)

        @JvmStatic
        fun freeSessionSeconds(manager: CoreManager): Int = getSessionTimerLimit(manager)

        @JvmStatic
        fun startSessionTimer(manager: CoreManager, seconds: Int) = setSessionTimer(manager, seconds)

        @JvmStatic
        fun scheduleExpiry(endTime: Long, totalSeconds: Int) = saveSessionState(endTime, totalSeconds)

        @JvmStatic
        fun saveSession(manager: CoreManager) = persistSessionElapsed(manager)

        /**
         * Despite its name, this resyncs the session end through refreshPremiumExpiry and posts no
         * notification.
         */
        @JvmStatic
        fun updateNotification(manager: CoreManager, service: V2RayVpnService) = refreshPremiumExpiry(manager, service)

        /**
         * The manager argument is ignored, and updatePremiumState uses CoreManager.instance
         * itself.
         */
        @JvmStatic
        fun onTimerTick(manager: CoreManager, service: V2RayVpnService) = updatePremiumState(service)

        @JvmStatic
        fun refreshTimerState(manager: CoreManager) = checkpointSession(manager)

        @JvmStatic
        fun throwIfFailed(result: Any?) = throwIfFailure(result)

        @JvmStatic
        fun throwOnFailure(result: Any?) = throwIfFailure(result)

        @JvmStatic
        fun failure(exception: Throwable): Any = failureOf(exception)

        @JvmStatic
        fun toFailure(exception: Throwable): Any = failureOf(exception)

        @JvmStatic
        fun handleFailure(exception: Throwable): Any = failureOf(exception)

        /**
         * Only wraps the exception through failureOf and returns it; nothing is logged here.
         */
        @JvmStatic
        fun logError(exception: Throwable): Any = failureOf(exception)

        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFits: Boolean) = setStatusBarLight(window, decorFits)

        @JvmStatic
        fun inflateRow(layout: LinearLayout, iconKind: String, label: String, showMarker: Boolean): CapRowBinding =
            addCapRow(layout, iconKind, label, showMarker)

        @JvmStatic
        suspend fun tryAutoSwitch(manager: CoreManager, service: Service, isInitialCheck: Boolean, poolState: SessionState, openRead: ServerSwitchGate) =
            autoSwitchCheck(manager, service, isInitialCheck, poolState, openRead)

        /**
         * Runs the whole probe cycle once per call. It does not loop by itself.
         */
        @JvmStatic
        suspend fun monitorConnection(manager: CoreManager, service: V2RayVpnService) = runTestConfigs(manager, service)
    }
}
