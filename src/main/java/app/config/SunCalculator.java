/*
 * Computes the sunrise and sunset nearest a given instant with a compact solar-position formula.
 * It goes from days since the J2000 reference to the sun's anomaly and declination, then to the
 * local transit and the hour angle. The results are written into the public fields, so they are
 * valid only after computeSunTimes has run. Nothing here assigns instance.
 */
package app.config;

/**
 * Calculates sunrise and sunset times for a given time and location.
 */
public final class SunCalculator {
    private static final long J2000_MILLIS = 946728000000L;

    public static SunCalculator instance;

    public long sunrise;
    public long sunset;
    /** 0 while the sun is up, otherwise 1. */
    public int polarState;

    /**
     * Updates sunrise/sunset values for the provided device location and time.
     *
     * @param commandSentAt Unix timestamp in milliseconds used as the calculation time.
     * @param lat Device latitude in degrees.
     * @param lon Device longitude in degrees.
     */
    public void computeSunTimes(long commandSentAt, double lat, double lon) {
        // Fractional days since J2000_MILLIS, negative for earlier instants.
        final float sinceJan1st2000 = Float.valueOf(commandSentAt - J2000_MILLIS) / 86400000f;
        final float meanAnomalyOfSun = (sinceJan1st2000 * 0.01720197f) + 6.24006f;
        final double trueAnomalyOfSun =
                meanAnomalyOfSun
                        + (0.03341960161924362 * Math.sin(meanAnomalyOfSun))
                        + 0.0003490659873932600
                                * Math.sin(2 * meanAnomalyOfSun)
                        + 0.000005236000106378924
                                * Math.sin(3 * meanAnomalyOfSun)
                        + 1.796593063
                        + Math.PI;
        final double longitudeOffset = -lon / 360d;
        final double julianDayNumbers = sinceJan1st2000 - 0.0009f;
        // Math.round picks the whole-day cycle nearest the given instant, so the transit is the
        // local solar noon closest to commandSentAt at longitude lon.
        final double meanTransit =
                Math.round(julianDayNumbers - longitudeOffset)
                        + 0.0009f
                        + longitudeOffset;
        final double julianTransitFrom2000Noon =
                meanTransit + (0.0053 * Math.sin(meanAnomalyOfSun))
                        - (0.0069 * Math.sin(2 * trueAnomalyOfSun));
        final double sunDeclination =
                Math.asin(Math.sin(0.4092797040939331) * Math.sin(trueAnomalyOfSun));
        // Converts degrees to radians.
        final double latInRadians = lat * 0.01745329238474369;
        final double cosSunAngle =
                (Math.sin(-0.10471975803375244)
                        - Math.sin(latInRadians) * Math.sin(sunDeclination))
                        / (Math.cos(latInRadians) * Math.cos(sunDeclination));

        // A value at or beyond ±1 has no arccosine, so no crossing happens that day. Both times
        // are then set to -1, and polarState alone tells the two cases apart.
        if (cosSunAngle >= 1.0) {
            sunrise = -1;
            sunset = -1;
            polarState = 1;
        } else if (cosSunAngle <= -1.0) {
            sunrise = -1;
            sunset = -1;
            polarState = 0;
        } else {
            // The hour angle is a fraction of a day. With 0.25, sunrise is 6 hours before transit
            // and sunset 6 hours after, and both are converted to milliseconds and shifted back to
            // Unix time.
            final float hourAngle = (float) (Math.acos(cosSunAngle) / (2 * Math.PI));

            sunset =
                    Math.round((julianTransitFrom2000Noon + hourAngle) * 86400000d) + J2000_MILLIS;
            sunrise =
                    Math.round((julianTransitFrom2000Noon - hourAngle) * 86400000d) + J2000_MILLIS;

            // The state is 0 only strictly between sunrise and sunset, and exactly at either time
            // it is 1.
            polarState =
                    (sunrise < commandSentAt && sunset > commandSentAt) ? 0 : 1;
        }
    }
}
