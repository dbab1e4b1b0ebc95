package app.session2

import D5.b_2
import com.bumptech.glide.c_2
import com.bumptech.glide.load.ImageHeaderParser
import com.google.android.gms.internal.ads.Su
import m1.y_2
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Library code the shrinker merged into SessionHelper: the OkHttp task logger line and cookie date
 * parser, Glide's ImageHeaderParserUtils and Play services' SafeParcelReader. It is kept out of the
 * build (see the README); SessionHelper keeps the app's own functions.
 */
internal object SessionHelperMerged {
        fun logFine(taskType: F5.a_2, taskKey: F5.c_2, message: String) {
            F5.d_2.i.fine("${taskKey.f} ${"%-22s".format(message)}: ${taskType.c}")
        }

        fun parseDateToMillis(digitsRaw: Int, rawOther: String): Long {
            // Leading delimiters are skipped so the loop starts on the first token.
            var index = scanToken(false, 0, digitsRaw, rawOther)
            val dateMatcher = C5.j.m.matcher(rawOther)

            var year = -1
            var month = -1
            var day = -1
            var hour = -1
            var minute = -1
            var second = -1

            while (index < digitsRaw) {
                val nextIndex = scanToken(true, index + 1, digitsRaw, rawOther)
                dateMatcher.region(index, nextIndex)
                // Each field is filled only from the first token its pattern matches. Later
                // matches for the same field are ignored.
                if (hour == -1 && dateMatcher.usePattern(C5.j.m).matches()) {
                    hour = dateMatcher.group(1).toInt()
                    minute = dateMatcher.group(2).toInt()
                    second = dateMatcher.group(3).toInt()
                } else if (day == -1 && dateMatcher.usePattern(C5.j.l).matches()) {
                    day = dateMatcher.group(1).toInt()
                } else if (month == -1 && dateMatcher.usePattern(C5.j.k).matches()) {
                    val monthStr = dateMatcher.group(1).lowercase(Locale.US)
                    // The month comes from where the matched lowercase text sits in the pattern's
                    // own source, divided by 4. Entries in that pattern must keep their order and
                    // a fixed 4-character stride.
                    month = C5.j.k.pattern().indexOf(monthStr) / 4
                } else if (year == -1 && dateMatcher.usePattern(C5.j.j).matches()) {
                    year = dateMatcher.group(1).toInt()
                }
                index = scanToken(false, nextIndex + 1, digitsRaw, rawOther)
            }

            // Two-digit years are widened: 70..99 become 1970..1999 and 0..69 become 2000..2069.
            // For example, 85 becomes 1985 and 12 becomes 2012.
            if (70 <= year && 99 >= year) year += 1900
            if (0 <= year && 69 >= year) year += 2000

            // Fields still at -1 fail these range checks, so a missing date, time or year throws.
            if (year < 1601) throw IllegalArgumentException("Failed requirement.")
            if (month == -1) throw IllegalArgumentException("Failed requirement.")
            if (1 > day || 31 < day) throw IllegalArgumentException("Failed requirement.")
            if (0 > hour || 23 < hour) throw IllegalArgumentException("Failed requirement.")
            if (0 > minute || 59 < minute) throw IllegalArgumentException("Failed requirement.")
            if (0 > second || 59 < second) throw IllegalArgumentException("Failed requirement.")

            val calendar = GregorianCalendar(b_2.e).apply {
                // The calendar is non-lenient, so an impossible date such as day 31 of a 30-day
                // month throws when timeInMillis is read instead of rolling over. Fields 1, 2, 5,
                // 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and
                // MILLISECOND.
                isLenient = false
                set(1, year)
                set(2, month - 1)
                set(5, day)
                set(11, hour)
                set(12, minute)
                set(13, second)
                set(14, 0)
            }
            return calendar.timeInMillis
        }

