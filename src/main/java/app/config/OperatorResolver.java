package app.config;

import collections.BaseList;
import collections.Iterables;
import collections.Maps;
import com.google.android.gms.internal.ads.Zg;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import jvm.Intrinsics;
import lang.RankedServer;
import text.Regex;
import text.Strings;
import text.StringsJvm;
import util.StringBuilders;

public abstract class OperatorResolver {
    public static final Object operatorByPrefix = Maps.mapOf(new RankedServer[]{
            new RankedServer("irancell", "op_irancell"),
            new RankedServer("mtn", "op_irancell"),
            new RankedServer("mci", "op_mci"),
            new RankedServer("hamrahaval", "op_mci"),
            new RankedServer("hamrahavval", "op_mci"),
            new RankedServer("tci", "op_tci"),
            new RankedServer("mokhaberat", "op_tci"),
            new RankedServer("rightel", "op_rightel")});
    public static final Regex numberPattern;
    public static final Regex suffixPattern;

    static {
        // Matches "_" plus any two letters or a map key at the end. The flags 66 are
        // CASE_INSENSITIVE | UNICODE_CASE.
        String joined = StringBuilders.build(new StringBuilder("_(?:[a-zA-Z]{2}|"),
                Iterables.joinToString((Iterable) ((Map) operatorByPrefix).keySet(), "|", null, null, null, 62), ")$");
        Intrinsics.checkNotNullParameter(joined, "pattern");
        Pattern compiled = Pattern.compile(joined, 66);
        Intrinsics.checkNotNullExpressionValue(compiled, "compile(...)");
        suffixPattern = new Regex(compiled);
        numberPattern = new Regex("^(.*)_([a-zA-Z]+)$");
    }

    public static String operatorOf(String remark) {
        String operator = (String) parseNumber(remark).first;
        // Mapped operators start with "op_" and give null, so only raw codes return: "X_mtn" gives
        // null, "X_de" gives "de".
        return operator == null || StringsJvm.startsWith(operator, "op_", false) ? null : operator;
    }

    // Splits "name_suffix" into (operator key or 2-3 letter code, name); without a known suffix the first part is null
    public static RankedServer parseNumber(String remark) {
        // A null remark becomes "". "_hidden" is dropped in any case, so "X_de_HIDDEN" parses as
        // "X_de".
        String clean = Strings.trim(StringsJvm.replace(remark == null ? "" : remark, "_hidden", "", true)).toString();
        // The greedy (.*) splits at the last underscore, so "a_b_mci" gives name "a_b".
        Zg match = Regex.find(numberPattern, clean);
        if (match == null) {
            return new RankedServer(null, clean);
        }
        String prefix = (String) ((BaseList) match.u()).get(2);
        // ROOT keeps lower-casing independent of the device locale, since the map keys are
        // lower-case ASCII.
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String lower = prefix.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        String operator = (String) ((Map) operatorByPrefix).get(lower);
        if (operator == null) {
            String fallback = null;
            int length = lower.length();
            // Unknown suffixes count only with 2 or 3 letters; "X_abcd" gives (null, "X_abcd").
            if (2 <= length && length < 4) {
                fallback = lower;
            }
            operator = fallback;
        }
        if (operator == null) {
            return new RankedServer(null, clean);
        }
        String number = Strings.trim((String) ((BaseList) match.u()).get(1)).toString();
        return new RankedServer(operator, number);
    }
}
