package app.vpn.manager

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import animated.AnimatedDecoder
import animated.UriDrawableDecoder
import app.autoswitch.CoreManager
import app.dispatch.CallbackHolder
import app.dispatch.ConsentDialogManager
import app.dispatch.ConsentFactory
import app.dispatch.ConsentFormHolder
import app.dispatch.ConsentFormLoader
import app.dispatch.ConsentGate
import app.dispatch.ConsentInfoStore
import app.dispatch.ConsentRegistry
import app.dispatch.ContextBoundFactory
import app.dispatch.ContextProvider
import app.dispatch.FormComponentFactory
import app.dispatch.FormErrorBuilder
import app.dispatch.ProviderHolder
import app.gauge.CapPal
import app.gauge.CapPalStyles
import app.gauge.GaugeLevel
import app.gauge.OperatorNames
import app.startup.FormErrorLogger
import app.startup.MixedUtils
import app.startup.ServerActionHandler
import app.ui.BitmapCache
import app.ui.ImagePreloader
import app.ui.ServerRowHolder
import attrs.AttrResolver
import bitmapdecode.BitmapDownsampler
import bitmapdecode.BitmapEncoderImpl
import bitmapdecode.DecoderAdapter
import bitmapdecode.DefaultHeaderParser
import bitmapdecode.DownsamplerDecoder
import bitmapdecode.ExifHeaderParser
import bitmapdecode.GifFrameBitmapDecoder
import bitmapdecode.PlatformBitmapDecoder
import bitmapdecode.UnitDecoder
import bitmapdecode.VideoFrameDecoder
import bytes.Base64Alphabet
import bytes.ByteStringImpl
import callbacks.CoreCallbackHandler
import channels.ChannelFactory
import checks.OffsetChecks
import colors.ColorMath
import com.google.android.gms.internal.ads.Su
import com.google.android.gms.internal.ads.Zg
import com.google.android.gms.internal.ads.xw
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.ui.ChangeServerActivity
import com.elrara.ahura.ui.NotificationActionsActivity
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.ui.capsule.CapFlagView
import com.elrara.ahura.ui.capsule.CapIconView
import com.elrara.ahura.ui.capsule.CapSurface
import com.elrara.ahura.utils.FileManager
import compat.ContextColors
import consentdeps.ConsentExecutor
import contextloaders.ContextLoaderFactory
import contextmodels.ContextModelFactory
import coroutines.CompletionHandlerImpl
import coroutines.DeferredJob
import decode.ResourceDecoderRef
import delegates.DelegateProvider
import drawables.DrawableManager
import enums.Ordinals
import errors.NoBranchException
import experiments.AssetsFlagsHolder
import factories.MixedFactory
import frames.ByteBufferFrameOpener
import futures.CompleterFuture
import futures.FutureCompleter
import futures.SettableFutureImpl
import gif.GifByteBufferDecoder
import gif.GifDrawableImpl
import gif.GifStreamDecoder
import gifdecoder.GifDecoderModel
import imagepool.PooledBitmaps
import lifecycle.ServiceCleanup
import loaders.FileLoaderFactory
import loaders.GlideUrlModel
import loaders.LoaderFactories
import loaders.ResourcesAdapter
import loaders.UriLoaderFactory
import mathutil.RangeChecks
import media.EncoderOrLoader
import media.MediaLoaderFactory
import notify.NotifAction
import notify.NotifBuilder
import support.SupportUtils
import textutil.StringUtils
import transcode.GifBytesTranscoder
import transcoders.DrawableBytesTranscoder
import video.FrameOpener
import work.UriTrigger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.net.URL
import java.nio.ByteBuffer
import java.security.Key
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Arrays

abstract class V2RayServiceManager : CoreCallbackHandler {

    override fun onStarted() {}

    override fun onStopped() {}

