/*
 * Immutable pair counting how many of a total were alive, with value equality and hashing.
 */
package app.autoswitch;

public final class SweepResult {
    public final int alive;
    public final int total;

    public SweepResult(int alive, int total) {
        this.alive = alive;
        this.total = total;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SweepResult)) {
            return false;
        }
        SweepResult sweepResult = (SweepResult) obj;
        if (this.alive != sweepResult.alive) {
            return false;
        }
        if (this.total != sweepResult.total) {
            return false;
        }
        return true;
    }

    /**
     * Example: alive 2 and total 5 hash to 2*31 + 5 = 67.
     */
    public final int hashCode() {
        int i_1 = Integer.hashCode(this.alive) * 31;
        int i_2 = Integer.hashCode(this.total);
        return i_1 + i_2;
    }

    /**
     * The text is labelled Sweep, not SweepResult.
     */
    public final String toString() {
        return "Sweep(alive=" + this.alive + ", total=" + this.total + ")";
    }
}
