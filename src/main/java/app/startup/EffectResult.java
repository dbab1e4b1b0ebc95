package app.startup;

import java.util.List;

/** The effects a service message produced, and whether the ad flow is now busy. */
public final class EffectResult {
    public final List effects;
    public final boolean busy;

    public EffectResult(List effects, boolean busy) {
        this.effects = effects;
        this.busy = busy;
    }
}
