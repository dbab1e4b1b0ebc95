package app.lookup;

import hev.htproxy.TProxyService;

/** Names the TProxyService whose tunnel hev is running now; read and written under TProxyService.lock. */
public final class ServerLookup {
    public volatile TProxyService active;
}
