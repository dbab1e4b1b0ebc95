/*
 * Decides whether the app talks to the "internal" or "external" tier of API hosts, and keeps that
 * choice in FileManager storage. resolveApiTier checks, in order, an override key, a stored tier,
 * the network country code and then the SIM country code, and otherwise falls back to "internal".
 * setApiTier writes a new tier and blanks the stored "meme_url" unless it matches one of the new
 * tier's decrypted hosts. buildHostCandidates turns the resolved tier into an ordered list of
 * decrypted hosts through getApiHosts, where a per-tier flag can reverse each pair.
 */
package app.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elrara.ahura.utils.FileManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class ApiTierResolver {

    /**
     * Matched against the lower-cased ISO code from telephony; a match gives "internal" and any
     * other known code gives "external".
     */
    public static final Set<String> internalCountryCodes = kotlin.collections.SetsKt.setOf(new String[]{"ir", "az"});
    public static final Set<String> mobileCountryCodes = kotlin.collections.SetsKt.setOf(new String[]{"432", "400"});
    public static final Set<String> timezones = kotlin.collections.SetsKt.setOf(new String[]{"Asia/Tehran", "Asia/Baku"});

    /**
     * The host strings are encrypted and are only used after AesDecryptor.decryptAes; getApiHosts
     * may return either pair reversed.
     */
    public static final List<String> internalHosts = CollectionsKt.listOf(new String[]{
            "/4j1kxgA+vqHpzax9iQMuw7gkGvNBmg66Et7MTfY0ieiL0Zy+vA3/L5M9BYfkkBU",
            "/4j1kxgA+vqHpzax9iQMu1eAJlig0I8RyvaBiF1L+YUwu0fxXDCyvCrYQvMtcDfv"
    });

    public static final List<String> externalHosts = CollectionsKt.listOf(new String[]{
            "m7li0DXjBCDb9H16OVmIl27zdarIrmbWVK95vpNvQE1bEwZ5n06WU61l5aaDxrze",
            "m7li0DXjBCDb9H16OVmIl70N+Vp2Q0CQWBkeMxkLCGPvWlePgLi+6FLmhgEal0Jk"
    });

    /**
     * The result is never null. An override beats a stored tier, and a non-blank stored value is
     * returned as it is, without checking that it names a known tier.
     */
    public static String resolveApiTier(Context ctx) {
        String override = getTierOverride();
        if (override != null) return override;
        String stored = FileManager.getString("api_tier", "");
        Intrinsics.checkNotNull(stored);
        if (!StringsKt.isBlank(stored)) return stored;
        // getSystemService may return null or some other type, and every later telephony step is
        // guarded, so a missing phone service still ends at "internal".
        Object service = ctx.getSystemService("phone");
        TelephonyManager telephony = null;
        if (service instanceof TelephonyManager) telephony = (TelephonyManager) service;
        String countryIso = null;
        if (telephony != null) {
            String it = telephony.getNetworkCountryIso();
            if (it != null) {
                String lower = it.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                if (!StringsKt.isBlank(lower)) countryIso = lower;
            }
        }
        // The SIM country is read only when the network code is missing or blank; for example,
        // network "" with SIM "IR" becomes "ir".
        if (countryIso == null && telephony != null) {
            String it = telephony.getSimCountryIso();
            if (it != null) {
                String lower = it.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                if (!StringsKt.isBlank(lower)) countryIso = lower;
            }
        }
        if (countryIso != null) {
            return internalCountryCodes.contains(countryIso) ? "internal" : "external";
        }
        // Reached only when neither the network nor the SIM gives a country code.
        String operator = telephony != null ? telephony.getSimOperator() : null;
        if (operator == null || operator.length() < 3
                || !mobileCountryCodes.contains(StringsKt.take(operator, 3))) {
            // the time zone is looked up, but the tier stays "internal"
            timezones.contains(TimeZone.getDefault().getID());
        }
        return "internal";
    }

    public static String resolve(Context ctx) {
        return resolveApiTier(ctx);
    }

    public static String defaultTier(Context ctx) {
        return resolveApiTier(ctx);
    }

    public static void pinTier(String tier) {
        setApiTier(tier);
    }

    /** The override, else the stored tier, when either is "internal" or "external"; null otherwise. */
    public static String pinnedTier() {
        // Unlike resolveApiTier this never detects a tier, and a stored value other than the two
        // tier names gives null.
        String override = getTierOverride();
        if (override != null) return override;
        String stored = FileManager.getString("api_tier", "");
        return "internal".equals(stored) || "external".equals(stored) ? stored : null;
    }

    /**
     * Input is matched ignoring case and surrounding spaces, so " External " is stored as
     * "external"; null or any other name is ignored. Writing the tier that is already stored
     * returns early, so "meme_url" is checked again only on a real change.
     */
    public static void setApiTier(String tier) {
        if (tier == null) return;
        String trimmed = StringsKt.trim(tier).toString();
        if (trimmed == null) return;
        String normalized = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(normalized, "toLowerCase(...)");
        if (!normalized.equals("internal") && !normalized.equals("external")) return;
        String current = FileManager.getString("api_tier", "");
        if (Intrinsics.areEqual(current, normalized)) return;
        FileManager.putString("api_tier", normalized);
        String url = FileManager.getString("meme_url", "");
        Intrinsics.checkNotNull(url);
        List<String> targetHosts = normalized.equals("internal") ? internalHosts : externalHosts;
        ArrayList<String> decrypted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(targetHosts, 10));
        for (String raw : targetHosts) {
            decrypted.add(AesDecryptor.decryptAes(raw));
        }
        // The cached URL is kept only if it equals one of the new tier's decrypted hosts;
        // otherwise it is blanked, so later lookups must pick a host from the new tier.
        if (StringsKt.isBlank(url) || !decrypted.contains(url)) {
            FileManager.putString("meme_url", "");
        }
    }

    public static String getTierOverride() {
        String stored = FileManager.getString("api_tier_override", "");
        if (Intrinsics.areEqual(stored, "internal") ||
            Intrinsics.areEqual(stored, "external")) {
            return stored;
        }
        return null;
    }

    /**
     * Any tier other than "internal", null included, selects externalHosts. The swap flag is read
     * under a key ending in the given tier, such as "api_hosts_swapped_external". The values
     * returned are still encrypted.
     */
    public static List<String> getApiHosts(String tier) {
        List<String> raw = (Intrinsics.areEqual(tier, "internal") ? internalHosts : externalHosts);
        return FileManager.getBoolean("api_hosts_swapped_" + tier, Boolean.FALSE)
                ? CollectionsKt.reversed(raw)
                : raw;
    }

    public static ArrayList<String> buildHostCandidates(Context ctx) {
        // Hosts of the resolved tier always come first, so a detected tier also decides the
        // preferred hosts.
        String tier = resolveApiTier(ctx);
        List<String> primary = getApiHosts(Intrinsics.areEqual(tier, "internal") ? "internal" : "external");
        List<String> secondary = getApiHosts(Intrinsics.areEqual(tier, "internal") ? "external" : "internal");
        String overrideStored = getTierOverride();
        String tierStored = FileManager.getString("api_tier", "");
        Intrinsics.checkNotNull(tierStored);
        if (StringsKt.isBlank(tierStored)) tierStored = null;
        // Both tiers are offered when an override is set or no tier is stored. For example, with
        // nothing stored and "external" detected, the result is the two external hosts followed by
        // the two internal ones. Only a stored tier with no override limits the list to the
        // primary pair.
        List<String> ordered = overrideStored != null || tierStored == null || StringsKt.isBlank(tierStored)
                ? CollectionsKt.plus(primary, (Iterable) secondary)
                : primary;
        ArrayList<String> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ordered, 10));
        for (String raw : ordered) {
            result.add(AesDecryptor.decryptAes(raw));
        }
        return result;
    }
}
