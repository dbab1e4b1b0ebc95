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

/**
 * Keeps the backup server list under "FAILOVER_SERVERS" and the core versions under
 * "FAILOVER_ENGINES" in the MMKV it is given. Every public entry point except saveFailoverServers
 * returns early while the "isFailover" flag is off.
 */
public abstract class FailoverManager {
    public static final List<String> knownProtocols = U4.j.C(new String[]{"anytls", "shadowtls", "mieru", "ov", "openvpn", "orbit", "custom"});
    /**
     * resolveServerEngine replaces a pinned version that is a key here with its value before
     * checking it against the supported versions.
     */
    public static final Map<String, String> versionAliases = U4.w_2.E(new T4.c_2("26.9.9", "26.10.19"));
    /**
     * Only publishEngineVersions sets this, and only when the core reports a non-empty main
     * version. Once it is set, getFailoverEngine returns it without reading storage.
     */
    public static volatile Engines cachedEngine;
    public static final T4.f_2 buildVersion = W0.f_2.y(BuildInfo.version);

    public static String getServerCategory(String remarks) {
        if (remarks == null) {
            remarks = "";
        }
        // The prefixes are tested in this order and the first match wins, so reordering changes
        // the category of a remark that matches more than one. A null remark is tested as an empty
        // string.
        return p5.e_2.J(remarks, "P-", true) ? "plus" : p5.e_2.J(remarks, "V-", true) ? "vip" : p5.e_2.J(remarks, "@-", true) ? "public" : p5.e_2.J(remarks, "T-", true) ? "tunnel" : "normal";
    }

    /**
     * Keeps only the guids whose marker status matches the given remarks, in their ranked order. A
     * null remark, on either side, counts as unmarked.
     */
    public static ArrayList<String> filterByRemarkMarker(String remarks, ArrayList<String> ranked) {
        ServerLookup remarksOf = ServerLookup.remarksOf;
        String trimmedRemarks;
        // Remarks starting with "$-" mark a separate group of servers
        boolean wantMarked = remarks != null && (trimmedRemarks = p5.e_2.l0(remarks).toString()) != null && p5.m_2.H(trimmedRemarks, "$-", false);
        ArrayList<String> filtered = new ArrayList<>();
        for (String guid : ranked) {
            String guidRemarks = (String) remarksOf.i(guid);
            String trimmedGuidRemarks;
            boolean isMarked = guidRemarks != null && (trimmedGuidRemarks = p5.e_2.l0(guidRemarks).toString()) != null && p5.m_2.H(trimmedGuidRemarks, "$-", false);
            if (isMarked == wantMarked) {
                filtered.add(guid);
            }
        }
        return filtered;
    }

    /**
     * Entries that end up empty are dropped. When nothing remains the result is null, not an empty
     * set, and callers rely on that.
     */
    public static Set<String> parseVersionSet(String raw) {
        Iterable<String> parts = (Iterable<String>) p5.e_2.d0(raw, new char[]{','});
        ArrayList<String> trimmedVersions = new ArrayList<>(U4.k_2.G(parts));
        for (String part : parts) {
            trimmedVersions.add(p5.e_2.Z(p5.e_2.k0(part).toString(), "v"));
        }
        ArrayList<String> nonEmptyVersions = new ArrayList<>();
        for (String version : trimmedVersions) {
            if (version.length() > 0) {
                nonEmptyVersions.add(version);
            }
        }
        Collection availableVersions = (Collection) U4.i.i0(nonEmptyVersions);
        // A null set matters downstream: resolveServerEngine accepts any pinned version when the
        // supported set is null.
        return (Set<String>) (availableVersions.isEmpty() ? null : availableVersions);
    }

