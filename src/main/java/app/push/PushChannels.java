/*
 * Builds the push channel with default importance. Its description is whatever prepare last set,
 * or empty if prepare has not run.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The notification channel of the push messages ("ahura_vpn"). */
public final class PushChannels {
    public static final String CHANNEL_ID = "ahura_vpn";
    public static final String CHANNEL_NAME = "Ahura VPN";

    private static String description = "";

    private PushChannels() {
    }

    /**
     * Must run before create, or the channel is built with an empty description.
     */
    public static void prepare() {
        description = "News and notices about the service";
    }

    /**
     * NotificationChannel exists only from API level 26, so callers reach this only on such
     * devices.
     */
    public static NotificationChannel create() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        return channel;
    }
}
