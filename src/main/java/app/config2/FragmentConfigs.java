/*
 * Turns a map of link parameters into changes on an outbound. It builds fragment steps into a
 * FinalMask on the stream settings, sets or creates the mux, and fills socket options. Parsing
 * goes through splitFragmentLists, the fragment step runs only when hasFragmentParams finds a step
 * key, and a mux is created only if isMuxCompatible agrees. filterFragmentParams separately picks
 * the recognised keys out of a larger map.
 */
package app.config2;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.elrara.ahura.dto.V2rayConfig;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

abstract public class FragmentConfigs {

    /**
     * The fixed set and order of keys that filterFragmentParams keeps.
     */
    public static final List fragmentKeys = ArraysKt.asList(new String[]{"fg-packets", "fg-lengths", "fg-delays", "fg-maxsplit", "fg-network", "mux", "muxcc", "muxxcc", "muxquic", "dstrategy", "tcpnodelay", "tcpkeepalive", "mark", "x-version", "x-dialect", "x-maxping", "x-sub"});

    public static void applyFragmentConfig(V2rayConfig.OutboundBean outbound, Map params) {
        Boolean muxEnabled;
        Number mark;
        Number tcpKeepAlive;
        Boolean tcpNoDelay;
        // Null or empty input changes nothing.
        if (outbound == null || params == null || params.isEmpty()) {
            return;
        }
        V2rayConfig.OutboundBean.StreamSettingsBean streamSettings = outbound.getStreamSettings();
        // Fragment steps need existing stream settings and at least one fg-packets, fg-lengths,
        // fg-delays or fg-maxsplit key; fg-network alone does not trigger them.
        if (streamSettings != null && hasFragmentParams(params)) {
            // Packets, delays and maxsplit are split on both ';' and ',', so every step holds one
            // token; lengths split only on ';', so a step can hold several comma-separated
            // lengths.
            var packets = splitFragmentLists((String) params.get("fg-packets"), true);
            var delays = splitFragmentLists((String) params.get("fg-delays"), true);
            var maxSplits = splitFragmentLists((String) params.get("fg-maxsplit"), true);
            var lengths = splitFragmentLists((String) params.get("fg-lengths"), false);
            // The step count is the longest of the four lists; for example, 2 packets, 1 lengths
            // group, 0 delays and 0 maxsplit give 2 steps.
            Integer[] sizes = new Integer[4];
            sizes[0] = packets.size();
            sizes[1] = lengths.size();
            sizes[2] = delays.size();
            sizes[3] = maxSplits.size();
            Iterator sizeIterator = ((Iterable) ArraysKt.asList(sizes)).iterator();
            if (!sizeIterator.hasNext()) {
                throw new NoSuchElementException();
            }
            Comparable largest = (Comparable) sizeIterator.next();
            while (sizeIterator.hasNext()) {
                Comparable candidate = (Comparable) sizeIterator.next();
                if (largest.compareTo(candidate) < 0) {
                    largest = candidate;
                }
            }
            int maxStepCount = ((Number) largest).intValue();
            // Zero steps happens when every fg value is blank, and then no FinalMask is set.
            if (maxStepCount != 0) {
                IntRange steps = RangesKt.until(0, maxStepCount);
                ArrayList listOut = new ArrayList(CollectionsKt.collectionSizeOrDefault(steps, 10));
                IntIterator it = steps.iterator();
                while (it.hasNext()) {
                    int step = it.nextInt();
                    // getOrNull gives null for steps beyond a shorter list, so that field stays
                    // unset in the step. For example, fg-packets "tlshello" with fg-lengths
                    // "100-200;10,20" gives step 0 with packets tlshello and lengths [100-200],
                    // and step 1 with no packets and lengths [10, 20].
                    List packetStep = (List) CollectionsKt.getOrNull(packets, step);
                    String firstPacket = null;
                    if (packetStep != null) {
                        firstPacket = (String) CollectionsKt.firstOrNull(packetStep);
                    }
                    List lengthStep = (List) CollectionsKt.getOrNull(lengths, step);
                    if (lengthStep != null) {
                        // An empty list is turned into null, so the field counts as absent rather
                        // than empty.
                        lengthStep = ((Collection) lengthStep).isEmpty() ? null : lengthStep;
                    }
                    List delayStep = (List) CollectionsKt.getOrNull(delays, step);
                    if (delayStep != null) {
                        delayStep = ((Collection) delayStep).isEmpty() ? null : delayStep;
                    }
                    List maxSplitStep = (List) CollectionsKt.getOrNull(maxSplits, step);
                    String firstMaxSplit = null;
                    if (maxSplitStep != null) {
                        firstMaxSplit = (String) CollectionsKt.firstOrNull(maxSplitStep);
                    }
                    listOut.add(new FinalMaskEntry(new FragmentSettings(firstPacket, lengthStep, delayStep, firstMaxSplit)));
                }
                FinalMask finalMask = null;
                // Only "udp", in any letter case, puts the steps on udp; any other value, or none,
                // puts them on tcp.
                if (StringsKt.equals((String) params.get("fg-network"), "udp", true)) {
                    finalMask = new FinalMask(null, listOut, 1);
                }
                else {
                    finalMask = new FinalMask(listOut, null, 2);
                }
                streamSettings.setFinalmask(finalMask);
            }
        }
        String muxValue = (String) params.get("mux");
        // "1" or "true" in any case means true, any other present value means false, and absence
        // gives null, which leaves the mux as it is.
        muxEnabled = muxValue != null ? (muxValue.equals("1") || muxValue.equalsIgnoreCase("true")) : null;
        V2rayConfig.OutboundBean.MuxBean muxBean = outbound.getMux();
        if (muxBean == null) {
            // A mux is created only when it is explicitly enabled and the protocol allows it; an
            // existing mux is never replaced.
            if (Intrinsics.areEqual(muxEnabled, Boolean.TRUE) && isMuxCompatible(outbound)) {
                int muxDefaultMask = 14;
                V2rayConfig.OutboundBean.MuxBean createdMux = new V2rayConfig.OutboundBean.MuxBean(true, 0, 0, null, muxDefaultMask, null);
                muxBean = createdMux;
                outbound.setMux(muxBean);
            }
        }
        // Without an existing or newly created mux there is nothing to adjust.
        if (muxBean != null) {
            if (muxEnabled != null) {
                muxBean.setEnabled(muxEnabled.booleanValue());
                // Disabling also sets the concurrency to -1.
                if (!muxEnabled.booleanValue()) {
                    muxBean.setConcurrency(-1);
                }
            }
            // Concurrency values apply whenever the mux ends up enabled, including an already
            // enabled mux when "mux" is absent.
            if (muxBean.getEnabled()) {
                String concurrencyValue = (String) params.get("muxcc");
                if (concurrencyValue != null) {
                    // Non-numeric values are ignored because toIntOrNull returns null for them.
                    Number value = StringsKt.toIntOrNull(concurrencyValue);
                    if (value != null) {
                        muxBean.setConcurrency(value.intValue());
                    }
                }
                String xudpConcurrencyValue = (String) params.get("muxxcc");
                if (xudpConcurrencyValue != null) {
                    Number value = StringsKt.toIntOrNull(xudpConcurrencyValue);
                    if (value != null) {
                        muxBean.setXudpConcurrency(value.intValue());
                    }
                }
                String quicValue = (String) params.get("muxquic");
                if (quicValue != null) {
                    // The muxquic value is passed through as a raw string.
                    muxBean.setXudpProxyUDP443(quicValue);
                }
            }
        }
        // Stream settings are read again from the outbound, so any value set earlier is seen here.
        V2rayConfig.OutboundBean.StreamSettingsBean currentStreamSettings = outbound.getStreamSettings();
        if (currentStreamSettings != null) {
            int sockoptDefaultMask = 127;
            String domainStrategy = (String) params.get("dstrategy");
            String noDelayValue = (String) params.get("tcpnodelay");
            tcpNoDelay = noDelayValue != null ? (noDelayValue.equals("1") || noDelayValue.equalsIgnoreCase("true")) : null;
            String keepAliveValue = (String) params.get("tcpkeepalive");
            // Keepalive and mark values that do not parse as integers become null and count as
            // absent.
            tcpKeepAlive = keepAliveValue != null ? StringsKt.toIntOrNull(keepAliveValue) : null;
            String markValue = (String) params.get("mark");
            mark = markValue != null ? StringsKt.toIntOrNull(markValue) : null;

            // A sockopt object is created only if at least one option is present; an existing one
            // is reused.
            if (domainStrategy != null || tcpNoDelay != null || tcpKeepAlive != null || mark != null) {
                V2rayConfig.OutboundBean.StreamSettingsBean.SockoptBean sockopt = currentStreamSettings.getSockopt();
                if (sockopt == null) {
                    sockopt = new V2rayConfig.OutboundBean.StreamSettingsBean.SockoptBean(null, null, null, null, null, null, null, sockoptDefaultMask, null);
                    currentStreamSettings.setSockopt(sockopt);
                }
                // Each option is written only when present, so options already in the sockopt stay
                // untouched.
                if (domainStrategy != null) {
                    sockopt.setDomainStrategy(domainStrategy);
                }
                if (tcpNoDelay != null) {
                    sockopt.setTcpNoDelay(tcpNoDelay.booleanValue());
                }
                if (tcpKeepAlive != null) {
                    sockopt.setTcpKeepAliveIdle(tcpKeepAlive.intValue());
                }
                if (mark != null) {
                    sockopt.setMark(mark.intValue());
                }
            }
        }
    }

