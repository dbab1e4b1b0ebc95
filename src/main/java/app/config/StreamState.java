/*
 * Mutable window state: a fixed initial size, a current window that starts at that size, and a
 * byte count that starts at 16777216.
 */
package app.config;

public final class StreamState {

    public final int initialSize;
    public int currentWindow;
    public long windowBytes;

    public StreamState(int initialSize) {
        this.initialSize = initialSize;
        this.windowBytes = 16777216L;
        this.currentWindow = initialSize;
    }
}
