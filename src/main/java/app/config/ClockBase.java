package app.config;

/**
 * The stored base of the premium clock: the boot it was taken in (-1 when unknown), the elapsed
 * realtime then, and the wall-clock time it stood for.
 */
public final class ClockBase {
    public int bootCount;
    public long elapsedBase;
    public long wallBase;
}
