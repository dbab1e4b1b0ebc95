/*
 * Turns an operator code into a display name: a fixed table hit first, then an English country
 * name for any two-letter code, otherwise the caller's fallback, which null codes also get.
 */
package app.gauge;

import java.util.Locale;
import java.util.Map;

/** Pretty display names for Iranian ISPs (ISO-country fallback elsewhere). */
public abstract class OperatorNames {

    public static final Map<String, String> NAMES = Map.ofEntries(
            Map.entry("op_irancell", "Irancell"),
            Map.entry("op_mci", "MCI"),
            Map.entry("op_tci", "TCI"),
            Map.entry("op_rightel", "RighTel"));

    public static String operatorName(String code, String fallback) {
        return displayName(code, fallback);
    }

    public static String displayName(String code, String fallback) {
        if (code == null) return fallback;
        String hit = NAMES.get(code);
        if (hit != null) return hit;
        if (code.length() == 2) {
            String country = new Locale("", code.toUpperCase(Locale.ROOT))
                    .getDisplayCountry(Locale.ENGLISH);
            // A blank name, or one equal to the code, means Locale had nothing better, so the
            // fallback is returned instead.
            if (!country.isBlank() && !country.equalsIgnoreCase(code)) return country;
        }
        return fallback;
    }
}
