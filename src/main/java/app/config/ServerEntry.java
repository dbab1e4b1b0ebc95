/*
 * An immutable holder for a ServerConfig with a key and a label. The constructor takes the config
 * first.
 */
package app.config;

import com.elrara.ahura.dto.ServerConfig;

public final class ServerEntry {

    public final String key;

    public final ServerConfig config;

    public final String label;

    public ServerEntry(final ServerConfig config, final String key, final String label) {
        this.key = key;
        this.config = config;
        this.label = label;
    }
}
