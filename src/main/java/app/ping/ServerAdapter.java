/*
 * Shows a list of ServerUiModel rows. Each row is inflated from server_row and bound through
 * V2RayServiceManager.bindServerRow with a cleaned-up name, the ping, the flag, the shared
 * hasFlags value and whether the row is the active server. A tap passes the row's model, through
 * ServerActionHandler kind 6, to the onSelect function.
 */
package app.ping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.startup.ClickHandler;
import app.startup.ServerActionHandler;
import app.startup.SplashItemHolder;
import app.util.NameFormatter;
import app.vpn.manager.V2RayServiceManager;

import com.elrara.ahura.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** Rows of the main server picker; a tap hands the row's model to onSelect. */
public final class ServerAdapter extends RecyclerView.Adapter {
    public final List items;
    public final boolean hasFlags;
    /**
     * Matched against each model's index, not its position in items, so the active mark follows
     * the server even when the list is filtered or reordered.
     */
    public final int activeIndex;
    public final Function1 onSelect;

    public ServerAdapter(List items, boolean hasFlags, int activeIndex, Function1 onSelect) {
        this.items = items;
        this.hasFlags = hasFlags;
        this.activeIndex = activeIndex;
        this.onSelect = onSelect;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_row, parent, false);
        return new SplashItemHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is untyped, so every item must be a ServerUiModel or binding throws
        // ClassCastException.
        ServerUiModel model = (ServerUiModel) items.get(position);
        View view = holder.itemView;
        // "_hidden" is stripped before NameFormatter runs and every comma is removed after it, so
        // commas the formatter adds are dropped too.
        String displayName = NameFormatter.INSTANCE.format(model.name.replace("_hidden", "")).replace(",", "");
        V2RayServiceManager.bindServerRow(view, displayName, model.ping, model.flag, hasFlags, model.index == activeIndex);
        // The listener is replaced on every bind, so a recycled row never keeps the model of the
        // position it showed before.
        view.setOnClickListener(new ClickHandler(new ServerActionHandler(this, 6, model)));
    }
}
