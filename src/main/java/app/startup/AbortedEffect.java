/*
 * Immutable effect that records why a run aborted and in which stage, with value equality so that
 * two aborts with the same fields compare equal.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class AbortedEffect extends AcEffect {
    public final AcReason reason;
    public final AcStage stage;

    public AbortedEffect(AcReason reason, AcStage stage) {
        // stage must be non-null, but reason may be null, and hashCode maps a null reason to 0.
        Intrinsics.checkNotNullParameter(stage, "stage");
        this.reason = reason;
        this.stage = stage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AbortedEffect)) {
            return false;
        }
        AbortedEffect abortedEffect = (AbortedEffect) other;
        // Both fields are compared by reference identity.
        return this.reason == abortedEffect.reason && this.stage == abortedEffect.stage;
    }

    @Override
    public int hashCode() {
        return ((this.reason == null ? 0 : this.reason.hashCode()) * 31) + this.stage.hashCode();
    }

    @Override
    public String toString() {
        return "Aborted(reason=" + this.reason + ", stage=" + this.stage + ")";
    }
}
