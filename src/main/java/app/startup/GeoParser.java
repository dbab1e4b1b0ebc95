/*
 * Parses a geo-lookup HTTP response into a GeoAnswer of tier and country, or null. The tier comes
 * either from the response's own "tier" field or, when the response lists internalCountries and
 * names a country, from whether that country is in the list. PARSER exposes invoke as a
 * one-argument function value, and checked exceptions from reading or parsing are thrown on
 * unchanged through rethrow.
 */
package app.startup;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.text.StringsKt;

public final class GeoParser extends FunctionReferenceImpl implements Function1 {
    /**
     * Shared arity-1 function instance, so the parsing can be passed wherever a Function1 is
     * expected.
     */
    public static final GeoParser PARSER = new GeoParser(1, StartupUtilsKt.class, "parseGeo",
            "parseGeo(Lokhttp3/Response;)Lcom/elrara/ahura/ui/GeoAnswer;", 1);

    public GeoParser(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    /** Reads the geo response; returns null unless it yields an "internal" or "external" tier. */
    @Override
    public final Object invoke(Object obj) {
        try {
            Response response = (Response) obj;
            // body.string() reads and consumes the whole body, so it cannot be read again after
            // this; a missing body is treated as empty text.
            ResponseBody body = response.body();
            GeoAnswer answer = null;
            String text;
            if (body != null) {
                text = body.string();
            } else {
                text = null;
            }
            if (text == null) {
                text = "";
            }
            // A failed HTTP status or blank text skips parsing and returns null. Text that is not
            // a JSON object makes new JSONObject throw, and that exception reaches the caller.
            if (response.isSuccessful() && !StringsKt.isBlank(text)) {
                JSONObject object = new JSONObject(text);
                String country = object.optString("country");
                JSONArray array = object.optJSONArray("internalCountries");
                // Entries are trimmed, upper-cased with Locale.ROOT, stripped of empties and
                // deduplicated in insertion order; e.g. [" de ", "FR", "", "fr"] gives {DE, FR}.
                LinkedHashSet codes = new LinkedHashSet(10);
                int count = array != null ? array.length() : 0;
                for (int index = 0; index < count; index++) {
                    if (array != null) {
                        String item = array.optString(index);
                        if (item != null) {
                            String trimmed = StringsKt.trim((CharSequence) item).toString();
                            if (trimmed != null) {
                                String upper = trimmed.toUpperCase(Locale.ROOT);
                                if (upper.length() <= 0) {
                                    upper = null;
                                }
                                if (upper != null) {
                                    codes.add(upper);
                                }
                            }
                        }
                    }
                }
                Set internalCountries = codes;
                String tier;
                // With a non-empty list and a non-blank country, the tier is decided here by a
                // case-insensitive lookup; otherwise the response's "tier" field is used as given.
                // E.g. country "de" with {DE, FR} is internal, and "US" is external.
                if (!internalCountries.isEmpty()) {
                    if (!StringsKt.isBlank(country)) {
                        String upperCountry = country.toUpperCase(Locale.ROOT);
                        if (internalCountries.contains(upperCountry)) {
                            tier = "internal";
                        } else {
                            tier = "external";
                        }
                    } else {
                        tier = object.optString("tier");
                    }
                } else {
                    tier = object.optString("tier");
                }
                // The response's tier is compared exactly, so "Internal" or a missing tier yields
                // null; the country is kept as received, not upper-cased.
                if (Intrinsics.areEqual(tier, "internal") || Intrinsics.areEqual(tier, "external")) {
                    answer = new GeoAnswer(tier, country);
                }
            }
            return answer;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // rethrows checked exceptions (such as JSONException) that i(Object) cannot declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
