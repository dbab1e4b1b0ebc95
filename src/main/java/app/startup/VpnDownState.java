/*
 * Value object recording the stage at which the VPN went down; two instances are equal when they
 * hold the same stage reference, and the hash is the stage's own hash.
 */
package app.startup;

public final class VpnDownState extends AcEffect {
    public final AcStage stage;

    public VpnDownState(AcStage acStage) {
        super();
        this.stage = acStage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof VpnDownState) {
            return this.stage == ((VpnDownState) obj).stage;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.stage.hashCode();
    }

    @Override
    public final String toString() {
        return "VpnDown(stage=" + this.stage + ")";
    }
}
