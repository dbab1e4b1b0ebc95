package app.config;

import com.google.gson.JsonArray;

import kotlin.jvm.functions.Function1;

/** Imports the custom configs the API sends, one entry at a time, so each entry's result is known. */
public final class ConfigImporter {
    private ConfigImporter() {
    }

    /**
     * Imports each entry of configs under subId (at most limit servers per entry, the
     * subscription's old servers removed first when replaceExisting) and returns, per entry, how
     * many servers it gave.
     */
    public static int[] importCustomConfigs(JsonArray configs, String subId, int limit, boolean replaceExisting, Function1 linkImporter) {
        int[] counts = new int[configs.size()];
        for (int index = 0; index < counts.length; index++) {
            JsonArray single = new JsonArray();
            single.add(configs.get(index));
            try {
                counts[index] = VpnController.importConfigBatch(single, subId, limit, replaceExisting && index == 0, linkImporter);
            } catch (Exception e) {
                android.util.Log.w("ConfigImporter", "Custom config " + index + " could not be imported", e);
                counts[index] = 0;
            }
        }
        return counts;
    }
}
