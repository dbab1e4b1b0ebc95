/*
 * Parses server remarks of the form name_suffix, mapping the trailing suffix to an operator key
 * from operatorByPrefix or keeping it as a two- or three-letter code. parseNumber does the work;
 * operatorOf and its aliases countryOf and countryIsoCode keep only the plain letter codes, while
 * splitRemarks returns the raw pair.
 */
package app.config;

import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.MatchResult;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Regex;


public abstract class OperatorResolver {
    /**
     * Keys are lower-case because parseNumber lowercases the suffix before lookup, and several
     * spellings map to one operator key.
     */
    public static final Object operatorByPrefix = MapsKt.mapOf(new Pair[]{
            new Pair("irancell", "op_irancell"),
            new Pair("mtn", "op_irancell"),
            new Pair("mci", "op_mci"),
            new Pair("hamrahaval", "op_mci"),
            new Pair("hamrahavval", "op_mci"),
            new Pair("tci", "op_tci"),
            new Pair("mokhaberat", "op_tci"),
            new Pair("rightel", "op_rightel")});
    public static final Regex numberPattern;
    public static final Regex suffixPattern;

    static {
        String joined = new StringBuilder("_(?:[a-zA-Z]{2}|").append(
                CollectionsKt.joinToString((Iterable) ((Map) operatorByPrefix).keySet(), "|", "", "", -1, "...", null)).append(")$").toString();
        Intrinsics.checkNotNullParameter(joined, "pattern");
        // Flags 66 combine CASE_INSENSITIVE and UNICODE_CASE, so the pattern matches suffixes in
        // any letter case.
        Pattern compiled = Pattern.compile(joined, 66);
        Intrinsics.checkNotNullExpressionValue(compiled, "compile(...)");
        suffixPattern = new Regex(compiled);
        // The greedy first group means only the text after the last underscore is taken as the
        // suffix.
        numberPattern = new Regex("^(.*)_([a-zA-Z]+)$");
    }

    public static String operatorOf(String remark) {
        String operator = (String) parseNumber(remark).getFirst();
        // Operator keys begin with op_, so "Tehran_MCI" gives null here while "Server_de" gives
        // "de".
        return operator == null || StringsKt.startsWith(operator, "op_", false) ? null : operator;
    }

    public static String countryOf(String remark) {
        return operatorOf(remark);
    }

    public static String countryIsoCode(String remark) {
        return operatorOf(remark);
    }

    public static Pair splitRemarks(String remark) {
        return parseNumber(remark);
    }

    // Splits "name_suffix" into (operator key or 2-3 letter code, name); without a known suffix the first part is null
    public static Pair parseNumber(String remark) {
        // Removes _hidden in any case and trims, so "Tehran_MCI_hidden" becomes "Tehran_MCI"; null
        // input is treated as empty.
        String clean = StringsKt.trim(StringsKt.replace(remark == null ? "" : remark, "_hidden", "", true)).toString();
        MatchResult match = numberPattern.find(clean, 0);
        if (match == null) {
            return new Pair(null, clean);
        }
        String prefix = (String) ((List) match.getGroupValues()).get(2);
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String lower = prefix.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        String operator = (String) ((Map) operatorByPrefix).get(lower);
        if (operator == null) {
            String fallback = null;
            int length = lower.length();
            // Unknown suffixes count only with two or three letters: "de" is kept, while "xyzw"
            // falls through to (null, clean).
            if (2 <= length && length < 4) {
                fallback = lower;
            }
            operator = fallback;
        }
        if (operator == null) {
            return new Pair(null, clean);
        }
        // For "Tehran_MCI" this yields ("op_mci", "Tehran").
        String number = StringsKt.trim((String) ((List) match.getGroupValues()).get(1)).toString();
        return new Pair(operator, number);
    }
}
