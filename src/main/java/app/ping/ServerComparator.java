package app.ping;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Rules of the main server picker: LIST_RULE keeps the servers with a measured ping; the list is
 * ordered by PRIMARY_KEY (ping, fastest first) and then SECONDARY_KEY (name).
 */
public final class ServerComparator extends Lambda implements Function1 {
    public static final ServerComparator LIST_RULE = new ServerComparator(0);
    public static final ServerComparator PRIMARY_KEY = new ServerComparator(1);
    public static final ServerComparator SECONDARY_KEY = new ServerComparator(2);

    public final int kind;

    public ServerComparator(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        ServerUiModel model = (ServerUiModel) obj;
        switch (kind) {
            case 0:
                return model.ping > 0;
            case 1:
                return model.ping;
            default:
                return model.name;
        }
    }
}
