package app.config;

import com.google.android.gms.internal.measurement.J1_2;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public abstract class ProxyConfigs {
    public static final Set SKIP_PROTOCOLS =
                U4.h_2.O(
                    new String[] { "freedom", "blackhole", "dns", "loopback" });

    public static J1_2 prepareConfig(final String config) {
        t4.t_2 parsedConfig = null;
        try {
            t4.q_2 parsedElement = K5.d_2.n(config);
            if (parsedElement instanceof t4.t_2) {
                parsedConfig = parsedElement.h();
            }
        } catch (Exception ignored) {
        }

        if (parsedConfig == null) {
            return new J1_2(config, null);
        }

        // Pick the first outbound whose protocol is not one of the built-in ones
        t4.q_2 outboundsRaw = parsedConfig.t("outbounds");
        Object proxy = null;

        if (outboundsRaw instanceof t4.p_2) {
            final Object value = outboundsRaw.e().q;
            for (Object obj: (Iterable<?>) value) {
                t4.t_2 tVal = obj instanceof t4.t_2 ? (t4.t_2) obj : null;
                String protocol = null;
                if (tVal != null) {
                    t4.q_2 proValue = tVal.t("protocol");
                    if (proValue instanceof t4.u_2) {
                        protocol = proValue.j();
                    }
                }
                if (protocol == null || protocol.length() == 0) {
                    continue;
                }
                String protocolLower = protocol.toLowerCase(Locale.ROOT);
                if (!SKIP_PROTOCOLS.contains(protocolLower)) {
                    proxy = obj;
                    break;
                }
            }
        }

        t4.t_2 proxyJson = proxy instanceof t4.t_2 ? (t4.t_2) proxy : null;

        if (proxyJson == null) {
            return new J1_2(config, null);
        }
        String tag = null;
        final t4.q_2 templateTag = proxyJson.t("tag");
        if (templateTag instanceof t4.u_2) {
            tag = templateTag.j();
        }
        if (tag == null || tag.length() <= 0) {
            tag = "proxy";
            proxyJson.q("tag", "proxy");
        }

        // Enable outbound traffic statistics
        final t4.q_2 statsRaw = parsedConfig.t("stats");
        if (statsRaw == null || !(statsRaw instanceof t4.t_2)) {
            parsedConfig.l("stats", new t4.t_2());
        }

        final t4.q_2 policyRaw = parsedConfig.t("policy");
        t4.t_2 policyJson = policyRaw instanceof t4.t_2 ? policyRaw.h() : null;
        if (policyJson == null) {
            policyJson = new t4.t_2();
            parsedConfig.l("policy", policyJson);
        }

        final t4.q_2 systemRaw = policyJson.t("system");
        t4.t_2 systemJson = systemRaw instanceof t4.t_2 ? systemRaw.h() : null;
        if (systemJson == null) {
            systemJson = new t4.t_2();
            policyJson.l("system", systemJson);
        }

        final Boolean enabled = Boolean.TRUE;
        systemJson.l("statsOutboundUplink", new t4.u_2(enabled));
        systemJson.l("statsOutboundDownlink", new t4.u_2(enabled));
        final String newConfigContent = parsedConfig.toString();

        return new J1_2(newConfigContent, tag);
    }

    public static long[] parseTraffic(final String statsOutput,  final String tag) {
        long downlinkTotal = 0L;
        long uplinkTotal = 0L;
        for (String line : (List<String>) p5.e_2.d0(statsOutput, new char[] {})) {
            final List parts = p5.e_2.d0(line, new char[] {','});
            if (parts.size() == 3) {
                final String id = (String) parts.get(0);

                boolean matchingTag = Objects.equals(id, tag);
                if (!matchingTag) {
                    // Other ids count only when they continue the tag prefix with digits
                    final String afterPrefix = p5.e_2.Z(id, tag.concat(""));
                    if (afterPrefix.length() >= id.length() || afterPrefix.length() <= 0) {
                        continue;
                    }
                    boolean isNumeric = true;
                    for (int j = 0; j < afterPrefix.length(); j++) {
                        if (!Character.isDigit(afterPrefix.charAt(j))) {
                            isNumeric = false;
                            break;
                        }
                    }
                    if (!isNumeric) {
                        continue;
                    }
                }
                final Long value = p5.l_2.A((String) parts.get(2));
                if (value != null) {
                    String key = (String) parts.get(1);
                    if (Objects.equals(key, "downlink")) {
                        downlinkTotal += value;
                    } else if (Objects.equals(key, "uplink")) {
                        uplinkTotal += value;
                    }
                }
            }
        }
        return new long[]{downlinkTotal, uplinkTotal};
    }
}
