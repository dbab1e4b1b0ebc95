/*
 * Prepares an Xray/V2Ray-style JSON config so that traffic of its main proxy outbound is counted,
 * and then sums that outbound's counters from stats output. prepareConfig takes the first outbound
 * whose protocol is not in SKIP_PROTOCOLS, makes sure it has a tag, and enables outbound uplink
 * and downlink stats. It returns a J1_2 holding the new JSON text and that tag. If the input is
 * unparsable or has no such outbound, the J1_2 holds the original text with a null tag.
 * parseTraffic should then be given the tag that came back.
 */
package app.config;

import com.google.android.gms.internal.measurement.J1_2;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import kotlin.text.StringsKt;

public abstract class ProxyConfigs {
    /**
     * Protocols are lowercased before lookup, so "Freedom" is skipped too.
     */
    public static final Set SKIP_PROTOCOLS =
                kotlin.collections.SetsKt.setOf(
                    new String[] { "freedom", "blackhole", "dns", "loopback" });

    public static J1_2 prepare(final String config) {
        return prepareConfig(config);
    }

    public static J1_2 prepareConfig(final String config) {
        JsonObject parsedConfig = null;
        try {
            JsonElement parsedElement = com.google.gson.JsonParser.parseString(config);
            if (parsedElement instanceof JsonObject) {
                parsedConfig = parsedElement.getAsJsonObject();
            }
        } catch (Exception ignored) {
        }

        // Text that fails to parse, or parses to something other than an object, is passed on
        // unchanged with no tag.
        if (parsedConfig == null) {
            return new J1_2(config, null);
        }

        // Pick the first outbound whose protocol is not one of the built-in ones
        JsonElement outboundsRaw = parsedConfig.get("outbounds");
        Object proxy = null;

        if (outboundsRaw instanceof JsonArray) {
            final Object value = outboundsRaw.getAsJsonArray();
            for (Object obj: (Iterable<?>) value) {
                JsonObject tVal = obj instanceof JsonObject ? (JsonObject) obj : null;
                String protocol = null;
                if (tVal != null) {
                    JsonElement proValue = tVal.get("protocol");
                    if (proValue instanceof JsonPrimitive) {
                        protocol = proValue.getAsString();
                    }
                }
                // Outbounds that are not objects, or that have no non-empty string protocol, are
                // never picked.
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

        JsonObject proxyJson = proxy instanceof JsonObject ? (JsonObject) proxy : null;

        // When no outbound is picked, the original text is returned rather than the parsed JSON,
        // so nothing is changed.
        if (proxyJson == null) {
            return new J1_2(config, null);
        }
        String tag = null;
        final JsonElement templateTag = proxyJson.get("tag");
        if (templateTag instanceof JsonPrimitive) {
            tag = templateTag.getAsString();
        }
        // A missing or empty tag becomes "proxy" and is written back into the outbound, so the
        // stats counters and the returned tag use the same name.
        if (tag == null || tag.length() <= 0) {
            tag = "proxy";
            proxyJson.addProperty("tag", "proxy");
        }

        // Enable outbound traffic statistics
        final JsonElement statsRaw = parsedConfig.get("stats");
        // An existing stats object is kept, while a missing value or one that is not an object is
        // replaced by an empty object.
        if (statsRaw == null || !(statsRaw instanceof JsonObject)) {
            parsedConfig.add("stats", new JsonObject());
        }

        final JsonElement policyRaw = parsedConfig.get("policy");
        JsonObject policyJson = policyRaw instanceof JsonObject ? policyRaw.getAsJsonObject() : null;
        if (policyJson == null) {
            policyJson = new JsonObject();
            parsedConfig.add("policy", policyJson);
        }

        final JsonElement systemRaw = policyJson.get("system");
        JsonObject systemJson = systemRaw instanceof JsonObject ? systemRaw.getAsJsonObject() : null;
        if (systemJson == null) {
            systemJson = new JsonObject();
            policyJson.add("system", systemJson);
        }

        // Both flags are set to true, overwriting any existing values. The other policy.system
        // entries are left as they are.
        final Boolean enabled = Boolean.TRUE;
        systemJson.add("statsOutboundUplink", new JsonPrimitive(enabled));
        systemJson.add("statsOutboundDownlink", new JsonPrimitive(enabled));
        // Re-serialised in compact form, so the formatting of the input is not preserved.
        final String newConfigContent = parsedConfig.toString();

        return new J1_2(newConfigContent, tag);
    }

    /**
     * Each line is read as id,direction,value. For tag "proxy", ids "proxy" and "proxy2" count,
     * but "proxy-a" and "direct" do not. Lines without exactly three fields, unknown directions
     * and non-numeric values are skipped. The result is {downlink, uplink}, and both are 0 for
     * empty input.
     */
    public static long[] parseTraffic(final String statsOutput,  final String tag) {
        long downlinkTotal = 0L;
        long uplinkTotal = 0L;
        for (String line : StringsKt.split(statsOutput, new char[] {'\n'}, false, 0)) {
            final List parts = StringsKt.split(line, new char[] {','}, false, 0);
            if (parts.size() == 3) {
                final String id = (String) parts.get(0);

                boolean matchingTag = Objects.equals(id, tag);
                if (!matchingTag) {
                    // Other ids count only when they continue the tag prefix with digits
                    final String afterPrefix = StringsKt.removePrefix(id, tag.concat(""));
                    // An unchanged length means id does not start with tag.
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
                final Long value = StringsKt.toLongOrNull((String) parts.get(2));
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
