package app.startup;

import app.config.VpnController;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Imports share links found inside custom configs under the given subscription tag (kind 1). */
public final class TaggedCallback extends Lambda implements Function1 {
    public final String tag;
    public final int kind;

    public TaggedCallback(String tag, int kind) {
        super(1);
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object links) {
        return Integer.valueOf(VpnController.importConfig((String) links, this.tag));
    }
}
