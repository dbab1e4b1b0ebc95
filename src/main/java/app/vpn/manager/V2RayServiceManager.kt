/*
 * Static helpers for the VPN service's notifications, the server list rows and a few small
 * conversions and theme lookups. startForegroundNotification builds the ongoing notification,
 * stores its builder in CoreManager.notificationBuilder and puts the service in the foreground
 * with id 1. getNotificationBuilder reuses that stored builder, and stopForegroundNotification
 * takes the notification down and clears the builder, so a later start builds a new one. State
 * shared across calls lives in CoreManager (service, notificationBuilder, notificationManager,
 * retryCount, activeConfig) and in the two companion fields. bindServerRow styles a recycled list
 * row and loads its flag through ImagePreloader.
 */
package app.vpn.manager

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.autoswitch.CoreManager
import app.gauge.CapPal
import app.gauge.CapPalStyles
import app.gauge.GaugeLevel
import app.gauge.OperatorNames
import app.gauge.PaletteUtils
import app.startup.FormErrorLogger
import app.ui.BitmapCache
import app.ui.ImagePreloader
import app.ui.ServerRowHolder
import callbacks.CoreCallbackHandler
import channels.ChannelFactory
import com.elrara.ahura.R
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.ui.ChangeServerActivity
import com.elrara.ahura.ui.NotificationActionsActivity
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.ui.capsule.CapFlagView
import com.elrara.ahura.ui.capsule.CapIconView
import com.elrara.ahura.ui.capsule.CapSurface
import com.elrara.ahura.utils.FileManager
import androidx.core.app.NotificationCompat
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.math.MathUtils
import app.util.VpnHelper
import com.google.android.material.resources.MaterialAttributes
import com.google.android.ump.UserMessagingPlatform

abstract class V2RayServiceManager : CoreCallbackHandler {

    /**
     * Empty here. Overriding members stay open in Kotlin, so a subclass can still override these
     * two callbacks.
     */
    override fun onStarted() {}

    override fun onStopped() {}

