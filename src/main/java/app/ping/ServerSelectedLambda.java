/*
 * Runs with the tapped ServerUiModel. It dismisses the picker first, then maps the model's index
 * into the activity view model's server list. If that server exists, it stores the server's guid
 * and the model's remarks and refreshes the server card. While the service reports running, it
 * also sends the guid to the service.
 */
package app.ping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.config.V2RayHelper;
import app.util.AppUtils;

import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A server picked in the main picker becomes the selected server: it is stored as SELECTED_SERVER
 * and "activeConfig", shown on the server card, and sent to a connected VPN service (action 51).
 */
public final class ServerSelectedLambda extends Lambda implements Function1 {
    public final Dialog dialog;
    public final Context context;
    public final ServerSelectionFragment fragment;
    public final Activity host;

    public ServerSelectedLambda(Dialog dialog, Context context, ServerSelectionFragment fragment, Activity host) {
        super(1);
        this.dialog = dialog;
        this.context = context;
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj) {
        ServerUiModel model = (ServerUiModel) obj;
        // The picker closes before any check, so it closes even when the selection is then
        // dropped.
        dialog.dismiss();
        MainActivity activity = fragment.getMainActivity();
        if (activity == null) {
            return Unit.INSTANCE;
        }
        ArrayList servers = activity.getAppViewModel().servers;
        // A model whose index is outside the current list ends the call with nothing stored and
        // nothing sent.
        if (model.index < 0 || model.index >= servers.size()) {
            return Unit.INSTANCE;
        }
        String guid = ((ServersCache) servers.get(model.index)).getGuid();
        // mmkvStore is the fragment's lazy MAIN store; getValue opens it on the first call.
        MMKV main = (MMKV) fragment.mmkvStore.getValue();
        main.encode("SELECTED_SERVER", guid);
        FileManager.putString("activeConfig", model.remarks);
        AppUtils.bindServerItem(fragment, model.remarks);
        // Boolean.TRUE.equals treats a null receiverState value as not running, so action 51 is
        // only sent while the live data holds true.
        if (Boolean.TRUE.equals(activity.getAppViewModel().receiverState.getValue())) {
            V2RayHelper.sendServiceAction(context.getApplicationContext(), 51, guid);
        }
        return Unit.INSTANCE;
    }
}
