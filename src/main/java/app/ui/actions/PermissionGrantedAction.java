package app.ui.actions;

import android.app.Activity;

import app.ping.ServerSelectionFragment;
import app.util.VpnHelper;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Answer to the VPN permission request of the connect button. Kind 9 runs when the permission is
 * refused: no connect starts, so the page goes back to the disconnected state.
 */
public final class PermissionGrantedAction extends Lambda implements Function0 {
    public final ServerSelectionFragment fragment;
    public final int kind;
    public final Activity activity;

    public PermissionGrantedAction(ServerSelectionFragment fragment, int kind, Activity activity) {
        super(0);
        this.fragment = fragment;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).isConnecting = false;
        }
        if (fragment.isViewAlive()) {
            VpnHelper.updateConnectionState(fragment, "disconnect");
        }
        return Unit.INSTANCE;
    }
}
