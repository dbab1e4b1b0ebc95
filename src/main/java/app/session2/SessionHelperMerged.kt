/*
 * Turns a task event into one FINE log line, and parses a date string into epoch milliseconds. The
 * parser walks rawOther token by token up to index digitsRaw. It tries each token against the
 * time, day, month and year patterns held in C5.j and keeps the first match for each field. Then
 * it widens two-digit years, checks every field's range and builds the instant with a non-lenient
 * GregorianCalendar.
 */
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
 * Library code the shrinker merged into SessionHelper that cannot compile, moved here verbatim and
 * kept out of the build. SessionHelper keeps the app's own functions and the library ones that
 * compile (Glide's ImageHeaderParserUtils, Play services' SafeParcelReader). Left here:
 * - logFine: OkHttp's TaskLogger line; it reads TaskQueue.name, which is internal to okhttp 4.12.0.
 * - parseDateToMillis: OkHttp's Cookie.parseExpires; it reads the private date patterns of
 *   okhttp3.Cookie (C5.j.j/k/l/m).
 */
internal object SessionHelperMerged {
        /**
         * The message is left-justified and padded to 22 characters, so short messages keep the
         * taskType.c values in one column; longer messages are not cut.
         */
        fun logFine(taskType: F5.a_2, taskKey: F5.c_2, message: String) {
            F5.d_2.i.fine("${taskKey.f} ${"%-22s".format(message)}: ${taskType.c}")
        }

        fun parseDateToMillis(digitsRaw: Int, rawOther: String): Long {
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
                // -1 marks a field not found yet, so only the first token that matches a field
                // sets it; a later token of the same shape falls through to the next pattern.
                if (hour == -1 && dateMatcher.usePattern(C5.j.m).matches()) {
                    hour = dateMatcher.group(1).toInt()
                    minute = dateMatcher.group(2).toInt()
                    second = dateMatcher.group(3).toInt()
                } else if (day == -1 && dateMatcher.usePattern(C5.j.l).matches()) {
                    day = dateMatcher.group(1).toInt()
                } else if (month == -1 && dateMatcher.usePattern(C5.j.k).matches()) {
                    val monthStr = dateMatcher.group(1).lowercase(Locale.US)
                    // The month is the offset of the lowercase name in the month pattern's text,
                    // divided by 4: an offset of 12 gives month 3, which is stored below as
                    // calendar month 2.
                    month = C5.j.k.pattern().indexOf(monthStr) / 4
                } else if (year == -1 && dateMatcher.usePattern(C5.j.j).matches()) {
                    year = dateMatcher.group(1).toInt()
                }
                index = scanToken(false, nextIndex + 1, digitsRaw, rawOther)
            }

            // Two-digit years are widened: 85 becomes 1985 and 5 becomes 2005. The 1900 step runs
            // first and leaves the year above 69, so the second line never adds to it again.
            if (70 <= year && 99 >= year) year += 1900
            if (0 <= year && 69 >= year) year += 2000

            if (year < 1601) throw IllegalArgumentException("Failed requirement.")
            if (month == -1) throw IllegalArgumentException("Failed requirement.")
            if (1 > day || 31 < day) throw IllegalArgumentException("Failed requirement.")
            if (0 > hour || 23 < hour) throw IllegalArgumentException("Failed requirement.")
            if (0 > minute || 59 < minute) throw IllegalArgumentException("Failed requirement.")
            if (0 > second || 59 < second) throw IllegalArgumentException("Failed requirement.")

            // Field numbers 1, 2, 5, 11, 12, 13 and 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
            // MINUTE, SECOND and MILLISECOND. With leniency off, a day past the month's end, such
            // as 31 in a 30-day month, makes timeInMillis throw IllegalArgumentException.
            val calendar = GregorianCalendar(b_2.e).apply {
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
}
