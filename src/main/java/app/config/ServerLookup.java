/*
 * A single Function1 class whose kind field picks one of four behaviours, shared through static
 * instances. Kind 0 returns a GeneratedLinkConfig's link, 1 the test delay of a ServersCache
 * entry, and 2 a server's remarks by guid; any other kind stores a preferred country. invoke casts
 * its argument without checking it, so the argument must have the type that the kind expects.
 */
package app.config;

import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.utils.FileManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServerLookup extends Lambda implements Function1 {

    public static final ServerLookup remarksGetter = new ServerLookup(1, 2);
    public static final ServerLookup affiliationDelayGetter = new ServerLookup(1, 1);
    public static final ServerLookup preferredCountrySetter = new ServerLookup(1, 3);
    public static final ServerLookup keyAccessor = new ServerLookup(1, 0);
    /**
     * remarksOf and pingOf are the same objects as remarksGetter and affiliationDelayGetter, not
     * separate instances.
     */
    public static final ServerLookup remarksOf = remarksGetter;
    public static final ServerLookup pingOf = affiliationDelayGetter;

    public final int kind;

    public ServerLookup(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    public final Object i(Object arg) {
        return invoke(arg);
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                GeneratedLinkConfig cfg = (GeneratedLinkConfig) arg;
                Intrinsics.checkNotNullParameter(cfg, "it");
                return cfg.link;
            case 1:
                ServersCache it = (ServersCache) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                ServerAffiliationInfo aff = ServerStore.getAffiliationInfo(it.getGuid());
                // The delay is narrowed to an int, and a server with no affiliation info reports
                // 0.
                return aff != null ? Integer.valueOf((int) aff.getTestDelayMillis()) : 0;
            case 2:
                String guid = (String) arg;
                Intrinsics.checkNotNullParameter(guid, "it");
                ServerConfig cfg2 = ServerStore.getServerConfig(guid);
                // Null when no config is stored for the guid.
                return cfg2 != null ? cfg2.getRemarks() : null;
            default:
                String value = (String) arg;
                Intrinsics.checkNotNullParameter(value, "it");
                // The only effect is the write under "preferredCountry"; the return value is Unit.
                FileManager.putString("preferredCountry", value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
