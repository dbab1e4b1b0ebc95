/*
 * Groups static helpers that share no fields and do not call each other. Each works from its
 * arguments plus global reads: the SDK level, the build fingerprint, shared preferences, registry
 * providers, or a stored scratch array. The pin and color helpers compute a value directly. The
 * trigger helper rebuilds objects from serialized bytes. The remaining helpers wire objects
 * together: a future around a deferred job, a long list of type-pair entries on a fresh registry,
 * or a chain of providers that ends in loading a form. Each function throws or returns as soon as
 * its input fails a check, so none leaves partial shared state apart from the registry entries and
 * the stored scratch array.
 */
package app.vpn.manager

import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import animated.AnimatedDecoder
import animated.UriDrawableDecoder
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
import app.startup.MixedUtils
import app.startup.ServerActionHandler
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
import checks.OffsetChecks
import com.google.android.gms.internal.ads.Su
import com.google.android.gms.internal.ads.Zg
import com.google.android.gms.internal.ads.xw
import consentdeps.ConsentExecutor
import contextloaders.ContextLoaderFactory
import contextmodels.ContextModelFactory
import coroutines.CompletionHandlerImpl
import coroutines.DeferredJob
import decode.ResourceDecoderRef
import delegates.DelegateProvider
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
import loaders.FileLoaderFactory
import loaders.GlideUrlModel
import loaders.LoaderFactories
import loaders.ResourcesAdapter
import loaders.UriLoaderFactory
import mathutil.RangeChecks
import media.EncoderOrLoader
import media.MediaLoaderFactory
import support.SupportUtils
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
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import app.startup.FormErrorLogger
import attrs.AttrResolver
import lifecycle.ServiceCleanup
import notify.NotifAction
import notify.NotifBuilder
import textutil.StringUtils
import colors.ColorMath
import compat.ContextColors
import drawables.DrawableManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View

/**
 * Library code the shrinker merged into V2RayServiceManager that cannot compile, moved here verbatim
 * and kept out of the build. V2RayServiceManager keeps the app's functions and the library ones that
 * compile (WorkManager's int converters, MaterialColors/ColorUtils helpers, font weight). Left here:
 * - pinFor: OkHttp CertificatePinner.pin with okio's Base64 encoder inlined; it reads the private
 *   okio BASE64 table.
 * - stateToInt: WorkManager's WorkTypeConverters.stateToInt written over an int for WorkInfo.State,
 *   through helpers (xw.q, Ordinals, NoBranchException) that neither the tree nor a library holds.
 * - byteArrayToTriggers: Constraints.ContentUriTrigger, absent from the served WorkManager 2.7.1
 *   (whose ContentUriTriggers.Trigger constructor is package-private).
 * - asListenableFuture: androidx.work's Deferred.asListenableFuture, which writes package-private
 *   fields of CallbackToFutureAdapter.Completer (androidx.concurrent-futures, not on the class path).
 * - createRegistry: Glide's RegistryFactory, absent from the served Glide 4.12.0, over private fields
 *   of Glide and GlideContext.
 * - showConsentFormIfRequired: the UMP SDK's internal form loading; V2RayServiceManager has the same
 *   function on the public UMP API.
 * - isLightColor: MaterialColors.isColorLight with ColorUtils.calculateLuminance inlined; it reads
 *   the private ColorUtils.TEMP_ARRAY.
 */
