package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gauge.Palette;
import app.generate.GenerateResult;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapConnectBadge;
import com.elrara.ahura.ui.capsule.CapFlagView;
import com.elrara.ahura.ui.capsule.CapIconView;
import com.elrara.ahura.ui.capsule.CapMapDrum;
import com.elrara.ahura.ui.capsule.CapsuleView;

/**
 * Views of the server-selection screen (layout fragment_server_selection). The enter and exit
 * animations name the same views by their place on screen: the connect tile is the backdrop,
 * and the timer badge, speed row and stats grid are the server card, middle and bottom views.
 * The flag view doubles as the config selector: it is bound to the active config's remarks.
 */
public final class ServerSelectionBinding {
    public final View root;
    public final CapsuleView capsule;
    public final CapMapDrum mapDrum;
    public final CapMapDrum countryBadge;
    public final TextView connectHint;
    public final CapConnectBadge progressBadge;
    public final View connectTile;
    public final CapConnectBadge timerBadge;
    public final TextView timerText;
    public final View speedRow;
    public final View statsGrid;
    public final GenerateResult downloadRow;
    public final GenerateResult uploadRow;
    public final View pingPill;
    public final TextView pingText;
    public final View backdrop;
    public final View serverCard;
    public final View middleView;
    public final View bottomView;
    public final CapFlagView flagView;
    public final CapFlagView configSelector;
    public final TextView nameView;
    public final TextView subtitleView;
    public final TextView statusText;
    public final View changeServerButton;
    public final View connectionBar;
    public final CapIconView settingsButton;
    public final View premiumButton;

    public ServerSelectionBinding(View root) {
        this.root = root;
        this.capsule = root.findViewById(R.id.capsule);
        this.mapDrum = root.findViewById(R.id.map_drum);
        this.countryBadge = this.mapDrum;
        this.connectHint = root.findViewById(R.id.connect_hint);
        this.progressBadge = root.findViewById(R.id.progress_badge);
        this.connectTile = root.findViewById(R.id.connect_tile);
        this.timerBadge = root.findViewById(R.id.timer_badge);
        this.timerText = root.findViewById(R.id.timer_text);
        this.speedRow = root.findViewById(R.id.speed_row);
        this.statsGrid = root.findViewById(R.id.stats_grid);
        this.downloadRow = statRow(root.findViewById(R.id.download_row));
        this.uploadRow = statRow(root.findViewById(R.id.upload_row));
        this.pingPill = root.findViewById(R.id.ping_pill);
        this.pingText = root.findViewById(R.id.ping_text);
        this.flagView = root.findViewById(R.id.flag_view);
        this.configSelector = this.flagView;
        this.nameView = root.findViewById(R.id.name_view);
        this.subtitleView = root.findViewById(R.id.subtitle_view);
        this.statusText = root.findViewById(R.id.status_text);
        this.changeServerButton = root.findViewById(R.id.change_server_button);
        this.connectionBar = root.findViewById(R.id.connection_bar);
        this.settingsButton = root.findViewById(R.id.settings_button);
        this.premiumButton = root.findViewById(R.id.premium_button);
        this.backdrop = connectTile;
        this.serverCard = timerBadge;
        this.middleView = speedRow;
        this.bottomView = statsGrid;
        View[] required = {capsule, mapDrum, connectHint, progressBadge, connectTile, timerBadge, timerText,
                speedRow, statsGrid, pingPill, pingText, flagView, nameView, subtitleView, statusText,
                changeServerButton, connectionBar, settingsButton, premiumButton};
        for (View view : required) {
            if (view == null) {
                throw new NullPointerException("Missing required view in fragment_server_selection");
            }
        }
    }

    /**
     * Colours the page's plain texts and rules from the palette, as the rest of the app does: ink
     * for the name, status and timer, ink2 for the subtitle and row labels, ink3 for the hint.
     * The palette-aware views (capsule, flag, icons, badges, buttons, root) take it through
     * PaletteUtils.applyPalette; the ping pill is recoloured by CapsuleUpdater.updateLatency.
     */
    public void applyPalette(Palette pal) {
        root.setBackgroundColor(pal.bg);
        nameView.setTextColor(pal.ink);
        subtitleView.setTextColor(pal.ink2);
        statusText.setTextColor(pal.ink);
        connectHint.setTextColor(pal.ink3);
        timerText.setTextColor(pal.ink);
        connectionBar.setBackgroundColor(pal.hairline);
        for (GenerateResult row : new GenerateResult[]{downloadRow, uploadRow}) {
            ((TextView) row.label).setTextColor(pal.ink2);
            ((TextView) row.value).setTextColor(pal.ink);
        }
    }

    private static GenerateResult statRow(View row) {
        return new GenerateResult(row, row.findViewById(R.id.stat_icon), row.findViewById(R.id.stat_label),
                row.findViewById(R.id.stat_value));
    }

    public static ServerSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_server_selection, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return new ServerSelectionBinding(root);
    }
}
