package app.config;

import android.content.Context;

/** The API tier ("internal" or "external") this install works in; see ApiTierResolver.resolveApiTier. */
public final class InstallSourceResolver {

    private InstallSourceResolver() {
    }

    public static String getSource(Context context) {
        return ApiTierResolver.resolveApiTier(context);
    }
}