        @Throws(IOException::class)
        fun refreshState(list: ArrayList<Any>, stream: InputStream?, pool: Su): ImageHeaderParser.ImageType {
            var finalStream = stream
            if (finalStream == null) return ImageHeaderParser.ImageType.UNKNOWN
            // Streams without mark support are wrapped so reset() can rewind between parsers.
            if (!finalStream.markSupported()) finalStream = y_2(finalStream, pool)

            // Rewinding is only assured if no parser reads past 5 MiB from the mark.
            finalStream.mark(1024 * 1024 * 5)
            val size = list.size
            for (i in 0 until size) {
                val item = list[i] as d1.d_2
                try {
                    val type = item.c(finalStream)
                    // The first non-UNKNOWN result wins, so list order sets priority.
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) return type
                } finally {
                    // This rewinds even when a parser throws, so each parser starts at the
                    // beginning.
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
                val type = list[i] as d1.d_2
                try {
                    val imageType = type.a(finalBuffer)
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) return imageType
                } finally {
                    // The buffer goes back to position 0, not to its starting position, after each
                    // parser.
                    finalBuffer.position(0)
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN
        }

        @Throws(IOException::class)
        fun resolveOrientation(list: ArrayList<Any>, stream: InputStream?, pool: Su): Int {
            var finalStream = stream
            if (finalStream == null) return -1
            if (!finalStream.markSupported()) finalStream = y_2(finalStream, pool)

            finalStream.mark(1024 * 1024 * 5)
            val size = list.size
            for (i in 0 until size) {
                val item = list[i] as d1.d_2
                try {
                    val type = item.d(finalStream, pool)
                    // -1 means no parser found an orientation.
                    if (type != -1) return type
                } finally {
                    finalStream.reset()
                }
            }
            return -1
        }

        fun readObjectHeader(parcel: Parcel): Int {
            val head = parcel.readInt()
            val objectSize = readFieldSize(parcel, head)
            val objectStart = parcel.dataPosition()

            // toChar() keeps only the low 16 bits, so only the field id half is compared and the
            // size half is ignored.
            if (head.toChar() != '\u4f45') {
                throw q2.b_2("Expected object header. Got 0x${Integer.toHexString(head)}", parcel)
            }

            // Adding a huge size can wrap past Int.MAX_VALUE. An end below the start catches that,
            // and an end past dataSize() rejects a truncated parcel. For example, start 40 with
            // size 100 in a 120-byte parcel ends at 140 and throws.
            val objectEnd = objectStart + objectSize
            if (objectEnd < objectStart || objectEnd > parcel.dataSize()) {
                throw q2.b_2("Size read is invalid start=$objectStart end=$objectEnd", parcel)
            }
            return objectEnd
        }

        fun enforceSize(parcel: Parcel, head: Int, expectedSize: Int) {
            val actualSize = readFieldSize(parcel, head)
            if (actualSize != expectedSize) {
                throw q2.b_2("Expected size $expectedSize got $actualSize (0x${Integer.toHexString(actualSize)})", parcel)
            }
        }

        fun checkOverread(parcel: Parcel, objectEnd: Int) {
            // After every field is read, the position must land exactly on the object end returned
            // by readObjectHeader.
            if (parcel.dataPosition() != objectEnd) {
                throw q2.b_2("Overread allowed size end=$objectEnd", parcel)
            }
        }

        fun validateSize(parcel: Parcel, objectEnd: Int, size: Int) {
            if (objectEnd != size) {
                throw q2.b_2("Expected size $size got $objectEnd (0x${Integer.toHexString(objectEnd)})", parcel)
            }
        }

        // Small field sizes are packed into the header's upper 16 bits; otherwise the size follows as an int.
        fun readFieldSize(parcel: Parcel, head: Int): Int {
            // The all-ones upper half (0xFFFF) marks an extended size that follows as a separate
            // int. Any other upper half is the size itself. For example, head 0x0008_0002 gives
            // size 8 with no extra read.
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
            // Booleans take a full 4-byte int, and any nonzero value reads as true.
            enforceSize(parcel, head, 4)
            return parcel.readInt() != 0
        }

        fun readStringField(parcel: Parcel, head: Int): String? {
            val size = readFieldSize(parcel, head)
            val startOfField = parcel.dataPosition()
            // A size of 0 means null. The position is already just after the size, so no skip is
            // needed.
            if (size == 0) return null

            val result = parcel.readString()
            // Jumping to start plus size, rather than trusting the reader's position, leaves the
            // parcel at the next field header however much the reader consumed.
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

        /**
         * This skips any field by its declared size and works for both the packed and the extended
         * size forms.
         */
        fun skipField(parse: Parcel, flags: Int) {
            val size = readFieldSize(parse, flags)
            val originalPosition = parse.dataPosition()
            parse.setDataPosition(originalPosition + size)
        }
}
