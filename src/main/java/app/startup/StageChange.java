/*
 * Immutable value effect naming the stage an ad-connect run should move to; two instances are
 * equal exactly when they hold the same stage, compared by reference.
 */
package app.startup;

/** Effect that moves the ad-connect run to the given stage. */
public final class StageChange extends AcEffect {
    public final AcStage stage;

    public StageChange(AcStage stage) {
        this.stage = stage;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof StageChange && this.stage == ((StageChange) obj).stage);
    }

    @Override
    public int hashCode() {
        // The stage must be non-null, since this dereferences it.
        return this.stage.hashCode();
    }

    @Override
    public String toString() {
        return "StageChange(stage=" + this.stage + ")";
    }
}
