/*
 * Implements a one-argument Kotlin function whose behaviour is picked by abuseMode, with target
 * and receiver cast to whatever that mode needs. Modes 0, 4 and 6 are click handlers that forward
 * the stored receiver to a callback held by target. Mode 1 applies a server chosen in
 * ChangeServerActivity's dialog. Modes 2 and 3 serve the in-app update gate, and mode 5 restarts
 * V2Ray in MainActivity with a new config. Every branch returns Unit, and an unmatched mode does
 * nothing.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.config.ApiTierResolver;
import app.config.FailoverManager;
import app.config.NetworkUtils;
import app.config.V2RayHelper;
import app.ping.ServerAdapter;
import app.ping.ServerSelectionFragment;
import app.ping.ServerUiModel;
import app.ui.ActionItem;
import app.startup.InstallCallback;
import app.util.NameFormatter;

import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import androidx.appcompat.app.AppCompatDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ServerActionHandler extends Lambda implements Function1 {
    // Selects which of the actions in i() this instance performs.
    public final int abuseMode;
    /**
     * target and receiver have no fixed type; each mode casts them, so a construction that doesn't
     * match its mode fails with ClassCastException on invoke.
     */
    public final Object target;
    public final Object receiver;

    public ServerActionHandler(Object target, int mode, Object receiver) {
        super(1);
        this.abuseMode = mode;
        this.target = target;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.abuseMode) {
            case 0:
                // The View is only checked for null; what gets forwarded is the row's model held
                // in receiver.
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ((ServerListAdapter) this.target).onSelect.invoke((DialogServerUiModel) this.receiver);
                return unit;
            case 1: {
                DialogServerUiModel dialogServerUiModel = (DialogServerUiModel) obj;
                Intrinsics.checkNotNullParameter(dialogServerUiModel, "selectedServer");
                V2RayHelper service = V2RayHelper.SERVICE;
                String serverConfig = dialogServerUiModel.rawName;
                // Premium servers are recognised by a prefix on the raw config, and they connect
                // only while a rewarded premium is active with seconds left.
                boolean premiumServer = V2RayHelper.hasMarkerPrefix(serverConfig);
                ChangeServerActivity changeServerActivity = (ChangeServerActivity) this.target;
                boolean hasPremium = V2RayHelper.hasRewardedPremium(changeServerActivity)
                        && V2RayHelper.remainingPremiumSeconds(service) > 0L;
                ConnectAction connectAction = premiumServer && !hasPremium ? ConnectAction.OFFER_PREMIUM : ConnectAction.CONNECT;
                AppCompatDialog dialog = (AppCompatDialog) this.receiver;
                // Offering premium marks the dialog as shown and closes it without saving or
                // connecting, so the current selection stays as it was.
                if (connectAction == ConnectAction.OFFER_PREMIUM) {
                    changeServerActivity.isDialogShown = true;
                    dialog.dismiss();
                    return unit;
                }
                dialog.dismiss();
                int defaultValue = ChangeServerActivity.DEFAULT_VALUE;
                if (changeServerActivity.isSessionExpiredFromNotification()) {
                    return unit;
                }
                MMKV defaultMMKV = MMKV.mmkvWithID("MAIN", 2);
                Intrinsics.checkNotNullExpressionValue(defaultMMKV, "mmkvWithID(...)");
                String serverId = dialogServerUiModel.guid;
                // The choice is saved and reported to FailoverManager, and activeConfig is stored,
                // before any service command is sent.
                defaultMMKV.encode("SELECTED_SERVER", serverId);
                FailoverManager.onServerPicked(defaultMMKV, serverId, (String) null);
                boolean equals = ApiTierResolver.resolveApiTier(changeServerActivity).equals("external");
                V2RayHelper.submitExtracted(serverConfig, equals);
                FileManager.putString("activeConfig", serverConfig);
                Intent intent = changeServerActivity.getIntent();
                // When the screen was opened from a notification, or the service is already
                // connected, the service is sent action 51 with the new id. Otherwise the timer is
                // adjusted, the service is sent action 4, and a ServerSwitchTask is posted to run
                // 100 ms later with a deadline six seconds from now.
                if (intent == null || !intent.getBooleanExtra("from_notification", false)) {
                    Boolean bool = Boolean.TRUE;
                    if (Intrinsics.areEqual(changeServerActivity.getServerViewModel().connectionState.getValue(), bool)) {
                        Context applicationContext = changeServerActivity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        V2RayHelper.sendServiceAction(applicationContext, 51, serverId);
                    } else {
                        if (changeServerActivity.timerValue > 0) {
                            // With the timer hidden (the default when isHideTimer is unset),
                            // timerValue is subtracted from the stored timer, so 300 minus 60
                            // leaves 240; otherwise timerValue replaces it. A timerValue of 0 or
                            // less leaves the timer untouched.
                            if (FileManager.getBoolean("isHideTimer", bool)) {
                                FileManager.putInt(FileManager.getInt("timer") - changeServerActivity.timerValue, "timer");
                            } else {
                                FileManager.putInt(changeServerActivity.timerValue, "timer");
                            }
                        }
                        Context applicationContext2 = changeServerActivity.getApplicationContext();
                        int timer = changeServerActivity.timerValue;
                        kotlin.Lazy lazyProvider = NetworkUtils.lazyValue;
                        Intrinsics.checkNotNull(applicationContext2);
                        V2RayHelper.sendServiceAction(applicationContext2, 4, bool);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new ServerSwitchTask(changeServerActivity, System.currentTimeMillis() + 6000L, applicationContext2, timer, handler), 100L);
                    }
                } else {
                    Context applicationContext3 = changeServerActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
                    V2RayHelper.sendServiceAction(applicationContext3, 51, serverId);
                }
                // The toast name drops a leading "$-", removes "_hidden" in any letter case,
                // formats the result and then strips commas, so "$-DE_Hidden" becomes "DE" before
                // formatting.
                String shownName = StringsKt.removePrefix(dialogServerUiModel.cleanName, "$-");
                Toast.makeText(changeServerActivity, "Switched to ".concat(StringsKt.replace(NameFormatter.INSTANCE.format(StringsKt.replace(shownName, "_hidden", "", true)), ",", "", false)), 0).show();
                return unit;
            }
            case 2: {
                Exception exc = (Exception) obj;
                Intrinsics.checkNotNullParameter(exc, "e");
                UpdateGate inAppUpdater = (UpdateGate) this.target;
                Log.w("InAppUpdater", "Could not install the downloaded update", exc);
                // isInstalling is cleared before onComplete, so the callback runs with the gate no
                // longer marked as installing.
                inAppUpdater.isInstalling = false;
                ((InstallCallback) this.receiver).onComplete();
                return unit;
            }
            case 3: {
                AppUpdateInfo updateInfo = (AppUpdateInfo) obj;
                int installStatus = updateInfo.installStatus();
                MMKV mmkv = FileManager.getMmkv("inAppFlexibleFrom");
                int decodeInt = mmkv != null ? mmkv.decodeInt("inAppFlexibleFrom", 0) : 0;
                // An update starts only when the install status is not 11, availability is 3 and
                // the stored inAppFlexibleFrom differs from 20261104; a missing MMKV instance
                // reads as 0.
                if (installStatus != 11 && updateInfo.updateAvailability() == 3 && decodeInt != 20261104) {
                    AppUpdateManager updateManager = (AppUpdateManager) this.receiver;
                    UpdateOutcome updateStatus = UpdateOutcome.UNAVAILABLE;
                    ((UpdateGate) this.target).startUpdate(updateManager, updateInfo, 1, false, updateStatus);
                }
                return unit;
            }
            case 4:
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ((CallbackWrapper) this.target).invoke((ActionItem) this.receiver);
                return unit;
            case 5:
                // Only a false result acts here; true leaves everything as it is, and so does a
                // fragment with no MainActivity.
                if (!(Boolean) obj) {
                    MainActivity mainActivity = ((ServerSelectionFragment) this.target).getMainActivity();
                    if (mainActivity != null) {
                        String config = (String) this.receiver;
                        try {
                            Boolean bool = Boolean.TRUE;
                            // A stopped service is started directly with config. A running one
                            // gets isUpdatePending set and is sent action 4, and a
                            // V2RayRestartTask is posted 100 ms later with a six-second deadline.
                            // Any exception clears isUpdatePending so the flag is not left set.
                            if (!Intrinsics.areEqual(mainActivity.getAppViewModel().connectionState.getValue(), bool)) {
                                SplashFlowKt.startV2Ray(mainActivity, config);
                                return unit;
                            }
                            mainActivity.isUpdatePending = true;
                            kotlin.Lazy lazyProvider2 = NetworkUtils.lazyValue;
                            V2RayHelper.sendServiceAction(mainActivity, 4, bool);
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new V2RayRestartTask(mainActivity, System.currentTimeMillis() + 6000L, handler2, config), 100L);
                            return unit;
                        } catch (Exception e) {
                            mainActivity.isUpdatePending = false;
                            Log.e("MainActivity", "Error restarting V2Ray", e);
                        }
                    }
                }
                return unit;
            case 6:
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ((ServerAdapter) this.target).onSelect.invoke((ServerUiModel) this.receiver);
                return unit;
            default:
                // Kinds 7 and up belong to library code merged into this class; they are in
                // ServerActionHandlerLibraryKinds.java, which is not built.
                return unit;
        }
    }
}
