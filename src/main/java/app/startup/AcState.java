package app.startup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State of the in-app ad-connect flow. A run goes SWEEPING (the ads servers are probed), STARTING
 * (the VPN connects through the leased ads server), SHEET (the loading overlay waits for the VPN
 * network), LOADING / SETTLING (the interstitial loads, or its failure settles), READY / SHOWING
 * (the ad is held or on screen) and back to IDLE. The transition methods change the state and
 * return the effects AdFlowController must run; all of them are called on the main thread.
 */
public final class AcState {
    public AcStage stage = AcStage.IDLE;
    /** Number of the current run; effects and callbacks of another run are ignored. */
    public int run;
    /** Guid of the ads server the VPN service connected to for this run. */
    public String pendingGuid;
    public String leaseId;
    public boolean hasLease;
    /** The shown ad was clicked. */
    public boolean handled;
    public boolean completed;
    public boolean aborted;
    public long startedAt;
    public long adTimeoutMs;
    public long sheetShownAt;
    /** When the VPN network was first seen up on the sheet; 0 while not yet. */
    public long connectedAt;
    /** Until then, service messages only replay the start markers. */
    public long cooldownUntil;

    /*
     * The same values under the other names the flow's classes use. Whichever name was written
     * since the last sync() carries the new value; sync() runs at every entry of the flow
     * (AdFlowController's entry points and each transition here).
     */
    public int requestId;
    public int generation;
    public int index;
    public int attempt;
    public int counter;
    public String activeRun;
    public String pendingResult;
    public String pending;
    public String result;
    public boolean startConfirmed;
    public boolean starting;
    public long timeoutMs;
    public long placement;
    public String lease;
    public long settledAt;
    public long sheetWaited;
    public long shownAt;
    public long sweepDeadline;

    private int syncedRun;
    private String syncedGuid;
    private boolean syncedLease;
    private long syncedTimeout;
    private String syncedLeaseId;
    private long syncedConnected;
    private long syncedShown;
    private long syncedCooldown;

    /** Teardown effects held back while an interrupted ad is still on screen. */
    private final ArrayList<AcEffect> heldEffects = new ArrayList<>();
    private boolean heldBack;

    public void sync() {
        int r = pick(this.syncedRun, this.run, this.requestId, this.generation, this.index, this.attempt, this.counter);
        this.run = this.requestId = this.generation = this.index = this.attempt = this.counter = this.syncedRun = r;
        String g = pick(this.syncedGuid, this.pendingGuid, this.activeRun, this.pendingResult, this.pending, this.result);
        this.pendingGuid = this.activeRun = this.pendingResult = this.pending = this.result = this.syncedGuid = g;
        boolean held = this.hasLease != this.syncedLease ? this.hasLease
                : this.startConfirmed != this.syncedLease ? this.startConfirmed : this.starting;
        this.hasLease = this.startConfirmed = this.starting = this.syncedLease = held;
        long t = pick(this.syncedTimeout, this.adTimeoutMs, this.timeoutMs, this.placement);
        this.adTimeoutMs = this.timeoutMs = this.placement = this.syncedTimeout = t;
        String id = pick(this.syncedLeaseId, this.leaseId, this.lease);
        this.leaseId = this.lease = this.syncedLeaseId = id;
        long c = pick(this.syncedConnected, this.connectedAt, this.settledAt, this.sheetWaited);
        this.connectedAt = this.settledAt = this.sheetWaited = this.syncedConnected = c;
        long shown = pick(this.syncedShown, this.sheetShownAt, this.shownAt);
        this.sheetShownAt = this.shownAt = this.syncedShown = shown;
        long until = pick(this.syncedCooldown, this.cooldownUntil, this.sweepDeadline);
        this.cooldownUntil = this.sweepDeadline = this.syncedCooldown = until;
    }

    private static int pick(int last, int... values) {
        for (int value : values) {
            if (value != last) {
                return value;
            }
        }
        return last;
    }

    private static long pick(long last, long... values) {
        for (long value : values) {
            if (value != last) {
                return value;
            }
        }
        return last;
    }

    private static String pick(String last, String... values) {
        for (String value : values) {
            if (!java.util.Objects.equals(value, last)) {
                return value;
            }
        }
        return last;
    }

    public List effectsFor(AcReason reason, long now) {
        return interrupt(reason, now);
    }

    public List abort(AcReason reason, long now) {
        return interrupt(reason, now);
    }

    public List onLeave(AcReason reason, long now) {
        return interrupt(reason, now);
    }

    public List skip() {
        return dismiss();
    }

    public boolean isPending() {
        return isActive();
    }

    public List pendingSnapshot() {
        return takePending();
    }

    /** A sweep or a run is under way. */
    public boolean isRunning() {
        sync();
        return this.stage != AcStage.IDLE;
    }

    /** The lease is held: the overlay, the load or the ad belongs to this run. */
    public boolean isActive() {
        sync();
        return this.stage.compareTo(AcStage.SHEET) >= 0;
    }

    /** The VPN is being connected for an ad, or the ad part of the run is under way. */
    public boolean isInProgress() {
        sync();
        return (this.stage == AcStage.STARTING && this.hasLease) || isActive();
    }