    /**
     * This only reads storage and never writes cachedEngine. When nothing usable is stored for
     * this build, it returns main version "25.3.6" with no supported list, so any pinned version
     * is then accepted.
     */
    public static Engines getFailoverEngine(MMKV mmkv) {
        Engines engines = cachedEngine;
        if (engines == null) {
            String build = (String) buildVersion.a();
            Object stored;
            if (mmkv != null) {
                // Read errors are caught here and never reach the caller.
                try {
                    stored = mmkv.decodeString("FAILOVER_ENGINES");
                } catch (Throwable throwable) {
                    stored = a.a_2.g(throwable);
                }
            } else {
                stored = null;
            }
            String storedValue = (String) (stored instanceof T4.d_2 ? null : stored);
            Intrinsics.checkNotNullParameter(build, "build");
            List parts;
            String mainVersion;
            // Stored as "build|main version|supported versions", only valid for the same build
            if (storedValue != null && (parts = p5.e_2.d0(storedValue, new char[]{'|'})).size() == 3 && Intrinsics.areEqual(parts.get(0), build)
                    && (mainVersion = p5.e_2.Z(p5.e_2.k0((String) parts.get(1)).toString(), "v")).length() != 0) {
                // The main version is added to the stored list so it always counts as supported.
                // An empty list leaves the set null instead.
                Set<String> availableVersions = parseVersionSet((String) parts.get(2));
                LinkedHashSet<String> versions;
                if (availableVersions != null) {
                    // The size + 1 leaves room for the main version added below.
                    int capacity = U4.w_2.D(availableVersions.size() + 1);
                    versions = new LinkedHashSet<>(capacity);
                    versions.addAll(availableVersions);
                    versions.add(mainVersion);
                } else {
                    versions = null;
                }
                engines = new Engines(mainVersion, versions);
            } else {
                engines = null;
            }
            if (engines == null) {
                engines = new Engines("25.3.6", null);
            }
        }
        return engines;
    }

    /**
     * Asks the core for its versions only when nothing is cached, caches the result, then stores
     * "build|main|list" for getFailoverEngine. When the core fails or reports no main version,
     * nothing is cached or stored.
     */
    public static void publishEngineVersions(MMKV mmkv) {
        Engines engines = cachedEngine;
        String joinedVersions = null;
        if (engines == null) {
            Object result;
            try {
                String builtinVersion = Libv2ray.builtinXrayVersion();
                Intrinsics.checkNotNullExpressionValue(builtinVersion, "builtinXrayVersion(...)");
                String safeMainVersion = p5.e_2.Z(p5.e_2.k0(builtinVersion).toString(), "v");
                Object supportedVersions;
                try {
                    String rawVersions = Libv2ray.supportedXrayVersions();
                    Intrinsics.checkNotNullExpressionValue(rawVersions, "supportedXrayVersions(...)");
                    supportedVersions = parseVersionSet(rawVersions);
                } catch (Throwable throwable) {
                    supportedVersions = a.a_2.g(throwable);
                }
                Set<String> availableVersions = (Set<String>) (supportedVersions instanceof T4.d_2 ? null : supportedVersions);
                // An empty main version yields no engines, so the method returns before storing
                // anything.
                if (safeMainVersion.length() == 0) {
                    result = null;
                } else {
                    LinkedHashSet<String> versions;
                    if (availableVersions != null) {
                        int capacity = U4.w_2.D(availableVersions.size() + 1);
                        versions = new LinkedHashSet<>(capacity);
                        versions.addAll(availableVersions);
                        versions.add(safeMainVersion);
                    } else {
                        versions = null;
                    }
                    result = new Engines(safeMainVersion, versions);
                }
            } catch (Throwable throwable) {
                result = a.a_2.g(throwable);
            }
            engines = (Engines) (result instanceof T4.d_2 ? null : result);
            if (engines != null) {
                cachedEngine = engines;
            } else {
                engines = null;
            }
            if (engines == null) {
                return;
            }
        }
        String build = (String) buildVersion.a();
        Intrinsics.checkNotNullParameter(build, "build");
        // This layout must match the one getFailoverEngine parses. The third field stays empty
        // when there is no supported list.
        StringBuilder builder = new StringBuilder().append(build).append('|').append(engines.mainVersion).append('|');
        LinkedHashSet<String> versions = engines.supportedVersions;
        if (versions != null) {
            joinedVersions = U4.i.U(versions, ",", null, null, null, 62);
        }
        String value = builder.append(joinedVersions == null ? "" : joinedVersions).toString();
        if (mmkv != null) {
            try {
                // Compares first, so an unchanged value is not written again.
                if (!Intrinsics.areEqual(mmkv.decodeString("FAILOVER_ENGINES"), value)) {
                    mmkv.encode("FAILOVER_ENGINES", value);
                }
            } catch (Exception exception) {
                Log.e("com.elrara.ahura", "Could not publish the core's versions", exception);
            }
        }
    }

