package app.measurement;

import app.startup.UpdateGate;
import app.startup.UpdateOutcome;
import kotlin.jvm.functions.Function0;

/**
 * One in-app update the splash asked for: whether it is mandatory, and what runs when its Play
 * flow ends. A mandatory update that is declined runs onDeclined; a flow that could not run runs
 * onUnavailable; an accepted optional update lets the splash carry on.
 */
public final class AppUpdateInfo {
    public final UpdateGate gate;
    public final boolean mandatory;
    public final Function0 onDeclined;
    public final Function0 onCarryOn;
    public final Function0 onUnavailable;
    public boolean finished;

    public AppUpdateInfo(UpdateGate gate, boolean mandatory, Function0 onDeclined, Function0 onCarryOn, Function0 onUnavailable) {
        this.gate = gate;
        this.mandatory = mandatory;
        this.onDeclined = onDeclined;
        this.onCarryOn = onCarryOn;
        this.onUnavailable = onUnavailable;
    }

    public void finish(UpdateOutcome outcome) {
        if (this.finished || outcome == UpdateOutcome.IGNORED) {
            return;
        }
        this.finished = true;
        ((Reporter) this.gate.reporter).reset();
        switch (outcome) {
            case ACCEPTED:
                if (!this.mandatory) {
                    this.onCarryOn.invoke();
                }
                return;
            case DECLINED:
                this.onDeclined.invoke();
                return;
            default:
                this.onUnavailable.invoke();
        }
    }
}
