package app.util;

// Library code the shrinker merged into VpnHelper (okio socket sink/source, okhttp host
// canonicalisation, androidx pooling-container, Firebase Messaging, Room, Material theme
// attributes). Kept out of the build.

import app.view.ViewTreeIterator;
import app.vpn.manager.VpnEvent;
import app.io.IoLogger;
import app.io.RealSink;
import app.io.RealSource;
import app.io.Buffer;
import app.net.SocketTimeout;
import app.codec.HexCodec;
import app.sequence.SequenceIterator;
import app.ui.tags.TagHolder;
import app.db.DatabaseHelper;
import app.db.DatabaseRefHolder;
import app.text.TextCharsets;
import app.compat.DrawableCompat;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;
import app.gauge.LoadingDialog;
import app.lists.ListOps;
import app.collections.EmptyList;
import app.collections.MapUtils;
import app.collections.CollectionUtils;
import app.collections.ListUtils;
import app.collections.SortUtils;
import app.collections.IterableUtils;
import app.collections.MutableCollectionUtils;
import app.compare.PairComparator;
import app.sorting.SelectorComparator;
import app.random.RandomSource;
import app.random.DefaultRandom;
import app.thread.FunctionThread;
import app.coroutines.CoroutineDispatchers;
import app.coroutines.CoroutineBuilders;
import app.coroutines.CloseableScope;
import app.coroutines.Dispatchers;
import app.coroutines.DefaultScheduler;
import app.text.StringSearch;
import app.text.StringMatch;
import app.text.TextPattern;
import app.dialog.AppDialog;
import app.kit.KitUtils;
import app.kit.ThemedContext;
import app.toggle.SwitchBinder;
import androidx.lifecycle.I_2;
import androidx.lifecycle.c0_2;

public abstract class VpnHelperMerged {
    /**
     * One SocketTimeout drives both layers. The inner sink writes to the socket stream, and the
     * outer one wraps it with that timeout.
     */
    public static final RealSink sink(Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        SocketTimeout timeout = new SocketTimeout(socket, 2);
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
        RealSink streamSink = new RealSink(outputStream, timeout);
        return new RealSink(timeout, streamSink);
    }

    /**
     * As with sink, the same SocketTimeout is shared by the stream source and its wrapper.
     */
    public static final RealSource source(Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        SocketTimeout timeout = new SocketTimeout(socket, 2);
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
        RealSource streamSource = new RealSource(inputStream, 1, timeout);
        return new RealSource(timeout, 0, streamSource);
    }

