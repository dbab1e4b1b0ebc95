package compat;

import android.net.VpnService;

/** VpnService.Builder settings that exist from API 29 on. */
public final class VpnBuilderCompat {
    private VpnBuilderCompat() {
    }

    /** The tunnel is not metered by itself; the underlying network decides. */
    public static void applyApi29(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
