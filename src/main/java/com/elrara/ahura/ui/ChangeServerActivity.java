/*
 * Shows a transparent activity whose only visible content is a dialog listing the stored servers
 * that have a positive measured delay, so the user can pick one. onCreate attaches two observers
 * to the shared MainViewModel first. It can then finish early: when opened from a notification
 * while connected or after the session has ended, or when no server is left to show. Otherwise it
 * builds UI models from ServerConfigStore, numbers servers that share a display name, sorts them
 * and splits them into marker-prefixed servers and the rest. Picking a server and closing the
 * dialog are delegated to handlers that receive this activity and the dialog.
 */
package com.elrara.ahura.ui;

import androidx.lifecycle.ViewModelLazy;

import app.startup.ChangeServerDismissHandler;
import app.startup.ChangeServerLambda;
import app.startup.ChangeServerSource;
import app.startup.DialogServerUiModel;
import app.startup.DismissClickListener;
import app.startup.ObserverWrapper;
import app.startup.ResultMapper;
import app.startup.ServerActionHandler;
import app.startup.ServerListAdapter;
import app.startup.ServerStateObserver;

import app.views.ViewFinder;

import app.config.ServerConfigStore;
import app.config.OperatorResolver;
import app.config.V2RayHelper;

import app.vpn.MainViewModel;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import app.session2.SessionHelper;

import app.ui.ImagePreloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.ahura.R;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Activity opened from the notification to change server. It shows a dialog with
 * the servers that have a measured delay and lets the user select one.
 */
public final class ChangeServerActivity extends AppCompatActivity {

    /**
     * Stands in as the delay when a server has no affiliation info; the ping > 0 test then leaves
     * such servers out of the list.
     */
    public static final int DEFAULT_VALUE = 0;


    /**
     * Resolves MainViewModel on the first getValue and returns the same instance afterwards.
     */
    public final ViewModelLazy viewModelLazy;
    /**
     * Set in onCreate just before listeners are attached; stays null when onCreate finishes early.
     */
    public AppCompatDialog serverDialog;

    /**
     * Seconds of the session timer to settle when switching while disconnected (ServerActionHandler
     * kind 1); 0 leaves the stored timer alone.
     */
    public int timerValue;

    /** The server picked in the list while the service runs (set by ServerStateObserver). */
    public Integer pendingChoice;

    /** The screen can still show or close its dialog. */
    public final boolean isUiAlive() {
        return !isFinishing() && !isDestroyed();
    }


    public boolean isDialogShown = false;
    public int retryCount;