    /**
     * Canonical form of a host. IPv6 literals, with or without brackets, become compressed hex,
     * and IPv4-mapped ones become dotted IPv4. Other names go through IDN to ASCII and are
     * lower-cased. Returns null for invalid or empty input.
     */
    public static final String toCanonicalHost(String host) {
        Intrinsics.checkNotNullParameter(host, "$this$toCanonicalHost");
        int pos = 0;
        boolean hasColon = StringSearch.contains(host, ":", false);
        String result = null;
        int longestRunOffset = -1;
        // Any ':' marks the host as an IPv6 literal. Such a host never takes the IDN path, even
        // when the decode fails.
        if (hasColon) {
            InetAddress address;
            if (StringMatch.startsWith(host, "[", false) && StringMatch.endsWith(host, "]")) {
                address = decodeIpv6(host, 1, host.length() - 1);
            } else {
                address = decodeIpv6(host, 0, host.length());
            }
            if (address != null) {
                byte[] bytes = address.getAddress();
                if (bytes.length == 16) {
                    int longestRunLength = 0;
                    int runEnd;
                    // Find the longest run of zero groups, which is written as "::".
                    for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                        for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                        int runLength = runEnd - runStart;
                        // A run needs at least two zero groups (4 bytes), so a lone zero group is
                        // printed as a group and not as "::". The strict '>' keeps the first of
                        // equally long runs.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = runStart;
                            longestRunLength = runLength;
                        }
                    }
                    Buffer buffer = new Buffer();
                    while (pos < bytes.length) {
                        // Writes the first colon of "::" and skips the run. When the run starts at
                        // offset 0, the separator written before the next group forms the second
                        // colon, as in "::1".
                        if (pos == longestRunOffset) {
                            buffer.writeByte(58);
                            pos += longestRunLength;
                            // A run reaching the end has no following group to add the second
                            // colon, so it is written here, as in "1::".
                            if (pos == 16) {
                                buffer.writeByte(58);
                            }
                            continue;
                        }
                        if (pos > 0) {
                            buffer.writeByte(58);
                        }
                        byte high = bytes[pos];
                        byte[] empty = HexCodec.EMPTY_BYTE_ARRAY;
                        buffer.writeHexadecimal((high & 0xff) << 8 | bytes[pos + 1] & 0xff);
                        pos += 2;
                    }
                    return buffer.readString(buffer.size, TextCharsets.UTF_8);
                }
                if (bytes.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                }
                return address.getHostAddress();
            }
            return null;
        }
        try {
            String ascii = IDN.toASCII(host);
            Intrinsics.checkNotNullExpressionValue(ascii, "IDN.toASCII(host)");
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
            String lowerCase = ascii.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            // IDN.toASCII and lower-casing can leave an empty string, which is not a valid host.
            if (lowerCase.length() == 0) {
                return null;
            }
            int length = lowerCase.length();
            for (int index = 0; index < length; index++) {
                char charAt = lowerCase.charAt(index);
                // Rejects control characters (31 and below), DEL and anything non-ASCII (127 and
                // above), and the listed delimiters. result is still null here.
                if (Intrinsics.compare(charAt, 31) <= 0 || Intrinsics.compare(charAt, 127) >= 0
                        || StringSearch.indexOf(" #%/:?@[\\]", charAt, 0, 6) != -1) {
                    return result;
                }
            }
            result = lowerCase;
        } catch (IllegalArgumentException ignored) {}
        return result;
    }

    // Walks the view tree and releases the listeners held by every pooling container tag.
    public static final void releasePoolingContainerChildren(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewTreeIterator walker = new ViewTreeIterator(view, null);
        SequenceIterator iterator = new SequenceIterator();
        iterator.nextStep = com.bumptech.glide.d_2.l(iterator, iterator, walker);
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            // Views without a holder get an empty one attached, so every view walked ends up
            // tagged.
            TagHolder holder = (TagHolder) child.getTag(2131296705);
            if (holder == null) {
                holder = new TagHolder();
                child.setTag(2131296705, holder);
            }
            ArrayList listeners = holder.listeners;
            int lastIndex = ListUtils.lastIndex(listeners);
            if (-1 < lastIndex) {
                listeners.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
    }

    /**
     * Parses the IPv6 text between pos (inclusive) and limit (exclusive) into a 16-byte address.
     * Returns null on any syntax error: more than eight groups, a second "::", an empty group or
     * one longer than four hex digits, a stray separator, or a malformed embedded IPv4 tail.
     */
    public static final InetAddress decodeIpv6(String input, int pos, int limit) {
        try {
            byte[] address = new byte[16];
            int byteCount = 0;
            int compress = -1;
            int groupOffset = -1;
            // Loop rule: address[0, byteCount) is filled in order, and compress is the byte offset
            // just past the "::" or -1 if there is none.
            while (pos < limit) {
                if (byteCount == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                if (afterColons <= limit && StringMatch.regionStartsWith(input, pos, "::", false)) {
                    if (compress != -1) {
                        return null;
                    }
                    // "::" reserves one zero group (two bytes) before compress is recorded. That
                    // reservation is why "1:2:3:4:5:6:7::" still comes out at 16 bytes.
                    byteCount += 2;
                    // A trailing "::" ends parsing. There is no group after it to read.
                    if (afterColons == limit) {
                        compress = byteCount;
                        break;
                    }
                    compress = byteCount;
                    groupOffset = afterColons;
                } else {
                    // Every group after the first must follow a ':' or start an IPv4 tail with
                    // '.'. At byteCount 0 no separator is expected, so a single leading ':'
                    // reaches the hex parse as an empty group and is rejected.
                    if (byteCount != 0) {
                        if (!StringMatch.regionStartsWith(input, pos, ":", false)) {
                            if (StringMatch.regionStartsWith(input, pos, ".", false)) {
                                // An embedded IPv4 address fills the last four bytes.
                                int addressOffset;
                                int startOffset = addressOffset = byteCount - 2;
                                int partEnd;
                                for (; groupOffset < limit; groupOffset = partEnd) {
                                    if (addressOffset == 16) {
                                        return null;
                                    }
                                    if (addressOffset != startOffset) {
                                        if (input.charAt(groupOffset) != '.') {
                                            return null;
                                        }
                                        groupOffset++;
                                    }
                                    int octet = 0;
                                    for (partEnd = groupOffset; partEnd < limit; partEnd++) {
                                        char charAt = input.charAt(partEnd);
                                        if (Intrinsics.compare(charAt, 48) < 0 || Intrinsics.compare(charAt, 57) > 0) {
                                            break;
                                        }
                                        // Leading zeros are rejected, so "01" fails while "0"
                                        // alone passes.
                                        if (octet == 0 && groupOffset != partEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + charAt - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    // An empty octet, as in "1.2..4" or a trailing '.', makes the
                                    // address invalid.
                                    if (partEnd - groupOffset == 0) {
                                        return null;
                                    }
                                    address[addressOffset] = (byte) octet;
                                    addressOffset++;
                                }
                                // The tail must fill exactly four bytes: two replace the
                                // overwritten group and two are new. Fewer or more dotted parts
                                // fail.
                                if (addressOffset == byteCount + 2) {
                                    byteCount += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupOffset = pos;
                }
                pos = groupOffset;
                int groupValue = 0;
                for (; pos < limit; pos++) {
                    int digit = HexCodec.parseHexDigit(input.charAt(pos));
                    if (digit == -1) {
                        break;
                    }
                    groupValue = (groupValue << 4) + digit;
                }
                int groupLength = pos - groupOffset;
                // Zero digits means a misplaced separator. More than four digits would not fit a
                // 16-bit group.
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowIndex = byteCount + 1;
                address[byteCount] = (byte) (groupValue >>> 8 & 0xff);
                byteCount += 2;
                address[lowIndex] = (byte) (groupValue & 0xff);
            }
            // A short address is only valid when "::" gives the missing zeros. Without it the
            // input had fewer than eight groups.
            if (byteCount != 16) {
                if (compress == -1) {
                    return null;
                }
                // Moves the groups after "::" to the end and zeroes the gap. For "1::2", byteCount
                // is 6 and compress is 4: bytes 4..5 move to 14..15, and 4..13 become zero, giving
                // 1:0:0:0:0:0:0:2.
                int tailLength = byteCount - compress;
                System.arraycopy(address, compress, address, 16 - tailLength, tailLength);
                Arrays.fill(address, compress, 16 - byteCount + compress, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable error) {
            // Rethrows any failure unchanged. sneakyThrow lets the checked UnknownHostException of
            // getByAddress through without a throws clause.
            throw sneakyThrow(error);
        }
    }

    /**
     * The application context is preferred so the preferences do not depend on one activity. The
     * given context is used when it is null. Mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences getMessagingPreferences(Context context) {
        Context applicationContext = context.getApplicationContext();
        return (applicationContext != null ? applicationContext : context)
                .getSharedPreferences("com.google.firebase.messaging", 0);
    }

    /**
     * The cached wrapper is reused only while it wraps an equal database. Otherwise a new one
     * replaces it in the holder.
     */
    public static DatabaseHelper getWrappedDatabase(DatabaseRefHolder refHolder, SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(refHolder, "refHolder");
        DatabaseHelper wrapper = (DatabaseHelper) refHolder.wrapper;
        if (wrapper == null || !wrapper.database.equals(database)) {
            wrapper = new DatabaseHelper(database);
            refHolder.wrapper = wrapper;
        }
        return wrapper;
    }

    /**
     * True only when the error has a cause and its message contains "getsockname failed". The
     * match is case-sensitive.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        Logger logger = IoLogger.logger;
        Throwable cause = error.getCause();
        boolean result = false;
        if (cause != null) {
            String message = error.getMessage();
            if (message != null ? StringSearch.contains(message, "getsockname failed", false) : false) {
                result = true;
            }
        }
        return result;
    }

    public static TypedValue resolveThemeValue(Context context, int attribute) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so references are followed to their final value. Returns null when
        // the theme does not define the attribute.
        if (context.getTheme().resolveAttribute(attribute, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Only TYPE_INT_BOOLEAN (18) overrides the default, and a non-zero data value means true.
     * Unresolved attributes and other types keep the default.
     */
    public static boolean resolveThemeBoolean(Context context, int attribute, boolean defaultValue) {
        TypedValue value = resolveThemeValue(context, attribute);
        if (value != null && value.type == 18) {
            if (value.data != 0) {
                defaultValue = true;
            } else {
                defaultValue = false;
            }
        }
        return defaultValue;
    }

    /**
     * Throws IllegalArgumentException naming the component and the attribute's resource name when
     * the theme does not resolve the attribute.
     */
    public static TypedValue requireThemeValue(int attribute, Context context, String componentName) {
        TypedValue value = resolveThemeValue(context, attribute);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(attribute)));
        }
        return value;
    }

    public static void applyDrawableTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    public abstract void onFailure(Throwable error);

    public abstract void onEvent(VpnEvent event);

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as it is, checked or
     * not. The RuntimeException return type only lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
