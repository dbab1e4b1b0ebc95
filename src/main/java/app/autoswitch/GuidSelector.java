package app.autoswitch;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfigStore;

/** Picks the servers a pool sweep measures: every stored server but the active one. */
public final class GuidSelector {
    public final int limit;

    public GuidSelector(int limit) {
        this.limit = limit;
    }

    public List<String> select(SessionState session) {
        List<String> picked = new ArrayList<>();
        String active = CoreManager.activeServerGuid;
        for (String guid : ServerConfigStore.getServerList()) {
            if (picked.size() >= limit) {
                break;
            }
            if (!guid.equals(active)) {
                picked.add(guid);
            }
        }
        return picked;
    }
}
