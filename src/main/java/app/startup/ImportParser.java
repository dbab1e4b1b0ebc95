/*
 * Turns an import answer string into a result. It returns ConfigLoaded when the text is a JSON
 * object containing an adsNormalConfig key that decodes, through ConfigDefaults.defaultConfig, as
 * both a ConfigResponse and an ApiResponse. Otherwise it returns Skipped with a reason. A null
 * input returns null, and parsing exceptions never escape invoke.
 */
package app.startup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elrara.ahura.model.ApiResponse;
import com.elrara.ahura.model.ConfigResponse;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import app.config.ConfigDefaults;
import app.util.AppUtils;

public final class ImportParser extends FunctionReferenceImpl implements Function1 {
    /**
     * Shared instance, registered as a reference to parseImportAnswer on SplashFlowKt with arity
     * 1.
     */
    public static final ImportParser parser =
        new ImportParser(1, SplashFlowKt.class, "parseImportAnswer",
            "parseImportAnswer(Ljava/lang/String;)Lcom/elrara/ahura/ui/ImportAnswer;", 1);

    public ImportParser(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object input) {
        String json = (String) input;
        if (json == null) return null;
        try {
            JsonElement jsonElement = JsonParser.parseString(json);
            if (jsonElement instanceof JsonObject) {
                if (jsonElement.getAsJsonObject().has("adsNormalConfig")) {
                    try {
                        // The same JSON text is decoded twice, once for each model type, so both
                        // results read their fields from one payload. A failure in either decode
                        // yields Skipped carrying the exception message.
                        Object fromJson = ConfigDefaults.defaultConfig.fromJson(json, ConfigResponse.class);
                        Intrinsics.checkNotNullExpressionValue(fromJson, "fromJson(...)");
                        ConfigResponse configResponse = (ConfigResponse) fromJson;
                        Object fromJson2 = ConfigDefaults.defaultConfig.fromJson(json, ApiResponse.class);
                        Intrinsics.checkNotNullExpressionValue(fromJson2, "fromJson(...)");
                        return new ConfigLoaded(configResponse, (ApiResponse) fromJson2);
                    } catch (Exception e) {
                        return new Skipped("Import answer that does not parse, not taken: " + e.getMessage());
                    }
                }
            }
        } catch (Exception ignored) {}
        // Not a JSON object, unreadable, or missing the ads config
        return new Skipped("Import answer without adsNormalConfig, not taken");
    }
}
