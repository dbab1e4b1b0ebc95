package app.config;

/** The premium clock, which the device clock cannot turn back; see PremiumUtils.advancePremiumClock. */
public final class TimeSource {

    private TimeSource() {
    }

    public static long now() {
        return PremiumUtils.advancePremiumClock();
    }
}
