/*
 * A zero-argument callback bound to the splash activity; its kind selects one splash step. The
 * steps are: retry or exit, requesting VPN permission, view-model lookups, network interruption,
 * building API host candidates, ad-result handling, starting the main screen, a step coroutine on
 * the IO dispatcher, or config import. Kinds 4, 5, 6 and 8 return a value, and the rest return
 * Unit. Kind 13 on an exception, and any kind above 13 every time, clear the claimed flag and call
 * handleStartupError.
 */
package app.startup;

import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import app.config.PremiumUtils;
import app.config.ApiTierResolver;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashLambda extends Lambda implements Function0 {
    public final int kind;

    public final SplashActivity activity;

    public SplashLambda(SplashActivity splash, int kind) {
        super(0);

        this.kind = kind;

        this.activity = splash;
    }

    /** The network watch saw the network go: same as running this callback. */
    public final void onNetworkLost() {
        invoke();
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                // Clears the dialogShown flag that SplashCoroutine set, then restarts the splash.
                this.activity.dialogShown = false;
                ActivityHolder.restartSplash(this.activity);
                break;

            case 1:
                this.activity.finish();
                break;

            case 2: {
                SplashActivity activity = this.activity;
                try {
                    // prepare returns null when permission is already granted, and then the flow
                    // goes straight on. Otherwise the system consent intent goes to the activity's
                    // launcher, and this call returns without continuing.
                    Intent vpnIntent = VpnService.prepare(activity);
                    if (vpnIntent != null) {
                        activity.permissionLauncher.launch(vpnIntent);
                        break;
                    }
                    activity.onVpnPermissionGranted();

                } catch (Exception e) {
                    // Any failure while asking for permission is reported through
                    // handleStartupError.
                    Log.e("splash", "Error requesting VPN permission", e);
                    activity.handleStartupError();
                }
                break;
            }

            case 3:
                this.activity.finish();
                break;

            case 4:
                return this.activity.getDefaultViewModelProviderFactory();

            case 5:
                return this.activity.getViewModelStore();

            case 6:
                return this.activity.getDefaultViewModelProviderFactory();

            case 7:
                this.activity.onNetworkInterrupted();
                break;

            case 8:
                return ApiTierResolver.buildHostCandidates(this.activity);

            case 9:
                SplashFlowKt.handleAdResults(this.activity);
                break;

            case 10:
                SplashFlowKt.proceedAfterAd(this.activity);
                break;

            case 11: {
                SplashActivity activity3 = this.activity;

                // If the normal start throws, forceStartMain is used instead.
                try {
                    SplashFlowKt.startMainActivity(activity3);
                } catch (Exception e) {
                    Log.e("splash", "Error in proceedAfterAd", e);
                    SplashFlowKt.forceStartMain(activity3);
                }

                break;
            }

            case 12: {
                SplashActivity splash = this.activity;
                // Reads the retry attempt when this runs and hands it to a coroutine on the IO
                // dispatcher, scoped to the activity's lifecycle.
                int attempt = splash.retryAttempt;
                kotlinx.coroutines.CoroutineScope scope = androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(splash);

                kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new SplashStepCoroutine(splash, attempt, null));

                break;
            }

            case 13:
                try {
                    // The step name is set before the import, so a back press during the import
                    // logs api_import.
                    this.activity.stepName = "api_import";
                    PremiumUtils.logEvent("splash_step", new Pair("step", "api_import"));

                    ActivityHolder.importConfig(this.activity);

                } catch (Exception e) {
                    // Releasing the claim lets the splash click handler accept a new tap before
                    // the error is reported.
                    this.activity.claimed.set(false);
                    this.activity.handleStartupError();
                }

                break;

            default: {
                SplashActivity splash = this.activity;

                splash.claimed.set(false);
                splash.handleStartupError();
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
