package app.config;

import android.content.Context;

/** The API tier ("internal" or "external") this install works in; see ApiTierResolver.resolveApiTier. */
public final class DistributionChannel {

    private DistributionChannel() {
    }

    public static String get(Context context) {
        return ApiTierResolver.resolveApiTier(context);
    }
}