internal object V2RayServiceManagerMerged {
        // Builds "sha256/" + base64(SHA-256 of the public key), the form used for certificate pins.
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun pinFor(certificate: X509Certificate): String {
            // Every result starts with this prefix, and the encoded hash is appended at the end,
            // so a pin always has the shape "sha256/" plus 44 characters, 51 in all.
            val builder = StringBuilder("sha256/")
            // For public keys, the standard encoding is the X.509 SubjectPublicKeyInfo. The hash
            // therefore covers the key and its algorithm, not the whole certificate, so a reissued
            // certificate with the same key gives the same pin.
            val publicKey: Key = certificate.publicKey
            val encoded = publicKey.encoded
            val length = encoded.size
            // Declared before the loop because the tail after the loop reads the bytes from where
            // the loop stopped.
            var inIndex = 0
            // Offset 0 and a count equal to the array size describe the whole key, so these checks
            // are given a range that always fits.
            OffsetChecks.checkOffsetAndCount(encoded.size.toLong(), 0L, length.toLong())
            RangeChecks.checkEndIndex(length, encoded.size)
            // With a start of 0 and an end equal to the size, the copy holds every byte of the
            // encoded key, and that copy is what gets hashed.
            val keyBytes = Arrays.copyOfRange(encoded, 0, length)
            ByteStringImpl(keyBytes)
            // SHA-256 always yields 32 bytes, so in practice the arithmetic below always takes the
            // 32-byte path: 44 output bytes, end at 30, and two leftover bytes.
            val digest = MessageDigest.getInstance("SHA-256").digest(keyBytes)
            ByteStringImpl(digest)
            // Each output byte is taken from this table at a 6-bit index from 0 to 63. The table's
            // contents decide the alphabet, and this code never checks them.
            val map = Base64Alphabet.MAP
            // A 32-byte SHA-256 digest gives (32 + 2) / 3 * 4 = 44 output bytes, with end = 30, so
            // ten full groups and a 2-byte tail.
            val out = ByteArray((digest.size + 2) / 3 * 4)
            // The largest multiple of 3 that does not exceed the size. Only bytes before it are
            // handled in full 3-byte groups.
            val end = digest.size - digest.size % 3
            var outIndex = 0
            // Each pass turns 3 input bytes (24 bits) into 4 indexes of 6 bits. For bytes 0x4D,
            // 0x61, 0x6E the indexes are 19, 22, 5 and 46.
            while (inIndex < end) {
                val first = digest[inIndex]
                val second = digest[inIndex + 1]
                val third = digest[inIndex + 2]
                inIndex += 3
                // Kotlin bytes are signed, so the 0xff mask is needed before shifting right. Byte
                // 0xFF is -1, and -1 shr 2 stays -1, an invalid index. Masked, it becomes 255 shr
                // 2 = 63.
                out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                // The low 2 bits of the first byte become the high bits of this index, and the
                // high 4 bits of the second byte fill the rest.
                out[outIndex + 1] = map[((first.toInt() and 3) shl 4) or ((second.toInt() and 0xff) shr 4)]
                // The low 4 bits of the second byte are joined with the top 2 bits of the third
                // byte.
                out[outIndex + 2] = map[((second.toInt() and 0xf) shl 2) or ((third.toInt() and 0xff) shr 6)]
                // The last 6 bits of the third byte need no shift.
                out[outIndex + 3] = map[third.toInt() and 0x3f]
                outIndex += 4
            }
            // The 1 or 2 leftover bytes are zero-padded to a full 4-character group and filled
            // with 61 ('=') per standard Base64. A 32-byte digest leaves 2 bytes, so the pin ends
            // in a single '='.
            when (digest.size - end) {
                // A single leftover byte fills two indexes. Its low 2 bits are shifted up, with
                // zeros below them.
                1 -> {
                    val first = digest[inIndex]
                    out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                    out[outIndex + 1] = map[(first.toInt() and 3) shl 4]
                    out[outIndex + 2] = 61.toByte()
                    out[outIndex + 3] = 61.toByte()
                }
                // Two leftover bytes fill three indexes. The last one takes the second byte's low
                // 4 bits shifted up by 2.
                2 -> {
                    val first = digest[inIndex]
                    val second = digest[inIndex + 1]
                    out[outIndex] = map[(first.toInt() and 0xff) shr 2]
                    out[outIndex + 1] = map[((first.toInt() and 3) shl 4) or ((second.toInt() and 0xff) shr 4)]
                    out[outIndex + 2] = map[(second.toInt() and 0xf) shl 2]
                    out[outIndex + 3] = 61.toByte()
                }
            }
            // Every byte in out is an alphabet entry or '=', and the pin text is built from these
            // bytes decoded as UTF-8.
            return builder.append(String(out, Charsets.UTF_8)).toString()
        }

