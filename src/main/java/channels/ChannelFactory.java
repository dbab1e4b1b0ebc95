package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the notification channels: "disconnect_channel" for disconnect notices and
 * "SERVICE_CHANNEL" for the running-service notification. Channels exist from API 26; callers
 * check the level first.
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    /** Nothing has to be set up before the channels are built. */
    public static void prepare() {
    }

    public static NotificationChannel disconnectChannel() {
        return new NotificationChannel("disconnect_channel", "Disconnect notices", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void applyDisconnectDescription(NotificationChannel channel) {
        channel.setDescription("Tells you when the VPN was turned off");
    }

    public static void applyDisconnectLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void applyDisconnectVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel serviceChannel() {
        return new NotificationChannel("SERVICE_CHANNEL", "VPN service", NotificationManager.IMPORTANCE_LOW);
    }

    public static void applyServiceDescription(NotificationChannel channel) {
        channel.setDescription("Shows the connection while the VPN is on");
    }

    public static void applyServiceBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