    /**
     * Keeps each fragmentKeys entry whose value is non-blank, and returns null instead of an empty
     * map when none remain; params must not be null.
     */
    public static Map filterFragmentParams(Map params) {
        Iterable iterable = fragmentKeys;
        Collection destination = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = (String) params.get(key);
            String nonBlankValue = value != null ? (!StringsKt.isBlank(value) ? value : null) : null;
            Pair rankedServer = nonBlankValue != null ? new Pair(key, nonBlankValue) : null;
            if (rankedServer != null) {
                destination.add(rankedServer);
            }
        }
        Map map = MapsKt.toMap((Iterable) destination);
        return map.isEmpty() ? null : map;
    }

    /**
     * Null or blank input gives an empty list. Each group is split on commas, trimmed, and cleared
     * of empty parts, and groups left empty are dropped. For example, "a, ;b,c" gives [[a], [b,
     * c]] with splitCommas false and [[a], [b], [c]] with it true.
     */
    public static List splitFragmentLists(String rawValue, boolean splitCommas) {
        String value = rawValue;
        if (value != null && !StringsKt.isBlank(value)) {
            char[] delimiters = splitCommas ? new char[]{';', ','} : new char[]{';'};
            Iterable groups = StringsKt.split(value, Arrays.copyOf(delimiters, delimiters.length), false, 0);
            Collection groupLists = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
            Iterator it = groups.iterator();
            while (it.hasNext()) {
                String group = (String) it.next();
            Iterable parts = StringsKt.split(group, new char[]{','}, false, 0);
            Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it2 = parts.iterator();
            while (it2.hasNext()) {
                destination.add(StringsKt.trim((String) it2.next()).toString());
            }
                ArrayList nonEmptyParts = new ArrayList();
                for (Object part : destination) {
                    if (((String) part).length() > 0) {
                        nonEmptyParts.add(part);
                    }
                }
                groupLists.add(nonEmptyParts);
            }
            ArrayList result = new ArrayList();
            for (Object groupList : groupLists) {
                if (!((Collection) groupList).isEmpty()) {
                    result.add(groupList);
                }
            }
            return result;
        }
        return CollectionsKt.emptyList();
    }

    public static boolean hasFragmentParams(Map paramsMap) {
        if (paramsMap == null) {
            return false;
        }
        // True when any of the four step keys maps to a non-null value, even a blank one.
        return !((paramsMap.get("fg-packets") == null && paramsMap.get("fg-lengths") == null) && paramsMap.get("fg-delays") == null && paramsMap.get("fg-maxsplit") == null);
    }

    /**
     * The outbound must not be null, since the parameter check throws on null.
     */
    public static boolean isMuxCompatible(V2rayConfig.OutboundBean bean) {
        Intrinsics.checkNotNullParameter(bean, "outbound");
        String protocol = bean.getProtocol();
        // Shadowsocks, Socks, Trojan and WireGuard never get a mux; the comparison ignores letter
        // case.
        if (StringsKt.equals(protocol, "SHADOWSOCKS", true) || StringsKt.equals(protocol, "SOCKS", true) || StringsKt.equals(protocol, "TROJAN", true) || StringsKt.equals(protocol, "WIREGUARD", true)) {
            return false;
        }
        // VLESS gets a mux only when its flow is null or empty, and every other protocol,
        // including a null one, gets one.
        if (StringsKt.equals(protocol, "VLESS", true)) {
            String flow = bean.getFlow();
            if (!(flow != null && flow.length() > 0)) {
                return true;
            }
            return false;
        }
        return true;
    }
}
