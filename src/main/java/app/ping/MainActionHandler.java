/*
 * Handles the server selection screen's one-argument callbacks, with the action picked by a mode
 * fixed at construction: a ping-log parser, a per-second connection timer, clicks on the premium,
 * settings and server buttons, and the connect switch. The argument is cast to the type each mode
 * expects (String, Integer seconds, View or Boolean) without checks. The switch branch reads and
 * clears the same wasAdReady, isDownloadTracked and pendingSwitch flags that DialogActionHandler's
 * stop branch clears, and it reads the stage and sweepDeadline in AdFlowController.state. The
 * settings click wires MenuActionHandler and MainStorageInitializer instances into an
 * OverlayActions bundle for a menu dialog.
 */
package app.ping;

import androidx.lifecycle.MutableLiveData;

import app.binding.ServerSelectionBinding;
import app.config.ApiTierResolver;
import app.config.V2RayHelper;
import app.dialog.DialogHelper;
import app.gauge.CapsuleState;
import app.loading.AppController;
import app.measurement.RetryTask;
import app.startup.AcState;
import app.startup.AcStage;
import app.startup.AdFlowController;
import app.startup.MenuActionHandler;
import app.startup.SplashFlowKt;
import app.ui.CapsuleUpdater;
import app.ui.OverlayActions;
import app.util.AppUtils;
import app.util.VpnHelper;
import app.views.ViewFinder;
import app.vpn.MainViewModel;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// One-argument callbacks of the server selection screen; mode selects the action.
public final class MainActionHandler extends Lambda implements Function1 {

    /**
     * Set once by the constructor; it picks the branch that invoke runs.
     */
    public final int mode;

    public final ServerSelectionFragment screen;

