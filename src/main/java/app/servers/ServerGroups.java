package app.servers;

import com.elrara.ahura.dto.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfigStore;

/** Servers that came with the same subscription. */
public final class ServerGroups {
    private ServerGroups() {
    }

    /** The other servers of guid's subscription, in list order; empty when guid is unknown. */
    public static List<String> siblingsOf(String guid) {
        List<String> siblings = new ArrayList<>();
        ServerConfig config = guid != null ? ServerConfigStore.getConfig(guid) : null;
        if (config == null) {
            return siblings;
        }
        for (String other : ServerConfigStore.getServerList()) {
            if (other.equals(guid)) {
                continue;
            }
            ServerConfig otherConfig = ServerConfigStore.getConfig(other);
            if (otherConfig != null && otherConfig.getSubscriptionId().equals(config.getSubscriptionId())) {
                siblings.add(other);
            }
        }
        return siblings;
    }
}
