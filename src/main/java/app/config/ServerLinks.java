package app.config;

import kotlin.Lazy;

/**
 * Share-link import under the name some callers use; VpnController does the work.
 */
public final class ServerLinks {
    public static final Lazy<Object> instance = VpnController.lazyDelegate;

    private ServerLinks() {
    }

    /** Imports the links (one per line) under the subscription id; returns how many were stored. */
    public static int parse(String links, String subId) {
        return VpnController.importConfig(links, subId);
    }
}
