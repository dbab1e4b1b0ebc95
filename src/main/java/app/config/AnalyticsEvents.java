package app.config;

import android.content.Context;

import app.startup.AdFlowController;
import app.startup.AdGate;

import kotlin.Pair;

/** Analytics events and the ad check the main page makes around them. */
public final class AnalyticsEvents {

    private AnalyticsEvents() {
    }

    public static void log(String name, Pair... params) {
        PremiumUtils.logEvent(name, params);
    }

    /**
     * Whether an ad may follow the connect: the ad gate must be open (ads switched on, an ad unit
     * set, enough app opens, no cooldown running).
     */
    public static boolean isAdEligible(Context context) {
        return AdFlowController.adGateStatus() == AdGate.OK;
    }
}