        /**
         * The value returned is whatever Ordinals.ordinalOf gives for state, not state itself. The
         * two match only where ordinalOf maps a value to itself.
         */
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
        fun asListenableFuture(deferred: DeferredJob): CompleterFuture {
            // The completer and the future refer to each other. The future is built from the
            // completer, and then the completer's future field is set to it, so the completer can
            // reach the future it settles.
            val completer = FutureCompleter()
            // A fresh settable future is put in place before anything can complete or cancel
            // through the completer.
            completer.cancellationFuture = SettableFutureImpl()
            val future = CompleterFuture(completer)
            completer.future = future
            // The tag is first the class, then replaced by the descriptive string once the
            // completion handler is registered. If registration throws, the exception completes
            // the future.
            completer.tag = SupportUtils::class.java
            try {
                // The handler holds both the completer and the deferred job, so it can settle the
                // returned future when the job ends.
                val handler = ServerActionHandler(completer, 8, deferred)
                // The first argument is true, so the handler is registered for immediate
                // notification.
                deferred.invokeOnCompletion(true, CompletionHandlerImpl(handler, 1))
                completer.tag = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                // The returned future is then already failed with the registration error, and it
                // is still returned rather than rethrown.
                future.delegate.setException(e)
            }
            // On success, the future is returned pending and is settled later through the handler.
            return future
        }

        /**
         * The input must be the output of an ObjectOutputStream written in the layout read below.
         * Bytes from any other source produce an empty or partial set.
         */
        @JvmStatic
        fun byteArrayToTriggers(bytes: ByteArray): LinkedHashSet<UriTrigger> {
            // LinkedHashSet keeps the stored order and drops a trigger equal to one already read.
            val triggers = LinkedHashSet<UriTrigger>()
            // Empty input means no triggers and is not treated as an error.
            if (bytes.isEmpty()) {
                // Returning early also avoids building an ObjectInputStream, which would throw on
                // a stream with no header.
                return triggers
            }
            // Expected layout: an int count, then count pairs of (UTF string, boolean). If an
            // IOException happens part-way, the triggers already read are still returned.
            ByteArrayInputStream(bytes).use { byteStream ->
                try {
                    // The ObjectInputStream constructor reads and checks the stream header. Bytes
                    // without a valid header throw an IOException here, before any trigger is
                    // read, so the set comes back empty. Both use blocks close their streams on
                    // every exit.
                    ObjectInputStream(byteStream).use { objectStream ->
                        val count = objectStream.readInt()
                        // A count of 0 or less runs no iterations. A count larger than the stored
                        // pairs ends with an EOFException, which is an IOException.
                        for (index in 0 until count) {
                            // readUTF reads a 2-byte length followed by that many bytes of
                            // modified UTF-8. The text is then parsed into a Uri.
                            val uri = Uri.parse(objectStream.readUTF())
                            val readBoolean = objectStream.readBoolean()
                            // For a stored count of 2, two (text, flag) pairs are read, and up to
                            // two triggers are added in that order.
                            triggers.add(UriTrigger(uri, readBoolean))
                        }
                    }
                } catch (e: IOException) {
                    // Only IOException is caught. Any other exception leaves the function, and the
                    // triggers read so far are lost.
                    e.printStackTrace()
                }
            }
            return triggers
        }

