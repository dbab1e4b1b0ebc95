/*
 * Binds a splash screen to a generation index so later callbacks can tell whether that generation
 * is still current. Kind 0 and kinds above 2 report not stale, kind 2 reports stale, and kind 1
 * starts the main request only for a current generation.
 */
package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashCheckAction extends Lambda implements Function0 {
    public final int kind;
    public final SplashActivity activity;
    public final int index;

    /**
     * The third argument is the kind and the second is the generation index.
     */
    public SplashCheckAction(SplashActivity splashActivity, int i, int i2) {
        super(0);
        this.kind = i2;
        this.activity = splashActivity;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(!this.activity.isStaleGeneration(this.index));
            case 1:
                SplashActivity splashActivity = this.activity;
                if (!splashActivity.isStaleGeneration(this.index)) {
                    SplashFlowKt.runMainRequest(splashActivity);
                }
                return Unit.INSTANCE;
            case 2:
                return Boolean.valueOf(this.activity.isStaleGeneration(this.index));
            default:
                return Boolean.valueOf(!this.activity.isStaleGeneration(this.index));
        }
    }
}
