/*
 * Runs delayed steps of the ad flow against the shared AdFlowController.state. Each run checks
 * that the effect's request id still equals the state's current id and that the stage is the one
 * the effect was scheduled for; a stale effect leaves the action list empty. Kind 0 handles a
 * WaitState during SHEET, and any other kind handles a SettleState during SETTLING. The result is
 * always passed to runEffects, even when it is empty.
 */
package app.startup;

import android.app.Application;
import android.os.SystemClock;

import java.util.List;

import app.config.PremiumUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class EffectRunnable implements Runnable {
    public final int kind;

    public final AcEffect effect;

    public final Application context;

    public EffectRunnable(AcEffect effect, Application context, int kind) {

        this.kind = kind;

        this.effect = effect;

        this.context = context;
    }

    @Override
    public final void run() {
        List action = EmptyList.INSTANCE;

        Application context = this.context;

        AcEffect rawEffect = this.effect;

        switch (this.kind) {
            case 0: {

                Intrinsics.checkNotNullParameter(rawEffect, "$effect");

                Intrinsics.checkNotNullParameter(context, "$context");

                WaitState waitEffect = (WaitState) rawEffect;

                // 1 when the ad gate reports OK, else 0; it is used only to choose between
                // skipping and loading below.
                int temp = AdFlowController.adGateStatus() == AdGate.OK ? 1 : 0;

                boolean isVpnActive = PremiumUtils.isVpnNetworkActive(context);

                long uptime = SystemClock.elapsedRealtime();
                AcState state = AdFlowController.state;
                int activeAdRequestId = state.requestId;

                // An effect from an older request, or a stage that has moved on, leaves the action
                // empty.
                if (waitEffect.requestId == activeAdRequestId && state.stage == AcStage.SHEET) {
                    // With an item pending but not yet connected, the VPN is polled: once it is
                    // active, the connect time is recorded and a 2000 ms wait follows. Until then
                    // the poll repeats every 250 ms, up to 3000 ms after the sheet was shown, and
                    // after that the sheet is dismissed. Example: with shownAt 1000, now 3500
                    // polls again and now 4100 dismisses.
                    if (state.pending != null && state.connectedAt == 0L) {
                        if (isVpnActive) {
                            state.connectedAt = uptime;
                            action = CollectionsKt.listOf(new WaitState(2000L, activeAdRequestId));

                        } else if (uptime - state.shownAt < 3000L) {
                            action = CollectionsKt.listOf(new WaitState(250L, activeAdRequestId));

                        } else {
                            action = state.dismiss();
                        }

                    } else if (!isVpnActive) {
                        // Once connected, or with nothing pending: lost VPN dismisses, a closed
                        // gate skips, and an open gate moves to LOADING and requests an ad with
                        // the state's timeout.
                        action = state.dismiss();

                    } else if (temp == 0) {
                        action = state.finish(AcSkipReason.SKIPPED);

                    } else {
                        state.stage = AcStage.LOADING;
                        action = CollectionsKt.listOf(new LoadAd(state.adTimeoutMs, activeAdRequestId));
                    }
                }

                AdFlowController.runEffects(action);
                return;
            }

            default: {

                Intrinsics.checkNotNullParameter(rawEffect, "$effect");

                Intrinsics.checkNotNullParameter(context, "$context");

                SettleState settleEffect = (SettleState) rawEffect;

                // Prefers the live network watch; without one it falls back to a direct
                // availability check.
                NetworkWatch watcher = AdFlowController.networkWatch;

                boolean isOnline;
                if (watcher != null) {
                    isOnline = watcher.isOnline();
                } else {
                    isOnline = NetworkUtils.isNetworkAvailable(context, null);
                }

                boolean userActive = AdFlowController.isUserActive();
                long now = SystemClock.elapsedRealtime();

                AcState state = AdFlowController.state;
                int unit = state.requestId;

                if (settleEffect.requestId == unit && state.stage == AcStage.SETTLING) {
                    // Order matters: user activity wins over being offline, and only an online,
                    // idle user counts as a failed load.
                    if (userActive) {
                        action = state.interrupt(AcReason.LEFT_APP, now);

                    } else if (!isOnline) {
                        action = state.interrupt(AcReason.NETWORK, now);

                    } else {
                        action = state.finish(AcSkipReason.LOAD_FAILED);
                    }
                }

                AdFlowController.runEffects(action);
                return;
            }
        }
    }
}
