/*
 * Effect value carrying a FinishOutcome; equals compares outcomes with ==, and hashCode and
 * toString delegate to the outcome.
 */
package app.startup;

public final class Finished extends AcEffect {
    public final FinishOutcome outcome;

    public Finished(FinishOutcome outcome) {
        // No null check here; hashCode calls outcome.hashCode(), so it needs a non-null outcome.
        this.outcome = outcome;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Finished)) {
            return false;
        }
        return this.outcome == ((Finished) obj).outcome;
    }

    @Override
    public final int hashCode() {
        return this.outcome.hashCode();
    }

    @Override
    public final String toString() {
        return "Finished(outcome=" + this.outcome + ")";
    }
}
