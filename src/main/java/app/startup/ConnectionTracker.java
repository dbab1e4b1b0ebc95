package app.startup;

/** Whether a connection attempt is under way, so the restart offer does not interrupt it. */
public final class ConnectionTracker {
    public static final ConnectionTracker instance = new ConnectionTracker();

    private volatile boolean busy;

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
