/*
 * Rewrites a JSON proxy configuration so that traffic for the directDomains list goes to an
 * outbound tagged "direct". applyDirectRouting parses the text with Gson, makes sure "outbounds"
 * holds a "direct" outbound (adding a "freedom" one if none exists) and that "routing.rules"
 * exists, and puts a single rule for those domains first. isDirectRule recognises such a rule,
 * both to skip the work when it is already first and to drop other copies further down. Text that
 * does not parse, or whose root is not an object, is returned unchanged.
 */
package app.config;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class RoutingConfigPatcher {

    public static final List<String> directDomains = CollectionsKt.listOf(new String[]{
            "domain:backend-one.example",
            "domain:backend-two.example"
    });

    /**
     * A rule matches when it is an object whose "outboundTag" is "direct" and whose "domain" array
     * holds 1 to directDomains.size() entries, each one from directDomains. For example,
     * ["domain:backend-one.example"] matches, while an empty array, an unlisted domain or a string
     * "domain" does not.
     */
    public static boolean isDirectRule(JsonElement elem) {
        if (!(elem instanceof JsonObject)) return false;
        JsonObject obj = elem.getAsJsonObject();
        JsonElement domainNode = obj.get("domain");
        JsonArray domainArr = null;
        if (domainNode != null) {
            JsonArray array;
            if (domainNode instanceof JsonArray) array = (JsonArray) domainNode;
            else array = null;
            if (array != null) domainArr = array.getAsJsonArray();
        }
        if (domainArr == null) return false;
        if (!Intrinsics.areEqual(obj.get("outboundTag"), new JsonPrimitive("direct"))) return false;
        int max = directDomains.size();
        int sz = domainArr.size();
        if (sz < 1 || sz > max) return false;
        Iterator<JsonElement> iterator = domainArr.iterator();
        while (iterator.hasNext()) {
            JsonElement entry = iterator.next();
            Iterable<String> iterable = directDomains;
            // JsonPrimitive equality compares values, so contains finds parsed strings that equal
            // the listed domains.
            ArrayList<JsonElement> wrapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (String item : iterable) {
                wrapped.add(new JsonPrimitive(item));
            }
            if (!wrapped.contains(entry)) return false;
        }
        return true;
    }

    public static String applyDirectRouting(String config) {
        Intrinsics.checkNotNullParameter(config, "config");
        JsonElement parsed;
        try {
            parsed = com.google.gson.JsonParser.parseString(config);
        } catch (Exception unused) {
            return config;
        }
        if (!(parsed instanceof JsonObject)) return config;
        JsonElement outboundsNode;
        JsonObject root = parsed.getAsJsonObject();
        JsonArray outbounds = null;
        outboundsNode = root.get("outbounds");
        if (outboundsNode != null) {
            JsonArray array;
            if (outboundsNode instanceof JsonArray) array = (JsonArray) outboundsNode;
            else array = null;
            if (array != null) outbounds = array.getAsJsonArray();
        }
        // A missing "outbounds", or one that is not an array, is replaced by a new empty array.
        if (outbounds == null) {
            outbounds = new JsonArray();
            root.add("outbounds", outbounds);
        }
        boolean hasDirect = false;
        Iterator<JsonElement> iterator = outbounds.iterator();
        while (iterator.hasNext()) {
            JsonElement outbound = iterator.next();
            // Only the tag is checked, so an existing outbound tagged "direct" is kept whatever
            // its protocol.
            if ((outbound instanceof JsonObject) && Intrinsics.areEqual(outbound.getAsJsonObject().get("tag"), new JsonPrimitive("direct"))) {
                hasDirect = true;
                break;
            }
        }
        if (!hasDirect) {
            JsonObject newOut = new JsonObject();
            newOut.addProperty("protocol", "freedom");
            newOut.addProperty("tag", "direct");
            outbounds.add(newOut);
        }
        JsonElement routingNode = root.get("routing");
        JsonObject routing = null;
        if (routingNode != null) {
            JsonObject obj2;
            if (routingNode instanceof JsonObject) obj2 = (JsonObject) routingNode;
            else obj2 = null;
            if (obj2 != null) routing = obj2.getAsJsonObject();
        }
        // A missing or non-object "routing" is replaced the same way, and so is a non-array
        // "rules" below.
        if (routing == null) {
            routing = new JsonObject();
            root.add("routing", routing);
        }
        JsonElement rulesNode = routing.get("rules");
        JsonArray rules = null;
        if (rulesNode != null) {
            JsonArray listJson;
            if (rulesNode instanceof JsonArray) listJson = (JsonArray) rulesNode;
            else listJson = null;
            if (listJson != null) rules = listJson.getAsJsonArray();
        }
        if (rules == null) {
            rules = new JsonArray();
            routing.add("rules", rules);
        }
        // When the first rule already matches, the config comes back re-serialized and otherwise
        // unchanged, and any later direct rules stay where they are.
        if (rules.size() > 0) {
            JsonElement first = rules.get(0);
            if (isDirectRule(first)) {
                return root.toString();
            }
        }
        // The rule list is rebuilt instead of edited in place: the new rule goes first, followed
        // by every existing rule that is not a direct rule. Any other copies are dropped, and the
        // remaining rules keep their relative order.
        JsonArray newRules = new JsonArray();
        JsonObject directRule = new JsonObject();
        directRule.addProperty("type", "field");
        directRule.addProperty("outboundTag", "direct");
        JsonArray domainArr = new JsonArray();
        for (String domain : directDomains) {
            domainArr.add(domain == null ? JsonNull.INSTANCE : new JsonPrimitive(domain));
        }
        directRule.add("domain", domainArr);
        newRules.add(directRule);
        for (JsonElement rule : rules) {
            Intrinsics.checkNotNull(rule);
            if (!isDirectRule(rule)) {
                newRules.add(rule);
            }
        }
        routing.add("rules", newRules);
        // Gson writes compact JSON, so the input's original spacing and layout are not kept.
        return root.toString();
    }
}
