package app.startup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.NameFormatter;
import app.vpn.manager.V2RayServiceManager;

import java.util.List;

public final class ServerListAdapter extends v0.w_2 {
    public final boolean enabled;
    public final ServerActionHandler onSelect;
    public final String activeName;
    public final List items;

    public ServerListAdapter(List items, boolean enabled, String activeName, ServerActionHandler onSelect) {
        i5.h_2.e(items, "items");
        this.items = items;
        this.enabled = enabled;
        this.activeName = activeName;
        this.onSelect = onSelect;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void d(v0.T_2 holder, int position) {
        SplashItemHolder splashItemHolder = (SplashItemHolder) holder;
        DialogServerUiModel dialogServerUiModel = (DialogServerUiModel) this.items.get(position);
        // These are the same formatting steps the switch toast uses, so a row and its toast show
        // the same name.
        String formatted = NameFormatter.INSTANCE.format(p5.m_2.E(dialogServerUiModel.cleanName, "_hidden", "", true));
        String displayName = p5.m_2.E(formatted, ",", "", false);
        // A row is marked active when its guid equals activeName.
        boolean equals = dialogServerUiModel.guid.equals(this.activeName);
        V2RayServiceManager.bindServerRow(splashItemHolder.view, displayName, dialogServerUiModel.ping, dialogServerUiModel.countryCode, this.enabled, equals);
        View view = splashItemHolder.view;
        // Mode 0 sends the clicked row's model to onSelect.
        ServerActionHandler serverActionHandler = new ServerActionHandler(this, 0, dialogServerUiModel);
        i5.h_2.e(view, "<this>");
        view.setOnClickListener(new ClickHandler(serverActionHandler));
    }

    @Override
    public final v0.T_2 e(ViewGroup parent) {
        i5.h_2.e(parent, "parent");
        // attachToRoot is false, so the list attaches the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131492925, parent, false);
        i5.h_2.b(inflate);
        return new SplashItemHolder(inflate);
    }
}
