/*
 * Helpers for the proxy client: reading DNS lists and the SOCKS port from a lazily opened MMKV
 * store, checking IPv4, IPv6, host and URL strings, decoding Base64 and URL components, deriving a
 * device id and fetching text over HTTP. The DNS getters all follow one path: split the stored
 * value on commas, trim each piece, then keep only pieces that pass isIpAddress, sometimes also
 * isAllowedScheme. State is shared through the preferences lazy and through FileManager, which
 * holds the stored device id and the VPN stop flag.
 */
package app.config;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.elrara.ahura.utils.FileManager;
import com.google.android.gms.ads.MobileAds;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class NetworkUtils {
    // Lazily created settings storage
    public static final kotlin.Lazy preferences;
    public static final kotlin.Lazy pref;
    public static final kotlin.Lazy lazyValue;

    static {
        LazyKt.lazy(StorageFactory.mainStore);
        // Every settings read in this class goes through preferences. pref and lazyValue alias the
        // same Lazy, so all three open a single store.
        preferences = LazyKt.lazy(StorageFactory.settingStore);
        pref = preferences;
        lazyValue = preferences;
    }

    /**
     * Never returns null. If decodeBase64 fails, it retries without trailing '=' padding, and if
     * that also fails, or str is null, it returns an empty string.
     */
    public static final String decodeBase64Lenient(final String str) {
        String decrypted = decodeBase64(str);
        if (decrypted == null) {
            decrypted = "";
            String retried = null;
            if (str != null) {
                // Strip trailing '=' padding and decode again
                int end = str.length();
                // Removes every trailing '=', for example "abc==" becomes "abc", and stops at an
                // empty string.
                while (end > 0 && str.charAt(end - 1) == '=') {
                    end--;
                }

                final String trimmed = str.substring(0, end);
                retried = decodeBase64(trimmed);
            }

            if (retried != null) {
                decrypted = retried;
            }
        }
        return decrypted;
    }

    /**
     * Encodes spaces as %20 and deletes every '|', so "a b|c" becomes "a%20bc". No other
     * characters are escaped.
     */
    public static String sanitizeUrl(final String str) {
        final String spaceString = " ";
        String sanitized = str.replace(spaceString, "%20");

        return sanitized.replace("|", "");
    }

    /**
     * Starts from ANDROID_ID and falls back to the id stored under "deviceId" only when no id was
     * obtained, because the context was null, the lookup threw or it returned null. On first use
     * of the fallback, a hyphen-free UUID is generated and stored, so later calls return the same
     * id.
     */
    public static final String getDeviceId(final Context context) {
        String deviceId = null;
        if (context != null) {
            try {
                final ContentResolver content = context.getContentResolver();

                if (content != null) {
                    deviceId = Settings.Secure.getString(content, "android_id");
                }
            }
            catch (final Exception exception) {
                // Fall back to the stored id below
            }
        }
        if (deviceId == null) {
            deviceId = FileManager.getString("deviceId", "");
            if (deviceId.length() == 0) {
                deviceId = generateUuid();
                FileManager.putString("deviceId", deviceId);
            }
        }
        final Charset charset = Charsets.UTF_8;

        final byte[] bytes = deviceId.getBytes(charset);

        // Longer ids are cut to 32 bytes and shorter ones are padded with zero bytes. 32 bytes in
        // unpadded URL-safe Base64 always give 43 characters.
        byte[] deviceIdBytes = Arrays.copyOf(bytes, 32);
        final String devId = Base64.encodeToString(deviceIdBytes, Base64.URL_SAFE | Base64.NO_PADDING);
        return devId;
    }

    /**
     * Reads "pref_domestic_dns". A missing value splits to one empty piece, which passes neither
     * check, so the result is then an empty list.
     */
    public static final ArrayList getDomesticDns() {
        MMKV mmkv = (MMKV) preferences.getValue();
        String stored = mmkv != null ? mmkv.decodeString("pref_domestic_dns") : null;
        List candidates = StringsKt.split(
                stored == null ? "" : stored,
                new String[] {
                        ",",
                }, false, 0);
        // Presizes the list to the number of pieces. Pieces are only trimmed here, and filtering
        // happens in the next loop.
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) candidates, 10));
        for (Object candidate : (Iterable) candidates) {
            String pathForm = (String) candidate;
            pairs.add(StringsKt.trim((CharSequence) pathForm).toString());
        }
        ArrayList parsed = new ArrayList();
        for (Object element : pairs) {
            String item = (String) element;
            if (isIpAddress(item) || isAllowedScheme(item)) {
                parsed.add(item);
            }
        }
        return parsed;
    }

    public static Locale getEnglishLocale() {
        Locale locale = Locale.ENGLISH;
        return locale;
    }

    /**
     * Same steps as getDomesticDns, applied to "pref_remote_dns": IP addresses and entries passing
     * isAllowedScheme are kept, in stored order.
     */
    public static final ArrayList getRemoteDns() {
        MMKV mmkv = (MMKV) preferences.getValue();
        String stored = mmkv != null ? mmkv.decodeString("pref_remote_dns") : null;
        List level = StringsKt.split(
                stored == null ? "" : stored,
                new String[]{ ",", }, false, 0);

        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) level, 10));
        for (Object entry : (Iterable) level) {
            String errorMessage = (String) entry;
            pairs.add(StringsKt.trim((CharSequence) errorMessage).toString());
        }
        ArrayList parsed = new ArrayList();
        for (Object element : pairs) {
            String item = (String) element;
            if (isIpAddress(item) || isAllowedScheme(item)) {
                parsed.add(item);
            }
        }
        return parsed;
    }

    /**
     * Returns the whole response body decoded as UTF-8. Connection or HTTP errors from
     * getInputStream propagate as IOException.
     */
    public static String fetchContent(
            final int proxyPort, final String urlString) throws IOException {

        URL url = new URL(urlString);
        URLConnection connection;
        // A port of 0 means a direct connection. Any other value routes the request through an
        // HTTP proxy on that port.
        if (proxyPort == 0) {
            connection = url.openConnection();
        } else {
            Proxy.Type proxyType = Proxy.Type.HTTP;
            String host = "";
            InetSocketAddress address = new InetSocketAddress(host, proxyPort);
            connection = url.openConnection(new Proxy(proxyType, address));
        }
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("User-agent", "ahura/1.0");

        // User info from the URL is percent-decoded before Basic encoding, so a URL with user info
        // user:pa%40ss is sent as user:pa@ss.
        String user = url.getUserInfo();
        if (user != null) {
            String decodedUser = NetworkUtils.decodeUrlComponent(user);
            String authString;
            try {
                final byte[] bytes = decodedUser.getBytes(Charsets.UTF_8);
                authString = Base64.encodeToString(bytes, Base64.NO_WRAP);
                Objects.requireNonNull(authString);
            } catch (Exception e) {
                e.printStackTrace();
                authString = "";
            }
            connection.setRequestProperty("Authorization", "Basic ".concat(authString));
        }

        connection.setUseCaches(false);
        // The stream is closed on both paths: after a successful read, and in the finally block
        // before a read error is rethrown.
        InputStream inputStream = connection.getInputStream();
        String content;
        try {
            Objects.requireNonNull(inputStream);
            final InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            final BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            content = TextStreamsKt.readText(bufferedReader);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                // closeFinally closes the stream and adds any error from closing to e as
                // suppressed, so the read error stays the one that is thrown.
                kotlin.io.CloseableKt.closeFinally(inputStream, e);
            }
        }
        kotlin.io.CloseableKt.closeFinally(inputStream, null);
        return content;
    }

    /**
     * Gives a random UUID without hyphens, which is 32 hex characters, or an empty string if
     * generation throws.
     */
    public static String generateUuid() {
        String uuid =  "";

        try {
            String uuidString =  UUID.randomUUID().toString();

            uuid = StringsKt.replace(uuidString, "-", "", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static final ArrayList<String> getVpnDns() {
        MMKV mmkv = (MMKV) preferences.getValue();
        String stored = mmkv != null ? mmkv.decodeString("pref_vpn_dns") : null;
        if (stored == null || StringsKt.isBlank(stored)) {
            stored = "1.1.1.1";
        }

        List pref1 =
                StringsKt.split(
                        stored,
                        new String[]{
                                ",",
                        }, false, 0);
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) pref1, 10));
        for (Object entry : (Iterable) pref1) {
            String value = (String) entry;

            String defVal = StringsKt.trim((CharSequence) value).toString();
            pairs.add(defVal);
        }
        ArrayList parsed = new ArrayList();
        for (Object element : pairs) {
            String it = (String) element;
            if (isIpAddress(it)) {
                parsed.add(element);
            }
        }
        return parsed;
    }


    public static boolean isAllowedScheme(String urlString) {
        return StringsKt.startsWith(urlString, "https", false) ||
                StringsKt.startsWith(urlString, "tcp", false) ||
                StringsKt.startsWith(urlString, "quic", false) ||
                urlString.equals("localhost");
    }


    public static boolean isValidHost(final String urlDomain) {
        boolean result = false;

        try {

            if (urlDomain.length() == 0) {
                return false;
            }
            if (StringsKt.isBlank(urlDomain)) {
                return false;
            }
            String domain = urlDomain;
            int separationNumber = 0;
            if (StringsKt.indexOf(domain, "/", 0, false) > separationNumber) {
                List parts = StringsKt.split(domain, new String[]{"/"}, false, 0);
                if (((Collection) parts).size() == 2 && Integer.parseInt((String) parts.get(1)) > -1) {
                    domain = (String) parts.get(separationNumber);
                }
            }
            if (StringsKt.startsWith(domain, "::ffff:", false) && StringsKt.contains(domain, '.', false)) {
                // "::ffff:" is 7 characters long. The bracketed form drops 8 characters and then
                // removes every ']'.
                domain = StringsKt.drop(domain, 7);
            }
            else if (StringsKt.startsWith(domain, "[::ffff:", false) && StringsKt.contains(domain, '.', false)) {
                domain = StringsKt.replace(StringsKt.drop(domain, 8), "]", "", false);
            }
            String[] strArray = ((Collection<?>) StringsKt.split(domain, new char[]{'.'}, false, 0)).toArray(new String[0]);
            // Four dot-separated parts are taken as IPv4. A ':' inside the last part marks a port,
            // and the string is cut at its first ':'.
            if (strArray.length == 4) {
                String protocolIP = strArray[3];
                String portURL = ":";
                if (StringsKt.indexOf(protocolIP, portURL, 0, false) > 0) {
                    int index = StringsKt.indexOf(domain, portURL, 0, false);
                    domain = domain.substring(0, index);

                }
                result = isIpv4Address(domain);
            } else {
                result = isIpv6Address(domain);
            }

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

        return result;
    }

    public static boolean isIpv4Address(String value) {
        Pattern pattern = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$", 0);
        return pattern.matcher(value).matches();
    }

    /**
     * A bracketed value has its leading '[' removed and everything from the last ']' on cut away.
     * For "[::1]:53", dropping the '[' gives "::1]:53", the last ']' is at index 3, 4 characters
     * are counted from there, 3 characters are kept, and the result is "::1".
     */
    public static boolean isIpv6Address(String value) {
        String openBracket = "[";
        String closeBracket = "]";
        if (StringsKt.indexOf(value, openBracket, 0, false) == 0 && value.lastIndexOf(closeBracket) > 0) {
            // Strip the brackets around the address
            value = StringsKt.drop(value, 1);

            int length = value.length() - value.lastIndexOf(closeBracket);
            if (length < 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("Requested character count ");
                sb.append(length);
                sb.append(" is less than zero.");
                String str = sb.toString();

                throw new IllegalArgumentException(str.toString());
            }
            int keep = value.length() - length;
            value = StringsKt.take(value, keep >= 0 ? keep : 0);
        }
        // Accepts either eight full groups or a form containing "::". Dotted IPv4 tails and zone
        // suffixes do not match.
        Pattern pattern = Pattern.compile("^(([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(([0-9A-Fa-f]{1,4}:){0,7}[0-9A-Fa-f]{1,4})?::(([0-9A-Fa-f]{1,4}:){0,7}[0-9A-Fa-f]{1,4})?)$", 0);
        return pattern.matcher(value).matches();
    }

    /**
     * Because isIpv6Address strips brackets, a bracketed address such as "[::1]" also counts here.
     */
    public static boolean isIpAddress(final String value) {
        if (isIpv4Address(value)) {
            return true;
        }
        if (isIpv6Address(value)) {
            return true;
        }
        return false;
    }

    /** True only for a bare IPv4 or IPv6 address, without port, brackets or prefix length. */
    public static boolean isPureIpAddress(final String value) {
        // The '[' check is needed because isIpv6Address would otherwise accept a bracketed
        // address.
        return value != null && !value.startsWith("[") && (isIpv4Address(value) || isIpv6Address(value));
    }

    /**
     * True if any of the Android web URL pattern, the domain name pattern or URLUtil accepts the
     * string. A null input throws inside the try and gives false.
     */
    public static boolean isWebUrl(final String str) {
        try {
            if (str.length() == 0) {
                return false;
            }

            if (Patterns.WEB_URL.matcher(str).matches()) {

                return true;
            }
            if (Patterns.DOMAIN_NAME.matcher(str).matches()) {

                return true;
            }
            if (URLUtil.isValidUrl(str)) {

                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does no range check. A null or non-numeric value, such as "abc", returns defaultPort.
     */
    public static int parsePortOrDefault(
            final int defaultPort,
            final String value
    ) {
        int socketStatus = defaultPort;
        if (value != null) {
            Integer numeric = StringsKt.toIntOrNull(value);
            if (numeric !=null) socketStatus = numeric;
        }
        return socketStatus;
    }

    /**
     * A missing, non-numeric or out-of-range value, such as "0" or "70000", gives the default port
     * 10808.
     */
    public static int getSocksPort() {
        MMKV mmkv = (MMKV) preferences.getValue();
        String socksPort = mmkv != null ? mmkv.decodeString("pref_socks_port") : null;
        int HTTP_PORT = Integer.parseInt("10808");
        int port = parsePortOrDefault(HTTP_PORT, socksPort);
        if (1 <= port && port < 65536) {
            return port;
        }
        return Integer.parseInt("10808");
    }

    /**
     * The stop flag is written before the service action is sent, so it is already stored when the
     * action goes out.
     */
    public static void requestVpnStop(final Context context) {
        FileManager.putBoolean("vpnStopRequested", true);
        V2RayHelper.sendServiceAction(context, 4, "");
    }

    /**
     * Tries the standard Base64 alphabet first and then the URL-safe one, and returns null only if
     * both throw. Decoded bytes that are not valid UTF-8 are replaced, not rejected.
     */
    public static String decodeBase64(String input) {
        try {
            byte[] data = Base64.decode(input, Base64.NO_WRAP);
            Charset charset = Charsets.UTF_8;
            return new String(data, charset);

        } catch (Exception e) {
            Log.i("com.elrara.ahura", "Parse base64 standard failed " + e);
            try {

                byte[] diskInput = Base64.decode(input, (Base64.URL_SAFE | Base64.NO_WRAP));
                Charset charset = Charsets.UTF_8;
                return new String(diskInput, charset);
            } catch (Exception e2) {
                Log.i("com.elrara.ahura", "Parse base64 url safe failed " + e2);
                return null;
            }
        }
    }

    /**
     * Besides decoding %XX sequences, URLDecoder turns '+' into a space. Malformed input such as
     * "%zz" is returned unchanged.
     */
    public static String decodeUrlComponent(String url) {
        try {
            String encodedName = URLDecoder.decode(url, (Charsets.UTF_8).toString());
            Objects.requireNonNull(encodedName);
            return encodedName;
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * getDir creates the private app_assets directory if it does not exist. A null context gives
     * an empty path.
     */
    public static String getAssetsPath(Context context) {
        if (context == null) {
            return "";
        }
        File assetDir = context.getDir("assets", 0);
        String path = assetDir.getAbsolutePath();
        return path;
    }

    public static String coreAssetPath(Context context) {
        return getAssetsPath(context);
    }

    /**
     * Returns exactly the 43-character id from getDeviceId.
     */
    public static String coreKey(Context context) {
        return getDeviceId(context);
    }

    public static boolean isValidAddress(String value) {
        return isIpAddress(value);
    }

    /** Starts the ads SDK (the splash does it once its route is known). */
    public static void init(Context context) {
        MobileAds.initialize(context);
    }
}
