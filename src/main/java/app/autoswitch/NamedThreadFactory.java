/*
 * Creates named daemon threads for three pools, with the kind given at construction choosing the
 * name and priority; as daemons, none of these threads keeps the process alive.
 */
package app.autoswitch;

import app.gauge.IconCache;

import com.elrara.ahura.ui.capsule.CapMapDrum;

import java.util.concurrent.ThreadFactory;

/** Daemon thread factory naming threads for the delay pool, the map drum and
 * the flag decoder. */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * 0 selects v2ray-delay, 1 selects map-drum, and any other value falls through to
     * flag-decoder.
     */
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable, "v2ray-delay");
                thread.setDaemon(true);
                return thread;
            case 1:
                IconCache iconCache = CapMapDrum.iconCache;
                Thread mapDrumThread = new Thread(runnable, "map-drum");
                // Priority 1 equals Thread.MIN_PRIORITY, so drum work yields to other threads.
                mapDrumThread.setPriority(1);
                mapDrumThread.setDaemon(true);
                return mapDrumThread;
            default:
                Thread flagCascade = new Thread(runnable, "flag-decoder");
                flagCascade.setDaemon(true);
                flagCascade.setPriority(4);
                return flagCascade;
        }
    }
}
