/*
 * Reads an optional maximum ping, in milliseconds, for a server. getMaxPing first tries the
 * "x-maxping" node of the server's full config and only falls back to the "x-maxping" custom query
 * value when that gives nothing; parseMaxPingFromContent does the same for raw JSON text. Every
 * path ends in parseMaxPingText, which accepts digits with an optional leading "+" and an optional
 * "ms" suffix, and returns only values from 1 to 60000, otherwise null.
 */
package app.config;

import app.util.AppUtils;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.V2rayConfig;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;

public abstract class ServerMaxPing {

    /**
     * Matches "250" or "+250"; a minus sign, decimals or inner spaces are rejected.
     */
    public static final Regex digitsPattern = new Regex("^\\+?[0-9]+$");

    public static Integer of(ServerConfig config) {
        return getMaxPing(config);
    }

    public static Integer getMaxPing(ServerConfig config) {
        if (config == null) return null;
        V2rayConfig full = config.getFullConfig();
        JsonElement rawNode;
        if (full != null) {
            rawNode = full.getXMaxPing();
        } else {
            rawNode = null;
        }
        // A node that is present but invalid, such as "abc", also falls through to the query
        // value.
        Integer fromRaw = maxPingFromNode(rawNode);
        if (fromRaw != null) return fromRaw;
        Map<String, String> query = config.getCustomQuery();
        String rawQuery = null;
        if (query != null) {
            rawQuery = query.get("x-maxping");
        }
        return parseMaxPingText(rawQuery);
    }

    /**
     * Only primitives count; objects, arrays and booleans give null. A number is read again as
     * text, so 250.0 becomes "250.0" and fails the digit pattern.
     */
    public static Integer maxPingFromNode(JsonElement node) {
        JsonPrimitive prim = null;
        if (node != null) {
            JsonPrimitive primHolder;
            if (node instanceof JsonPrimitive) primHolder = (JsonPrimitive) node;
            else primHolder = null;
            if (primHolder != null) prim = primHolder.getAsJsonPrimitive();
        }
        if (prim == null) return null;
        Object raw = prim.isNumber() ? prim.getAsNumber() : prim.isString() ? prim.getAsString() : Boolean.valueOf(prim.getAsBoolean());
        if (!(raw instanceof Number) && !(raw instanceof String)) return null;
        return parseMaxPingText(prim.getAsString());
    }

    public static Integer parseMaxPingFromContent(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        // This case-sensitive substring test skips parsing for content that cannot hold the key.
        if (!kotlin.text.StringsKt.contains(content, "x-maxping", false)) return null;
        Integer result = null;
        try {
            // Only a top-level "x-maxping" key of a JSON object is read; nested keys are ignored.
            JsonElement node = com.google.gson.JsonParser.parseString(content);
            if (node instanceof JsonObject) {
                result = maxPingFromNode(node.getAsJsonObject().get("x-maxping"));
            }
        } catch (Exception ex) {
            // content is not valid JSON
        }
        return result;
    }

    public static Integer parseMaxPing(String raw) {
        return parseMaxPingText(raw);
    }

    public static Integer parseMaxPingText(String raw) {
        if (raw == null) return null;
        // trim surrounding whitespace
        int end = raw.length() - 1;
        // A character counts as whitespace when Kotlin's isWhitespace says so, except U+001C to
        // U+001F, and U+0085 always counts; for example, "  250 ms " trims to "250 ms".
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            char ch = raw.charAt(!startFound ? start : end);
            boolean whitespace = ch == '\u0085' || (kotlin.text.CharsKt.isWhitespace(ch) && !('\u001c' <= ch && ch < ' '));
            if (!startFound) {
                if (!whitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!whitespace) break;
                end--;
            }
        }
        String trimmed = raw.subSequence(start, end + 1).toString();
        if (trimmed == null) return null;
        String normalized = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(normalized, "toLowerCase(...)");
        // Lower-casing first lets "250MS" lose its suffix too. The suffix is removed only once,
        // and the second trim turns "250 ms" into "250".
        normalized = kotlin.text.StringsKt.removeSuffix(normalized, "ms");
        // trim again after removing the unit
        end = normalized.length() - 1;
        start = 0;
        startFound = false;
        while (start <= end) {
            char ch = normalized.charAt(!startFound ? start : end);
            boolean whitespace = ch == '\u0085' || (kotlin.text.CharsKt.isWhitespace(ch) && !('\u001c' <= ch && ch < ' '));
            if (!startFound) {
                if (!whitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!whitespace) break;
                end--;
            }
        }
        trimmed = normalized.subSequence(start, end + 1).toString();
        if (trimmed == null) return null;
        if (!digitsPattern.toPattern().matcher(trimmed).matches()) return null;
        // toIntOrNull covers overflow: "99999999999" passes the pattern but gives null.
        Integer parsed = kotlin.text.StringsKt.toIntOrNull(trimmed);
        if (parsed != null) {
            int value = parsed.intValue();
            // The range is 1 to 60000 inclusive, so "0" and "60001" both give null.
            if (1 <= value && value < 60001) return parsed;
        }
        return null;
    }

    /**
     * The value must be positive, and a maxValue of zero or less means no upper bound; for
     * example, (500, 0) is true and (500, 300) is false.
     */
    public static boolean isValidRange(int value, int maxValue) {
        if (value <= 0) return false;
        return maxValue <= 0 || value <= maxValue;
    }
}
