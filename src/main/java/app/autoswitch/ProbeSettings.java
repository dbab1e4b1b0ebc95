/*
 * Immutable value holding a probe count and three millisecond durations, with equals, hashCode and
 * toString based on those fields.
 */
package app.autoswitch;

public final class ProbeSettings {
    public final int count;
    public final long intervalMs;
    public final long waitForNextMs;
    public final long timeoutMs;

    public ProbeSettings(int count, long intervalMs, long waitForNextMs, long timeoutMs) {
        this.count = count;
        this.intervalMs = intervalMs;
        this.waitForNextMs = waitForNextMs;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Two instances are equal only when all four fields match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProbeSettings)) {
            return false;
        }
        ProbeSettings probeSettings = (ProbeSettings) obj;
        if (this.count != probeSettings.count) {
            return false;
        }
        if (this.intervalMs != probeSettings.intervalMs) {
            return false;
        }
        if (this.waitForNextMs != probeSettings.waitForNextMs) {
            return false;
        }
        return this.timeoutMs == probeSettings.timeoutMs;
    }

    /**
     * Mixes the four fields in order using a multiplier of 31. Example: count 1 with all durations
     * 0 gives 31, then 961, then 29791.
     */
    public final int hashCode() {
        int i_2 = Integer.hashCode(this.count) * 31;
        int i3 = Long.hashCode(this.intervalMs);
        int i_4 = (i3 + i_2) * 31;
        int i5 = Long.hashCode(this.waitForNextMs);
        int i6 = (i5 + i_4) * 31;
        int i7 = Long.hashCode(this.timeoutMs);
        return i6 + i7;
    }

    public final String toString() {
        return "ProbeSettings(count=" + this.count + ", intervalMs=" + this.intervalMs + ", waitForNextMs="
                + this.waitForNextMs + ", timeoutMs=" + this.timeoutMs + ")";
    }
}
