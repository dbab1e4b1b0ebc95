/*
 * Polls SplashActivity until the VPN tunnel is confirmed, then reports through SplashFlowHandler.
 * Each run measures elapsed uptime since startTime and maps the activity's state to a
 * TunnelWaitState. It then either reposts itself on the activity's handler after 250 ms, calls
 * onReady, or calls onFailed with "tunnel not up" or "Interrupted". A stale requestId maps to
 * IGNORE and ends the chain with no callback.
 */
package app.startup;

import android.os.Handler;
import android.os.SystemClock;

import app.config.PremiumUtils;
import com.elrara.ahura.ui.SplashActivity;

public final class TunnelWaitPoller implements Runnable {
    public final SplashActivity activity;
    public final SplashFlowHandler callback;
    public final int requestId;
    public final long startTime;

    public TunnelWaitPoller(long startTime, SplashActivity splashActivity, int requestId, SplashFlowHandler callback) {
        this.startTime = startTime;
        this.activity = splashActivity;
        this.requestId = requestId;
        this.callback = callback;
    }

    // Polls every 250 ms until the tunnel is up; gives up after 10 s
    @Override
    public final void run() {
        // This is elapsed uptime since startTime, so startTime must come from
        // SystemClock.uptimeMillis.
        long uptimeMillis = SystemClock.uptimeMillis() - this.startTime;
        SplashActivity splashActivity = this.activity;
        boolean tunnelUp = true;
        boolean running = kotlin.jvm.internal.Intrinsics.areEqual(splashActivity.getViewModel().isRunning.getValue(), Boolean.TRUE);
        int requestId = this.requestId;
        int stale = 0;
        // The tunnel counts as up only when the view model reports running and a VPN network is
        // active.
        if (!running || !PremiumUtils.isVpnNetworkActive(splashActivity)) {
            tunnelUp = false;
        }
        boolean interrupted = splashActivity.isInterrupted();
        if (splashActivity.isStale(requestId)) {
            stale = 1;
        }
        TunnelWaitState giveUp = TunnelWaitState.GIVE_UP;
        TunnelWaitState interruptedState = TunnelWaitState.INTERRUPTED;
        TunnelWaitState go = TunnelWaitState.GO;
        TunnelWaitState wait = TunnelWaitState.WAIT;
        // Priority order: stale beats interrupted, which beats the first 2.5 s. That window always
        // yields WAIT, even if the tunnel is already up; after it comes GO, then GIVE_UP at 10 s.
        // For example, tunnel up at 1 s gives WAIT, up at 3 s gives GO, and down at 12 s gives
        // GIVE_UP.
        TunnelWaitState state = stale != 0 ? TunnelWaitState.IGNORE : interrupted ? interruptedState : uptimeMillis < 2500 ? wait : tunnelUp ? go : uptimeMillis >= 10000 ? giveUp : wait;
        SplashFlowHandler splashFlowHandler = this.callback;
        // Ordinals: 1 INTERRUPTED, 2 WAIT, 3 GO, 4 GIVE_UP; IGNORE does nothing
        int ordinal = state.ordinal();
        if (ordinal != 1) {
            if (ordinal == 2) {
                Handler handler = splashActivity.handler;
                // With no handler, the WAIT case ends polling silently with no callback.
                if (handler != null) {
                    handler.postDelayed(this, 250);
                }
            } else if (ordinal == 3) {
                splashFlowHandler.onReady();
            } else if (ordinal == 4) {
                splashFlowHandler.onFailed("tunnel not up");
            }
        } else {
            splashFlowHandler.onFailed("Interrupted");
        }
    }
}
