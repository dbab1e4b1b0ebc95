package app.config;

import android.content.Context;

import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;

/**
 * The stored servers under the name some callers use; ServerConfigStore does the work.
 */
public final class ServerStore {
    private ServerStore() {
    }

    public static void initialize(Context context) {
        ServerConfigStore.initialize(context);
    }

    public static ServerConfig decodeServerConfig(String guid) {
        return ServerConfigStore.decodeServerConfig(guid);
    }

    public static ServerConfig getServerConfig(String guid) {
        return ServerConfigStore.decodeServerConfig(guid);
    }

    public static ServerAffiliationInfo getAffiliationInfo(String guid) {
        return ServerConfigStore.decodeServerAffiliationInfo(guid);
    }
}