        /**
         * Builds one registry with a fixed sequence of calls. Where several entries share the same
         * source and target classes, the order of calls here is the order in which they are given
         * to the registry.
         */
        @JvmStatic
        fun createRegistry(glide: com.bumptech.glide.b_2, modules: ArrayList<*>): com.bumptech.glide.i {
            // These values are read from fields of glide and of its context object. The bitmap
            // pool and the context's experiments map feed the decoder choices below.
            val bitmapPool: PooledBitmaps = glide.q
            val glideContext: com.bumptech.glide.e_2 = glide.s
            val applicationContext = glideContext.applicationContext
            val experiments: AssetsFlagsHolder = glideContext.h
            val registry = com.bumptech.glide.i()
            val headerParser = DefaultHeaderParser()
            // The default parser is added first, so on API 27+ it comes before the Exif parser in
            // the same list.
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
            // The same registry.e() result is given to the GIF decoder here and to the downsampler
            // below.
            val parsers = registry.e()
            // This one array pool is shared by the GIF decoders, the downsampler, the stream
            // bitmap adapter and the bitmap encoder.
            val arrayPool: Su = glide.t
            val byteBufferGifDecoder = GifByteBufferDecoder(applicationContext, parsers, bitmapPool, arrayPool)
            // This decoder object is reused for the Bitmap and BitmapDrawable entries keyed on
            // ParcelFileDescriptor.
            val videoDecoder = VideoFrameDecoder(bitmapPool, FrameOpener(3))
            val downsampler = BitmapDownsampler(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)
            // Both decoders are declared without a value and assigned once in exactly one branch
            // of the if below.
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
            // On API 28+, these Drawable entries for InputStream and ByteBuffer are added before
            // the Bitmap entries below.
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
            // This object is shared by the Bitmap-to-bytes entry and the Drawable-to-bytes entry.
            val bitmapBytesTranscoder = MixedUtils(17, false)
            // This object is shared by the Drawable-to-bytes entry and the
            // GifDrawableImpl-to-bytes entry.
            val gifBytesTranscoder = GifBytesTranscoder(1)
            val contentResolver: ContentResolver = applicationContext.contentResolver
            registry.a(ByteBuffer::class.java, LoaderFactories(5))
            registry.a(InputStream::class.java, MixedFactory(arrayPool, 20))
            // These two use the decoders chosen above, so the platform-or-downsampler choice
            // applies here.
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
            // AssetFileDescriptor gets its own VideoFrameDecoder, built with FrameOpener(2) rather
            // than the FrameOpener(3) of the shared one.
            registry.d(
                "Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
                VideoFrameDecoder(bitmapPool, FrameOpener(2))
            )
            // Outside Robolectric, ParcelFileDescriptor has two Bitmap decoders: the downsampler
            // one first, then this one.
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, videoDecoder)
            // The same unit factory is passed for every pair whose source and target class are the
            // same: Bitmap, GifDecoderModel, File, Uri and Drawable.
            val unitFactory = LoaderFactories.UNIT
            registry.c(Bitmap::class.java, Bitmap::class.java, unitFactory)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, UnitDecoder(0))
            registry.b(Bitmap::class.java, bitmapEncoder)
            // Each BitmapDrawable entry wraps one of the three bitmap decoders together with
            // resources, so drawables follow the same decoder choice as bitmaps.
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
            // The stream GIF decoder receives the byte-buffer GIF decoder, so stream input ends up
            // on the same decoder as byte-buffer input.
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
            // The h_2 built with 2 is always added, and the one built with 1 only outside
            // Robolectric, after m_2.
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
            // Each of these three factories is passed under both the primitive int class and the
            // boxed Integer class below.
            val streamResourceFactory = ContextLoaderFactory(applicationContext, 3)
            val fileDescriptorResourceFactory = ContextLoaderFactory(applicationContext, 2)
            val drawableResourceFactory = ContextModelFactory(applicationContext, 2)
            // The primitive class and the boxed class are different Class objects, so each pair
            // appears twice, once for each form of int.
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
            // uriResourceFactory and assetResourceFactory are two ResourcesAdapter objects over
            // the same resources, told apart only by the 1 and the 0.
            val uriResourceFactory = ResourcesAdapter(resources, 1)
            val assetResourceFactory = ResourcesAdapter(resources, 0)
            val streamResourceLoader = MixedFactory(resources, 19)
            registry.c(integerType, Uri::class.java, uriResourceFactory)
            registry.c(intType, Uri::class.java, uriResourceFactory)
            registry.c(integerType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.c(intType, AssetFileDescriptor::class.java, assetResourceFactory)
            registry.c(integerType, InputStream::class.java, streamResourceLoader)
            registry.c(intType, InputStream::class.java, streamResourceLoader)
            // String and Uri each receive several InputStream entries in a row, and the order of
            // these calls fixes their order in the registry.
            registry.c(String::class.java, InputStream::class.java, MixedFactory(18))
            registry.c(Uri::class.java, InputStream::class.java, MixedFactory(18))
            registry.c(String::class.java, InputStream::class.java, LoaderFactories(13))
            registry.c(String::class.java, ParcelFileDescriptor::class.java, LoaderFactories(12))
            registry.c(String::class.java, AssetFileDescriptor::class.java, LoaderFactories(11))
            registry.c(Uri::class.java, InputStream::class.java, AssetsFlagsHolder(applicationContext.assets))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, MixedFactory(applicationContext.assets, 17))
            registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 5))
            registry.c(Uri::class.java, InputStream::class.java, ContextModelFactory(applicationContext, 5))
            // MediaLoaderFactory entries are added only on API 29 and above. On older versions
            // these two pairs have none.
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
            // The content resolver backs three Uri entries: InputStream, ParcelFileDescriptor and
            // AssetFileDescriptor.
            registry.c(Uri::class.java, InputStream::class.java, UriLoaderFactory(contentResolver, 1))
            registry.c(Uri::class.java, ParcelFileDescriptor::class.java, MixedFactory(contentResolver, 21))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, UriLoaderFactory(contentResolver, 0))
            registry.c(Uri::class.java, InputStream::class.java, LoaderFactories(14))
            registry.c(URL::class.java, InputStream::class.java, EncoderOrLoader(0))
            registry.c(Uri::class.java, File::class.java, ContextModelFactory(applicationContext, 3))
            registry.c(GlideUrlModel::class.java, InputStream::class.java, MixedFactory(22))
            // The byte-array class is read once and reused as a source class here and as a target
            // class in the calls below.
            val byteArrayType = ByteArray::class.java
            registry.c(byteArrayType, ByteBuffer::class.java, LoaderFactories(2))
            registry.c(byteArrayType, InputStream::class.java, LoaderFactories(4))
            registry.c(Uri::class.java, Uri::class.java, unitFactory)
            registry.c(Drawable::class.java, Drawable::class.java, unitFactory)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, UnitDecoder(1))
            // These calls pair Bitmap, Drawable and GifDrawableImpl with a target type through the
            // objects built earlier, and they reuse the shared byte objects.
            registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourcesAdapter(resources, 2))
            registry.i(Bitmap::class.java, byteArrayType, bitmapBytesTranscoder)
            registry.i(
                Drawable::class.java, byteArrayType,
                DrawableBytesTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder, 15)
            )
            registry.i(GifDrawableImpl::class.java, byteArrayType, gifBytesTranscoder)
            // A third VideoFrameDecoder, built over byte buffers, serves both the Bitmap and the
            // BitmapDrawable entry for ByteBuffer.
            val byteBufferVideoDecoder = VideoFrameDecoder(bitmapPool, ByteBufferFrameOpener(2))
            registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, byteBufferVideoDecoder)
            registry.d(
                "legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
                DecoderAdapter(resources, byteBufferVideoDecoder)
            )
            // No extra modules are accepted. Any entry in the list throws instead of being
            // registered.
            val iterator = modules.iterator()
            // With an empty list, the filled registry is returned.
            if (iterator.hasNext()) {
                throw SupportUtils.unexpectedModule(iterator)
            }
            return registry
        }

        @JvmStatic
        fun showConsentFormIfRequired(activity: Activity, callback: FormErrorLogger) {
            // Each consent object is obtained by fetching a holder from
            // ConsentRegistry.from(activity) and casting what it holds to the needed type.
            val infoStore = (ConsentRegistry.from(activity).infoProvider as ProviderHolder).get() as ConsentInfoStore
            // The status is read only once the info store is ready. Before that, status stays 0
            // and the form path runs.
            val ready = synchronized(infoStore.lock) {
                // isReady is read under the store's own lock, and the result is used after the
                // lock is released.
                infoStore.isReady
            }
            var status = 0
            if (ready) {
                // The stored value is read from preferences under "consent_status", with 0 when
                // nothing is stored.
                status = infoStore.storage.prefs.getInt("consent_status", 0)
            }
            // A status of 1 or 3 skips the form. Any other value, including 0 from a store that is
            // not ready, goes on to load it.
            if (status != 1 && status != 3) {
                // ConsentRegistry.from(activity) is called again here instead of reusing the first
                // result.
                val formLoader =
                    (ConsentRegistry.from(activity).formLoaderProvider as ProviderHolder).get() as ConsentFormLoader
                ConsentGate.checkMainThread()
                // The activity and the callback go into the success listener, and only the
                // callback into the failure listener. These two listeners are the callback's only
                // link to the form load.
                val successListener = CallbackAdapter(activity, callback)
                val failureListener = CallbackHolder(callback)
                ConsentGate.checkMainThread()
                // The pending form is read as nullable, because there may be no form to show.
                val form = formLoader.pendingForm.get() as ConsentFormHolder?
                if (form == null) {
                    // In this branch the callback receives nothing directly. The error, with code
                    // 3, goes through the static FormErrorLogger.report.
                    FormErrorLogger.report(FormErrorBuilder(3, "No available form can be built.").build())
                } else {
                    val factory = formLoader.factoryProvider.get() as ConsentFactory
                    val registry = factory.registry
                    val applicationProvider = registry.applicationProvider as ContextProvider
                    // This one provider is shared by the component factory, the binding and the
                    // dialog factory, so all three see the same context-bound instance.
                    val boundProvider = ProviderHolder.of(ContextBoundFactory(applicationProvider, 1))
                    val formProvider = ContextProvider(form)
                    // The delegate is handed to the component factory before it has a target. Its
                    // target is assigned only below, just before get is called, so that assignment
                    // must stay ahead of get.
                    val delegate = DelegateProvider(6, false)
                    // Reading registry.applicationProvider again returns the same registry field
                    // as before.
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
                    // The binding joins the shared provider with the component factory and is
                    // passed to the dialog factory as its last argument.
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
                    // Only after this assignment does the delegate have the dialog provider, which
                    // its get call then uses.
                    delegate.delegate = dialogProvider
                    (delegate.get() as ConsentDialogManager).load(successListener, failureListener)
                }
                // Both branches end here, and nothing runs after the form load is started or the
                // error is reported.
                return
            }
        }

        // A color counts as light when its relative luminance (Y of CIE XYZ) is above 0.5.
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // Color 0 returns false without computing. Alpha is never read, so a translucent white
            // still counts as light.
            if (color != 0) {
                // The scratch array is taken from a shared holder in ColorMath instead of being
                // created on every call.
                val tempArray = ColorMath.TEMP_ARRAY
                // The scratch array is created once and stored for reuse on later calls.
                var xyz = tempArray.get()
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    tempArray.set(xyz)
                }
                // Each channel is an int from 0 to 255, extracted from the packed color value.
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                // The length check applies to both a newly created array and one read from the
                // holder.
                if (xyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                // Each channel is linearized by the sRGB curve. For example, mid-grey 128 gives
                // 0.502, which becomes about 0.216, so grey is not light. White gives 1.0 and is
                // light.
                val redScaled = red / 255.0
                // Channel values below 0.04045 lie on the linear part of the sRGB curve. Channel
                // 10 gives 0.0392, then 0.0392 / 12.92, about 0.00304.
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
                // Each row weights the three linear channels. The Y row weights 0.2126, 0.7152 and
                // 0.0722 add up to 1.0, so white gives Y = 100.
                xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
                xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
                // Only Y decides the result. Pure green gives 71.52, which counts as light, while
                // pure red gives 21.26 and pure blue 7.22, and neither does.
                val luminance = xyz[1]
                xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
                // Dividing by 100 puts Y in the range 0 to 1 before the 0.5 test. Opaque black,
                // 0xFF000000, is not 0, so it is computed, gives Y = 0 and returns false.
                if (luminance / 100.0 > 0.5) {
                    return true
                }
            }
            // Both color 0 and any color with a luminance of 0.5 or less end here.
            return false
        }
}