    /**
     * By ViewModelLazy's argument order, ChangeServerSource kind 1 supplies the ViewModelStore and
     * kind 0 the factory; nothing is resolved until getServerViewModel is first called.
     */
    public ChangeServerActivity() {
        ChangeServerSource changeServerSource = new ChangeServerSource(this, 0);
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MainViewModel.class),
                new ChangeServerSource(this, 1), changeServerSource);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Make the activity transparent so only the dialog is visible
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // The first call creates the view model; it is initialized before its live data gets
        // observers.
        getServerViewModel().initialize();
        
        // Observe the view-model state
        getServerViewModel().latencyResults.observe(this, new ObserverWrapper(new ServerStateObserver(this, 0)));
        // Both observers use this activity as lifecycle owner. They are attached before the
        // early-exit checks, so isSessionExpiredFromNotification reads isConnected from this same
        // view model.
        getServerViewModel().isConnected.observe(this, new ObserverWrapper(new ServerStateObserver(this, 1)));

        if (isSessionExpiredFromNotification()) {
            finish();
            return;
        }

        // Read stored servers
        List<String> allServerGuids = ServerConfigStore.getServerList();
        
        // Each return after finish() skips the rest of onCreate, so no dialog is built and
        // serverDialog stays null.
        if (allServerGuids.isEmpty()) {
            Toast.makeText(this, "No servers available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        List<DialogServerUiModel> processedServers = new ArrayList<>();
        // A Ref holder so the toggle lambda and the adapters share one flag; it becomes true as
        // soon as any listed server yields a country code.
        Ref.BooleanRef hasFlags = new Ref.BooleanRef();

        for (String guid : allServerGuids) {
            ServerConfig server = ServerConfigStore.getServerConfig(guid);
            if (server == null) continue;
            ServerAffiliationInfo affiliationInfo = ServerConfigStore.getAffiliationInfo(guid);
            // testDelayMillis > 0 means the server has already been tested
            int ping = affiliationInfo != null ? (int) affiliationInfo.getTestDelayMillis() : DEFAULT_VALUE;
            
            // Only include servers with valid ping results
            if (ping > 0) {
                // Null remarks become "Unknown". This same raw name is later matched against
                // activeConfig and tested for the marker prefix.
                String rawName = server.getRemarks() != null ? server.getRemarks() : "Unknown";
                // The first element of the pair is used as the country-code key and may be null;
                // the second becomes the displayed name.
                Pair parsedName = OperatorResolver.parseNumber(rawName);
                String countryCodeKey = (String) parsedName.getFirst();
                String cleanName = (String) parsedName.getSecond();
                
                if (countryCodeKey != null) {
                    hasFlags.element = true;
                }
                
                processedServers.add(new DialogServerUiModel(guid, rawName, cleanName, ping, countryCodeKey));
            }
        }

        // Filter the processed servers
        List<DialogServerUiModel> dialogServers = (List<DialogServerUiModel>) CollectionsKt.filter(processedServers,
                ResultMapper.visibilityFilter);

        // The visibility filter can drop every server even when some had a ping, so emptiness is
        // checked a second time here.
        if (dialogServers.isEmpty()) {
            Toast.makeText(this, "No servers with valid ping", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Number the servers that share a clean name
        List<DialogServerUiModel> deduped = new ArrayList<>();
        // LinkedHashMap keeps groups in first-appearance order. For example, three servers cleaned
        // to "Germany" become "Germany 1", "Germany 2" and "Germany 3" in input order, while a
        // lone "France" keeps its name.
        LinkedHashMap<String, List<DialogServerUiModel>> grouped = new LinkedHashMap<>();
        for (DialogServerUiModel s : dialogServers) {
            List<DialogServerUiModel> group = grouped.get(s.cleanName);
            if (group == null) {
                group = new ArrayList<>();
                grouped.put(s.cleanName, group);
            }
            group.add(s);
        }
        for (Map.Entry<String, List<DialogServerUiModel>> entry : grouped.entrySet()) {
            List<DialogServerUiModel> group = entry.getValue();
            if (group.size() > 1) {
                int idx = 1;
                for (DialogServerUiModel s : group) {
                    String uniqueName = entry.getKey() + " " + idx;
                    // Only the display name changes; guid, raw name, ping and country code are
                    // carried over.
                    deduped.add(new DialogServerUiModel(s.guid, s.rawName, uniqueName, s.ping, s.countryCode));
                    idx++;
                }
                continue;
            } else {
                // A group is created only when a server is added to it, so it has at least one
                // element and single() cannot fail here.
                deduped.add(CollectionsKt.single(group));
            }
        }

        // Sort the servers
        dialogServers = deduped;
        // Sorts deduped in place, by primarySort and then by secondarySort to break ties.
        CollectionsKt.sortWith(dialogServers,
                ComparisonsKt.compareBy(new Function1[]{ResultMapper.primarySort, ResultMapper.secondarySort}));

        LayoutInflater inflater = LayoutInflater.from(this);

        // Create and show the dialog
        View dialogView = inflater.inflate(R.layout.dialog_server_list_tv, null);
        Intrinsics.checkNotNull(dialogView);
        // The dialog wraps the inflated view and is stored before its dismiss listener and adapter
        // are set.
        AppCompatDialog dialog = ViewFinder.createDialog(this, dialogView, false);
        this.serverDialog = dialog;

        dialog.setOnDismissListener(new ChangeServerDismissHandler(this, 0));

        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_server_list_tv);

        // Pre-load flags for the full list
        Context context = recyclerView.getContext();
        // Presized to the list size. Entries can be null for servers without a country code.
        ArrayList<String> countryCodes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dialogServers, 10));
        for (DialogServerUiModel s : dialogServers) {
            countryCodes.add(s.countryCode);
        }
        // Preloads flags for the whole sorted list, so both sides of the toggle are covered before
        // either is shown.
        ImagePreloader.preload(context, countryCodes);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Find active server
        String activeConfig = FileManager.getString("activeConfig", "");
        // Compares raw names with the stored "activeConfig". The first match wins if raw names
        // repeat; null means no row is marked active.
        String activeServerGuid = dialogServers.stream()
                .filter(s -> s.rawName.equals(activeConfig))
                .findFirst()
                .map(s -> s.guid)
                .orElse(null);

        // Separate servers by the "$-" prefix
        List<DialogServerUiModel> dollarServers = dialogServers.stream()
            .filter(s -> V2RayHelper.hasMarkerPrefix(s.rawName))
            .collect(Collectors.toCollection(ArrayList::new));
        // The two lists split dialogServers by the marker prefix of the raw name, and each keeps
        // the sorted order.
        List<DialogServerUiModel> oneNineServers = dialogServers.stream()
            .filter(s -> !V2RayHelper.hasMarkerPrefix(s.rawName))
            .collect(Collectors.toCollection(ArrayList::new));

        // Set initial adapter
        if (V2RayHelper.hasRewardedPremium(this) && !dollarServers.isEmpty()) {
            // The starting side follows whether the active config name has the marker prefix.
            boolean isDollarServer = V2RayHelper.hasMarkerPrefix(activeConfig);
            List<DialogServerUiModel> initialList = isDollarServer ? dollarServers : oneNineServers;
            recyclerView.setAdapter(
                    new ServerListAdapter(initialList, hasFlags.element, activeServerGuid, new ServerActionHandler(this, 1, dialog)));
            // Toggle between the "$-" servers and the rest
            SessionHelper.bindToggleButtons(dialogView, isDollarServer,
                    new ChangeServerLambda(dollarServers, oneNineServers, recyclerView, hasFlags, activeServerGuid, this, dialog, 0));
        } else {
            // Without the rewarded premium or without any marker servers, only non-marker servers
            // are listed and no toggle is bound.
            recyclerView.setAdapter(
                    new ServerListAdapter(oneNineServers, hasFlags.element, activeServerGuid, new ServerActionHandler(this, 1, dialog)));
        }

        // Setup close button
        View closeButtonText = dialogView.findViewById(R.id.close_button_text);
        // Dismissing the dialog here also fires ChangeServerDismissHandler.
        closeButtonText.setOnClickListener(new DismissClickListener(dialog, 0));

        // Shown only after the adapter, the toggle and every listener are in place.
        dialog.show();
    }

    public final MainViewModel getServerViewModel() {
        return (MainViewModel) this.viewModelLazy.getValue();
    }


    /**
     * Returns true only for a launch with "from_notification" set, when the service is connected
     * or the stored end time has passed. For example, with session_ends_at at 0 or no MMKV
     * instance, any notification launch counts as expired.
     */
    public final boolean isSessionExpiredFromNotification() {
        Intent intent = getIntent();
        if (intent == null || !intent.getBooleanExtra("from_notification", false)) {
            return false;
        }

        // A null live-data value counts as not connected.
        boolean isConnected = Boolean.TRUE.equals(getServerViewModel().isConnected.getValue());
        MMKV mmkv = FileManager.getMmkv("session_ends_at");
        long sessionEndsAt = mmkv != null
            ? mmkv.decodeLong("session_ends_at", 0L)
            : 0L;
        long currentTime = System.currentTimeMillis();
        // For example, an end time of now + 60000 while disconnected gives false, so the dialog is
        // built.
        return isConnected || sessionEndsAt <= currentTime;
    }
}
