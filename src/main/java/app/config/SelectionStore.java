/*
 * Forwards each call to FailoverManager unchanged: saveSelected passes one picked guid with the
 * servers, saveRanked a ranked list of pairs and the chosen pair; KEYS is the same list object as
 * FailoverManager.knownProtocols, not a copy.
 */
package app.config;

import com.elrara.ahura.dto.ServersCache;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** Keeps the failover list when a server is picked; FailoverManager does the work. */
public final class SelectionStore {
    public static final List<String> KEYS = FailoverManager.knownProtocols;

    private SelectionStore() {
    }

    public static void saveSelected(MMKV mmkv, String pickedGuid, ArrayList<ServersCache> servers) {
        FailoverManager.onServerPicked(mmkv, pickedGuid, servers);
    }

    public static void saveRanked(MMKV mmkv, List<Pair> ranked, Pair chosen, ArrayList<ServersCache> servers) {
        FailoverManager.switchFailoverServers(mmkv, ranked, chosen, servers);
    }
}
