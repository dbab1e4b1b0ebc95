package app.config;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.Serializable;

/** Messages to the VPN and test services under the names the server picker uses; see V2RayHelper. */
public final class ServiceCommands {

    private ServiceCommands() {
    }

    public static void send(Context context, int key, Serializable content) {
        V2RayHelper.sendServiceAction(context, key, content);
    }

    /** Hands a list of servers to the test service; false when the service cannot be started. */
    public static boolean sendServers(Context context, int key, Serializable servers, Long sweep) {
        ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context);
        return V2RayHelper.startTestService(wrapper, key, servers, sweep);
    }

    public static boolean hasPremiumAccess(Context context) {
        return V2RayHelper.hasRewardedPremium(context);
    }

    public static boolean isPremiumConfig(String remarks) {
        return V2RayHelper.hasMarkerPrefix(remarks);
    }
}
