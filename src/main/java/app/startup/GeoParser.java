package app.startup;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeoParser extends i5.g_2 implements h5.l_2 {
    public static final GeoParser PARSER = new GeoParser(1, StartupUtilsKt.class, "parseGeo",
            "parseGeo(Lokhttp3/Response;)Lcom/elrara/ahura/ui/GeoAnswer;", 1);

    public GeoParser(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    /** Reads the geo response; returns null unless it yields an "internal" or "external" tier. */
    @Override
    public final Object i(Object obj) {
        try {
            C5.w_2 response = (C5.w_2) obj;
            C5.y_2 body = response.w;
            GeoAnswer answer = null;
            String text;
            if (body != null) {
                text = body.j();
            } else {
                text = null;
            }
            // A missing body is read as empty text rather than null.
            if (text == null) {
                text = "";
            }
            if (response.d() && !p5.e_2.S(text)) {
                JSONObject object = new JSONObject(text);
                String country = object.optString("country");
                JSONArray array = object.optJSONArray("internalCountries");
                V4.c_2 codes = new V4.c_2(10);
                int count = array != null ? array.length() : 0;
                // Entries are upper-cased with Locale.ROOT so the result does not depend on the
                // device language, and empty entries are dropped.
                for (int index = 0; index < count; index++) {
                    if (array != null) {
                        String item = array.optString(index);
                        if (item != null) {
                            String trimmed = p5.e_2.k0(item).toString();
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
                V4.c_2 internalCountries = x2.e_2.b(codes);
                String tier;
                // With a non-empty list and a country, the tier comes from membership. For
                // example, country "de" with list ["DE"] gives "internal". Otherwise the server's
                // tier field is used.
                if (!internalCountries.isEmpty()) {
                    if (!p5.e_2.S(country)) {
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
                // Any other tier, including an empty one, yields null.
                if (i5.h_2.a(tier, "internal") || i5.h_2.a(tier, "external")) {
                    answer = new GeoAnswer(tier, country);
                }
            }
            return answer;
        } catch (Throwable error) {
            // Parse errors propagate unchanged instead of turning into null.
            throw rethrow(error);
        }
    }

    // rethrows checked exceptions (such as JSONException) that i(Object) cannot declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
