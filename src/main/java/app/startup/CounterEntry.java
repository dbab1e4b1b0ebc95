package app.startup;

/** A counted value (ResultMapper's IS_EMPTY, COUNT and VALUE read it). */
public final class CounterEntry {
    public final Object value;
    public final Integer count;

    public CounterEntry(Object value, int count) {
        this.value = value;
        this.count = count;
    }
}
