package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The API tier and its hosts under the names the server picker uses; ApiTierResolver does the work. */
public final class ConfigSource {
    public static final List<String> SOURCES = ApiTierResolver.internalHosts;

    private ConfigSource() {
    }

    public static String getMode(Context context) {
        return ApiTierResolver.resolveApiTier(context);
    }

    /** The API base URLs to try, in order, for the current tier. */
    public static ArrayList<String> loadConfigs(Context context) {
        return ApiTierResolver.buildHostCandidates(context);
    }
}
