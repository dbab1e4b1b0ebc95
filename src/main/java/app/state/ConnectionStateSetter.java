package app.state;

import app.gauge.CapsuleState;
import app.ping.ServerSelectionFragment;
import app.ui.CapsuleUpdater;

/** Moves the main page to a connection state: the page remembers it and the capsule animates to it. */
public final class ConnectionStateSetter {
    private ConnectionStateSetter() {
    }

    public static void apply(ServerSelectionFragment fragment, CapsuleState state) {
        fragment.connectionState = state;
        if (fragment.hasBinding()) {
            CapsuleUpdater.setConnectionState(fragment.binding, state, true);
        }
    }
}
