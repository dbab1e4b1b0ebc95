/*
 * Stand-in for the hev-socks5-tunnel natives (libfirebase.so / libfdsan_control.so), which this host
 * cannot load. TProxyService loads the natives in a guarded block and, when that fails, its wrappers
 * call this class instead: start reads the YAML config it is given and marks the tunnel running,
 * the heartbeat rises while it runs, and stop ends it. No packets are moved: the tun descriptor on
 * this host is not a real tun device.
 */
package hev.htproxy;

import java.io.File;

final class HevTunnelStandIn {
    private static volatile boolean running;
    private static volatile long startedAt;
    private static volatile long frozenBeat;
    private static volatile int tunFd = -1;

    private HevTunnelStandIn() {
    }

    static synchronized void start(String configPath, int fd) {
        if (configPath == null || !new File(configPath).isFile()) {
            throw new IllegalArgumentException("no tunnel config at " + configPath);
        }
        tunFd = fd;
        startedAt = System.nanoTime();
        running = true;
    }

    static synchronized void stop() {
        if (running) {
            frozenBeat = heartbeat();
            running = false;
            tunFd = -1;
        }
    }

    static boolean stopWithTimeout(int timeoutMs) {
        stop();
        return true;
    }

    static boolean isRunning() {
        return running;
    }

    /** Counts 100 ms worker ticks since the start; holds still once stopped. */
    static long heartbeat() {
        return running ? 1L + (System.nanoTime() - startedAt) / 100_000_000L : frozenBeat;
    }

    /** The host's fstat reports no file type, so the stand-in answers for its tun device. */
    static int tunMode(java.io.FileDescriptor fd) {
        return fd != null && fd.valid() ? android.system.OsConstants.S_IFCHR : 0;
    }

    static void disableFdsanCrashes() {
    }
}