    /**
     * Each ranked pair holds a server index as its first value and a ping as its second. Pairs
     * whose index finds no server are dropped.
     */
    public static void switchFailoverServers(MMKV mmkv, List<T4.c_2> ranked, T4.c_2 chosen, ArrayList<ServersCache> servers) {
        Intrinsics.checkNotNullParameter(ranked, "ranked");
        Intrinsics.checkNotNullParameter(chosen, "chosen");
        Intrinsics.checkNotNullParameter(servers, "servers");
        if (!FileManager.getBoolean("isFailover", false)) {
            return;
        }
        Object chosenIndex = chosen.q;
        ArrayList<T4.c_2> alternatives = new ArrayList<>();
        for (T4.c_2 candidate : ranked) {
            // The match is by index, so every pair sharing the chosen index is removed, not just
            // one.
            if (((Number) candidate.q).intValue() != ((Number) chosenIndex).intValue()) {
                alternatives.add(candidate);
            }
        }
        ArrayList<T4.c_2> ordered = new ArrayList<>();
        for (T4.c_2 it : alternatives) {
            int first = ((Number) it.q).intValue();
            int second = ((Number) it.r).intValue();
            ServersCache server = (ServersCache) U4.i.R(first, servers);
            T4.c_2 globalServer;
            if (server != null) {
                globalServer = new T4.c_2(server, Integer.valueOf(second));
            } else {
                globalServer = null;
            }
            if (globalServer != null) {
                ordered.add(globalServer);
            }
        }
        ServersCache chosenServer = (ServersCache) U4.i.R(((Number) chosenIndex).intValue(), servers);
        // Pairs are then limited by the global or per-server maximum ping before saving.
        ArrayList<T4.c_2> alternatives2 = filterByPing(FileManager.getInt("maxPing"), ordered);
        saveFailoverServers(mmkv, chosenServer, alternatives2);
    }

