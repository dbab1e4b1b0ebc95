/*
 * Immutable effect value holding one AcStage; equals compares that stage with ==, and hashCode and
 * toString delegate to it.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class AdsLost extends AcEffect {
    public final AcStage stage;

    public AdsLost(AcStage stage) {
        // Rejecting a null stage here keeps hashCode from failing later.
        Intrinsics.checkNotNullParameter(stage, "stage");
        this.stage = stage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdsLost)) {
            return false;
        }
        return this.stage == ((AdsLost) obj).stage;
    }

    @Override
    public final int hashCode() {
        return this.stage.hashCode();
    }

    @Override
    public final String toString() {
        return "AdsLost(stage=" + this.stage + ")";
    }
}
