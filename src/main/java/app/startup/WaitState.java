/*
 * Value object for a wait of ms milliseconds tagged with a run number, where requestId mirrors
 * run.
 */
package app.startup;

public final class WaitState extends AcEffect {
    public final int run;
    public final long ms;
    public final int requestId;

    public WaitState(long j, int i) {
        this.run = i;
        this.requestId = i;
        this.ms = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WaitState)) {
            return false;
        }
        WaitState waitState = (WaitState) obj;
        return this.run == waitState.run && this.ms == waitState.ms;
    }

    public final int hashCode() {
        // Equality compares run and ms but not requestId, which always matches run; ms 500 with
        // run 3 hashes to 500 + 93 = 593.
        return Long.hashCode(this.ms) + (Integer.hashCode(this.run) * 31);
    }

    public final String toString() {
        return "Wait(run=" + this.run + ", ms=" + this.ms + ")";
    }
}
