/*
 * Stores a freshly loaded config and API response in FileManager storage: four config strings, the
 * personal message, the API tier, and then each Settings field under a fixed key. When
 * tunnelSession is true, the tier update and the reset of isTunnelSession are skipped, so those
 * stored values stay as they were. Errors while writing settings are logged under the tag splash
 * and swallowed. Keys written before the failing one keep their new values, and later ones keep
 * their old values.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.model.ApiResponse;
import com.elrara.ahura.model.ConfigResponse;
import com.elrara.ahura.model.Settings;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.config.ApiTierResolver;

public final class SettingsSaveAction extends Lambda implements Function0 {
    public final ConfigResponse config;
    public final ApiResponse apiResponse;
    /**
     * True when this save happens during a tunnel session; it decides which two writes invoke
     * skips.
     */
    public final boolean tunnelSession;
    public final SplashActivity splashActivity;

    public SettingsSaveAction(ConfigResponse configResponse, ApiResponse apiResponse, boolean z, SplashActivity splashActivity) {
        super(0);
        this.config = configResponse;
        this.apiResponse = apiResponse;
        this.tunnelSession = z;
        this.splashActivity = splashActivity;
    }

    @Override
    public final Object invoke() {
        ConfigResponse configResponse = this.config;
        // These config and message writes sit outside the try block, so an exception here reaches
        // the caller instead of being logged.
        FileManager.putString("configs", configResponse.getConfig());
        FileManager.putString("customConfigs", configResponse.getCustomConfig());
        FileManager.putString("adsNormalConfig", configResponse.getAdsNormalConfig());
        FileManager.putString("adsCustomConfig", configResponse.getAdsCustomConfig());
        ApiResponse apiResponse = this.apiResponse;
        FileManager.putString("message", apiResponse.getPersonalMessage());
        boolean z = this.tunnelSession;
        if (!z) {
            ApiTierResolver.setApiTier(apiResponse.getTier());
        }
        Settings settings = apiResponse.getSettings();
        SplashActivity splashActivity = this.splashActivity;
        // These checks sit outside the try block as well. A null activity or null settings throws
        // before any Settings field is stored, while the config strings and message above are
        // already written.
        Intrinsics.checkNotNullParameter(splashActivity, "<this>");
        Intrinsics.checkNotNullParameter(settings, "settings");
        try {
            // putInt takes the value first and the key second, the reverse of putString and
            // putBoolean, which take the key first.
            FileManager.putInt(settings.getTimer(), "timer");
            FileManager.putInt(settings.getTunnelTimer(), "tunnelTimer");
            FileManager.putInt(settings.getInitialTimer(), "initialTimer");
            FileManager.putString("splashToken", settings.getSplashToken());
            FileManager.putString("bcToken", settings.getBcToken());
            FileManager.putString("acToken", settings.getAcToken());
            FileManager.putString("rewardToken", settings.getRewardToken());
            FileManager.putString("banner", settings.getBanner());
            FileManager.putString("connectType", settings.getConnectType());
            FileManager.putInt(settings.getMaxPing(), "maxPing");
            FileManager.putInt(settings.getPreferredPing(), "preferredPing");
            FileManager.putString("config", settings.getAppConfig());
            FileManager.putInt(settings.getFirstAdTimeout(), "firstAdTimeout");
            FileManager.putInt(settings.getSecondAdTimeout(), "secondAdTimeout");
            FileManager.putInt(settings.getThirdAdTimeout(), "thirdAdTimeout");
            FileManager.putInt(settings.getTimeForActivateAds(), "timeForActivateAds");
            FileManager.putBoolean("isCheckConfigs", settings.isCheckConfigs());
            FileManager.putString("channel", settings.getChannel());
            FileManager.putString("dialogUrl", settings.getDialogUrl());
            FileManager.putString("email", settings.getEmail());
            FileManager.putString("server_type", settings.getDefaultServerType());
            FileManager.putString("splash_server_type", settings.getDefaultSplashServerType());
            FileManager.putBoolean("isSplashAd", settings.isSplashAd());
            FileManager.putBoolean("isBcAd", settings.isBcAd());
            FileManager.putBoolean("isAcAd", settings.isAcAd());
            FileManager.putBoolean("isRewardedAd", settings.isRewardedAd());
            FileManager.putInt(settings.getShowAdsCooldown(), "showAdsCooldown");
            FileManager.putString("banners", settings.getBanners());
            FileManager.putBoolean("isChangeServer", settings.isChangeServer());
            Double premiumTimer = settings.getPremiumTimer();
            // A null premium timer is stored as 0. Otherwise the double is truncated toward zero,
            // so 90.9 becomes 90.
            FileManager.putInt(premiumTimer != null ? (int) premiumTimer.doubleValue() : 0, "premiumTimerSeconds");
            FileManager.putString("adConfig", settings.getAdConfig());
            FileManager.putString("directApps", settings.getDirectApps());
            FileManager.putString("globalSettings", settings.getGlobalSettings());
            FileManager.putString("connectMessage", settings.getConnectMessage());
            FileManager.putString("topCountries", settings.getTopCountries());
            FileManager.putBoolean("isShitCountryActive", settings.isShitCountryActive());
            FileManager.putString("ipApi", settings.getIpApi());
            FileManager.putBoolean("isHideTimer", settings.isHideTimer());
            FileManager.putBoolean("isTestConfigActive", settings.isTestConfigActive());
            FileManager.putInt(settings.getTestConfigNumber(), "testConfigNumber");
            FileManager.putInt(settings.getTestConfigNumberSplash(), "testConfigNumberSplash");
            FileManager.putInt(settings.getTestConfigDuration(), "testConfigDuration");
            FileManager.putInt(settings.getTestConfigWaitForNext(), "testConfigWaitForNext");
            FileManager.putInt(settings.getTestConfigTimeout(), "testConfigTimeout");
            FileManager.putInt(settings.getTestAllConfigsInterval(), "testAllConfigsInterval");
            FileManager.putBoolean("isAutoSwitchConfig", settings.isAutoSwitchConfig());
            FileManager.putBoolean("isFailover", settings.isFailover());
            FileManager.putInt(settings.getFailoverServers(), "failoverServers");
            FileManager.putInt(settings.getFailoverInterval(), "failoverInterval");
            String failoverPicker = settings.getFailoverPicker();
            // A missing picker defaults to "own", so null is never stored under this key.
            if (failoverPicker == null) {
                failoverPicker = "own";
            }
            FileManager.putString("failoverPicker", failoverPicker);
            // This flag is reset to false on each save that gets this far, whatever the response
            // holds.
            FileManager.putBoolean("isSecondAdLoaded", false);
            if (!z) {
                // Outside a tunnel session the flag is cleared; inside one it keeps its stored
                // value.
                FileManager.putBoolean("isTunnelSession", false);
            }
            // timeout is the one value here stored as a long, again with the value first.
            FileManager.putLong(settings.getTimeout(), "timeout");
            FileManager.putInt(settings.getTestThreads(), "testThreads");
            FileManager.putString("policyUrl", settings.getPolicyUrl());
            FileManager.putInt(settings.getConnectSplashTimeout(), "connectSplashTimeout");
            FileManager.putBoolean("isUnlimited", settings.isUnlimited());
            FileManager.putString("timezone", settings.getTimezone());
            FileManager.putBoolean("isConfigDeadOptional", settings.isConfigDeadOptional());
            // Any ping test count other than 1 is stored as 2, so 0, 3 and negative values all
            // become 2.
            FileManager.putInt(settings.getPingTestCount() == 1 ? 1 : 2, "pingTestCount");
            // The reduce percent is clamped to the range 0 to 99, so 150 is stored as 99 and -5 as
            // 0.
            FileManager.putInt(kotlin.ranges.RangesKt.coerceIn(settings.getPingReducePercent(), 0, 99), "pingReducePercent");
        } catch (Exception e3) {
            // The exception is logged and swallowed, so invoke still returns Unit and the caller
            // cannot tell a partial save from a full one.
            Log.e("splash", "Error initializing settings", e3);
        }
        return Unit.INSTANCE;
    }
}