    public List takePending() {
        sync();
        if (this.heldEffects.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<AcEffect> taken = new ArrayList<>(this.heldEffects);
        this.heldEffects.clear();
        return taken;
    }

    /** MainActivity came to the front: an ad that loaded while it was away is shown now. */
    public List onResumed(long now) {
        sync();
        if (this.stage == AcStage.READY) {
            this.stage = AcStage.SHOWING;
            return Collections.singletonList(StepMarker.Seventh);
        }
        return Collections.emptyList();
    }

    /** The app went to the background while the user keeps using the phone. */
    public List onStopped(long now, boolean changingConfigurations) {
        sync();
        if (changingConfigurations || !isActive() || this.stage == AcStage.SHOWING) {
            return Collections.emptyList();
        }
        return interrupt(AcReason.LEFT_APP, now);
    }

    /** The ad could not be shown (no ad or no live activity) for the given run. */
    public List onGuardTick(int run, long now, boolean userActive) {
        sync();
        if (run != this.run || !isActive()) {
            return Collections.emptyList();
        }
        return userActive ? interrupt(AcReason.LEFT_APP, now) : finish(AcSkipReason.SHOW_FAILED);
    }

    /** Periodic guard check: a run that outlives its lease (ad timeout plus 11 s) is broken off. */
    public List tick(long now, boolean userAway) {
        sync();
        if (!isActive() || this.stage == AcStage.SHOWING || this.startedAt == 0L) {
            return Collections.emptyList();
        }
        long cap = (this.adTimeoutMs > 0L ? this.adTimeoutMs : 10000L) + 11000L;
        if (now - this.startedAt <= cap) {
            return Collections.emptyList();
        }
        return userAway ? finish(AcSkipReason.TIMEOUT) : interrupt(AcReason.LEASE_EXPIRED, now);
    }

    /** The VPN network never came up, or went down, before the ad: the run ends without one. */
    public List dismiss() {
        sync();
        ArrayList<AcEffect> effects = new ArrayList<>();
        effects.add(new VpnDownState(this.stage));
        effects.addAll(finish(AcSkipReason.NO_VPN));
        return effects;
    }

    /** Ends the run without an ad. */
    public List finish(AcSkipReason reason) {
        sync();
        return end(reason.outcome);
    }

    /** The service moved off the ads server before an ad was shown. */
    public List releaseEffects() {
        sync();
        return end(FinishOutcome.RELEASED);
    }

    /** The VPN start failed: the run is dropped and the VPN stopped. */
    public List cancelEffects() {
        sync();
        ArrayList<AcEffect> effects = new ArrayList<>();
        effects.add(new AbortedEffect(AcReason.CANCELLED, this.stage));
        effects.addAll(teardown());
        effects.add(StepMarker.Tenth);
        reset();
        this.aborted = true;
        return effects;
    }

    /**
     * Breaks the run off. With the ad on screen only the notice runs now; the teardown waits in
     * pending until the ad is closed.
     */
    public List interrupt(AcReason reason, long now) {
        sync();
        if (!isInProgress()) {
            return Collections.emptyList();
        }
        ArrayList<AcEffect> effects = new ArrayList<>();
        AcStage at = this.stage;
        effects.add(new AbortedEffect(reason, at));
        if (reason == AcReason.NETWORK) {
            effects.add(new AdsLost(at));
        }
        if (at == AcStage.SHOWING) {
            if (!this.heldBack) {
                this.heldBack = true;
                this.aborted = true;
                this.heldEffects.addAll(teardown());
            }
            return effects;
        }
        effects.addAll(teardown());
        reset();
        this.aborted = true;
        return effects;
    }

    /** An event of the shown ad. */
    public List onTrigger(AcTrigger trigger) {
        sync();
        if (this.stage != AcStage.SHOWING) {
            return Collections.emptyList();
        }
        if (this.heldBack) {
            List held = takePending();
            reset();
            return held;
        }
        if (trigger == AcTrigger.WATCHED) {
            ArrayList<AcEffect> effects = new ArrayList<>();
            effects.add(StepMarker.Ninth);
            effects.addAll(end(FinishOutcome.WATCHED));
            return effects;
        }
        return finish(AcSkipReason.SHOW_FAILED);
    }

    /** The ad of the given run failed to show. */
    public List resolveLoad(int run, long now, boolean userActive) {
        sync();
        if (run != this.run || this.stage != AcStage.SHOWING) {
            return Collections.emptyList();
        }
        return userActive && !this.heldBack ? interrupt(AcReason.LEFT_APP, now) : onTrigger(AcTrigger.SHOW_FAILED);
    }

    private List end(FinishOutcome outcome) {
        ArrayList<AcEffect> effects = new ArrayList<>(teardown());
        effects.add(StepMarker.Fourth);
        effects.add(new Finished(outcome));
        reset();
        this.completed = true;
        return effects;
    }

    /** Hides the overlay, disarms the guard, drops the ad, hands the lease back, clears the flags. */
    private List<AcEffect> teardown() {
        ArrayList<AcEffect> effects = new ArrayList<>();
        effects.add(StepMarker.Fifth);
        effects.add(StepMarker.Second);
        effects.add(StepMarker.Third);
        if (this.leaseId != null) {
            effects.add(new LeaveAds(this.leaseId));
        }
        effects.add(StepMarker.Sixth);
        return effects;
    }

    private void reset() {
        this.stage = AcStage.IDLE;
        this.pendingGuid = null;
        this.leaseId = null;
        this.hasLease = false;
        this.handled = false;
        this.connectedAt = 0L;
        this.heldBack = false;
        this.heldEffects.clear();
        sync();
    }
}
