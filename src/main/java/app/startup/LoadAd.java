/*
 * Effect value holding a run number and a timeout in milliseconds; two instances are equal only
 * when both fields match, and hashCode mixes the two.
 */
package app.startup;

public final class LoadAd extends AcEffect {
    public final int run;
    public final long timeoutMs;

    /**
     * The constructor takes the timeout first and the run second, the reverse of the order
     * toString prints them in.
     */
    public LoadAd(long timeoutMs, int run) {
        this.run = run;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else {
            if (!(obj instanceof LoadAd)) {
                return false;
            }
            else {
                LoadAd loadAd = (LoadAd) obj;
                if (this.run != loadAd.run) {
                    return false;
                }
                else {
                    if (this.timeoutMs != loadAd.timeoutMs) {
                        return false;
                    }
                    else {
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // run is the 31-weighted term: run 2 with timeoutMs 3000 gives 3000 + 31 * 2 = 3062,
        // because Long.hashCode of a small positive long equals its value.
        return Long.hashCode(this.timeoutMs) + (Integer.hashCode(this.run) * 31);
    }

    @Override
    public final String toString() {
        return "LoadAd(run=" + this.run + ", timeoutMs=" + this.timeoutMs + ")";
    }
}
