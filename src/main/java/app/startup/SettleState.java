/*
 * Value object for a settle step of a fixed 1000 ms, identified by its run number alone.
 */
package app.startup;

public final class SettleState extends AcEffect {
    public final int run;
    public final int requestId;

    public SettleState(int i) {
        this.run = i;
        this.requestId = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SettleState) {
            SettleState settleState = (SettleState) obj;
            return this.run == settleState.run;
        }
        return false;
    }

    public final int hashCode() {
        // The 1000 ms duration is constant, so the hash varies with run only; run 2 gives 1000 +
        // 62 = 1062.
        return Long.hashCode(1000L) + (Integer.hashCode(this.run) * 31);
    }

    public final String toString() {
        return "Settle(run=" + this.run + ", ms=1000)";
    }
}
