package app.config;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import kotlin.ResultKt;
import app.runtime.CoreEventHandler;
import app.util.AppUtils;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class PremiumUtils {
    public static volatile int bootCount = -1;

    public static final Object lock = new Object();

    public static volatile kotlin.Pair adsCache;

    public static volatile long cachedTimestamp;

    // Stored clock state: "bootCount,elapsedRealtime,wallClock"
    public static String encodeClock(int bc, long eh, long wb) {
        StringBuilder builder = new StringBuilder();
        builder.append(bc);
        builder.append(',');
        builder.append(eh);
        builder.append(',');
        builder.append(wb);
        return builder.toString();
    }

    // Keeps tabs and printable ASCII only; falls back when nothing visible is left
    public static final String sanitizeText(String str, String fallback) throws IOException {
        if (str == null) {
            str = "";
        }
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int index = 0; index < length; ++index) {
            char c = str.charAt(index);
            if (c == '\t' || (32 <= c && c < 127)) {
                builder.append(c);
            }
        }
        String s2 = builder.toString();
        Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
        return !StringsKt.isBlank(s2) ? s2 : fallback;
    }

    public static boolean isExternalSession(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String s = FileManager.d("session_tier", "");
        Intrinsics.checkNotNullExpressionValue(s, "getString(...)");
        MMKV mmkv = FileManager.j("session_ends_at");
        long n = mmkv != null ? mmkv.decodeLong("session_ends_at", 0L) : 0L;
        long n2 = System.currentTimeMillis();
        return s.equals("external") && n > n2 && isVpnNetworkActive(context);
    }

    public static void recordEvent(String name, kotlin.Pair... params) {
        logEvent(name, params);
    }

    /** The premium clock's current time; see advancePremiumClock. */
    public static long currentTime() {
        return advancePremiumClock();
    }

    public static boolean isVpnActive(Context context) {
        return isVpnNetworkActive(context);
    }

    public static void logEvent(String name, kotlin.Pair... params) {
        try {
            Bundle bundle = null;
            if (params.length != 0) {
                Bundle destination = new Bundle();
                for (kotlin.Pair param : params) {
                    String str = (String) param.getFirst();
                    Object value = param.getSecond();
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof Integer) {
                        destination.putInt(str, ((Number) value).intValue());
                    } else if (value instanceof Long) {
                        destination.putLong(str, ((Number) value).longValue());
                    } else if (value instanceof Double) {
                        destination.putDouble(str, ((Number) value).doubleValue());
                    } else if (value instanceof Boolean) {
                        destination.putString(str, String.valueOf(((Boolean) value).booleanValue()));
                    } else {
                        destination.putString(str, StringsKt.take(value.toString(), 100));
                    }
                }
                bundle = destination;
            }
            AngApplication.holder.getFirebaseAnalytics().logEvent(name, bundle);
        } catch (Throwable ignored) {
        }
    }

    // Returns a wall-clock time that cannot be moved back by changing the device clock
    public static long advancePremiumClock() {
        String clockState = FileManager.d("premiumClock", "");
        int bootCount = PremiumUtils.bootCount;
        if (bootCount < 0) {
            bootCount = -1;
            try {
                CoreEventHandler holder = AngApplication.holder;
                Context context = AngApplication.application;
                if (context != null) {
                    bootCount = Settings.Global.getInt(context.getContentResolver(), "boot_count", -1);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("application");
                    throw null;
                }
            } catch (Exception ignored) {
            }
            if (bootCount >= 0) {
                PremiumUtils.bootCount = bootCount;
            }
        }

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();

        ClockBase state = null;
        if (clockState != null) {
            List parts = StringsKt.split(clockState, new char[]{','}, false, 0);
            if (parts.size() == 3) {
                Integer boot = StringsKt.toIntOrNull((String) parts.get(0));
                if (boot != null) {
                    int bootValue = boot;
                    Long eh = StringsKt.toLongOrNull((String) parts.get(1));
                    if (eh != null) {
                        long ehVal = eh;
                        Long wb = StringsKt.toLongOrNull((String) parts.get(2));
                        if (wb != null) {
                            long wbVal = wb;
                            if (ehVal >= 0 && wbVal > 0) {
                                ClockBase parsed = new ClockBase();
                                parsed.bootCount = bootValue;
                                parsed.elapsedBase = ehVal;
                                parsed.wallBase = wbVal;
                                state = parsed;
                            }
                        }
                    }
                }
            }
        }

        Reading reading;
        if (state == null) {
            long startTimestamp = currentTimeMillis;
            String store = encodeClock(bootCount, elapsedRealtime, startTimestamp);
            reading = new Reading(startTimestamp, store);
        } else {
            boolean sameBoot = bootCount >= 0 && state.bootCount >= 0;
            long ehs = state.elapsedBase;
            long wbs = state.wallBase;
            // A reboot (or a lower elapsed time) invalidates the stored base
            if (elapsedRealtime < ehs || (sameBoot && bootCount != state.bootCount)) {
                long timestamp = Math.max(currentTimeMillis, wbs + elapsedRealtime);
                String store = encodeClock(bootCount, elapsedRealtime, timestamp);
                reading = new Reading(timestamp, store);
            } else {
                long newWallBase = wbs + (elapsedRealtime - ehs);
                // Only persist again after at least 30 seconds have passed
                boolean b = (newWallBase - wbs) >= 30000;
                String store = null;
                if (b) {
                    int persistedBoot = bootCount;
                    if (persistedBoot < 0) {
                        persistedBoot = state.bootCount;
                    }
                    store = encodeClock(persistedBoot, elapsedRealtime, newWallBase);
                }
                reading = new Reading(newWallBase, store);
            }
        }

        String store = reading.store;
        if (store != null) {
            try {
                FileManager.h("premiumClock", store);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return reading.timestamp;
    }

    public static List loadAdsServers() {
        String d = FileManager.d("adsNormalConfig", "");
        String d2 = FileManager.d("adsCustomConfig", "");
        String str = d + '\u0000' + d2;
        kotlin.Pair cached = PremiumUtils.adsCache;
        if (cached != null) {
            String str2 = (String) cached.getFirst();
            List list = (List) cached.getSecond();
            if (Intrinsics.areEqual(str2, str)) {
                return list;
            }
        }
        Intrinsics.checkNotNull(d);
        boolean normalBlank = StringsKt.isBlank(d);
        Object customEntries = kotlin.collections.CollectionsKt.emptyList();
        Collection normalEntries;
        if (normalBlank) {
            normalEntries = (Collection) customEntries;
        } else {
            String decoded = "";
            try {
                decoded = NetworkUtils.decodeBase64Lenient(StringsKt.trim(d).toString());
            } catch (Exception exception) {
            }
            // Plain links are used when the value is not base64-encoded
            List parsedLinks = parseServerLinks(decoded);
            if (parsedLinks.isEmpty()) {
                parsedLinks = parseServerLinks(d);
            }
            ArrayList<ServerEntry> entries = new ArrayList<>();
            for (String it : (Iterable<String>) parsedLinks) {
                ServerEntry entry = null;
                try {
                    ServerConfig selected = VpnController.parseServerConfig(it);
                    if (selected != null) {
                        entry = new ServerEntry(selected, it, null);
                    }
                } catch (Exception exception) {
                    Log.w("AdsPool", "An ads link could not be read", exception);
                }
                if (entry != null) {
                    entries.add(entry);
                }
            }
            normalEntries = entries;
        }
        Intrinsics.checkNotNull(d2);
        if (!StringsKt.isBlank(d2)) {
            try {
                byte[] decoded = Base64.decode(d2, 0);
                Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
                com.google.gson.JsonElement json = com.google.gson.JsonParser.parseString(new String(decoded, kotlin.text.Charsets.UTF_8));
                if (json instanceof com.google.gson.JsonArray && json.getAsJsonArray().size() != 0) {
                    Iterable generated = ConfigGenerator.generate(json.getAsJsonArray(), 100).configs;
                    ArrayList<ServerEntry> entries = new ArrayList<>();
                    for (SourcedConfig config : (Iterable<SourcedConfig>) generated) {
                        ServerEntry entry = null;
                        if (config instanceof OrdinaryConfig) {
                            kotlin.Pair ranked = VpnController.parseJsonConfig(((OrdinaryConfig) config).json, "");
                            if (ranked != null) {
                                ServerConfig cfg = (ServerConfig) ranked.getFirst();
                                String link = (String) ranked.getSecond();
                                entry = new ServerEntry(cfg, link, link);
                            }
                        } else if (config instanceof GeneratedJsonConfig) {
                            kotlin.Pair ranked = VpnController.parseJsonConfig(((GeneratedJsonConfig) config).json, "");
                            if (ranked != null) {
                                ServerConfig cfg = (ServerConfig) ranked.getFirst();
                                String fallbackLink = (String) ranked.getSecond();
                                entry = new ServerEntry(cfg, fallbackLink, fallbackLink);
                            }
                        } else if (config instanceof GeneratedLinkConfig) {
                            ServerConfig cfg = VpnController.parseServerConfig(StringsKt.trim(((GeneratedLinkConfig) config).link).toString());
                            if (cfg != null) {
                                entry = new ServerEntry(cfg, StringsKt.trim(((GeneratedLinkConfig) config).link).toString(), null);
                            }
                        } else {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        if (entry != null) {
                            entries.add(entry);
                        }
                    }
                    customEntries = entries;
                }
            } catch (Exception exception) {
                Log.w("com.elrara.ahura", "The ads servers' JSON could not be read", exception);
            }
        }
        ArrayList merged = (ArrayList) CollectionsKt.plus(normalEntries, (Iterable) customEntries);
        PremiumUtils.adsCache = new kotlin.Pair(str, merged);
        return merged;
    }

    // Trimmed lines that look like links, without plain http(s) URLs
    public static List parseServerLinks(String str) {
        Iterable lines = (Iterable) StringsKt.lines(str);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        for (Object item : lines) {
            trimmed.add(StringsKt.trim((String) item).toString());
        }
        ArrayList withScheme = new ArrayList();
        for (Object element : trimmed) {
            String link = (String) element;
            if (link.length() > 0 && StringsKt.contains(link, "://", false)) {
                withScheme.add(element);
            }
        }
        ArrayList nonHttp = new ArrayList();
        for (Object element : withScheme) {
            String link = (String) element;
            if (!StringsKt.startsWith(link, "http://", true) && !StringsKt.startsWith(link, "https://", true)) {
                nonHttp.add(element);
            }
        }
        return CollectionsKt.distinct(nonHttp);
    }

    public static ConfigBundle readAdsLease(MMKV kv, String requestedId, long now) {
        return takeAdsLease(kv, requestedId, now);
    }

    public static ConfigBundle takeAdsLease(MMKV kv, String requestedId, long now) {
        Intrinsics.checkNotNullParameter(requestedId, "requestedId");
        String s = kv.decodeString("AC_ADS_LEASE_ID");
        String s2 = kv.decodeString("AC_ADS_LEASE_CONTENT");
        long n = kv.decodeLong("AC_ADS_LEASE_AT", 0);
        long n2 = kv.decodeLong("AC_ADS_LEASE_CAP", 0);
        String backupsValue = kv.decodeString("AC_ADS_LEASE_BACKUPS");
        Iterable parts = (Iterable) StringsKt.split(backupsValue != null ? backupsValue : "", new char[]{','}, false, 0);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator partsIterator = parts.iterator();
        while (partsIterator.hasNext()) {
            trimmed.add(StringsKt.trim((String) partsIterator.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        Iterator trimmedIterator = trimmed.iterator();
        while (trimmedIterator.hasNext()) {
            Object element;
            if (((String) (element = trimmedIterator.next())).length() > 0) {
                nonEmpty.add(element);
            }
        }
        List backups = CollectionsKt.distinct(nonEmpty);
        // The lease is consumed whether or not it is usable
        kv.removeValuesForKeys(new String[]{"AC_ADS_LEASE_ID", "AC_ADS_LEASE_CONTENT", "AC_ADS_LEASE_AT", "AC_ADS_LEASE_CAP", "AC_ADS_LEASE_BACKUPS"});
        if (s != null && s.length() != 0 && s.equals(requestedId)) {
            long age = now - n;
            if (0 <= age) {
                if (age < 20001) {
                    if (s2 != null && !StringsKt.isBlank(s2)) {
                        return new ConfigBundle(s2, n2, backups);
                    }
                }
            }
        }
        return null;
    }

    // Splits an optional "x-sub" string out of a JSON object
    public static kotlin.Pair parseSubscriptionEntry(String json, com.google.gson.JsonElement parsed) {
        kotlin.Pair result;
        Intrinsics.checkNotNullParameter(json, "json");
        String text = null;
        try {
            if (!(parsed instanceof com.google.gson.JsonObject) || !parsed.getAsJsonObject().has("x-sub")) {
                result = new kotlin.Pair(json, null);
            } else {
                com.google.gson.JsonObject mapObj = parsed.getAsJsonObject();
                com.google.gson.JsonElement removed = (com.google.gson.JsonElement) mapObj.remove("x-sub");
                if (removed != null) {
                    if (!(removed instanceof com.google.gson.JsonPrimitive)) {
                        removed = null;
                    }
                    if (removed != null) {
                        String subText = removed.getAsString();
                        if (subText != null) {
                            subText = StringsKt.trim(subText).toString();
                            if (subText != null && subText.length() != 0) {
                                text = subText;
                            }
                        }
                    }
                }
                result = new kotlin.Pair(mapObj.toString(), text);
            }
        } catch (Exception e) {
            result = new kotlin.Pair(json, null);
        }
        return result;
    }

    public static boolean unzipFile(File file, String destinationPath) {
        Intrinsics.checkNotNullParameter(destinationPath, "destDirectory");
        File outputDir = new File(destinationPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        ZipFile zip;
        try {
            zip = new ZipFile(file);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        try {
            try {
                Enumeration entries = zip.entries();
                Intrinsics.checkNotNullExpressionValue(entries, "entries(...)");
                Iterator iterator = CollectionsKt.iterator(entries);
                while (iterator.hasNext()) {
                    ZipEntry entry = (ZipEntry) iterator.next();
                    InputStream input = zip.getInputStream(entry);
                    try {
                        String filePath = destinationPath + File.separator + entry.getName();
                        if (!isInsideDirectory(destinationPath, new File(filePath))) {
                            throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                        }
                        if (!entry.isDirectory()) {
                            Intrinsics.checkNotNull(input);
                            new File(filePath).getParentFile().mkdirs();
                            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(filePath));
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = input.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                writer.write(buffer, 0, read);
                            }
                            writer.close();
                        } else {
                            new File(filePath).mkdirs();
                        }
                    } catch (Throwable th) {
                        kotlin.io.CloseableKt.closeFinally(input, th);
                        throw th;
                    }
                    kotlin.io.CloseableKt.closeFinally(input, null);
                }
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(zip, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(zip, null);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    private static boolean isInsideDirectory(String directory, File target) throws IOException {
        String base = new File(directory + File.separator).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    // True when a VPN transport is active and owned by this app (or its V2Ray daemon process)
    public static boolean isVpnNetworkActive(Context context) {
        boolean result = false;
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities caps = manager != null ? manager.getNetworkCapabilities(manager.getActiveNetwork()) : null;

            if (caps == null || !caps.hasTransport(4)) return result;

            if (Build.VERSION.SDK_INT >= 30) {
                if (caps.getOwnerUid() == android.os.Process.myUid()) result = true;
                return result;
            }

            ActivityManager am = context.getSystemService(ActivityManager.class);
            if (am == null) return result;

            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) return result;

            for (ActivityManager.RunningAppProcessInfo p : processes) {
                String processName = p.processName;
                Intrinsics.checkNotNullExpressionValue(processName, "processName");
                if (StringsKt.endsWith(processName, ":RunSoLibV2RayDaemon", false)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }
}
