/*
 * Expands the template entries of a JSON array into numbered configs and leaves every other
 * element as its JSON text. generate walks the array and hands each element that has json_config
 * or uri_config to parseTemplate, which checks the fields and builds a Template with a number
 * range, merged exclusions, variables and passthrough extras. generateNumbers then steps through
 * that range, skipping exclusions and stopping at the 500-per-template cap, the list-wide limits
 * in the shared StreamState, or an oversized output. For each number it calls buildConfig, which
 * fills the number into the title and variables and returns a JSON object or a link. Problems
 * become warning strings in the result and are not thrown out of generate.
 */
package app.config;

import app.model.GenerationResult;
import app.util.AppUtils;
import com.google.android.gms.internal.ads.Tu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.LongRange;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ConfigGenerator {
    /**
     * Six '0' characters, the same length as randomString's output; buildConfig puts them where
     * #RANDOM is to learn which hidden markers the title lacks before any random text is chosen.
     */
    public static final String zeroPad;
    /**
     * Matched case-insensitively in buildConfig, so random title text is retried when it would
     * form one of these markers that the title did not already contain.
     */
    public static final List hiddenPrefixes = CollectionsKt.listOf("P-", "V-", "T-", "@-", "_hidden");
    /**
     * Template-control fields that buildConfig removes from each generated JSON object before it
     * sets the title and extras.
     */
    public static final List reservedKeys = CollectionsKt.listOf("start", "end", "exclude", "variables", "json_config", "uri_config");
    /**
     * parseTemplate copies these from the template entry when the value is a number or a non-blank
     * string; JSON configs get all of them as properties.
     */
    public static final List passthroughKeys = CollectionsKt.listOf("x-version", "x-speed-limit", "x-dialect", "x-maxping");
    /**
     * Only these extras become query parameters on generated links, so x-speed-limit reaches JSON
     * configs only.
     */
    public static final List copiedKeys = CollectionsKt.listOf("x-version", "x-dialect", "x-maxping");
    /**
     * Lower-cased link schemes that get the extra query parameters in buildConfig; links with any
     * other scheme only get their title fragment.
     */
    public static final Set protocols = SetsKt.setOf("vless", "trojan");
    /**
     * Bounds that parseWholeNumber checks a JSON number against before it narrows the value to a
     * long.
     */
    public static final BigDecimal minLong = BigDecimal.valueOf(Long.MIN_VALUE);
    public static final BigDecimal maxLong = BigDecimal.valueOf(Long.MAX_VALUE);

    static {
        StringBuilder builder = new StringBuilder(6);
        for (int i = 0; i < 6; i++) {
            builder.append('0');
        }
        zeroPad = builder.toString();
    }

    /**
     * Draws six characters from str, each chosen independently by random.nextInt; an empty str
     * makes nextInt throw IllegalArgumentException.
     */
    public static String randomString(Random random, String str) {
        StringBuilder sb = new StringBuilder(6);
        for (int i = 0; i < 6; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    /**
     * Returns the configs in array order, with plain elements and generated configs interleaved by
     * element index, plus the indices of all template elements, the warnings, and the indices of
     * templates cut off by a cap before their first number. One StreamState built from maxConfigs
     * is passed to every template in this call, so its count and character budget run down across
     * the whole list.
     */
    public static GenerationResult generate(JsonArray array, int maxConfigs) {
        Random random = new Random();
        int size = array.size();
        ArrayList configs = new ArrayList(size);
        LinkedHashSet templateIndices = new LinkedHashSet();
        ArrayList warnings = new ArrayList();
        LinkedHashSet skippedTemplates = new LinkedHashSet();
        StreamState state = new StreamState(maxConfigs);
        int count = array.size();
        for (int index = 0; index < count; index++) {
            JsonElement element = array.get(index);
            // Elements that are not templates are kept as their serialized JSON text, unchanged.
            if (!isConfigTemplate(element)) {
                configs.add(new OrdinaryConfig(index, element.toString()));
                continue;
            }
            // The index is recorded as a template even if parsing or generation fails below.
            templateIndices.add(index);
            JsonObject object = element.getAsJsonObject();
            JsonElement remarksElement = object.get("remarks");
            String remarks = remarksElement instanceof JsonPrimitive ? remarksElement.getAsString() : null;
            if (remarks == null) {
                remarks = "";
            }
            // The label names the template in warnings; for example index 3 with remarks "Node $"
            // gives: template #3 "Node $". Remarks that are not a primitive count as empty, and
            // only the first 60 characters are used.
            String label = "template #" + index + " \"" + StringsKt.take(remarks, 60) + '"';
            // The inner catch reports a parse failure as "nothing generated"; the outer one
            // catches anything else thrown during generation, and configs already added for this
            // template stay in the list.
            try {
                Template template;
                try {
                    template = parseTemplate(object, label, warnings);
                } catch (ConfigException e) {
                    warnings.add(label + ": " + e.getMessage() + "; nothing generated");
                    template = null;
                }
                if (template == null) {
                    continue;
                }
                // True only when a cap was already reached before this template tried any number.
                if (generateNumbers(index, template, state, random, configs, warnings)) {
                    skippedTemplates.add(index);
                }
            } catch (Exception e) {
                warnings.add(label + ": " + e.getClass().getSimpleName() + ": " + e.getMessage()
                        + "; the rest of it was not generated");
            }
        }
        return new GenerationResult(configs, templateIndices, warnings, skippedTemplates);
    }

    // Returns true when a cap stopped the template before any of its numbers was tried.
    public static boolean generateNumbers(int index, Template template, StreamState state, Random random, ArrayList configs, ArrayList warnings) {
        // One Tu, built on the shared Random, is made per template and handed to every buildConfig
        // call for it.
        Tu tu = new Tu(random);
        long start = template.start;
        long number = start;
        // Because number only grows, exclusionIndex only moves forward; this scan relies on the
        // exclusions being in rising order and not overlapping, as parseTemplate's merge leaves
        // them.
        int exclusionIndex = 0;
        int attempts = 0;
        int failures = 0;
        String firstFailure = null;
        String name;
        long end;
        boolean stopped;
        while (true) {
            end = template.end;
            name = template.name;
            // The normal end of the range.
            if (number > end) {
                stopped = false;
                break;
            }
            List exclusions = template.exclusions;
            // Skips every exclusion that ends before the current number.
            while (exclusionIndex < exclusions.size() && ((LongRange) exclusions.get(exclusionIndex)).getLast() < number) {
                exclusionIndex++;
            }
            LongRange exclusion = (LongRange) CollectionsKt.getOrNull(exclusions, exclusionIndex);
            // When the number falls inside an exclusion, the loop jumps to the number after it;
            // for start 1, end 10 and exclusion 3-5, the number 3 jumps to 6. When the exclusion
            // reaches end, the range is finished, which also avoids computing last + 1 when last
            // is Long.MAX_VALUE.
            if (exclusion != null && exclusion.getFirst() <= number) {
                long last = exclusion.getLast();
                if (last < end) {
                    number = last + 1L;
                    continue;
                }
                stopped = false;
                break;
            }
            String reason;
            // Checked in this order: the per-template cap of 500 tried numbers (failed builds
            // count too), then the list's remaining config count, then its remaining character
            // budget.
            if (attempts >= 500) {
                reason = "stopped at the cap of 500 configs per template";
            } else if (state.currentWindow <= 0) {
                reason = "the list's cap of " + state.initialSize + " generated configs is reached";
            } else if (state.windowBytes <= 0L) {
                reason = "the list's generated configs are over 16777216 characters";
            } else {
                reason = null;
            }
            if (reason != null) {
                // Count the numbers left in the range that are not excluded.
                BigInteger remaining = BigInteger.valueOf(end).subtract(BigInteger.valueOf(number)).add(BigInteger.ONE);
                for (Object item : exclusions) {
                    LongRange range = (LongRange) item;
                    long max = Math.max(range.getFirst(), number);
                    long min = Math.min(range.getLast(), end);
                    if (max <= min) {
                        remaining = remaining.subtract(BigInteger.valueOf(min).subtract(BigInteger.valueOf(max)).add(BigInteger.ONE));
                    }
                }
                // Clamped at zero before it is reported.
                BigInteger left = remaining.max(BigInteger.ZERO);
                warnings.add(name + ": " + reason + "; " + left + " more of its numbers not generated, from " + number);
                stopped = true;
                break;
            }
            attempts++;
            long current = number;
            try {
                // A successful build uses up one config from the list count and the output's
                // length from the character budget, so both caps above see it on the next pass.
                SourcedConfig config = buildConfig(index, template, current, tu, random);
                configs.add(config);
                state.currentWindow--;
                long bytes = state.windowBytes;
                int length;
                // The length charged is the size of the JSON text or of the link.
                if (config instanceof GeneratedJsonConfig) {
                    length = ((GeneratedJsonConfig) config).json.length();
                } else if (config instanceof GeneratedLinkConfig) {
                    length = ((GeneratedLinkConfig) config).link.length();
                } else if (config instanceof OrdinaryConfig) {
                    length = ((OrdinaryConfig) config).json.length();
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                state.windowBytes = bytes - length;
            } catch (OverLimitException e) {
                warnings.add(name + ": number " + current + " makes a config " + e.getMessage()
                        + "; it and the rest of its numbers were not generated");
                stopped = true;
                break;
            } catch (Exception e) {
                failures++;
                if (firstFailure == null) {
                    firstFailure = current + ": " + e.getMessage();
                }
            }
            // Stops here because current + 1 would wrap around to Long.MIN_VALUE.
            if (current == Long.MAX_VALUE) {
                stopped = false;
                break;
            }
            number = current + 1L;
        }
        // All failures are reported in one warning that shows only the first number and its
        // message.
        if (failures > 0) {
            warnings.add(name + ": " + failures
                    + " of its configs did not come out as a JSON object and were left out (first, number " + firstFailure + ")");
        }
        // Reached when every number in the range was excluded, and also when start is already
        // above end.
        if (attempts == 0 && !stopped) {
            warnings.add(name + ": no number between " + start + " and " + end
                    + " is left once the exclusions are taken out; nothing generated");
        }
        return stopped && attempts == 0;
    }

    /**
     * Any JsonObject that has either key counts, whatever the value type; parseTemplate checks the
     * types afterwards.
     */
    public static final boolean isConfigTemplate(JsonElement jsonElement) {
        return (jsonElement instanceof JsonObject) && (((JsonObject) jsonElement).has("json_config") || ((JsonObject) jsonElement).has("uri_config"));
    }

    /**
     * Returns null for anything that is not a primitive. A JSON number inside the long range is
     * narrowed with longValue, which drops any fraction, so 2.7 gives 2. A string is trimmed and
     * must parse whole as a long, so " 42 " gives 42 and "2.5" gives null. Booleans also give
     * null.
     */
    public static Long parseWholeNumber(JsonElement jsonElement) {
        if (!(jsonElement instanceof JsonPrimitive)) {
            return null;
        }
        Long result = null;
        JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
        try {
            if (jsonPrimitive.isNumber()) {
                BigDecimal bigDecimal = jsonPrimitive.getAsBigDecimal();
                if (bigDecimal.compareTo(minLong) < 0 || bigDecimal.compareTo(maxLong) > 0) {
                    bigDecimal = null;
                }
                if (bigDecimal != null) {
                    result = bigDecimal.longValue();
                }
            } else if (jsonPrimitive.isString()) {
                result = StringsKt.toLongOrNull(StringsKt.trim(jsonPrimitive.getAsString()).toString());
            }
        } catch (NumberFormatException unused) {
            // not a whole number
        }
        return result;
    }

    /**
     * Replaces every '$' in str with str2. The final length, count * (str2.length() - 1) +
     * str.length(), is checked against 1,048,576 before any text is built; for example 1,000
     * characters with 10 '$' and "12345" come to 1,040.
     */
    public static String replaceDollars(String str, String str2) throws OverLimitException {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '$') {
                count++;
            }
        }
        if (count == 0) {
            return str;
        }
        long length = str.length();
        if ((long) count * (str2.length() - 1) + length > 1048576L) {
            throw new OverLimitException();
        }
        return StringsKt.replace(str, "$", str2, false);
    }

    /**
     * Turns one number into one config. The steps are: format the number, build the title, fill
     * the variables into the JSON or URI text, then finish either a JSON object or a link.
     * OverLimitException is raised when some text would pass 1,048,576 characters. A result that
     * is not a JSON object raises IllegalStateException.
     */
    public static SourcedConfig buildConfig(int index, Template template, long number, Tu tu, Random random) throws OverLimitException, UnsupportedEncodingException {
        String numberText = String.valueOf(number);
        int padding = template.padding;
        // The padding width counts the sign. With padding 4, 7 becomes "0007" and -7 becomes
        // "-007". padStart never shortens the text, so longer numbers are left as they are.
        if (padding > 0) {
            if (number < 0L) {
                String digits = numberText.substring(1);
                numberText = "-" + StringsKt.padStart(digits, padding - 1, '0');
            } else {
                numberText = StringsKt.padStart(numberText, padding, '0');
            }
        }
        String remarks = template.remarks;
        // A "$-" after the leading whitespace is kept in front of the generated title.
        int prefixEnd = remarks.length() - StringsKt.trimStart(remarks).toString().length();
        if (StringsKt.startsWith(remarks, "$-", prefixEnd, false)) {
            prefixEnd += 2;
        } else {
            prefixEnd = 0;
        }
        String prefix = remarks.substring(0, prefixEnd);
        String body = replaceDollars(remarks.substring(prefixEnd), numberText);
        String title;
        if (StringsKt.contains(body, "#RANDOM", false)) {
            // Random text must not bring in a hidden marker that the title does not already have.
            String placeholder = prefix.concat(StringsKt.replace(body, "#RANDOM", zeroPad, false));
            // Markers are looked up ignoring case, in the title as it would read with zeros in
            // place of #RANDOM.
            ArrayList absentMarkers = new ArrayList();
            for (Object marker : hiddenPrefixes) {
                if (!StringsKt.contains(placeholder, (String) marker, true)) {
                    absentMarkers.add(marker);
                }
            }
            title = null;
            // Up to 32 draws of letters and digits; a draw that forms any of the absent markers
            // anywhere in the title is thrown away. The digits-only fallback after the loop is not
            // checked again.
            attempts:
            for (int attempt = 0; attempt < 32; attempt++) {
                String candidate = prefix.concat(StringsKt.replace(body, "#RANDOM",
                        randomString(random, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"), false));
                for (Object marker : absentMarkers) {
                    if (StringsKt.contains(candidate, (String) marker, true)) {
                        continue attempts;
                    }
                }
                title = candidate;
                break;
            }
            if (title == null) {
                title = prefix.concat(StringsKt.replace(body, "#RANDOM", randomString(random, "0123456789"), false));
            }
        } else {
            title = prefix.concat(body);
        }
        // offset is the number's position in the range and picks each list variable's item.
        // Because end comes from the longest list, a shorter list gives "" for later numbers; with
        // start 10 and lists of 3 and 5 items, number 13 has offset 3 and the 3-item list gives
        // "".
        long offset = number - template.start;
        Iterable variables = template.variables;
        ArrayList replacements = new ArrayList(CollectionsKt.collectionSizeOrDefault(variables, 10));
        Iterator iterator = variables.iterator();
        // One budget of 1,048,576 characters covers all variable names and values together,
        // measured after any JSON escaping.
        long budget = 1048576L;
        String json = template.json;
        while (iterator.hasNext()) {
            KeyValueEntry keyValueEntry = (KeyValueEntry) iterator.next();
            String value = keyValueEntry.value;
            if (value == null) {
                List values = keyValueEntry.values;
                if (offset < values.size()) {
                    value = (String) values.get((int) offset);
                } else {
                    value = "";
                }
            }
            String replaced = replaceDollars(value, numberText);
            String key = keyValueEntry.key;
            Pair pair;
            // For JSON templates, the name and value are escaped through JsonPrimitive and
            // stripped of their quotes, so they match and can be pasted into the serialized JSON
            // text. A value a"b becomes a\"b.
            if (json != null) {
                String keyJson = new JsonPrimitive(key).toString();
                String valueJson = new JsonPrimitive(replaced).toString();
                pair = new Pair(keyJson.substring(1, keyJson.length() - 1), valueJson.substring(1, valueJson.length() - 1));
            } else {
                pair = new Pair(key, replaced);
            }
            budget -= (long) (((String) pair.getSecond()).length() + ((String) pair.getFirst()).length());
            if (budget < 0L) {
                throw new OverLimitException();
            }
            replacements.add(pair);
        }
        Iterable extras = template.extras;
        String subscription = template.subscription;
        if (json != null) {
            // A result that does not parse into a JSON object raises an exception, which
            // generateNumbers counts as a failed number.
            JsonElement parsed = com.google.gson.JsonParser.parseString(applyReplacements(json, replacements, true));
            JsonObject asObject = parsed instanceof JsonObject ? parsed.getAsJsonObject() : null;
            if (asObject == null) {
                throw new IllegalStateException("not a JSON object");
            }
            // Extras and x-sub are added after the reserved keys are removed, so they replace any
            // same-named property from json_config.
            for (Object reservedKey : reservedKeys) {
                asObject.remove((String) reservedKey);
            }
            asObject.addProperty("remarks", title);
            for (Object extra : extras) {
                Pair extraPair = (Pair) extra;
                asObject.add((String) extraPair.getFirst(), (JsonPrimitive) extraPair.getSecond());
            }
            if (subscription != null) {
                asObject.addProperty("x-sub", subscription);
            }
            // The settings of each object in "outbounds" are searched for comma-separated
            // addresses.
            JsonElement outboundsElement = asObject.get("outbounds");
            JsonArray outbounds = outboundsElement instanceof JsonArray ? outboundsElement.getAsJsonArray() : null;
            if (outbounds != null) {
                for (JsonElement outbound : outbounds) {
                    JsonElement settings = outbound instanceof JsonObject ? outbound.getAsJsonObject().get("settings") : null;
                    if (settings == null) {
                        continue;
                    }
                    resolveAddresses(settings, tu, 0);
                }
            }
            return new GeneratedJsonConfig(index, asObject.toString());
        }
        // Link templates get the replacements without JSON escaping.
        String uri = applyReplacements(template.uri, replacements, false);
        int firstAt = StringsKt.indexOf(uri, '@', 0, false);
        if (firstAt >= 0) {
            int hostStart = firstAt + 1;
            if (!StringsKt.startsWith(uri, "[", hostStart, false)) {
                int hostEnd;
                for (hostEnd = hostStart; hostEnd < uri.length() && !StringsKt.contains(":/?#", uri.charAt(hostEnd), false); hostEnd++) {
                }
                String host = uri.substring(hostStart, hostEnd);
                if (StringsKt.contains(host, ',', false)) {
                    String chosen = tu.o(host);
                    if (chosen != null) {
                        uri = uri.substring(0, hostStart) + chosen + uri.substring(hostEnd);
                    }
                }
            }
        }
        // Only x-version, x-dialect and x-maxping are turned into query parameters, with x-sub
        // added last. getAsString gives a number's own text.
        ArrayList copied = new ArrayList();
        for (Object extra : extras) {
            if (copiedKeys.contains(((Pair) extra).getFirst())) {
                copied.add(extra);
            }
        }
        ArrayList<Pair> params = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(copied, 10));
        for (Object item : copied) {
            Pair extraPair = (Pair) item;
            params.add(new Pair((String) extraPair.getFirst(), ((JsonPrimitive) extraPair.getSecond()).getAsString()));
        }
        Pair subscriptionPair = null;
        if (subscription != null) {
            subscriptionPair = new Pair("x-sub", subscription);
        }
        List<Pair> allParams = CollectionsKt.plus((Collection<Pair>) params,
                (Iterable<Pair>) (subscriptionPair != null ? CollectionsKt.listOf(subscriptionPair) : CollectionsKt.<Pair>emptyList()));
        // A '#' fragment is cut off only when the last '#' lies after the first '@', or anywhere
        // when there is no '@'. The generated title becomes the new fragment.
        int atIndex = StringsKt.indexOf(uri, '@', 0, false);
        int hashIndex = StringsKt.lastIndexOf(uri, '#', StringsKt.getLastIndex(uri), false);
        if (hashIndex >= 0 && hashIndex > atIndex) {
            uri = uri.substring(0, hashIndex);
        }
        // Parameters are added only for vless or trojan links that have an '@' after "://".
        int schemeEnd = StringsKt.indexOf(uri, "://", 0, false);
        if (schemeEnd >= 0) {
            String scheme = uri.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            if (protocols.contains(scheme)) {
                schemeEnd += 3;
                if (StringsKt.indexOf(uri, '@', schemeEnd, false) >= 0) {
                    for (Pair param : allParams) {
                        String key = (String) param.getFirst();
                        String value = (String) param.getSecond();
                        // A parameter whose name already appears in the query after the '@' is
                        // skipped, so the template's own value wins.
                        int queryStart = StringsKt.indexOf(uri, '?', atIndex + 1, false);
                        if (queryStart >= 0) {
                            String query = uri.substring(queryStart + 1);
                            boolean present = false;
                            for (String part : StringsKt.split(query, new char[]{'&'}, false, 0)) {
                                String paramName = part;
                                int equals = StringsKt.indexOf(paramName, '=', 0, false);
                                if (equals != -1) {
                                    paramName = paramName.substring(0, equals);
                                }
                                if (paramName.equals(key)) {
                                    present = true;
                                    break;
                                }
                            }
                            if (present) {
                                continue;
                            }
                        }
                        // The separator is "?" when there is no query yet, "" when the link
                        // already ends with "?" or "&", and "&" otherwise. For example "...?a=1"
                        // with x-dialect "foo bar" becomes "...?a=1&x-dialect=foo%20bar".
                        int queryIndex = StringsKt.indexOf(uri, '?', atIndex + 1, false);
                        String separator = "?";
                        if (queryIndex >= 0) {
                            if (!StringsKt.endsWith(uri, "?", false)) {
                                separator = "&";
                                if (StringsKt.endsWith(uri, "&", false)) {
                                    separator = "";
                                }
                            } else {
                                separator = "";
                            }
                        }
                        // URLEncoder writes spaces as '+', which is changed to %20 here and in the
                        // title.
                        String encoded = URLEncoder.encode(value, "UTF-8");
                        uri = uri + separator + key + "=" + StringsKt.replace(encoded, "+", "%20", false);
                    }
                }
            }
        }
        String encodedTitle = URLEncoder.encode(title, "UTF-8");
        return new GeneratedLinkConfig(index, uri + "#" + StringsKt.replace(encodedTitle, "+", "%20", false));
    }

    /**
     * Walks arrays and objects at most 32 levels deep. In each object, a string "address" that
     * contains a comma is passed to tu.o. A non-null result is written back once the entry loop is
     * done, so the object is not changed while its entries are iterated.
     */
    public static void resolveAddresses(JsonElement jsonElement, Tu tu, int depth) {
        if (depth > 32) {
            return;
        }
        if (jsonElement instanceof JsonArray) {
            for (JsonElement item : jsonElement.getAsJsonArray()) {
                resolveAddresses(item, tu, depth + 1);
            }
            return;
        }
        if (!(jsonElement instanceof JsonObject)) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
        String address = null;
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if ("address".equals(key) && value instanceof JsonPrimitive && value.getAsJsonPrimitive().isString()) {
                String text = value.getAsString();
                if (StringsKt.contains(text, ',', false)) {
                    address = tu.o(text);
                }
                continue;
            }
            resolveAddresses(value, tu, depth + 1);
        }
        if (address != null) {
            jsonObject.addProperty("address", address);
        }
    }

    /**
     * Reads and checks one template entry; any rule it rejects raises ConfigException, and minor
     * problems are added to warnings. json_config is used when it is an object, and otherwise
     * uri_config must be a string. The config text, remarks, variable names and variable values
     * are each limited to 262,144 characters, and a template may have at most 64 variables.
     */
    public static Template parseTemplate(JsonObject jsonObject, String label, ArrayList warnings) throws ConfigException {
        JsonElement jsonElement = jsonObject.get("json_config");
        JsonElement uriElement = jsonObject.get("uri_config");
        boolean uriIsString = uriElement != null && uriElement instanceof JsonPrimitive && uriElement.getAsJsonPrimitive().isString();
        String json;
        String uri;
        if (jsonElement != null && jsonElement instanceof JsonObject) {
            json = jsonElement.toString();
            if (uriElement != null) {
                warnings.add(label + ": has both json_config and uri_config; uri_config is ignored");
            }
            uri = null;
        } else {
            if (!uriIsString) {
                throw new ConfigException("json_config is not an object and uri_config is not a string", 0);
            }
            uri = uriElement.getAsString();
            if (jsonElement != null) {
                warnings.add(label + ": json_config is not an object; generating from uri_config");
            }
            json = null;
        }
        String config = json == null ? uri : json;
        if (config.length() > 262144) {
            throw new ConfigException("its config is " + config.length() + " characters, over the limit of 262144");
        }
        JsonElement startElement = jsonObject.get("start");
        if (startElement == null) {
            throw new ConfigException("it has no \"start\"", 0);
        }
        Long start = parseWholeNumber(startElement);
        if (start == null) {
            throw new ConfigException("\"start\" is not a whole number: " + startElement);
        }
        long startValue = start;
        int length;
        // Only a string "start" asks for padding, and its raw length sets the width: "0007" gives
        // 4, while the number 7 gives none. Widths over 9 are cut to 9 with a warning.
        if (startElement instanceof JsonPrimitive && startElement.getAsJsonPrimitive().isString()) {
            length = startElement.getAsString().length();
        } else {
            length = 0;
        }
        int padding = 9;
        if (length > 9) {
            warnings.add(label + ": \"start\" asks for " + length + " digits of padding; padding to 9");
        } else {
            padding = length;
        }
        JsonElement variablesElement = jsonObject.get("variables");
        List empty = CollectionsKt.emptyList();
        List variables;
        // A missing or null "variables" means there are none. Each variable must be an object with
        // a non-empty string name, and only the first variable with a given name is kept. An array
        // value holds one item per number, with non-primitive items read as "". A primitive value
        // is used for every number, and a missing or null value becomes "".
        if (variablesElement != null && !(variablesElement instanceof JsonNull)) {
            if (!(variablesElement instanceof JsonArray)) {
                throw new ConfigException("\"variables\" is not a list", 0);
            }
            JsonArray variableArray = variablesElement.getAsJsonArray();
            if (variableArray.size() > 64) {
                throw new ConfigException("it has " + variableArray.size() + " variables, over the limit of 64");
            }
            ArrayList parsed = new ArrayList(variableArray.size());
            for (JsonElement item : variableArray) {
                JsonObject asObject = item instanceof JsonObject ? item.getAsJsonObject() : null;
                if (asObject == null) {
                    throw new ConfigException("a variable is not an object: " + item);
                }
                JsonElement nameElement = asObject.get("name");
                String name;
                if (nameElement instanceof JsonPrimitive && nameElement.getAsJsonPrimitive().isString()) {
                    name = nameElement.getAsString();
                } else {
                    name = null;
                }
                if (name == null || name.length() == 0) {
                    throw new ConfigException("a variable has no name: " + item);
                }
                boolean duplicate = false;
                for (Object other : parsed) {
                    if (((KeyValueEntry) other).key.equals(name)) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    warnings.add(label + ": variable " + name + " is defined twice; the first one is used");
                    continue;
                }
                if (name.length() > 262144) {
                    throw new ConfigException("a variable's name is over 262144 characters", 0);
                }
                JsonElement valueElement = asObject.get("value");
                KeyValueEntry keyValueEntry;
                if (valueElement != null && !(valueElement instanceof JsonNull)) {
                    if (valueElement instanceof JsonArray) {
                        JsonArray valueArray = valueElement.getAsJsonArray();
                        ArrayList values = new ArrayList(CollectionsKt.collectionSizeOrDefault(valueArray, 10));
                        for (JsonElement valueItem : valueArray) {
                            values.add(valueItem instanceof JsonPrimitive ? valueItem.getAsString() : "");
                        }
                        keyValueEntry = new KeyValueEntry(name, null, values);
                    } else {
                        if (!(valueElement instanceof JsonPrimitive)) {
                            throw new ConfigException("variable " + name + " has an object for its value");
                        }
                        keyValueEntry = new KeyValueEntry(name, valueElement.getAsString(), null);
                    }
                } else {
                    keyValueEntry = new KeyValueEntry(name, "", null);
                }
                String value = keyValueEntry.value;
                boolean tooLong = (value != null ? value.length() : 0) > 262144;
                if (!tooLong) {
                    Iterable values = keyValueEntry.values != null ? keyValueEntry.values : empty;
                    for (Object valueItem : values) {
                        if (((String) valueItem).length() > 262144) {
                            tooLong = true;
                            break;
                        }
                    }
                }
                if (tooLong) {
                    throw new ConfigException("variable " + name + " has a value over 262144 characters");
                }
                parsed.add(keyValueEntry);
            }
            variables = parsed;
        } else {
            variables = empty;
        }
        ArrayList<Integer> listSizes = new ArrayList<>();
        for (Object item : variables) {
            List values = ((KeyValueEntry) item).values;
            Integer count = values != null ? Integer.valueOf(values.size()) : null;
            if (count != null) {
                listSizes.add(count);
            }
        }
        // When any variable holds a list, the longest list sets end = start + length - 1 and "end"
        // is ignored; start 100 with lists of 3 and 5 items gives end 104. addExact turns an
        // overflow into a ConfigException.
        Integer longest = CollectionsKt.maxOrNull(listSizes);
        long end;
        if (longest != null) {
            try {
                end = Math.addExact(startValue, longest.intValue() - 1L);
            } catch (ArithmeticException unused) {
                throw new ConfigException("\"start\" is too large", 0);
            }
        } else {
            JsonElement endElement = jsonObject.get("end");
            if (endElement == null) {
                throw new ConfigException("it has no \"end\" and no list variable", 0);
            }
            Long endNumber = parseWholeNumber(endElement);
            if (endNumber == null) {
                throw new ConfigException("\"end\" is not a whole number: " + endElement);
            }
            end = endNumber;
        }
        // x-sub on the template entry wins; otherwise it is taken from json_config, but only when
        // json_config is used.
        String subscription = subscriptionOf(jsonObject);
        if (subscription == null && jsonElement != null && json != null) {
            subscription = subscriptionOf(jsonElement.getAsJsonObject());
        }
        ArrayList extras = new ArrayList();
        // Number values are kept as they are, strings are trimmed and kept only when non-blank,
        // and booleans are dropped.
        for (Object obj : passthroughKeys) {
            String key = (String) obj;
            JsonElement element = jsonObject.get(key);
            JsonPrimitive jsonPrimitive = element instanceof JsonPrimitive ? element.getAsJsonPrimitive() : null;
            if (jsonPrimitive != null && !jsonPrimitive.isNumber()) {
                if (jsonPrimitive.isString()) {
                    String trim = StringsKt.trim(jsonPrimitive.getAsString()).toString();
                    if (trim.length() == 0) {
                        trim = null;
                    }
                    if (trim != null) {
                        jsonPrimitive = new JsonPrimitive(trim);
                    } else {
                        jsonPrimitive = null;
                    }
                } else {
                    jsonPrimitive = null;
                }
            }
            if (jsonPrimitive != null) {
                extras.add(new Pair(key, jsonPrimitive));
            }
        }
        JsonElement remarksElement = jsonObject.get("remarks");
        String remarks = remarksElement instanceof JsonPrimitive ? remarksElement.getAsString() : null;
        if (remarks == null) {
            remarks = "";
        }
        if (remarks.length() > 262144) {
            throw new ConfigException("its \"remarks\" is over 262144 characters", 0);
        }
        List exclusions = empty;
        JsonElement excludeElement = jsonObject.get("exclude");
        if (excludeElement != null && !(excludeElement instanceof JsonNull)) {
            // "exclude" may be a single item or an array. Each item is a whole number or a string
            // range "a-b". The dash search starts at index 1 so that a leading minus belongs to
            // the first number: "-5-3" means -5 to 3. Ranges whose first is above their last are
            // dropped.
            Iterable items = excludeElement instanceof JsonArray
                    ? CollectionsKt.toList(excludeElement.getAsJsonArray())
                    : CollectionsKt.listOf(excludeElement);
            ArrayList ranges = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (Object obj : items) {
                JsonElement item = (JsonElement) obj;
                Long single = parseWholeNumber(item);
                LongRange numberRange = null;
                if (single != null) {
                    numberRange = new LongRange(single, single);
                } else if (item instanceof JsonPrimitive && item.getAsJsonPrimitive().isString()) {
                    String text = StringsKt.trim(item.getAsString()).toString();
                    int dash = StringsKt.indexOf(text, '-', 1, false);
                    if (dash >= 0) {
                        Long from = StringsKt.toLongOrNull(StringsKt.trim(text.substring(0, dash)).toString());
                        if (from != null) {
                            Long to = StringsKt.toLongOrNull(StringsKt.trim(text.substring(dash + 1)).toString());
                            if (to != null) {
                                numberRange = new LongRange(from, to);
                            }
                        }
                    }
                }
                if (numberRange == null) {
                    throw new ConfigException("\"exclude\" holds " + item + ", which is neither a number nor a range such as \"10-12\"");
                }
                ranges.add(numberRange);
            }
            ArrayList merged = new ArrayList();
            ArrayList nonEmpty = new ArrayList();
            for (Object obj : ranges) {
                if (!((LongRange) obj).isEmpty()) {
                    nonEmpty.add(obj);
                }
            }
            // Sorted ranges that touch or overlap are joined into one.
            for (Object obj : CollectionsKt.sortedWith(nonEmpty, new SortKeyComparator(0))) {
                LongRange range = (LongRange) obj;
                LongRange last = (LongRange) CollectionsKt.lastOrNull(merged);
                if (last != null) {
                    long lastEnd = last.getLast();
                    // The check against Long.MAX_VALUE stops lastEnd + 1 from overflowing. For
                    // example 1-3, 4-6 and 10 merge into 1-6 and 10.
                    if (lastEnd == Long.MAX_VALUE || range.getFirst() <= lastEnd + 1L) {
                        if (range.getLast() > lastEnd) {
                            merged.set(merged.size() - 1, new LongRange(last.getFirst(), range.getLast()));
                        }
                        continue;
                    }
                }
                merged.add(range);
            }
            exclusions = merged;
        }
        return new Template(label, remarks, startValue, end, padding, exclusions, variables, json, uri, subscription, extras);
    }

    /**
     * Applies the name/value pairs one after another, and only rebuilds the text when the name
     * occurs in it. Each pass scans left to right, and inserted values are not rescanned in that
     * pass, but later pairs do scan the whole result. The charAt(0) below needs a non-empty name,
     * which parseTemplate ensures. Each rebuilt text is limited to 1,048,576 characters.
     */
    public static String applyReplacements(String text, ArrayList list, boolean json) throws OverLimitException {
        Iterator iterator = list.iterator();
        String result = text;
        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            String key = (String) pair.getFirst();
            String value = (String) pair.getSecond();
            if (StringsKt.contains(result, key, false)) {
                ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Object obj : list) {
                    keys.add((String) ((Pair) obj).getFirst());
                }
                // Longer names that start with this one are left for their own turn.
                ArrayList longerKeys = new ArrayList();
                for (Object obj : keys) {
                    String other = (String) obj;
                    if (other.length() > key.length() && StringsKt.startsWith(other, key, false)) {
                        longerKeys.add(obj);
                    }
                }
                // When replacing "ID", an occurrence of a longer name such as "ID2" at the same
                // spot is copied unchanged so its own pair replaces it later.
                List sortedWith = CollectionsKt.sortedWith(longerKeys, new SortKeyComparator(1));
                StringBuilder sb = new StringBuilder(Math.min(result.length() + 64, 1048576));
                char charAt = key.charAt(0);
                int i = 0;
                while (i < result.length()) {
                    char current = result.charAt(i);
                    if (current == charAt && StringsKt.startsWith(result, key, i, false)) {
                        String longer = null;
                        for (Object next : sortedWith) {
                            if (StringsKt.startsWith(result, (String) next, i, false)) {
                                longer = (String) next;
                                break;
                            }
                        }
                        String replacement = longer == null ? value : longer;
                        if ((long) sb.length() + replacement.length() > 1048576L) {
                            throw new OverLimitException();
                        }
                        sb.append(replacement);
                        i += (longer == null ? key : longer).length();
                        continue;
                    }
                    // Escape sequences in JSON are copied whole.
                    if (json && current == '\\') {
                        int next = i + 1;
                        if (next < result.length()) {
                            int min = Math.min(result.length(), (result.charAt(next) == 'u' ? 6 : 2) + i);
                            sb.append(result, i, min);
                            i = min;
                            continue;
                        }
                    }
                    sb.append(current);
                    i++;
                }
                if (sb.length() > 1048576) {
                    throw new OverLimitException();
                }
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Gives the trimmed x-sub text when it is a non-blank primitive, and null otherwise.
     */
    public static String subscriptionOf(JsonObject jsonObject) {
        JsonElement jsonElement = jsonObject.get("x-sub");
        String result = null;
        if (jsonElement instanceof JsonPrimitive) {
            String asString = jsonElement.getAsString();
            if (asString != null) {
                String trimmed = StringsKt.trim(asString).toString();
                if (trimmed.length() != 0) {
                    result = trimmed;
                }
            }
        }
        return result;
    }
}