    /**
     * A failure anywhere is logged, and the stored list then stays as it was.
     */
    public static void saveFailoverServers(MMKV mmkv, ServersCache picked, ArrayList<T4.c_2> alternatives) {
        try {
            // A missing picked server clears the stored list rather than leaving a stale one.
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
            int failoverServers = failoverPrefs == null ? 0 : failoverPrefs.decodeInt("failoverServers", 0);
            // Zero, which is also the unset value, and 1 both fall back to 3.
            if (failoverServers < 2) {
                failoverServers = 3;
            }
            int maxFailover = com.bumptech.glide.c_2.l(failoverServers - 1, 1, 9);
            String pickedRemarks = picked.getConfig().getRemarks();
            String trimmedPickedRemarks;
            boolean mixWithGlobal = pickedRemarks != null && (trimmedPickedRemarks = p5.e_2.l0(pickedRemarks).toString()) != null && p5.m_2.H(trimmedPickedRemarks, "$-", false);
            ArrayList<T4.c_2> ranked = new ArrayList<>();
            for (T4.c_2 alternative : alternatives) {
                // Pairs with a ping of 0 or below are dropped before sorting.
                if (((Number) alternative.r).intValue() > 0) {
                    ranked.add(alternative);
                }
            }
            Iterable<T4.c_2> sortedPairs = (Iterable<T4.c_2>) U4.i.c0(ranked, new SortKeyComparator(2));
            ArrayList<ServersCache> sorted = new ArrayList<>(U4.k_2.G(sortedPairs));
            for (T4.c_2 it : sortedPairs) {
                sorted.add((ServersCache) it.q);
            }
            // Only servers that would run on the same core version as the picked one
            ArrayList<ServersCache> localPool = new ArrayList<>();
            for (ServersCache candidate : sorted) {
                // Excludes the picked server and any candidate that would run on a different core
                // version.
                if (!Intrinsics.areEqual(candidate.getGuid(), picked.getGuid()) && resolveServerEngine(candidate, engines).equals(pickedEngine)) {
                    localPool.add(candidate);
                }
            }
            ArrayList<ServersCache> markerMatched = new ArrayList<>();
            for (ServersCache candidate2 : localPool) {
                String candidateRemarks = candidate2.getConfig().getRemarks();
                String trimmedCandidateRemarks;
                boolean isMarked = candidateRemarks != null && (trimmedCandidateRemarks = p5.e_2.l0(candidateRemarks).toString()) != null && p5.m_2.H(trimmedCandidateRemarks, "$-", false);
                // Marked servers only back up a marked pick, and unmarked only an unmarked one.
                if (isMarked == mixWithGlobal) {
                    markerMatched.add(candidate2);
                }
            }
            ArrayList<ServersCache> uniqueServers = new ArrayList<>();
            HashSet seenIds = new HashSet();
            for (ServersCache server : markerMatched) {
                // The first occurrence of each guid is kept, so its earliest sorted position wins.
                if (seenIds.add(server.getGuid())) {
                    uniqueServers.add(server);
                }
            }
            // "random" shuffles all candidates, and "each" takes one per other subscription. Any
            // other value, including the default "own", keeps only the picked server's
            // subscription. A null tag is compared as an empty string.
            String filterSubscription = FileManager.getString("failoverPicker", "own");
            List<ServersCache> allFailoverServers;
            if (Intrinsics.areEqual(filterSubscription, "random")) {
                allFailoverServers = U4.i.h0(uniqueServers);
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
                // The linked map keeps the groups in the order they first appear in the sorted
                // list.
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
                // With fewer other subscriptions than maxFailover, this falls back to shuffling
                // every candidate, including those from the picked server's own subscription.
                if (groups.size() >= maxFailover) {
                    Collection<List<ServersCache>> values = groups.values();
                    ArrayList<ServersCache> groupFirsts = new ArrayList<>(U4.k_2.G(values));
                    for (List<ServersCache> group : values) {
                        groupFirsts.add((ServersCache) U4.i.P(group));
                    }
                    allFailoverServers = groupFirsts;
                } else {
                    allFailoverServers = U4.i.h0(uniqueServers);
                    Collections.shuffle(allFailoverServers);
                }
            } else {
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
                ArrayList<String> guids = new ArrayList<>(U4.k_2.G(allFailoverServers));
                for (ServersCache server5 : allFailoverServers) {
                    guids.add(server5.getGuid());
                }
                mmkv.encode("FAILOVER_SERVERS", U4.i.U((Iterable) U4.i.d0(guids, 9), ",", null, null, null, 62));
            }
        } catch (Exception e) {
            Log.e("com.elrara.ahura", "Could not keep the failover servers", e);
        }
    }

    /**
     * A per-server maximum ping, capped at 5000, takes precedence over the default. For example, a
     * configured 8000 becomes 5000.
     */
    public static ArrayList<T4.c_2> filterByPing(int defaultMaxPing, ArrayList<T4.c_2> alternatives) {
        ArrayList<T4.c_2> withinLimit = new ArrayList<>();
        for (T4.c_2 it : alternatives) {
            ServersCache server = (ServersCache) it.q;
            int pingResult = ((Number) it.r).intValue();
            p5.c_2 pattern = PingUtils.digitsPattern;
            Number maxPingCfg = PingUtils.getMaxPing(server.getConfig());
            int maxPing = maxPingCfg != null ? Math.min(maxPingCfg.intValue(), 5000) : defaultMaxPing;
            if (PingUtils.isValidRange(pingResult, maxPing)) {
                withinLimit.add(it);
            }
        }
        return withinLimit;
    }