    companion object {
        @JvmField
        var cachedStatusText: String? = null

        @JvmField
        @Volatile
        var isStopped: Boolean = false

        @JvmStatic
        fun adjustTypefaceWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
            // Int.MAX_VALUE is the platform's "undefined" value for fontWeightAdjustment. It and 0
            // both mean no change is needed, and null is returned.
            if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null
            ) {
                val weight = typeface.weight
                // The weight is clamped to 1..1000. For example, weight 400 with an adjustment of
                // 300 gives 700, and 900 + 300 is capped at 1000.
                return Typeface.create(
                    typeface,
                    RangeChecks.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic
                )
            }
            return null
        }

        @JvmStatic
        fun paletteFor(isDark: Boolean): CapPal {
            return if (isDark) CapPal.DARK else CapPal.LIGHT
        }

        // Builds "sha256/" + base64(SHA-256 of the public key), the form used for certificate pins.
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun pinFor(certificate: X509Certificate): String {
            val builder = StringBuilder("sha256/")
            val publicKey: Key = certificate.publicKey
            val encoded = publicKey.encoded
            val length = encoded.size
            var inIndex = 0
            OffsetChecks.checkOffsetAndCount(encoded.size.toLong(), 0L, length.toLong())
            RangeChecks.checkEndIndex(length, encoded.size)
            val keyBytes = Arrays.copyOfRange(encoded, 0, length)
            ByteStringImpl(keyBytes)
            val digest = MessageDigest.getInstance("SHA-256").digest(keyBytes)
            ByteStringImpl(digest)
            val map = Base64Alphabet.MAP
            // A 32-byte SHA-256 digest gives (32 + 2) / 3 * 4 = 44 output bytes, with end = 30, so
            // ten full groups and a 2-byte tail.
            val out = ByteArray((digest.size + 2) / 3 * 4)
            val end = digest.size - digest.size % 3
            var outIndex = 0
            while (inIndex < end) {
                val first = digest[inIndex]
                val second = digest[inIndex + 1]
                val third = digest[inIndex + 2]
                inIndex += 3
                out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                out[outIndex + 1] = map[((first.toInt() and 3) shl 4) or ((second.toInt() and 0xff) shr 4)]
                out[outIndex + 2] = map[((second.toInt() and 0xf) shl 2) or ((third.toInt() and 0xff) shr 6)]
                out[outIndex + 3] = map[third.toInt() and 0x3f]
                outIndex += 4
            }
            // The 1 or 2 leftover bytes are zero-padded to a full 4-character group and filled
            // with 61 ('=') per standard Base64. A 32-byte digest leaves 2 bytes, so the pin ends
            // in a single '='.
            when (digest.size - end) {
                1 -> {
                    val first = digest[inIndex]
                    out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                    out[outIndex + 1] = map[(first.toInt() and 3) shl 4]
                    out[outIndex + 2] = 61.toByte()
                    out[outIndex + 3] = 61.toByte()
                }
                2 -> {
                    val first = digest[inIndex]
                    val second = digest[inIndex + 1]
                    out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                    out[outIndex + 1] = map[((first.toInt() and 3) shl 4) or ((second.toInt() and 0xff) shr 4)]
                    out[outIndex + 2] = map[(second.toInt() and 0xf) shl 2]
                    out[outIndex + 3] = 61.toByte()
                }
            }
            return builder.append(String(out, Charsets.UTF_8)).toString()
        }

        @JvmStatic
        fun showDisconnectNotification(core: CoreManager, service: Service, reason: String) {
            try {
                // Failures anywhere in building or posting are swallowed by the catch below, so a
                // missing manager just means no notice.
                val manager = service.getSystemService("notification") as NotificationManager
                val intent = Intent(service, SplashActivity::class.java)
                intent.flags = 268468224
                if (reason == "config-dead" || reason == "config-dead-optional") {
                    val timer = FileManager.getInt("timer")
                    // A null remaining time ends the method here, so no notice is shown for a dead
                    // config in that case.
                    val remaining = CoreManager.remainingTime.currentValue() as Int? ?: return
                    // Integer math: with timer = 100 the threshold is 60, so "restart" is added
                    // only when fewer than 60 units remain. A null remaining time returns before
                    // any notice is posted.
                    if (remaining < timer * 3 / 5) {
                        intent.putExtra("restart", true)
                    }
                }
                val activity = PendingIntent.getActivity(service, 1001, intent, 201326592)
                val titleRes = when (reason) {
                    "time-end" -> 2131886369
                    "config-dead", "config-dead-optional" -> 2131886365
                    else -> 2131886368
                }
                val textRes = when (reason) {
                    "config-dead" -> 2131886363
                    "config-dead-optional" -> 2131886364
                    else -> 2131886368
                }
                // The channel must exist before notify, or on API 26+ the notice is not shown.
                createDisconnectChannel(core, service)
                val builder = NotifBuilder(service, "disconnect_channel")
                builder.contentTitle = NotifBuilder.limitLength(service.getString(titleRes))
                builder.contentText = NotifBuilder.limitLength(service.getString(textRes))
                builder.notification.icon = 2131165465
                builder.contentIntent = activity
                builder.setFlag(16, true)
                builder.priority = 1
                val notification: Notification = builder.build()
                manager.notify(1001, notification)
            } catch (e: Exception) {
                // The notice is best effort; failures are ignored.
            }
        }

        @JvmStatic
        fun startForegroundNotification() {
            val core = CoreManager
            val service = CoreManager.service
            // With no running service nothing happens, and isStopped is left unchanged.
            if (service != null) {
                // Cleared before the notification is built; stopForegroundNotification sets it
                // back to true.
                isStopped = false
                val actionsIntent = Intent(service, NotificationActionsActivity::class.java)
                actionsIntent.flags = 268435456
                val sdk = Build.VERSION.SDK_INT
                val actionsPending = PendingIntent.getActivity(service, 0, actionsIntent, 201326592)
                val stopIntent = Intent("com.example.tunnelapp.action.service")
                stopIntent.setPackage("com.example.tunnelapp")
                stopIntent.putExtra("key", 4)
                val stopPending = PendingIntent.getBroadcast(service, 1, stopIntent, 201326592)
                val changeIntent = Intent(service, ChangeServerActivity::class.java)
                changeIntent.flags = 268468224
                changeIntent.putExtra("from_notification", true)
                val changePending = PendingIntent.getActivity(service, 2005, changeIntent, 201326592)
                val channelId: String
                // Below API 26 there are no channels, so an empty id is passed.
                if (sdk >= 26) {
                    createServiceChannel(core)
                    channelId = "SERVICE_CHANNEL"
                } else {
                    channelId = ""
                }
                val builder = NotifBuilder(service, channelId)
                builder.notification.icon = 2131165465
                builder.contentTitle = NotifBuilder.limitLength(service.getString(2131886367))
                val config: ServerConfig? = CoreManager.activeConfig
                // The same "$-" prefix that bindServerRow uses for premium entries is removed, so
                // the notification shows only the plain server name.
                val serverName = StringUtils.nonNull(config?.remarks).removePrefix("\$-").trim()
                builder.contentText = NotifBuilder.limitLength(
                    StringBuilder().append(service.getString(2131886366)).append(' ')
                        .append(serverName).toString()
                )
                builder.priority = 0
                builder.setFlag(2, true)
                builder.showWhen = false
                builder.setFlag(8, true)
                builder.contentIntent = actionsPending
                // The builder is cached before its actions are added, so the cached instance
                // carries the disconnect and change-server actions. getNotificationBuilder returns
                // this same instance while it is set.
                CoreManager.notificationBuilder = builder
                val disconnectLabel = service.getString(2131886362)
                builder.actions.add(NotifAction(2131165465, disconnectLabel, stopPending))
                // The change-server action is added only when the "isChangeServer" setting is
                // true. Otherwise the notification offers disconnect alone.
                if (FileManager.getBoolean("isChangeServer", false)) {
                    val current = CoreManager.notificationBuilder!!
                    val changeLabel = service.getString(2131886142)
                    current.actions.add(NotifAction(2131165465, changeLabel, changePending))
                }
                try {
                    val current = CoreManager.notificationBuilder
                    // Uses id 1, the same id stopForegroundNotification cancels. A failure here is
                    // only logged, so the service keeps running without the foreground notice.
                    service.startForeground(1, current?.build())
                } catch (e: Exception) {
                    Log.e("V2RayServiceManager", "Could not enter the foreground", e)
                }
            }
        }

        @JvmStatic
        fun stateToInt(state: Int): Int {
            xw.q(state, "state")
            // Ordinals 0 to 5 are returned as they are. Any other value throws.
            return when (val ordinal = Ordinals.ordinalOf(state)) {
                0, 1, 2, 3, 4, 5 -> ordinal
                else -> throw NoBranchException(0)
            }
        }

        @JvmStatic
        fun fromIndex(index: Int): Int {
            // Maps 0 to 1, 1 to 2 and 2 to 3. Any other index falls back to 1 and does not throw.
            val values = intArrayOf(1, 2, 3)
            for (position in 0 until 3) {
                val value = values[position]
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        @JvmStatic
        fun asListenableFuture(deferred: DeferredJob): CompleterFuture {
            val completer = FutureCompleter()
            completer.cancellationFuture = SettableFutureImpl()
            val future = CompleterFuture(completer)
            completer.future = future
            // The tag is first the class, then replaced by the descriptive string once the
            // completion handler is registered. If registration throws, the exception completes
            // the future.
            completer.tag = SupportUtils::class.java
            try {
                val handler = ServerActionHandler(completer, 8, deferred)
                // The first argument is true, so the handler is registered for immediate
                // notification.
                deferred.invokeOnCompletion(true, CompletionHandlerImpl(handler, 1))
                completer.tag = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                future.delegate.setException(e)
            }
            return future
        }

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
            // The holder is cached in the row's tag, so views are looked up once per row and not
            // on each bind.
            var holder = row.getTag(2131296458) as? ServerRowHolder
            if (holder == null) {
                holder = ServerRowHolder(row)
                row.setTag(2131296458, holder)
            }
            val palette = paletteFor(FileManager.getBoolean("is_dark", false))
            val paletteUnchanged = holder.palette == palette
            val title: TextView = holder.title
            val subtitle: TextView = holder.subtitle
            val crownIcon: CapIconView = holder.crownIcon
            val surface: CapSurface = holder.surface
            // Styling is reapplied only when the palette differs from the one this holder last
            // applied, for example after a dark-mode switch.
            if (!paletteUnchanged) {
                holder.palette = palette
                com.bumptech.glide.d_2.b(row, palette)
                surface.setShadow(0.45f)
                surface.applyStyle()
                crownIcon.setKind("crown")
                crownIcon.setTint(palette.accent)
                title.setTextColor(palette.textPrimary)
                subtitle.setTextColor(palette.textSecondary)
            }
            // A "$-" prefix marks a premium entry. The prefix is removed from the shown name and
            // turns the crown icon on.
            val isPremium = remarks.startsWith("\$-")
            if (isPremium) {
                name = remarks.removePrefix("\$-")
            }
            val displayName = OperatorNames.displayName(countryCode, name)
            title.text = displayName
            subtitle.text = name
            // The subtitle is shown only when it adds something: it must be non-blank and differ
            // from the resolved display name.
            subtitle.visibility = if (!name.isBlank() && name != displayName) 0 else 8
            crownIcon.visibility = if (isPremium) 0 else 8
            val pingText = if (ping > 0) "$ping ms" else context.getString(2131886190)
            val pingView: TextView = holder.ping
            pingView.text = pingText
            // Ping buckets: 0 or less shows the fallback text with NONE, under 650 is GOOD, under
            // 1100 is OK, and anything else is BAD. For example, 700 ms is OK.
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
            surface.setStroke(if (isSelected) palette.strokeColor else 0)
            val flagView: CapFlagView = holder.flag
            // flagCode ends up null when flags are off, there is no country code, or no flag
            // resource exists for it. All of these lead to the placeholder.
            if (showFlag && countryCode != null) {
                val flagContext = flagView.context
                if (ImagePreloader.flagResId(flagContext, countryCode) == 0) {
                    flagCode = null
                }
            } else {
                flagCode = null
            }
            // Work is done only when the flag code changes, so rebinding the same row does not
            // restart a load.
            if (flagCode != holder.flagCode) {
                holder.flagCode = flagCode
                if (flagCode != null) {
                    flagView.placeholderShown = false
                    flagView.setPadding(0, 0, 0, 0)
                    flagView.imageTintList = null
                    flagView.scaleType = ImageView.ScaleType.FIT_XY
                    val flagContext = flagView.context
                    if (ImagePreloader.flagResId(flagContext, flagCode) != 0) {
                        flagView.setTag(2131296456, flagCode)
                        // A cache hit sets the bitmap right away. On a miss the old image is
                        // cleared first, so a recycled row never shows another server's flag while
                        // the load runs. Both paths return before the placeholder call.
                        val bitmap = (ImagePreloader.cache.value as BitmapCache).get(flagCode) as Bitmap?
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
                // Reached when flagCode is null, or when it has no flag resource.
                flagView.showPlaceholder()
            }
        }

        @JvmStatic
        fun byteArrayToTriggers(bytes: ByteArray): LinkedHashSet<UriTrigger> {
            // LinkedHashSet keeps the stored order and drops a trigger equal to one already read.
            val triggers = LinkedHashSet<UriTrigger>()
            // Empty input means no triggers and is not treated as an error.
            if (bytes.isEmpty()) {
                return triggers
            }
            // Expected layout: an int count, then count pairs of (UTF string, boolean). If an
            // IOException happens part-way, the triggers already read are still returned.
            ByteArrayInputStream(bytes).use { byteStream ->
                try {
                    ObjectInputStream(byteStream).use { objectStream ->
                        val count = objectStream.readInt()
                        for (index in 0 until count) {
                            val uri = Uri.parse(objectStream.readUTF())
                            val readBoolean = objectStream.readBoolean()
                            triggers.add(UriTrigger(uri, readBoolean))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return triggers
        }

        @JvmStatic
        fun stopForegroundNotification() {
            val core = CoreManager
            // Set first, so readers of isStopped see the stop even if the cleanup or the
            // notification calls below throw.
            isStopped = true
            ServiceCleanup.run()
            val service: Service? = CoreManager.service
            if (service != null) {
                try {
                    // Passing true also removes the foreground notification. The explicit cancel
                    // below covers the case where this call fails.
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
            // Clearing the cached builder makes the next start build a fresh one, with actions
            // that match the current settings.
            cachedStatusText = null
            CoreManager.notificationBuilder = null
        }

        @JvmStatic
        fun cancelPremiumNotice(core: CoreManager, service: V2RayVpnService) {
            try {
                // 4077 is the id of the Premium notice. Any failure is only logged.
                val systemService = service.getSystemService("notification")
                (systemService as NotificationManager).cancel(4077)
            } catch (e: Exception) {
                Log.w("V2RayServiceManager", "Could not take the Premium notice down", e)
            }
        }

        @JvmStatic
        fun checkElementsNotNull(count: Int, elements: Array<Any?>) {
            // Only the first count entries are checked. The message names the first null found,
            // for example "at index 3". A count larger than the array throws an index error
            // instead.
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

        @JvmStatic
        fun createRegistry(glide: com.bumptech.glide.b_2, modules: ArrayList<*>): com.bumptech.glide.i {
            val bitmapPool: PooledBitmaps = glide.q
            val glideContext: com.bumptech.glide.e_2 = glide.s
            val applicationContext = glideContext.applicationContext
            val experiments: AssetsFlagsHolder = glideContext.h
            val registry = com.bumptech.glide.i()
            val headerParser = DefaultHeaderParser()
            val parserList = registry.g
            // The parser list is locked while it is changed, because it is shared.
            synchronized(parserList) {
                parserList.parsers.add(headerParser)
            }
            val sdk = Build.VERSION.SDK_INT
            // The Exif header parser is added only on API 27 and above.
            if (sdk >= 27) {
                val exifParser = ExifHeaderParser()
                val exifParserList = registry.g
                synchronized(exifParserList) {
                    exifParserList.parsers.add(exifParser)
                }
            }
            val resources: Resources = applicationContext.resources
            val parsers = registry.e()
            val arrayPool: Su = glide.t
            val byteBufferGifDecoder = GifByteBufferDecoder(applicationContext, parsers, bitmapPool, arrayPool)
            val videoDecoder = VideoFrameDecoder(bitmapPool, FrameOpener(3))
            val downsampler = BitmapDownsampler(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)
            val byteBufferBitmapDecoder: ResourceDecoderRef
            val streamBitmapDecoder: ResourceDecoderRef
            // Platform decoders are used only on API 28+ and only when that experiment is present.
            // Otherwise both bitmap paths go through the shared downsampler.
            if (sdk >= 28 && (experiments.entries as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)) {
                streamBitmapDecoder = PlatformBitmapDecoder(1)
                byteBufferBitmapDecoder = PlatformBitmapDecoder(0)
            } else {
                byteBufferBitmapDecoder = DownsamplerDecoder(downsampler, 0)
                streamBitmapDecoder = DecoderAdapter(downsampler, 2, arrayPool)
            }
            if (sdk >= 28) {
                registry.d(
                    "Animation", InputStream::class.java, Drawable::class.java,
                    AnimatedDecoder(CallbackAdapter(parsers, arrayPool), 1)
                )
                registry.d(
                    "Animation", ByteBuffer::class.java, Drawable::class.java,
                    AnimatedDecoder(CallbackAdapter(parsers, arrayPool), 0)
                )
            }
            val uriDrawableDecoder = UriDrawableDecoder(applicationContext)
            val bitmapEncoder = BitmapEncoderImpl(arrayPool)
            val bitmapBytesTranscoder = MixedUtils(17, false)
            val gifBytesTranscoder = GifBytesTranscoder(1)
            val contentResolver: ContentResolver = applicationContext.contentResolver
            registry.a(ByteBuffer::class.java, LoaderFactories(5))
            registry.a(InputStream::class.java, MixedFactory(arrayPool, 20))
            registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
            registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
            val fingerprint = Build.FINGERPRINT
            // The ParcelFileDescriptor bitmap decoder and the matching rewinder are skipped under
            // Robolectric.
            if ("robolectric" != fingerprint) {
                registry.d(
                    "Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java,
                    DownsamplerDecoder(downsampler, 1)
                )
            }
            registry.d(
                "Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
                VideoFrameDecoder(bitmapPool, FrameOpener(2))
            )
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, videoDecoder)
            val unitFactory = LoaderFactories.UNIT
            registry.c(Bitmap::class.java, Bitmap::class.java, unitFactory)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, UnitDecoder(0))
            registry.b(Bitmap::class.java, bitmapEncoder)
            registry.d(
                "BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java,
                DecoderAdapter(resources, byteBufferBitmapDecoder)
            )
            registry.d(
                "BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java,
                DecoderAdapter(resources, streamBitmapDecoder)
            )
            registry.d(
                "BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java,
                DecoderAdapter(resources, videoDecoder)
            )
            registry.b(BitmapDrawable::class.java, Zg(bitmapPool, 19, bitmapEncoder))
            registry.d(
                "Animation", InputStream::class.java, GifDrawableImpl::class.java,
                GifStreamDecoder(parsers, byteBufferGifDecoder, arrayPool)
            )
            registry.d("Animation", ByteBuffer::class.java, GifDrawableImpl::class.java, byteBufferGifDecoder)
            registry.b(GifDrawableImpl::class.java, EncoderOrLoader(4))
            registry.c(GifDecoderModel::class.java, GifDecoderModel::class.java, unitFactory)
            registry.d("Bitmap", GifDecoderModel::class.java, Bitmap::class.java, GifFrameBitmapDecoder(bitmapPool))
            registry.d("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
            registry.d(
                "legacy_append", Uri::class.java, Bitmap::class.java,
                DecoderAdapter(uriDrawableDecoder, 1, bitmapPool)
            )
            registry.h(com.bumptech.glide.load.data.h_2(2))
            registry.c(File::class.java, ByteBuffer::class.java, LoaderFactories(6))
            registry.c(File::class.java, InputStream::class.java, FileLoaderFactory(LoaderFactories(9)))
            registry.d("legacy_append", File::class.java, File::class.java, UnitDecoder(2))
            registry.c(File::class.java, ParcelFileDescriptor::class.java, FileLoaderFactory(LoaderFactories(8)))
            registry.c(File::class.java, File::class.java, unitFactory)
            registry.h(com.bumptech.glide.load.data.m_2(arrayPool))
            if ("robolectric" != fingerprint) {
                registry.h(com.bumptech.glide.load.data.h_2(1))
            }
            val streamResourceFactory = ContextLoaderFactory(applicationContext, 3)
            val fileDescriptorResourceFactory = ContextLoaderFactory(applicationContext, 2)
            val drawableResourceFactory = ContextModelFactory(applicationContext, 2)
            val intType = Int::class.javaPrimitiveType!!
            val integerType = Int::class.javaObjectType
            registry.c(intType, InputStream::class.java, streamResourceFactory)
            registry.c(integerType, InputStream::class.java, streamResourceFactory)
            registry.c(intType, AssetFileDescriptor::class.java, fileDescriptorResourceFactory)
            registry.c(integerType, AssetFileDescriptor::class.java, fileDescriptorResourceFactory)
            registry.c(intType, Drawable::class.java, drawableResourceFactory)
            registry.c(integerType, Drawable::class.java, drawableResourceFactory)
            registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 4))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, ContextModelFactory(applicationContext, 4))
            val uriResourceFactory = ResourcesAdapter(resources, 1)
            val assetResourceFactory = ResourcesAdapter(resources, 0)
            val streamResourceLoader = MixedFactory(resources, 19)
            registry.c(integerType, Uri::class.java, uriResourceFactory)
            registry.c(intType, Uri::class.java, uriResourceFactory)
            registry.c(integerType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.c(intType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.c(integerType, InputStream::class.java, streamResourceLoader)
            registry.c(intType, InputStream::class.java, streamResourceLoader)
            registry.c(String::class.java, InputStream::class.java, MixedFactory(18))
            registry.c(Uri::class.java, InputStream::class.java, MixedFactory(18))
            registry.c(String::class.java, InputStream::class.java, LoaderFactories(13))
            registry.c(String::class.java, ParcelFileDescriptor::class.java, LoaderFactories(12))
            registry.c(String::class.java, AssetFileDescriptor::class.java, LoaderFactories(11))
            registry.c(Uri::class.java, InputStream::class.java, AssetsFlagsHolder(applicationContext.assets))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, MixedFactory(applicationContext.assets, 17))
            registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 5))
            registry.c(Uri::class.java, InputStream::class.java, ContextModelFactory(applicationContext, 5))
            if (sdk >= 29) {
                registry.c(
                    Uri::class.java, InputStream::class.java,
                    MediaLoaderFactory(applicationContext, InputStream::class.java)
                )
                registry.c(
                    Uri::class.java, ParcelFileDescriptor::class.java,
                    MediaLoaderFactory(applicationContext, ParcelFileDescriptor::class.java)
                )
            }
            registry.c(Uri::class.java, InputStream::class.java, UriLoaderFactory(contentResolver, 1))
            registry.c(Uri::class.java, ParcelFileDescriptor::class.java, MixedFactory(contentResolver, 21))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, UriLoaderFactory(contentResolver, 0))
            registry.c(Uri::class.java, InputStream::class.java, LoaderFactories(14))
            registry.c(URL::class.java, InputStream::class.java, EncoderOrLoader(0))
            registry.c(Uri::class.java, File::class.java, ContextModelFactory(applicationContext, 3))
            registry.c(GlideUrlModel::class.java, InputStream::class.java, MixedFactory(22))
            val byteArrayType = ByteArray::class.java
            registry.c(byteArrayType, ByteBuffer::class.java, LoaderFactories(2))
            registry.c(byteArrayType, InputStream::class.java, LoaderFactories(4))
            registry.c(Uri::class.java, Uri::class.java, unitFactory)
            registry.c(Drawable::class.java, Drawable::class.java, unitFactory)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, UnitDecoder(1))
            registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourcesAdapter(resources, 2))
            registry.i(Bitmap::class.java, byteArrayType, bitmapBytesTranscoder)
            registry.i(
                Drawable::class.java, byteArrayType,
                DrawableBytesTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder, 15)
            )
            registry.i(GifDrawableImpl::class.java, byteArrayType, gifBytesTranscoder)
            val byteBufferVideoDecoder = VideoFrameDecoder(bitmapPool, ByteBufferFrameOpener(2))
            registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, byteBufferVideoDecoder)
            registry.d(
                "legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
                DecoderAdapter(resources, byteBufferVideoDecoder)
            )
            // No extra modules are accepted. Any entry in the list throws instead of being
            // registered.
            val iterator = modules.iterator()
            if (iterator.hasNext()) {
                throw SupportUtils.unexpectedModule(iterator)
            }
            return registry
        }

        @JvmStatic
        fun createDisconnectChannel(core: CoreManager, service: Service) {
            // Below API 26 there are no channels, so the method does nothing.
            if (Build.VERSION.SDK_INT >= 26) {
                ChannelFactory.prepare()
                val channel: NotificationChannel = ChannelFactory.disconnectChannel()
                ChannelFactory.applyDisconnectDescription(channel)
                ChannelFactory.applyDisconnectLights(channel)
                ChannelFactory.applyDisconnectVibration(channel)
                service.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            }
        }

        @JvmStatic
        fun createServiceChannel(core: CoreManager) {
            // This method has no SDK check of its own. Callers call it only on API 26 and above,
            // where channels exist. If no notification manager is available, nothing is created.
            ChannelFactory.prepare()
            val channel: NotificationChannel = ChannelFactory.serviceChannel()
            ChannelFactory.applyServiceDescription(channel)
            ChannelFactory.applyServiceBadge(channel)
            val manager = getNotificationManager(core)
            manager?.createNotificationChannel(channel)
        }

        @JvmStatic
        fun getNotificationBuilder(core: CoreManager, service: V2RayVpnService): NotifBuilder {
            // While a builder is cached it is returned as it is, including any actions
            // startForegroundNotification added.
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
            // A builder created here has no actions, and tapping it opens SplashActivity.
            val intent = Intent(service, SplashActivity::class.java)
            intent.flags = 268468224
            val activity = PendingIntent.getActivity(service, 0, intent, 201326592)
            val builder = NotifBuilder(service, channelId)
            builder.notification.icon = 2131165465
            builder.contentTitle = NotifBuilder.limitLength(service.getString(2131886367))
            builder.priority = 0
            builder.setFlag(2, true)
            builder.showWhen = false
            builder.setFlag(8, true)
            builder.contentIntent = activity
            CoreManager.notificationBuilder = builder
            return builder
        }

        @JvmStatic
        fun getColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            val value: TypedValue? = AttrResolver.resolve(context, attr)
            val color: Int? = if (value != null) {
                val resourceId = value.resourceId
                // A non-zero resourceId means the attribute points to a color resource. Otherwise
                // the inline value in data is used. An attribute that cannot be resolved gives
                // defaultColor.
                if (resourceId != 0) ContextColors.getColor(context, resourceId) else value.data
            } else {
                null
            }
            return color ?: defaultColor
        }

        @JvmStatic
        fun getColor(view: View, attr: Int): Int {
            val context = view.context
            // Throws when the attribute is missing from the view's theme, unlike
            // getColorOrDefault.
            val value: TypedValue = AttrResolver.resolveOrThrow(attr, view.context, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            return if (resourceId != 0) ContextColors.getColor(context, resourceId) else value.data
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return DrawableManager.get().getDrawable(context, resId)
        }

        @JvmStatic
        fun getNotificationManager(core: CoreManager): NotificationManager? {
            // The manager is fetched once and then cached. This returns null while no service is
            // set.
            if (CoreManager.notificationManager == null) {
                val context: Context = CoreManager.service ?: return null
                val systemService = context.getSystemService("notification")
                CoreManager.notificationManager = systemService as NotificationManager
            }
            return CoreManager.notificationManager
        }

        @JvmStatic
        fun intToBackoffPolicy(value: Int): Int {
            var result = 1
            // 0 maps to 1 and 1 maps to 2. Any other value throws.
            if (value != 0) {
                if (value != 1) {
                    throw IllegalArgumentException(SupportUtils.concat("Could not convert ", value, " to BackoffPolicy"))
                }
                result = 2
            }
            return result
        }

        @JvmStatic
        fun intToNetworkType(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> {
                    // 0 to 4 map to 1 to 5. A value of 5 maps to 6 only on API 30 and above. Every
                    // other case throws.
                    if (Build.VERSION.SDK_INT < 30 || value != 5) {
                        throw IllegalArgumentException(SupportUtils.concat("Could not convert ", value, " to NetworkType"))
                    }
                    6
                }
            }
        }

        @JvmStatic
        fun intToOutOfQuotaPolicy(value: Int): Int {
            var result = 1
            // 0 maps to 1 and 1 maps to 2. Any other value throws.
            if (value != 0) {
                if (value != 1) {
                    throw IllegalArgumentException(SupportUtils.concat("Could not convert ", value, " to OutOfQuotaPolicy"))
                }
                result = 2
            }
            return result
        }

        @JvmStatic
        fun intToState(value: Int): Int {
            // Each value from 0 to 5 maps to one higher. Anything else throws.
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw IllegalArgumentException(SupportUtils.concat("Could not convert ", value, " to State"))
            }
        }

        // A color counts as light when its relative luminance (Y of CIE XYZ) is above 0.5.
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // Color 0 returns false without computing. Alpha is never read, so a translucent white
            // still counts as light.
            if (color != 0) {
                val tempArray = ColorMath.TEMP_ARRAY
                // The scratch array is created once and stored for reuse on later calls.
                var xyz = tempArray.get()
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    tempArray.set(xyz)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                if (xyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                // Each channel is linearized by the sRGB curve. For example, mid-grey 128 gives
                // 0.502, which becomes about 0.216, so grey is not light. White gives 1.0 and is
                // light.
                val redScaled = red / 255.0
                val redLinear = if (redScaled < 0.04045) {
                    redScaled / 12.92
                } else {
                    Math.pow((redScaled + 0.055) / 1.055, 2.4)
                }
                val greenScaled = green / 255.0
                val greenLinear = if (greenScaled < 0.04045) {
                    greenScaled / 12.92
                } else {
                    Math.pow((greenScaled + 0.055) / 1.055, 2.4)
                }
                val blueScaled = blue / 255.0
                val blueLinear = if (blueScaled < 0.04045) {
                    blueScaled / 12.92
                } else {
                    Math.pow((blueScaled + 0.055) / 1.055, 2.4)
                }
                xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
                xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
                val luminance = xyz[1]
                xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
                if (luminance / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun layerColor(backgroundColor: Int, overlayAlpha: Float, overlayColor: Int): Int {
            // The overlay's own alpha is scaled, not replaced. For example, alpha 255 with
            // overlayAlpha 0.4 rounds to 102 before it is composited over the background.
            return ColorMath.compositeColors(
                ColorMath.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
                backgroundColor
            )
        }

        @JvmStatic
        fun <T> createLazy(initializer: () -> T): Lazy<T> {
            return lazy(initializer)
        }

        @JvmStatic
        fun showConsentFormIfRequired(activity: Activity, callback: FormErrorLogger) {
            val infoStore = (ConsentRegistry.from(activity).infoProvider as ProviderHolder).get() as ConsentInfoStore
            // The status is read only once the info store is ready. Before that, status stays 0
            // and the form path runs.
            val ready = synchronized(infoStore.lock) {
                infoStore.isReady
            }
            var status = 0
            if (ready) {
                status = infoStore.storage.prefs.getInt("consent_status", 0)
            }
            // A status of 1 or 3 skips the form. Any other value, including 0 from a store that is
            // not ready, goes on to load it.
            if (status != 1 && status != 3) {
                val formLoader =
                    (ConsentRegistry.from(activity).formLoaderProvider as ProviderHolder).get() as ConsentFormLoader
                ConsentGate.checkMainThread()
                val successListener = CallbackAdapter(activity, callback)
                val failureListener = CallbackHolder(callback)
                ConsentGate.checkMainThread()
                val form = formLoader.pendingForm.get() as ConsentFormHolder?
                if (form == null) {
                    FormErrorLogger.report(FormErrorBuilder(3, "No available form can be built.").build())
                } else {
                    val factory = formLoader.factoryProvider.get() as ConsentFactory
                    val registry = factory.registry
                    val applicationProvider = registry.applicationProvider as ContextProvider
                    val boundProvider = ProviderHolder.of(ContextBoundFactory(applicationProvider, 1))
                    val formProvider = ContextProvider(form)
                    val delegate = DelegateProvider(6, false)
                    val sharedApplicationProvider = registry.applicationProvider as ContextProvider
                    val settingsProvider = registry.settingsProvider as ProviderHolder
                    val componentFactory = FormComponentFactory(
                        sharedApplicationProvider,
                        boundProvider,
                        registry.executorProvider as ProviderHolder,
                        registry.dispatcher as ConsentExecutor,
                        delegate,
                        settingsProvider
                    )
                    val binding = ProviderBinding(boundProvider, 1, componentFactory)
                    val dialogProvider = ProviderHolder.of(
                        FormComponentFactory(
                            sharedApplicationProvider,
                            registry.webViewProvider as ProviderHolder,
                            boundProvider,
                            settingsProvider,
                            formProvider,
                            binding
                        )
                    )
                    // The delegate can be set only once. Finding it already set means it was bound
                    // earlier, and this throws.
                    if (delegate.delegate as ProviderHolder? != null) {
                        throw IllegalStateException()
                    }
                    delegate.delegate = dialogProvider
                    (delegate.get() as ConsentDialogManager).load(successListener, failureListener)
                }
                return
            }
        }
    }
}