    public MainActionHandler(ServerSelectionFragment screen, int mode) {
        // Declares arity 1 to the Kotlin Lambda base, matching Function1.
        super(1);
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        ServerSelectionFragment screen = this.screen;
        switch (mode) {
            case 0:
                String str = (String) obj;
                // Ping text is ignored unless the screen is bound and its connection state is
                // CONNECTED.
                if (screen.hasBinding() && screen.connectionState == CapsuleState.CONNECTED) {
                    // Takes the first run of digits followed by optional whitespace and "ms":
                    // "reply 123 ms" gives group 1 "123", and "12ms" gives "12".
                    Regex pingRegex = new Regex("(\\d+)\\s*ms");
                    // A null message becomes empty, so find returns null and nothing changes.
                    String msg = str != null ? str : "";
                    MatchResult match = pingRegex.find(msg, 0);
                    if (match != null) {
                        String latencyText = match.getGroupValues().get(1);
                        if (latencyText != null) {
                            // Digits beyond the Int range, such as "99999999999 ms", give null and
                            // are ignored.
                            Integer intOrNull = StringsKt.toIntOrNull(latencyText);
                            if (intOrNull != null) {
                                int latency = intOrNull.intValue();
                                // A zero reading such as "0 ms" is dropped, so the previously
                                // shown latency stays.
                                if (latency > 0) {
                                    ServerSelectionBinding binding = screen.binding;
                                    Intrinsics.checkNotNull(binding);
                                    // The value is stored in the capsule state first, and then the
                                    // latency view is redrawn from it.
                                    CapsuleUpdater.getState(binding).latency = latency;
                                    CapsuleUpdater.updateLatency(binding);
                                }
                            }
                        }
                    }
                }
                return unit;
            case 1:
                // Elapsed connection time in whole seconds.
                Integer num = (Integer) obj;
                // Stays false when there is no activity or no receiverState LiveData.
                boolean isReceiving = false;
                MainActivity mainActivity = screen.getMainActivity();
                if (mainActivity != null) {
                    MutableLiveData receiverState = mainActivity.getAppViewModel().receiverState;
                    if (receiverState != null) {
                        // Comparing with Boolean.TRUE makes a null LiveData value count as not
                        // receiving.
                        isReceiving = Intrinsics.areEqual(receiverState.getValue(), Boolean.TRUE);
                    }
                }
                if (isReceiving) {
                    Intrinsics.checkNotNull(num);
                    int intValue = num.intValue();
                    // Formats as HH:MM:SS with Locale.US digits; 3725 gives "01:02:05", and hours
                    // are not wrapped, so 360000 gives "100:00:00".
                    String displayTime = String.format(Locale.US, "%02d:%02d:%02d", intValue / 3600, (intValue / 60) % 60, intValue % 60);
                    ServerSelectionBinding binding = screen.binding;
                    Intrinsics.checkNotNull(binding);
                    // The text is set only when it differs, so repeated ticks with the same value
                    // do not touch the view.
                    if (!Intrinsics.areEqual(binding.timerText.getText().toString(), displayTime)) {
                        ServerSelectionBinding timerBinding = screen.binding;
                        Intrinsics.checkNotNull(timerBinding);
                        timerBinding.timerText.setText(displayTime);
                    }
                    // On every tick while receiving, the selector is rebound if it is not bound to
                    // the stored activeConfig, which defaults to "".
                    String setCurrentConfig = FileManager.getString("activeConfig", "");
                    ServerSelectionBinding configBinding = screen.binding;
                    Intrinsics.checkNotNull(configBinding);
                    if (!Intrinsics.areEqual(configBinding.configSelector.getBoundTo(), setCurrentConfig)) {
                        AppUtils.bindServerItem(screen, setCurrentConfig);
                    }
                }
                return unit;
            case 2:
                View it = (View) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // The click is logged, and the loading dialog is shown only when the activity is
                // present.
                AngApplication.Companion.getAnalytics().logEvent("premium_clicked", null);
                MainActivity mainActivity2 = screen.getMainActivity();
                if (mainActivity2 != null) {
                    VpnHelper.showLoadingDialog(mainActivity2);
                }
                return unit;
            case 3:
                View view = (View) obj;
                Intrinsics.checkNotNullParameter(view, "view");
                ServerSelectionFragment navigateToMain = screen;
                Intrinsics.checkNotNullParameter(navigateToMain, "<this>");
                MainActivity mainActivity3 = navigateToMain.getMainActivity();
                if (mainActivity3 != null) {
                    // Modes 1 through 6 of MenuActionHandler each become one menu callback.
                    MenuActionHandler onPingMedium = new MenuActionHandler(screen, 1);
                    MenuActionHandler onAutoBest = new MenuActionHandler(screen, 2);
                    MenuActionHandler onLowestLatency = new MenuActionHandler(screen, 3);
                    MenuActionHandler onSmartMix = new MenuActionHandler(screen, 4);
                    MenuActionHandler onSwitchVpnEngine = new MenuActionHandler(screen, 5);
                    boolean isRewardedAd;
                    // All three conditions must hold and the stored premium seconds must be
                    // positive: 45 gives true, while 0 or a negative value, clamped to 0, gives
                    // false.
                    if (SplashFlowKt.isSecondAdPending(mainActivity3) && ApiTierResolver.resolveApiTier(mainActivity3).equals("external")
                            && FileManager.getBoolean("isRewardedAd", Boolean.FALSE)) {
                        MMKV mmkv = FileManager.storageFor("premiumTimerSeconds");
                        int premiumSeconds;
                        // A missing store is treated as zero premium seconds.
                        if (mmkv == null) {
                            premiumSeconds = 0;
                        } else {
                            premiumSeconds = mmkv.decodeInt("premiumTimerSeconds", 0);
                        }
                        isRewardedAd = (premiumSeconds < 0 ? 0 : premiumSeconds) > 0L;
                    } else {
                        isRewardedAd = false;
                    }
                    MenuActionHandler onOpenNetworkSettings = new MenuActionHandler(screen, 6);
                    // Modes 1, 2 and 3 of MainStorageInitializer return Unit and do nothing else,
                    // so these three entries are empty callbacks.
                    MainStorageInitializer onOpenFragmentInjector = new MainStorageInitializer(0, 1);
                    MainStorageInitializer onOpenStartmyVpnTab = new MainStorageInitializer(0, 2);
                    MainStorageInitializer onOpenStartmyVpnPanel = new MainStorageInitializer(0, 3);
                    OverlayActions callbacks = new OverlayActions(onPingMedium, onAutoBest, onLowestLatency, onSmartMix, onSwitchVpnEngine, isRewardedAd, onOpenNetworkSettings, onOpenFragmentInjector, onOpenStartmyVpnTab, onOpenStartmyVpnPanel);
                    // The ref is handed to the menu builder while still empty and is filled right
                    // after the dialog exists, so code holding it reads null before that point and
                    // the dialog after.
                    Ref.ObjectRef objectRef = new Ref.ObjectRef();
                    Dialog dialog = ViewFinder.createDialog(mainActivity3, AppUtils.createSettingsMenu(mainActivity3, callbacks, objectRef, null), false);
                    objectRef.element = dialog;
                    dialog.show();
                }
                return unit;
            case 4:
                View it2 = (View) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                ServerSelectionFragment servers = screen;
                Intrinsics.checkNotNullParameter(servers, "<this>");
                // Clicks are ignored unless the fragment is attached and not being removed.
                if (servers.isAdded() && !servers.isRemoving()) {
                    MainActivity mainActivity4 = servers.getMainActivity();
                    if (mainActivity4 != null) {
                        MainViewModel appViewModel = mainActivity4.getAppViewModel();
                        ArrayList arrayList = appViewModel.servers;
                        // The same list is checked again after loadServers, so a load that fills
                        // it before returning goes straight to the picker.
                        if (arrayList.isEmpty()) {
                            appViewModel.loadServers();
                        }
                        if (!arrayList.isEmpty()) {
                            VpnHelper.showServerPicker(servers);
                        } else {
                            MainActivity mainActivity5 = servers.getMainActivity();
                            if (mainActivity5 != null) {
                                // No servers yet: show a wait dialog and retry the click shortly.
                                AppController appController = new AppController(mainActivity5);
                                String loadingMessage = servers.getString(R.string.wait_new_server_loding);
                                Intrinsics.checkNotNullExpressionValue(loadingMessage, "getString(...)");
                                AppController.showLoadingDialog(appController, loadingMessage);
                                // The retry task gets a deadline of now plus 10000 ms; for
                                // example, a click at 50000 ms gives 60000.
                                RetryTask retryServerClick = new RetryTask(servers, appController, SystemClock.elapsedRealtime() + 10000L, 3, false);
                                ServerSelectionBinding binding = servers.binding;
                                Intrinsics.checkNotNull(binding);
                                // The first retry runs 400 ms later on the root view's message
                                // queue.
                                binding.root.postDelayed(retryServerClick, 400L);
                            }
                        }
                    }
                }
                return unit;
            default:
                // The switch's new checked state; a null value makes checkNotNull throw
                // NullPointerException.
                Boolean isChecked = (Boolean) obj;
                Intrinsics.checkNotNull(isChecked);
                boolean checked = isChecked.booleanValue();
                ServerSelectionFragment connection = screen;
                Intrinsics.checkNotNullParameter(connection, "<this>");
                if (checked) {
                    MainActivity mainActivity6 = connection.getMainActivity();
                    MutableLiveData receiverState2;
                    boolean receiving;
                    // Not receiving is assumed when there is no activity or no receiverState
                    // LiveData.
                    if (mainActivity6 != null && (receiverState2 = mainActivity6.getAppViewModel().receiverState) != null) {
                        receiving = Intrinsics.areEqual(receiverState2.getValue(), Boolean.TRUE);
                    } else {
                        receiving = false;
                    }
                    if (receiving) {
                        MainActivity mainActivity7 = connection.getMainActivity();
                        if (mainActivity7 != null) {
                            // When a connection is already receiving, action code 6 is sent
                            // through the view model's Application before the new connect.
                            V2RayHelper.sendServiceAction(mainActivity7.getAppViewModel().getApplication(), 6, "");
                        }
                    }
                    MainActivity mainActivity8 = connection.getMainActivity();
                    Intrinsics.checkNotNull(mainActivity8);
                    // Connecting clears the ad-ready flag and the screen's pending switch,
                    // whatever their previous values.
                    mainActivity8.wasAdReady = false;
                    connection.pendingSwitch = false;
                    MainActivity mainActivity9 = connection.getMainActivity();
                    Intrinsics.checkNotNull(mainActivity9);
                    // When a download was tracked, the flag is cleared and the stored "theme"
                    // integer goes up by one, for example from 2 to 3.
                    if (mainActivity9.isDownloadTracked) {
                        MainActivity mainActivity10 = connection.getMainActivity();
                        Intrinsics.checkNotNull(mainActivity10);
                        mainActivity10.isDownloadTracked = false;
                        FileManager.putInt(FileManager.getInt("theme") + 1, "theme");
                    }
                    VpnHelper.handleState(connection, "connect");
                } else {
                    MainActivity mainActivity11 = connection.getMainActivity();
                    Intrinsics.checkNotNull(mainActivity11);
                    // The sweep check only applies when an ad was ready: with deadline 120000, a
                    // switch-off at 115000 is ignored, while one at 121000 goes ahead.
                    if (mainActivity11.wasAdReady) {
                        long nowMs = SystemClock.elapsedRealtime();
                        AcState state = AdFlowController.state;
                        // Ignore the switch while an ad sweep is still running.
                        if (state.stage == AcStage.SWEEPING && nowMs < state.sweepDeadline) {
                            return unit;
                        }
                    }
                    MainActivity mainActivity12 = connection.getMainActivity();
                    Intrinsics.checkNotNull(mainActivity12);
                    // isDownloadTracked is cleared here only when no ad was ready.
                    if (!mainActivity12.wasAdReady) {
                        MainActivity mainActivity13 = connection.getMainActivity();
                        Intrinsics.checkNotNull(mainActivity13);
                        mainActivity13.isDownloadTracked = false;
                    }
                    MainActivity mainActivity14 = connection.getMainActivity();
                    Intrinsics.checkNotNull(mainActivity14);
                    // Both flags end up cleared before the disconnect, the same end state as the
                    // connect path.
                    mainActivity14.wasAdReady = false;
                    connection.pendingSwitch = false;
                    VpnHelper.handleState(connection, "disconnect");
                }
                return unit;
        }
    }
}