    /**
     * When no server has pickedGuid, picked stays null and saveFailoverServers clears the stored
     * list.
     */
    public static void failoverForPicked(MMKV mmkv, String pickedGuid, List<ServersCache> servers, h5.l_2 pingOf) {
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
        boolean pickedHidden = p5.e_2.J(remarks == null ? "" : remarks, "_hidden", true);
        ArrayList<ServersCache> sameCategory = new ArrayList<>();
        for (ServersCache candidate : servers) {
            // The picked server itself is never its own backup.
            if (!Intrinsics.areEqual(candidate.getGuid(), pickedGuid) && getServerCategory(candidate.getConfig().getRemarks()).equals(category)) {
                if (!pickedHidden) {
                    String candidateRemarks = candidate.getConfig().getRemarks();
                    if (candidateRemarks == null) {
                        candidateRemarks = "";
                    }
                    if (p5.e_2.J(candidateRemarks, "_hidden", true)) {
                        continue;
                    }
                }
                sameCategory.add(candidate);
            }
        }
        ArrayList<T4.c_2> pinged = new ArrayList<>(U4.k_2.G(sameCategory));
        for (ServersCache candidate : sameCategory) {
            // pingOf is called exactly once per candidate.
            Object ping = pingOf.i(candidate);
            pinged.add(new T4.c_2(candidate, ping));
        }
        saveFailoverServers(mmkv, picked, filterByPing(FileManager.getInt("maxPing"), pinged));
    }

    /**
     * A null list makes this load every server from the store.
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
     * Does nothing when usedEngines is empty. The engine versions are published first, so the save
     * below sees the core's current versions.
     */
    public static void onServerPickedWithEngines(MMKV mmkv, String pickedGuid, LinkedHashMap usedEngines) {
        Intrinsics.checkNotNullParameter(pickedGuid, "pickedGuid");
        if (!FileManager.getBoolean("isFailover", false) || usedEngines.isEmpty()) {
            return;
        }
        try {
            publishEngineVersions(mmkv);
            List<ServersCache> servers = loadAllServers();
            failoverForPicked(mmkv, pickedGuid, servers, new CallbackWrapper(usedEngines, 9));
        } catch (Exception exception) {
            Log.e("com.elrara.ahura", "Could not keep the failover servers", exception);
        }
    }

    /**
     * Guids whose config cannot be decoded are skipped.
     */
    public static ArrayList<ServersCache> loadAllServers() {
        ServerConfigStore store = ServerConfigStore.INSTANCE;
        Iterable guids = ServerConfigStore.getServerGuids();
        ArrayList<ServersCache> all = new ArrayList<>();
        for (String guid : (Iterable<String>) guids) {
            ServersCache serverOrNull = null;
            ServerConfigStore store2 = ServerConfigStore.INSTANCE;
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
     * The pin comes from the full config's version, falling back to the custom query "x-version".
     * The main version wins unless the pin is non-empty, differs from it, no outbound protocol is
     * a known protocol, and the supported set is null or contains the pin.
     */
    public static String resolveServerEngine(ServersCache server, Engines engines) {
        Intrinsics.checkNotNullParameter(server, "server");
        V2rayConfig currentConfig = server.getConfig().getFullConfig();
        String stack = null;
        String pinned;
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
        List emptyList = U4.t_2.q;
        ArrayList outboundList = U4.i.O((Iterable) (outbounds == null ? emptyList : outbounds));
        ArrayList<String> protocols = new ArrayList<>(U4.k_2.G(outboundList));
        for (V2rayConfig.OutboundBean bean : (ArrayList<V2rayConfig.OutboundBean>) outboundList) {
            protocols.add(bean.getProtocol());
        }
        V2rayConfig.OutboundBean outboundBean = server.getConfig().getOutboundBean();
        if (outboundBean != null) {
            stack = outboundBean.getProtocol();
        }
        ArrayList<String> fullStack = U4.i.Y(protocols, (Iterable) (stack != null ? x2.e_2.j(stack) : emptyList));
        String mainEngine = engines.mainVersion;
        String safePinned = p5.e_2.Z(p5.e_2.k0(pinned == null ? "" : pinned).toString(), "v");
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
                        if (p5.m_2.C(knownProtocol, protocol)) {
                            return mainEngine;
                        }
                    }
                }
            }
            Set possibilities = engines.supportedVersions;
            // A null supported set accepts the pinned version unchecked.
            if (possibilities != null ? possibilities.contains(safePinned) : true) {
                chosen = safePinned;
            }
        }
        return chosen;
    }
}
