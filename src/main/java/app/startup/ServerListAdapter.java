/*
 * Shows a list of DialogServerUiModel rows in a RecyclerView, inflating server_row for each one
 * and filling it through V2RayServiceManager.bindServerRow. A click goes through ClickHandler to a
 * mode-0 ServerActionHandler, which passes the row's model to onSelect, itself a
 * ServerActionHandler supplied by the caller.
 */
package app.startup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.NameFormatter;
import app.vpn.manager.V2RayServiceManager;

import com.elrara.ahura.R;

import java.util.List;

public final class ServerListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final boolean enabled;
    public final ServerActionHandler onSelect;
    public final String activeName;
    public final List items;

    public ServerListAdapter(List items, boolean enabled, String activeName, ServerActionHandler onSelect) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.enabled = enabled;
        this.activeName = activeName;
        this.onSelect = onSelect;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        SplashItemHolder splashItemHolder = (SplashItemHolder) holder;
        DialogServerUiModel dialogServerUiModel = (DialogServerUiModel) this.items.get(position);
        // The label removes "_hidden" in any letter case before formatting and strips commas
        // after, the same steps as the mode 1 toast except that the "$-" prefix is kept.
        String formatted = NameFormatter.INSTANCE.format(kotlin.text.StringsKt.replace(dialogServerUiModel.cleanName, "_hidden", "", true));
        String displayName = kotlin.text.StringsKt.replace(formatted, ",", "", false);
        // A row is marked active when its guid, not its display name, equals activeName.
        boolean equals = dialogServerUiModel.guid.equals(this.activeName);
        V2RayServiceManager.bindServerRow(splashItemHolder.view, displayName, dialogServerUiModel.ping, dialogServerUiModel.countryCode, this.enabled, equals);
        View view = splashItemHolder.view;
        ServerActionHandler serverActionHandler = new ServerActionHandler(this, 0, dialogServerUiModel);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
        // A new listener is set on each bind, so a recycled view never keeps the previous row's
        // model.
        view.setOnClickListener(new ClickHandler(serverActionHandler));
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_row, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNull(inflate);
        return new SplashItemHolder(inflate);
    }
}
