/*
 * A click listener whose kind picks one of four behaviours for the target it wraps. Kind 0 starts
 * the splash connection flow, and kind 1 cancels a gauge dialog. Kind 2 runs a Function1 behind a
 * 600 ms double-click guard. Kind 3 drives the server-selection button, choosing between an
 * ad-time warning dialog, a disconnect prompt, showing the cached interstitial, or opening the
 * server menu. The Function1 constructor always gives kind 2; the other constructor takes the kind
 * from the caller, and the target's type must match it.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.utils.FileManager;

import app.dispatch.SplashBinding;
import app.config.PremiumUtils;
import app.dialog.DialogHelper;
import app.gauge.GaugeDialog;
import app.measurement.DelayedCheck;
import app.ping.DialogActionHandler;
import app.ping.DismissDialogLambda;
import app.ping.ServerSelectionFragment;
import app.tasks.TaskRunnable;
import app.util.AppUtils;
import app.util.VpnHelper;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;

    /**
     * The function must be a Lambda subclass, or the cast throws.
     */
    public ClickHandler(Function1 function) {
        this.kind = 2;
        this.target = (Lambda) function;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SplashActivity activity = (SplashActivity) this.target;

                // A claimed splash has already started its flow, so a further tap is ignored until
                // something clears the flag.
                if (activity.claimed.get()) return;

                SplashBinding binding = activity.getBinding();
                String string = activity.getString(R.string.splash_status_connecting);

                TextView textView = binding.statusText;

                // Switches the screen to connecting: status text set, surface hidden and disabled
                // so it can't be tapped again, and the step gauge shown at step 3.
                textView.setText(string);
                activity.getBinding().surface.setVisibility(View.INVISIBLE);
                activity.getBinding().surface.setEnabled(false);
                activity.getBinding().stepGauge.setProgress(3);
                activity.getBinding().stepGauge.setVisibility(View.VISIBLE);
                // Resets readiness and the static stopped flag before the ad step starts, so the
                // checks posted below see a fresh attempt.
                activity.vpnReady = false;
                SplashActivity.stopped = false;

                ActivityHolder.startAdStep(activity, activity);
                Handler handler = new Handler(Looper.getMainLooper());

                // DelayedCheck first runs after 500 ms with an absolute deadline 3000 ms ahead on
                // the uptime clock; for example, a tap at uptime 10000 gives deadline 13000.
                long deadline = SystemClock.uptimeMillis() + 3000L;
                handler.postDelayed(new DelayedCheck(activity, deadline, handler, 2), 500L);
                break;
            }

            case 1: {
                GaugeDialog dialog = (GaugeDialog) this.target;

                Intrinsics.checkNotNullParameter(dialog, "$dialog");

                // Cancels only when both the cancelable and the canceledOutside flags are set;
                // otherwise the click is ignored.
                if (dialog.cancelable && dialog.canceledOutside) dialog.cancel();

                break;
            }

            case 2: {
                Lambda function = (Lambda) this.target;

                // elapsedRealtime keeps counting through deep sleep, so the gap stays correct
                // across screen-off.
                long now = SystemClock.elapsedRealtime();
                Object tag = view.getTag(R.id.click_time_tag);
                Long lastClick = tag instanceof Long ? (Long) tag : null;
                // The last accepted click time is stored on the view under click_time_tag, so the
                // guard applies per view. With no tag the baseline is 0, so the gap is the whole
                // clock value. Example: accepted clicks at 10000 and then 10400 give a gap of 400,
                // which is under 600, so the second is dropped.
                long elapsed = (now - ((lastClick != null) ? lastClick.longValue() : 0L));

                // Ignore clicks that follow the previous one too closely.
                if (elapsed < 600L)
                    return;

                // Only accepted clicks update the stored time, so rapid taps are measured from the
                // last accepted one, not the last tap.
                view.setTag(R.id.click_time_tag, Long.valueOf(now));
                ((Function1) function).invoke(view);
                break;
            }

            case 3: {
                ServerSelectionFragment fragment = (ServerSelectionFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "$this_setupClickListeners");

                MainActivity mainActivity = fragment.getMainActivity();
                Intrinsics.checkNotNull(mainActivity);

                // The main activity must be non-null, or checkNotNull throws. If an ad was ready
                // or a switch is pending, a change-or-stay dialog replaces the switch and the
                // click does nothing else.
                if (mainActivity.wasAdReady || fragment.pendingSwitch) {
                    // The dialog appears only while the fragment is attached and its activity
                    // alive; otherwise the click is dropped with no effect.
                    if (fragment.isAdded() && !fragment.isRemoving()) {
                        Context context = fragment.getContext();
                        if (context != null) {
                            Activity activity = fragment.getActivity();
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                String a2 = fragment.getString(R.string.change_server_during_ad_title);
                                Intrinsics.checkNotNullExpressionValue(a2, "getString(...)");
                                String a3 = fragment.getString(R.string.change_server_during_ad_change);
                                Intrinsics.checkNotNullExpressionValue(a3, "getString(...)");
                                String a4 = fragment.getString(R.string.change_server_during_ad_stay);
                                Intrinsics.checkNotNullExpressionValue(a4, "getString(...)");
                                DialogHelper.showDialog(a2, "", a3, a4, new DialogActionHandler(fragment, 1), DismissDialogLambda.DISMISS_DEFAULT, context, true, true);
                            }
                        }
                    }
                    break;
                }

                // A stored second-ad flag leads to the ad path. The flag is cleared at the end of
                // that path whenever a main activity is present, whether or not an ad is shown.
                if (FileManager.getBoolean("isSecondAdLoaded", Boolean.valueOf(false))) {
                    MainActivity it = fragment.getMainActivity();
                    if (it != null) {
                        if (VpnHelper.isVpnMode(fragment)) {
                            fragment.serverSwitched = true;
                        }
                        // The cached interstitial is shown only when one exists, the view model
                        // reports connected and a VPN network is active; if any of these is
                        // missing, the no-ad path runs.
                        boolean isShowingAd = (AppUtils.cachedState != null);
                        Object value = it.getAppViewModel().connectionState.getValue();
                        boolean isConnected = Intrinsics.areEqual(value, Boolean.valueOf(true));
                        boolean isVpnConnected = PremiumUtils.isVpnNetworkActive(it);
                        if (isShowingAd && isConnected && isVpnConnected) {
                            try {
                                // The BC_AD task is registered as pending first; on any exception
                                // it is finished again so it does not stay pending.
                                it.addPendingTask(TaskKind.BC_AD);
                                Handler handler = new Handler(Looper.getMainLooper());
                                LazyActivityWaiter waiter = new LazyActivityWaiter(it, ResultMapper.IS_ACTIVE_AFTER_AD);
                                // Only one waiter is current: any previous offer is cancelled
                                // before the new one replaces it.
                                LazyActivityWaiter previousOffer = it.currentAdOffer;
                                if (previousOffer != null) {
                                    previousOffer.cancel();
                                }
                                it.currentAdOffer = waiter;
                                ActivityOwnerCallback timeoutRunnable = new ActivityOwnerCallback(handler, waiter, 0);
                                // A 6000 ms timeout runs the waiter with the kind-0 timeout
                                // runnable, and the ad's full-screen callback gets the same waiter
                                // and runnable.
                                handler.postDelayed(new TaskRunnable(waiter, 5, timeoutRunnable), 6000L);
                                InterstitialAd adState = AppUtils.cachedState;
                                if (adState != null) {
                                    adState.setFullScreenContentCallback(new AdCooldownCallback(waiter, timeoutRunnable));
                                }
                                // The cached ad is read again before showing, then cleared so a
                                // later click cannot show the same interstitial.
                                adState = AppUtils.cachedState;
                                if (adState != null) {
                                    adState.show(it);
                                }
                                AppUtils.cachedState = null;
                            }
                            catch (Exception e) {
                                Log.e("MainActivity", "Error showing second ad", e);
                                it.onTaskFinished(TaskKind.BC_AD);
                            }
                        }
                        else {
                            // The cached ad is dropped on this path too, so a later click cannot
                            // show it.
                            AppUtils.cachedState = null;
                            try {
                                it.addPendingTask(TaskKind.BC_AD);
                                LazyActivityWaiter lazyActivityWaiter = new LazyActivityWaiter(it, ResultMapper.IS_ACTIVE_WITHOUT_AD);
                                LazyActivityWaiter waiter = it.currentAdOffer;
                                if (waiter != null) {
                                    waiter.cancel();
                                }
                                it.currentAdOffer = lazyActivityWaiter;
                                Handler handler1 = new Handler(Looper.getMainLooper());
                                ActivityOwnerCallback timeoutRunnable = new ActivityOwnerCallback(handler1, lazyActivityWaiter, 1);
                                // The waiter is marked resumed and awaited directly with a kind-1
                                // timeout runnable. The ad path instead posts a kind-0 runnable
                                // with a delay.
                                lazyActivityWaiter.resumed = true;
                                lazyActivityWaiter.await(timeoutRunnable);
                            }
                            catch (Exception e) {
                                Log.e("MainActivity", "Error connecting without the second ad", e);
                                it.onTaskFinished(TaskKind.BC_AD);
                            }
                        }
                        FileManager.putBoolean("isSecondAdLoaded", false);
                    }
                }
                else {
                    MainActivity it = fragment.getMainActivity();
                    // With no main activity or no connection state, isConnected stays false and
                    // the server menu opens.
                    boolean isConnected = false;
                    if (it != null) {
                        MutableLiveData state = it.getAppViewModel().connectionState;
                        if (state != null) {
                            isConnected = Intrinsics.areEqual(state.getValue(), Boolean.valueOf(true));
                        }
                    }
                    // While connected, a disconnect confirmation comes first, and any switch is
                    // left to the dialog's kind-2 handler.
                    if (isConnected) {
                        if (fragment.isAdded() && !fragment.isRemoving()) {
                            Context context = fragment.getContext();
                            if (context != null) {
                                Activity activity = fragment.getActivity();
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    String a3 = fragment.getString(R.string.dialog_disconnect_title);
                                    Intrinsics.checkNotNullExpressionValue(a3, "getString(...)");
                                    String a4 = fragment.getString(R.string.dialog_disconnect_confirm);
                                    Intrinsics.checkNotNullExpressionValue(a4, "getString(...)");
                                    String a5 = fragment.getString(R.string.dialog_disconnect_cancel);
                                    Intrinsics.checkNotNullExpressionValue(a5, "getString(...)");
                                    DialogHelper.showDialog(a3, "", a4, a5, new DialogActionHandler(fragment, 2), DismissDialogLambda.DISMISS_ALT, context, true, false);
                                }
                            }
                        }
                    }
                    else if (VpnHelper.isVpnMode(fragment)) {
                        // In VPN mode the switch is marked before the menu opens; both branches
                        // open the same menu.
                        fragment.serverSwitched = true;
                        VpnHelper.showServerMenu(fragment);
                    }
                    else {
                        VpnHelper.showServerMenu(fragment);
                    }
                }
                break;
            }

        }
    }

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