    companion object {
        /**
         * Set to null by stopForegroundNotification. Nothing else in this class reads or writes
         * it.
         */
        @JvmField
        var cachedStatusText: String? = null

        @JvmField
        @Volatile
        var isStopped: Boolean = false

        /**
         * Applies the system font weight adjustment on API 31+. It returns null when the
         * adjustment is undefined (Int.MAX_VALUE), zero, or there is no typeface, and the caller
         * then keeps its own typeface. Example: weight 400 with adjustment 300 gives 700, while
         * 900 with 300 gives 1200, which is clamped to 1000. Italic is kept.
         */
        @JvmStatic
        fun adjustTypefaceWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
            if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null
            ) {
                val weight = typeface.weight
                return Typeface.create(
                    typeface,
                    MathUtils.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic
                )
            }
            return null
        }

        @JvmStatic
        fun paletteFor(isDark: Boolean): CapPal {
            return if (isDark) CapPal.DARK else CapPal.LIGHT
        }

        /**
         * Posts a high-priority, auto-cancelling notice that opens SplashActivity in a fresh task.
         * The title and text are chosen separately: "time-end" gets its own title but the generic
         * disconnected text, and any unknown reason gets the generic string for both. Every
         * exception, including a failed cast, is swallowed, so a failure simply means no notice.
         */
        @JvmStatic
        fun showDisconnectNotification(core: CoreManager, service: Service, reason: String) {
            try {
                val manager = service.getSystemService("notification") as NotificationManager
                val intent = Intent(service, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // For either config-dead reason, "restart" is added only while retryCount is below
                // three fifths of the stored timer. Integer math: timer 10 gives 10*3/5 = 6, so 5
                // adds it and 6 does not. A null retryCount returns before anything is posted.
                if (reason == "config-dead" || reason == "config-dead-optional") {
                    val timer = FileManager.getInt("timer")
                    val remaining = CoreManager.retryCount.value as Int? ?: return
                    if (remaining < timer * 3 / 5) {
                        intent.putExtra("restart", true)
                    }
                }
                // A fixed request code with FLAG_UPDATE_CURRENT means a later notice replaces the
                // extras of the earlier pending intent, so the "restart" flag always reflects the
                // latest call.
                val activity = PendingIntent.getActivity(service, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val titleRes = when (reason) {
                    "time-end" -> R.string.notification_time_end_title
                    "config-dead", "config-dead-optional" -> R.string.notification_config_dead_title
                    else -> R.string.notification_disconnected
                }
                val textRes = when (reason) {
                    "config-dead" -> R.string.notification_config_dead_text
                    "config-dead-optional" -> R.string.notification_config_dead_optional_text
                    else -> R.string.notification_disconnected
                }
                // The channel must exist before posting on API 26+, or the notification is not
                // shown.
                createDisconnectChannel(core, service)
                val builder = NotificationCompat.Builder(service, "disconnect_channel")
                builder.setContentTitle(service.getString(titleRes))
                builder.setContentText(service.getString(textRes))
                builder.setSmallIcon(R.drawable.ic_stat_name)
                builder.setContentIntent(activity)
                builder.setAutoCancel(true)
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                val notification: Notification = builder.build()
                // Id 1001 differs from the foreground id 1 and the premium id 4077, so this notice
                // neither replaces them nor is removed by stopForegroundNotification.
                manager.notify(1001, notification)
            } catch (e: Exception) {
                // The notice is best effort; failures are ignored.
            }
        }

        /**
         * Does nothing while CoreManager.service is null. Tapping the notification opens
         * NotificationActionsActivity. The disconnect action sends a package-restricted broadcast
         * with key 4, and a change-server action is added only when the "isChangeServer" flag is
         * set. A foreground failure is logged, and the builder stays stored.
         */
        @JvmStatic
        fun startForegroundNotification() {
            val core = CoreManager.instance
            val service = CoreManager.service
            if (service != null) {
                isStopped = false
                val actionsIntent = Intent(service, NotificationActionsActivity::class.java)
                actionsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val sdk = Build.VERSION.SDK_INT
                val actionsPending = PendingIntent.getActivity(service, 0, actionsIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val stopIntent = Intent("com.elrara.ahura.action.service")
                stopIntent.setPackage(service.packageName)
                stopIntent.putExtra("key", 4)
                val stopPending = PendingIntent.getBroadcast(service, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val changeIntent = Intent(service, ChangeServerActivity::class.java)
                changeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                changeIntent.putExtra("from_notification", true)
                val changePending = PendingIntent.getActivity(service, 2005, changeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val channelId: String
                // createServiceChannel has no version check of its own, so it is only called
                // behind this API 26+ test.
                if (sdk >= 26) {
                    createServiceChannel(core)
                    channelId = "SERVICE_CHANNEL"
                } else {
                    channelId = ""
                }
                val builder = NotificationCompat.Builder(service, channelId)
                builder.setSmallIcon(R.drawable.ic_stat_name)
                builder.setContentTitle(service.getString(R.string.notification_service_title))
                val config: ServerConfig? = CoreManager.activeConfig
                // A "$-" prefix marks a premium server, as in bindServerRow, and is removed before
                // display. Example: "$- Frankfurt" becomes "Frankfurt". With no active config, the
                // text is the "connected to" string followed by a space and nothing else.
                val serverName = config?.remarks.orEmpty().removePrefix("\$-").trim()
                builder.setContentText(
                    StringBuilder().append(service.getString(R.string.notification_connected_to)).append(' ')
                        .append(serverName).toString()
                )
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                builder.setOngoing(true)
                builder.setShowWhen(false)
                builder.setOnlyAlertOnce(true)
                builder.setContentIntent(actionsPending)
                // Stored before the actions are added. It is the same object, so the actions added
                // below also appear on whatever getNotificationBuilder later returns.
                CoreManager.notificationBuilder = builder
                val disconnectLabel = service.getString(R.string.notification_action_disconnect)
                builder.addAction(R.drawable.ic_stat_name, disconnectLabel, stopPending)
                if (FileManager.getBoolean("isChangeServer", false)) {
                    val current = CoreManager.notificationBuilder!!
                    val changeLabel = service.getString(R.string.notification_action_change_server)
                    current.addAction(R.drawable.ic_stat_name, changeLabel, changePending)
                }
                try {
                    val current = CoreManager.notificationBuilder
                    service.startForeground(1, current?.build())
                } catch (e: Exception) {
                    Log.e("V2RayServiceManager", "Could not enter the foreground", e)
                }
            }
        }

        /**
         * Maps index 0, 1 and 2 to 1, 2 and 3. Any other index, such as -1 or 5, falls back to 1.
         */
        @JvmStatic
        fun fromIndex(index: Int): Int {
            val values = intArrayOf(1, 2, 3)
            for (position in 0 until 3) {
                val value = values[position]
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        /**
         * Binds one server row. The ServerRowHolder is kept in the row's tag, so recycled rows
         * skip view lookups. Palette styling reruns only when the palette changes, while the text,
         * ping, selection and flag are set on every call. The flag is reloaded only when the
         * resolved code differs from the one already in the holder.
         */
        @JvmStatic
        fun bindServerRow(
            row: View,
            remarks: String,
            ping: Int,
            countryCode: String?,
            showFlag: Boolean,
            isSelected: Boolean
        ) {
            var name = remarks
            var flagCode = countryCode
            val context = row.context
            var holder = row.getTag(R.id.server_row_holder) as? ServerRowHolder
            if (holder == null) {
                holder = ServerRowHolder(row)
                row.setTag(R.id.server_row_holder, holder)
            }
            // Read from "is_dark" on every bind, so a theme switch restyles each row the next time
            // it is bound.
            val palette = paletteFor(FileManager.getBoolean("is_dark", false))
            val paletteUnchanged = holder.palette == palette
            val title: TextView = holder.title
            val subtitle: TextView = holder.subtitle
            val crownIcon: CapIconView = holder.crownIcon
            val surface: CapSurface = holder.surface
            if (!paletteUnchanged) {
                holder.palette = palette
                PaletteUtils.applyPalette(row, palette)
                surface.setShadow(0.45f)
                surface.applyStyle()
                crownIcon.setKind("crown")
                crownIcon.setTint(palette.accent)
                title.setTextColor(palette.textPrimary)
                subtitle.setTextColor(palette.textSecondary)
            }
            // Premium rows show the crown and lose the "$-" prefix. The subtitle shows the bare
            // name only when it is non-blank and differs from the operator display name, with 0
            // meaning VISIBLE and 8 meaning GONE.
            val isPremium = remarks.startsWith("\$-")
            if (isPremium) {
                name = remarks.removePrefix("\$-")
            }
            val displayName = OperatorNames.displayName(countryCode, name)
            title.text = displayName
            subtitle.text = name
            subtitle.visibility = if (!name.isBlank() && name != displayName) 0 else 8
            crownIcon.visibility = if (isPremium) 0 else 8
            // Ping bands: 0 or below is not measured (NONE), 1 to 649 is GOOD, 650 to 1099 is OK,
            // and 1100 or more is BAD. Example: 700 shows "700 ms" in the OK color.
            val pingText = if (ping > 0) "$ping ms" else context.getString(R.string.ping_not_measured)
            val pingView: TextView = holder.ping
            pingView.text = pingText
            pingView.setTextColor(
                CapPalStyles.colorFor(
                    palette,
                    if (ping <= 0) GaugeLevel.NONE
                    else if (ping < 650) GaugeLevel.GOOD
                    else if (ping < 1100) GaugeLevel.OK
                    else GaugeLevel.BAD
                )
            )
            holder.toggle.setOn(isSelected)
            // A stroke color of 0 is fully transparent, so only the selected row shows an outline.
            surface.setStroke(if (isSelected) palette.strokeColor else 0)
            val flagView: CapFlagView = holder.flag
            // The code becomes null when flags are hidden, the country code is null, or no flag
            // drawable exists for the code (flagResId returns 0).
            if (showFlag && countryCode != null) {
                val flagContext = flagView.context
                if (ImagePreloader.flagResId(flagContext, countryCode) == 0) {
                    flagCode = null
                }
            } else {
                flagCode = null
            }
            // Rebinding with the same code leaves the flag view untouched. The placeholder is
            // shown when the code is null or the second lookup finds no resource.
            if (flagCode != holder.flagCode) {
                holder.flagCode = flagCode
                if (flagCode != null) {
                    // Undo placeholder styling (padding, tint, scale), since a recycled view may
                    // have shown the placeholder before.
                    flagView.placeholderShown = false
                    flagView.setPadding(0, 0, 0, 0)
                    flagView.imageTintList = null
                    flagView.scaleType = ImageView.ScaleType.FIT_XY
                    val flagContext = flagView.context
                    if (ImagePreloader.flagResId(flagContext, flagCode) != 0) {
                        // The view is tagged with the code it now expects. A cached bitmap is
                        // shown at once. Otherwise the image is cleared so a recycled row does not
                        // keep its old flag while ImagePreloader.load runs with the application
                        // context.
                        flagView.setTag(R.id.flag_code_tag, flagCode)
                        val bitmap = (ImagePreloader.lazyCache.value as BitmapCache).get(flagCode) as Bitmap?
                        if (bitmap != null) {
                            flagView.setImageBitmap(bitmap)
                            return
                        }
                        flagView.setImageDrawable(null)
                        val applicationContext = flagContext.applicationContext
                        ImagePreloader.load(applicationContext, flagCode, flagView)
                        return
                    }
                }
                flagView.showPlaceholder()
            }
        }

        /**
         * Sets isStopped first, then leaves the foreground and removes its notification, then
         * cancels id 1. Each step has its own try, so one failure does not skip the others. The
         * final resets always run, so the next start or getNotificationBuilder builds a fresh
         * builder.
         */
        @JvmStatic
        fun stopForegroundNotification() {
            val core = CoreManager.instance
            isStopped = true
            val service: Service? = CoreManager.service
            if (service != null) {
                try {
                    service.stopForeground(true)
                } catch (e: Exception) {
                    Log.e("V2RayServiceManager", "Error stopping foreground service", e)
                }
            }
            try {
                val manager = getNotificationManager(core)
                manager?.cancel(1)
            } catch (e: Exception) {
                Log.e("V2RayServiceManager", "Could not take the notification down", e)
            }
            cachedStatusText = null
            CoreManager.notificationBuilder = null
        }

        /**
         * Cancels id 4077 only. A failure is logged as a warning and not rethrown.
         */
        @JvmStatic
        fun cancelPremiumNotice(core: CoreManager, service: V2RayVpnService) {
            try {
                val systemService = service.getSystemService("notification")
                (systemService as NotificationManager).cancel(4077)
            } catch (e: Exception) {
                Log.w("V2RayServiceManager", "Could not take the Premium notice down", e)
            }
        }

        /**
         * Checks only the first count elements and names the first null one: [a, null] with count
         * 2 throws "at index 1". A count larger than the array throws
         * ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            for (index in 0 until count) {
                if (elements[index] == null) {
                    throw NullPointerException(StringBuilder(20).append("at index ").append(index).toString())
                }
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Runs only on API 26+. Creating a channel that already exists is accepted by the
         * platform, so this can run before every disconnect notice without failing.
         */
        @JvmStatic
        fun createDisconnectChannel(core: CoreManager, service: Service) {
            if (Build.VERSION.SDK_INT >= 26) {
                ChannelFactory.prepare()
                val channel: NotificationChannel = ChannelFactory.disconnectChannel()
                ChannelFactory.applyDisconnectDescription(channel)
                ChannelFactory.applyDisconnectLights(channel)
                ChannelFactory.applyDisconnectVibration(channel)
                service.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
            }
        }

        /**
         * When getNotificationManager returns null because there is no service, the channel is
         * silently not created.
         */
        @JvmStatic
        fun createServiceChannel(core: CoreManager) {
            ChannelFactory.prepare()
            val channel: NotificationChannel = ChannelFactory.serviceChannel()
            ChannelFactory.applyServiceDescription(channel)
            ChannelFactory.applyServiceBadge(channel)
            val manager = getNotificationManager(core)
            manager?.createNotificationChannel(channel)
        }

        /**
         * Returns the shared builder when one exists, including any actions
         * startForegroundNotification added. Otherwise it builds a minimal builder with no
         * actions, whose tap opens SplashActivity in a fresh task, and stores it for later calls.
         */
        @JvmStatic
        fun getNotificationBuilder(core: CoreManager, service: V2RayVpnService): NotificationCompat.Builder {
            val current = CoreManager.notificationBuilder
            if (current != null) {
                return current
            }
            val channelId: String
            if (Build.VERSION.SDK_INT >= 26) {
                createServiceChannel(core)
                channelId = "SERVICE_CHANNEL"
            } else {
                channelId = ""
            }
            val intent = Intent(service, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val activity = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val builder = NotificationCompat.Builder(service, channelId)
            builder.setSmallIcon(R.drawable.ic_stat_name)
            builder.setContentTitle(service.getString(R.string.notification_service_title))
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            builder.setOngoing(true)
            builder.setShowWhen(false)
            builder.setOnlyAlertOnce(true)
            builder.setContentIntent(activity)
            CoreManager.notificationBuilder = builder
            return builder
        }

        /**
         * A resolved attribute that points to a resource is read as a color resource. Otherwise
         * its raw data is taken as the color. An attribute that cannot be resolved yields
         * defaultColor.
         */
        @JvmStatic
        fun getColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            val value: TypedValue? = MaterialAttributes.resolve(context, attr)
            val color: Int? = if (value != null) {
                val resourceId = value.resourceId
                if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
            } else {
                null
            }
            return color ?: defaultColor
        }

        /**
         * Same lookup with no default. A missing attribute is handled by
         * VpnHelper.requireThemeValue, which receives the view's class name.
         */
        @JvmStatic
        fun getColor(view: View, attr: Int): Int {
            val context = view.context
            val value: TypedValue = VpnHelper.requireThemeValue(attr, view.context, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            return if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return AppCompatDrawableManager.get().getDrawable(context, resId)
        }

        /**
         * Caches the manager in CoreManager on first use. Without a service it returns null and
         * caches nothing, so a later call made once the service exists succeeds.
         */
        @JvmStatic
        fun getNotificationManager(core: CoreManager): NotificationManager? {
            if (CoreManager.notificationManager == null) {
                val context: Context = CoreManager.service ?: return null
                val systemService = context.getSystemService("notification")
                CoreManager.notificationManager = systemService as NotificationManager
            }
            return CoreManager.notificationManager
        }

        /**
         * 0 maps to 1 and 1 maps to 2. Any other value throws IllegalArgumentException.
         */
        @JvmStatic
        fun intToBackoffPolicy(value: Int): Int {
            var result = 1
            if (value != 0) {
                if (value != 1) {
                    throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
                }
                result = 2
            }
            return result
        }

        /**
         * 0 to 4 map to 1 to 5. A value of 5 maps to 6 only on API 30+; on API 29, 5 throws like
         * any other unknown value.
         */
        @JvmStatic
        fun intToNetworkType(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> {
                    if (Build.VERSION.SDK_INT < 30 || value != 5) {
                        throw IllegalArgumentException("Could not convert $value to NetworkType")
                    }
                    6
                }
            }
        }

        /**
         * Same shape as intToBackoffPolicy: 0 maps to 1, 1 maps to 2, and anything else throws.
         */
        @JvmStatic
        fun intToOutOfQuotaPolicy(value: Int): Int {
            var result = 1
            if (value != 0) {
                if (value != 1) {
                    throw IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
                }
                result = 2
            }
            return result
        }

        /**
         * 0 to 5 map to 1 to 6. Any other value throws.
         */
        @JvmStatic
        fun intToState(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw IllegalArgumentException("Could not convert $value to State")
            }
        }

        /**
         * Scales the overlay's own alpha by overlayAlpha, then composites the result over the
         * background. Example: alpha 255 with overlayAlpha 0.5 gives round(127.5) = 128.
         */
        @JvmStatic
        fun layerColor(backgroundColor: Int, overlayAlpha: Float, overlayColor: Int): Int {
            return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
                backgroundColor
            )
        }

        /**
         * Here the unqualified lazy resolves to the companion's own lazy member, since members
         * take priority over top-level functions, and that member calls kotlin.lazy with its
         * default synchronized mode.
         */
        @JvmStatic
        fun <T> createLazy(initializer: () -> T): Lazy<T> {
            return lazy(initializer)
        }

        /**
         * Only the status check happens here. Loading, showing and reporting errors to callback
         * are left to loadAndShowConsentFormIfRequired.
         */
        @JvmStatic
        fun showConsentFormIfRequired(activity: Activity, callback: FormErrorLogger) {
            val status = UserMessagingPlatform.getConsentInformation(activity).consentStatus
            // A status of 1 (not required) or 3 (obtained) skips the form. Any other value goes on
            // to load it.
            if (status != 1 && status != 3) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, callback)
            }
        }

        /**
         * This and the members below forward unchanged to the methods above, so each one keeps its
         * target's behaviour and rules.
         */
        @JvmStatic
        fun requestConsentForm(activity: Activity, callback: FormErrorLogger) = showConsentFormIfRequired(activity, callback)

        @JvmStatic
        fun themeFor(isDark: Boolean): CapPal = paletteFor(isDark)

        @JvmStatic
        fun showServiceNotification() = startForegroundNotification()

        @JvmStatic
        fun stopServiceNotification() = stopForegroundNotification()

        @JvmStatic
        fun notifyDisconnect(core: CoreManager, service: Service, reason: String) = showDisconnectNotification(core, service, reason)

        @JvmStatic
        fun ensureChannel(core: CoreManager, service: Service) = createDisconnectChannel(core, service)

        @JvmStatic
        fun getOrCreateNotification(core: CoreManager, service: V2RayVpnService): NotificationCompat.Builder =
            getNotificationBuilder(core, service)

        /**
         * Shadows kotlin.lazy inside this companion, which is why createLazy reaches this member.
         * lazyOf goes through createLazy and ends in the same call.
         */
        @JvmStatic
        fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

        @JvmStatic
        fun <T> lazyOf(initializer: () -> T): Lazy<T> = createLazy(initializer)
    }
}
