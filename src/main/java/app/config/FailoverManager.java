/*
 * Chooses and stores the backup servers used when failover is on, and the core versions they can
 * run on. A pick enters through onServerPicked or onServerPickedWithEngines, which load servers,
 * keep those in the picked server's category, pair each with a ping, keep pairs that pass each
 * server's ping limit, and pass the rest to saveFailoverServers. That method narrows the servers
 * by resolved core version, remark marker and subscription, then writes up to nine guids to
 * FAILOVER_SERVERS. Core versions come from cachedEngine, which publishEngineVersions fills, or
 * from the FAILOVER_ENGINES string it writes, so publishing should come before saving.
 */
package app.config;

import android.util.Log;

import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.dto.V2rayConfig;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.startup.CallbackWrapper;
import kotlin.jvm.internal.Intrinsics;
import libv2ray.Libv2ray;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class FailoverManager {
    /**
     * Outbound protocols, compared without case, that keep a server on the main engine even when
     * it pins another version.
     */
    public static final List<String> knownProtocols = CollectionsKt.listOf(new String[]{"anytls", "shadowtls", "mieru", "ov", "openvpn", "orbit", "custom"});
    /**
     * Pinned versions are rewritten through this map before lookup, so a pin of 26.9.9 is treated
     * as 26.10.19.
     */
    public static final Map<String, String> versionAliases = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("26.9.9", "26.10.19"));
    /**
     * Engine info shared across threads; within this class only publishEngineVersions assigns it,
     * and both getFailoverEngine and the publisher read it first.
     */
    public static volatile Engines cachedEngine;
    /**
     * Build id computed once on first use; it prefixes the stored FAILOVER_ENGINES value so that
     * data written under another build is ignored.
     */
    public static final kotlin.Lazy buildVersion = kotlin.LazyKt.lazy(StorageFactory.buildVersionKey);

    /**
     * Markers are matched anywhere in the remarks, ignoring case, in the order P-, V-, @-, T-, so
     * "T-P-x" gives "plus"; null or unmarked remarks give "normal".
     */
    public static String getServerCategory(String remarks) {
        if (remarks == null) {
            remarks = "";
        }
        return StringsKt.contains(remarks, "P-", true) ? "plus" : StringsKt.contains(remarks, "V-", true) ? "vip" : StringsKt.contains(remarks, "@-", true) ? "public" : StringsKt.contains(remarks, "T-", true) ? "tunnel" : "normal";
    }

    /**
     * Keeps, in input order, the guids whose string found here has the same "$-" prefix state as
     * the given remarks; prefixes are checked after trimming and with case, and null on either
     * side counts as unmarked.
     */
    public static ArrayList<String> filterByRemarkMarker(String remarks, ArrayList<String> ranked) {
        ServerLookup remarksOf = ServerLookup.remarksOf;
        String trimmedRemarks;
        // Remarks starting with "$-" mark a separate group of servers
        boolean wantMarked = remarks != null && (trimmedRemarks = StringsKt.trim((CharSequence) remarks).toString().toString()) != null && StringsKt.startsWith(trimmedRemarks, "$-", false);
        ArrayList<String> filtered = new ArrayList<>();
        for (String guid : ranked) {
            String guidRemarks = (String) remarksOf.i(guid);
            String trimmedGuidRemarks;
            boolean isMarked = guidRemarks != null && (trimmedGuidRemarks = StringsKt.trim((CharSequence) guidRemarks).toString().toString()) != null && StringsKt.startsWith(trimmedGuidRemarks, "$-", false);
            if (isMarked == wantMarked) {
                filtered.add(guid);
            }
        }
        return filtered;
    }

    /**
     * Splits on commas, trims each part and drops one leading "v", then removes empty and repeated
     * entries in first-seen order: " v25.1, ,25.1,26.0" yields {25.1, 26.0}. An empty result
     * becomes null, which callers treat as no version limit.
     */
    public static Set<String> parseVersionSet(String raw) {
        Iterable<String> parts = (Iterable<String>) StringsKt.split(raw, new char[]{','}, false, 0);
        ArrayList<String> trimmedVersions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            trimmedVersions.add(StringsKt.removePrefix(StringsKt.trim(part).toString(), "v"));
        }
        ArrayList<String> nonEmptyVersions = new ArrayList<>();
        for (String version : trimmedVersions) {
            if (version.length() > 0) {
                nonEmptyVersions.add(version);
            }
        }
        Collection availableVersions = (Collection) CollectionsKt.toSet(nonEmptyVersions);
        return (Set<String>) (availableVersions.isEmpty() ? null : availableVersions);
    }

    /**
     * Returns the cached engine if present; otherwise parses FAILOVER_ENGINES from mmkv each time,
     * without caching what it parsed.
     */
    public static Engines getFailoverEngine(MMKV mmkv) {
        Engines engines = cachedEngine;
        if (engines == null) {
            String build = (String) buildVersion.getValue();
            Object stored;
            if (mmkv != null) {
                try {
                    stored = mmkv.decodeString("FAILOVER_ENGINES");
                } catch (Throwable throwable) {
                    stored = kotlin.ResultKt.createFailure(throwable);
                }
            } else {
                stored = null;
            }
            // A read that threw is treated like a missing value.
            String storedValue = (String) (stored instanceof kotlin.Result.Failure ? null : stored);
            Intrinsics.checkNotNullParameter(build, "build");
            List parts;
            String mainVersion;
            // Stored as "build|main version|supported versions", only valid for the same build
            if (storedValue != null && (parts = StringsKt.split(storedValue, new char[]{'|'}, false, 0)).size() == 3 && Intrinsics.areEqual(parts.get(0), build)
                    && (mainVersion = StringsKt.removePrefix(StringsKt.trim((String) parts.get(1)).toString(), "v")).length() != 0) {
                // Under build B, "B|v26.1|25.1" gives main 26.1 and versions {25.1, 26.1}; an
                // empty third part gives null versions, so any pinned version is later accepted.
                Set<String> availableVersions = parseVersionSet((String) parts.get(2));
                LinkedHashSet<String> versions;
                if (availableVersions != null) {
                    int capacity = kotlin.collections.MapsKt.mapCapacity(availableVersions.size() + 1);
                    versions = new LinkedHashSet<>(capacity);
                    versions.addAll(availableVersions);
                    // The main version is added last so it always counts as supported.
                    versions.add(mainVersion);
                } else {
                    versions = null;
                }
                engines = new Engines(mainVersion, versions);
            } else {
                engines = null;
            }
            // A different build, a part count other than three or an empty main version all fall
            // back to the fixed default with no version limit.
            if (engines == null) {
                engines = new Engines("25.3.6", null);
            }
        }
        return engines;
    }

    /**
     * Fills cachedEngine from the bundled core when it is empty, then writes "build|main|v1,v2" to
     * FAILOVER_ENGINES in the form getFailoverEngine parses.
     */
    public static void publishEngineVersions(MMKV mmkv) {
        Engines engines = cachedEngine;
        String joinedVersions = null;
        if (engines == null) {
            Object result;
            try {
                String builtinVersion = Libv2ray.builtinXrayVersion();
                Intrinsics.checkNotNullExpressionValue(builtinVersion, "builtinXrayVersion(...)");
                String safeMainVersion = StringsKt.removePrefix(StringsKt.trim(builtinVersion).toString(), "v");
                Object supportedVersions;
                try {
                    // A failure listing supported versions only drops the version limit, while a
                    // failure reading the built-in version makes the whole publish stop.
                    String rawVersions = Libv2ray.supportedXrayVersions();
                    Intrinsics.checkNotNullExpressionValue(rawVersions, "supportedXrayVersions(...)");
                    supportedVersions = parseVersionSet(rawVersions);
                } catch (Throwable throwable) {
                    supportedVersions = kotlin.ResultKt.createFailure(throwable);
                }
                Set<String> availableVersions = (Set<String>) (supportedVersions instanceof kotlin.Result.Failure ? null : supportedVersions);
                // An empty built-in version yields no engine, so nothing is cached or written.
                if (safeMainVersion.length() == 0) {
                    result = null;
                } else {
                    LinkedHashSet<String> versions;
                    if (availableVersions != null) {
                        int capacity = kotlin.collections.MapsKt.mapCapacity(availableVersions.size() + 1);
                        versions = new LinkedHashSet<>(capacity);
                        versions.addAll(availableVersions);
                        versions.add(safeMainVersion);
                    } else {
                        versions = null;
                    }
                    result = new Engines(safeMainVersion, versions);
                }
            } catch (Throwable throwable) {
                result = kotlin.ResultKt.createFailure(throwable);
            }
            engines = (Engines) (result instanceof kotlin.Result.Failure ? null : result);
            if (engines != null) {
                cachedEngine = engines;
            } else {
                engines = null;
            }
            if (engines == null) {
                return;
            }
        }
        String build = (String) buildVersion.getValue();
        Intrinsics.checkNotNullParameter(build, "build");
        // With build B, main 26.1 and versions {25.1, 26.1} the value is "B|26.1|25.1,26.1"; null
        // versions leave the last part empty, which reads back as null.
        StringBuilder builder = new StringBuilder().append(build).append('|').append(engines.mainVersion).append('|');
        LinkedHashSet<String> versions = engines.supportedVersions;
        if (versions != null) {
            joinedVersions = CollectionsKt.joinToString(versions, ",", "", "", -1, "...", null);
        }
        String value = builder.append(joinedVersions == null ? "" : joinedVersions).toString();
        if (mmkv != null) {
            try {
                // Writes only when the stored value differs; storage errors are logged, not
                // thrown.
                if (!Intrinsics.areEqual(mmkv.decodeString("FAILOVER_ENGINES"), value)) {
                    mmkv.encode("FAILOVER_ENGINES", value);
                }
            } catch (Exception exception) {
                Log.e("com.elrara.ahura", "Could not publish the core's versions", exception);
            }
        }
    }

    /**
     * Takes (server index, ping) pairs, drops every pair with the chosen index, maps the rest to
     * (server, ping) through servers while skipping indices out of range, then applies the ping
     * limit and saves. Does nothing while the isFailover setting is off.
     */
    public static void switchFailoverServers(MMKV mmkv, List<kotlin.Pair> ranked, kotlin.Pair chosen, ArrayList<ServersCache> servers) {
        Intrinsics.checkNotNullParameter(ranked, "ranked");
        Intrinsics.checkNotNullParameter(chosen, "chosen");
        Intrinsics.checkNotNullParameter(servers, "servers");
        if (!FileManager.getBoolean("isFailover", false)) {
            return;
        }
        Object chosenIndex = chosen.getFirst();
        ArrayList<kotlin.Pair> alternatives = new ArrayList<>();
        for (kotlin.Pair candidate : ranked) {
            if (((Number) candidate.getFirst()).intValue() != ((Number) chosenIndex).intValue()) {
                alternatives.add(candidate);
            }
        }
        ArrayList<kotlin.Pair> ordered = new ArrayList<>();
        for (kotlin.Pair it : alternatives) {
            int first = ((Number) it.getFirst()).intValue();
            int second = ((Number) it.getSecond()).intValue();
            ServersCache server = CollectionsKt.getOrNull(servers, first);
            kotlin.Pair globalServer;
            if (server != null) {
                globalServer = new kotlin.Pair(server, Integer.valueOf(second));
            } else {
                globalServer = null;
            }
            if (globalServer != null) {
                ordered.add(globalServer);
            }
        }
        // An out-of-range chosen index gives null, which makes saveFailoverServers clear the
        // stored list.
        ServersCache chosenServer = CollectionsKt.getOrNull(servers, ((Number) chosenIndex).intValue());
        ArrayList<kotlin.Pair> alternatives2 = filterByPing(FileManager.getInt("maxPing"), ordered);
        saveFailoverServers(mmkv, chosenServer, alternatives2);
    }

    /**
     * Writes the backup guids for picked into FAILOVER_SERVERS, and a null picked clears the
     * value. Any exception is logged and leaves the stored value unchanged unless the write
     * already ran.
     */
    public static void saveFailoverServers(MMKV mmkv, ServersCache picked, ArrayList<kotlin.Pair> alternatives) {
        try {
            if (picked == null) {
                if (mmkv != null) {
                    mmkv.encode("FAILOVER_SERVERS", "");
                }
                return;
            }
            String localPickedGroup = picked.getConfig().getSubscriptionTag();
            if (localPickedGroup == null) {
                localPickedGroup = "";
            }
            Engines engines = getFailoverEngine(mmkv);
            String pickedEngine = resolveServerEngine(picked, engines);
            MMKV failoverPrefs = FileManager.getMMKV("failoverServers");
            // The count comes from its own MMKV store, and values below 2 become 3.
            int failoverServers = failoverPrefs == null ? 0 : failoverPrefs.decodeInt("failoverServers", 0);
            if (failoverServers < 2) {
                failoverServers = 3;
            }
            // Count minus one, kept within 1..9: a stored 5 gives 4, 0 or 1 give 2, 20 gives 9.
            // Only the "each" mode reads it.
            int maxFailover = RangesKt.coerceIn(failoverServers - 1, 1, 9);
            String pickedRemarks = picked.getConfig().getRemarks();
            String trimmedPickedRemarks;
            // Whether the picked server is in the "$-" group; backups must share this state.
            boolean mixWithGlobal = pickedRemarks != null && (trimmedPickedRemarks = StringsKt.trim((CharSequence) pickedRemarks).toString().toString()) != null && StringsKt.startsWith(trimmedPickedRemarks, "$-", false);
            ArrayList<kotlin.Pair> ranked = new ArrayList<>();
            for (kotlin.Pair alternative : alternatives) {
                // Pairs with a ping of zero or less are dropped before sorting.
                if (((Number) alternative.getSecond()).intValue() > 0) {
                    ranked.add(alternative);
                }
            }
            // The order from SortKeyComparator(2) is kept by every later step; only the shuffling
            // branches discard it.
            Iterable<kotlin.Pair> sortedPairs = (Iterable<kotlin.Pair>) CollectionsKt.sortedWith(ranked, new SortKeyComparator(2));
            ArrayList<ServersCache> sorted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedPairs, 10));
            for (kotlin.Pair it : sortedPairs) {
                sorted.add((ServersCache) it.getFirst());
            }
            // Only servers that would run on the same core version as the picked one
            ArrayList<ServersCache> localPool = new ArrayList<>();
            for (ServersCache candidate : sorted) {
                // The picked server itself is left out by guid.
                if (!Intrinsics.areEqual(candidate.getGuid(), picked.getGuid()) && resolveServerEngine(candidate, engines).equals(pickedEngine)) {
                    localPool.add(candidate);
                }
            }
            ArrayList<ServersCache> markerMatched = new ArrayList<>();
            for (ServersCache candidate2 : localPool) {
                String candidateRemarks = candidate2.getConfig().getRemarks();
                String trimmedCandidateRemarks;
                boolean isMarked = candidateRemarks != null && (trimmedCandidateRemarks = StringsKt.trim((CharSequence) candidateRemarks).toString().toString()) != null && StringsKt.startsWith(trimmedCandidateRemarks, "$-", false);
                if (isMarked == mixWithGlobal) {
                    markerMatched.add(candidate2);
                }
            }
            // Keeps the first server for each guid, so a repeated guid cannot take two slots.
            ArrayList<ServersCache> uniqueServers = new ArrayList<>();
            HashSet seenIds = new HashSet();
            for (ServersCache server : markerMatched) {
                if (seenIds.add(server.getGuid())) {
                    uniqueServers.add(server);
                }
            }
            // Picker mode: "random" shuffles all, "each" takes one server per other subscription,
            // and any other value, including the default "own", keeps only the picked server's
            // subscription.
            String filterSubscription = FileManager.getString("failoverPicker", "own");
            List<ServersCache> allFailoverServers;
            if (Intrinsics.areEqual(filterSubscription, "random")) {
                allFailoverServers = CollectionsKt.toMutableList((Iterable) uniqueServers);
                Collections.shuffle(allFailoverServers);
            } else if (Intrinsics.areEqual(filterSubscription, "each")) {
                // One server from each other subscription, if there are enough of them
                ArrayList<ServersCache> nonSticky = new ArrayList<>();
                for (ServersCache server2 : uniqueServers) {
                    String tag = server2.getConfig().getSubscriptionTag();
                    if (tag == null) {
                        tag = "";
                    }
                    if (!tag.equals(localPickedGroup)) {
                        nonSticky.add(server2);
                    }
                }
                // LinkedHashMap keeps groups in the order their first server appears, so each
                // group's head is its earliest server in sorted order.
                LinkedHashMap<String, List<ServersCache>> groups = new LinkedHashMap<>();
                for (ServersCache server3 : nonSticky) {
                    String tag = server3.getConfig().getSubscriptionTag();
                    if (tag == null) {
                        tag = "";
                    }
                    List<ServersCache> group = groups.get(tag);
                    if (group == null) {
                        group = new ArrayList<>();
                        groups.put(tag, group);
                    }
                    group.add(server3);
                }
                // With maxFailover 2 and other subscriptions B and C, both groups count and one
                // server of each is kept; with only B, all unique servers, own subscription
                // included, are shuffled instead.
                if (groups.size() >= maxFailover) {
                    Collection<List<ServersCache>> values = groups.values();
                    ArrayList<ServersCache> groupFirsts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
                    for (List<ServersCache> group : values) {
                        groupFirsts.add(CollectionsKt.first(group));
                    }
                    allFailoverServers = groupFirsts;
                } else {
                    allFailoverServers = CollectionsKt.toMutableList((Iterable) uniqueServers);
                    Collections.shuffle(allFailoverServers);
                }
            } else {
                // A null subscription tag counts as "", so untagged servers back up an untagged
                // pick.
                ArrayList<ServersCache> sameGroup = new ArrayList<>();
                for (ServersCache server4 : uniqueServers) {
                    String tag = server4.getConfig().getSubscriptionTag();
                    if (tag == null) {
                        tag = "";
                    }
                    if (tag.equals(localPickedGroup)) {
                        sameGroup.add(server4);
                    }
                }
                allFailoverServers = sameGroup;
            }
            if (mmkv != null) {
                ArrayList<String> guids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allFailoverServers, 10));
                for (ServersCache server5 : allFailoverServers) {
                    guids.add(server5.getGuid());
                }
                // At most nine guids are stored, joined by commas, whatever maxFailover is.
                mmkv.encode("FAILOVER_SERVERS", CollectionsKt.joinToString((Iterable) CollectionsKt.take(guids, 9), ",", "", "", -1, "...", null));
            }
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "Could not keep the failover servers", e);
        }
    }

    /**
     * Keeps pairs whose ping PingUtils.isValidRange accepts against the server's own max ping,
     * capped at 5000, or defaultMaxPing when the server sets none; a server limit of 8000 is used
     * as 5000.
     */
    public static ArrayList<kotlin.Pair> filterByPing(int defaultMaxPing, ArrayList<kotlin.Pair> alternatives) {
        ArrayList<kotlin.Pair> withinLimit = new ArrayList<>();
        for (kotlin.Pair it : alternatives) {
            ServersCache server = (ServersCache) it.getFirst();
            int pingResult = ((Number) it.getSecond()).intValue();
            kotlin.text.Regex pattern = ServerMaxPing.digitsPattern;
            Number maxPingCfg = PingUtils.getMaxPing(server.getConfig());
            int maxPing = maxPingCfg != null ? Math.min(maxPingCfg.intValue(), 5000) : defaultMaxPing;
            if (PingUtils.isValidRange(pingResult, maxPing)) {
                withinLimit.add(it);
            }
        }
        return withinLimit;
    }

    /**
     * Finds picked by guid, keeps the other servers of its category, pings them through pingOf and
     * saves those within the ping limit. An unknown guid leaves picked null, so the stored list is
     * cleared.
     */
    public static void failoverForPicked(MMKV mmkv, String pickedGuid, List<ServersCache> servers, kotlin.jvm.functions.Function1 pingOf) {
        ServersCache picked = null;
        for (ServersCache server : servers) {
            if (Intrinsics.areEqual(server.getGuid(), pickedGuid)) {
                picked = server;
                break;
            }
        }
        ServerConfig config;
        String remarks;
        if (picked != null && (config = picked.getConfig()) != null) {
            remarks = config.getRemarks();
        } else {
            remarks = null;
        }
        String category = getServerCategory(remarks);
        // Servers marked "_hidden" only back up a picked server that is marked too
        boolean pickedHidden = StringsKt.contains(remarks == null ? "" : remarks, "_hidden", true);
        ArrayList<ServersCache> sameCategory = new ArrayList<>();
        for (ServersCache candidate : servers) {
            // Categories are compared as labels, so a "normal" pick is backed only by servers
            // carrying none of the markers.
            if (!Intrinsics.areEqual(candidate.getGuid(), pickedGuid) && getServerCategory(candidate.getConfig().getRemarks()).equals(category)) {
                if (!pickedHidden) {
                    String candidateRemarks = candidate.getConfig().getRemarks();
                    if (candidateRemarks == null) {
                        candidateRemarks = "";
                    }
                    if (StringsKt.contains(candidateRemarks, "_hidden", true)) {
                        continue;
                    }
                }
                sameCategory.add(candidate);
            }
        }
        ArrayList<kotlin.Pair> pinged = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sameCategory, 10));
        for (ServersCache candidate : sameCategory) {
            // pingOf runs once per candidate; its result must be a Number, since filterByPing
            // casts it.
            Object ping = pingOf.invoke(candidate);
            pinged.add(new kotlin.Pair(candidate, ping));
        }
        saveFailoverServers(mmkv, picked, filterByPing(FileManager.getInt("maxPing"), pinged));
    }

    /**
     * Forwards a null server list, so every stored server is loaded; the third argument is
     * ignored.
     */
    public static void onServerPicked(MMKV mmkv, String pickedGuid, String unused) {
        onServerPicked(mmkv, pickedGuid, (ArrayList<ServersCache>) null);
    }

    /**
     * Runs only while isFailover is on; uses the given list or loads every stored server, pings
     * through ServerLookup.pingOf and logs any error.
     */
    public static void onServerPicked(MMKV mmkv, String pickedGuid, ArrayList<ServersCache> allServers) {
        Intrinsics.checkNotNullParameter(pickedGuid, "pickedGuid");
        if (!FileManager.getBoolean("isFailover", false)) {
            return;
        }
        try {
            List<ServersCache> serverList = allServers == null ? loadAllServers() : allServers;
            failoverForPicked(mmkv, pickedGuid, serverList, ServerLookup.pingOf);
        } catch (Exception exception) {
            Log.e("com.elrara.ahura", "Could not keep the failover servers", exception);
        }
    }

    /**
     * Skips when failover is off or the engine map is empty. Publishing first can fill
     * cachedEngine, so saveFailoverServers resolves versions against the bundled core instead of
     * the stored string.
     */
    public static void onServerPickedWithEngines(MMKV mmkv, String pickedGuid, LinkedHashMap usedEngines) {
        Intrinsics.checkNotNullParameter(pickedGuid, "pickedGuid");
        if (!FileManager.getBoolean("isFailover", false) || usedEngines.isEmpty()) {
            return;
        }
        try {
            publishEngineVersions(mmkv);
            List<ServersCache> servers = loadAllServers();
            // The engine map, wrapped in CallbackWrapper, serves as the ping function for each
            // candidate.
            failoverForPicked(mmkv, pickedGuid, servers, new CallbackWrapper(usedEngines, 9));
        } catch (Exception exception) {
            Log.e("com.elrara.ahura", "Could not keep the failover servers", exception);
        }
    }

    /**
     * Builds a cache entry for each stored guid; guids whose config does not decode are skipped.
     */
    public static ArrayList<ServersCache> loadAllServers() {
        Iterable guids = ServerConfigStore.getServerGuids();
        ArrayList<ServersCache> all = new ArrayList<>();
        for (String guid : (Iterable<String>) guids) {
            ServersCache serverOrNull = null;
            ServerConfig config = ServerConfigStore.decodeServerConfig(guid);
            if (config != null) {
                serverOrNull = new ServersCache(guid, config);
            }
            if (serverOrNull != null) {
                all.add(serverOrNull);
            }
        }
        return all;
    }

    /**
     * Returns the core version a server would run on: its pinned version when set, different from
     * main, allowed by supportedVersions and not used with a known protocol; otherwise the main
     * version.
     */
    public static String resolveServerEngine(ServersCache server, Engines engines) {
        Intrinsics.checkNotNullParameter(server, "server");
        V2rayConfig currentConfig = server.getConfig().getFullConfig();
        String stack = null;
        String pinned;
        // The full config's pinned version wins, and the x-version custom query entry is only the
        // fallback.
        if (currentConfig == null || (pinned = currentConfig.getXVersion()) == null) {
            Map<String, String> customQuery = server.getConfig().getCustomQuery();
            if (customQuery != null) {
                pinned = customQuery.get("x-version");
            } else {
                pinned = null;
            }
        }
        V2rayConfig v2Config = server.getConfig().getFullConfig();
        Object outbounds;
        if (v2Config != null) {
            outbounds = v2Config.getOutbounds();
        } else {
            outbounds = null;
        }
        List emptyList = kotlin.collections.CollectionsKt.emptyList();
        ArrayList outboundList = (ArrayList) CollectionsKt.filterNotNull((Iterable) (outbounds == null ? emptyList : outbounds));
        ArrayList<String> protocols = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(outboundList, 10));
        for (V2rayConfig.OutboundBean bean : (ArrayList<V2rayConfig.OutboundBean>) outboundList) {
            protocols.add(bean.getProtocol());
        }
        V2rayConfig.OutboundBean outboundBean = server.getConfig().getOutboundBean();
        if (outboundBean != null) {
            stack = outboundBean.getProtocol();
        }
        // Protocols of every outbound plus the server's own outbound bean are all checked.
        ArrayList<String> fullStack = (ArrayList<String>) CollectionsKt.plus(protocols, (Iterable) (stack != null ? CollectionsKt.listOf(stack) : emptyList));
        String mainEngine = engines.mainVersion;
        // Example: pin "v26.9.9" trims to 26.9.9 and aliases to 26.10.19; with main 25.3.6 and
        // supported {26.10.19, 25.3.6}, a vless server gets 26.10.19 and an anytls one gets
        // 25.3.6.
        String safePinned = StringsKt.removePrefix(StringsKt.trim(pinned == null ? "" : pinned).toString(), "v");
        String alias = versionAliases.get(safePinned);
        if (alias != null) {
            safePinned = alias;
        }
        String chosen = mainEngine;
        if (safePinned.length() != 0 && !safePinned.equals(mainEngine)) {
            // Servers using any of the known protocols stay on the main engine
            if (!fullStack.isEmpty()) {
                for (String protocol : fullStack) {
                    Iterable<String> known = knownProtocols;
                    if (known instanceof Collection && ((Collection) known).isEmpty()) {
                        continue;
                    }
                    for (String knownProtocol : known) {
                        if (StringsKt.equals(knownProtocol, protocol, true)) {
                            return mainEngine;
                        }
                    }
                }
            }
            Set possibilities = engines.supportedVersions;
            // Null supported versions accept any pin; a pin outside a known set falls back to
            // main.
            if (possibilities != null ? possibilities.contains(safePinned) : true) {
                chosen = safePinned;
            }
        }
        return chosen;
    }

    /**
     * Only publishes core versions; no server list is rebuilt here.
     */
    public static void refreshServers(MMKV mmkv) {
        publishEngineVersions(mmkv);
    }

    /**
     * Same result as filterByRemarkMarker.
     */
    public static ArrayList<String> rankCandidates(String remarks, ArrayList<String> ranked) {
        return filterByRemarkMarker(remarks, ranked);
    }

    /**
     * Same as onServerPickedWithEngines.
     */
    public static void savePool(MMKV mmkv, String pickedGuid, LinkedHashMap usedEngines) {
        onServerPickedWithEngines(mmkv, pickedGuid, usedEngines);
    }
}
