/*
 * Runs one of three jobs for a TProxyService, chosen by action: 0 starts the native tunnel, 1
 * stops it, and any other value runs a watchdog loop. Start and stop hold the static
 * TProxyService.lock while they change serverLookup.active, which records the service that owns
 * the native tunnel, and while they call the native start and stop. A successful start spawns an
 * action-2 watchdog, gated by the stuck flag. The watchdog and start failures call onStop to ask
 * for a rebuild, while a tunnel that will not stop goes to reportStuckTunnel.
 */
package app.proxy.tunnel;

import app.lookup.ServerLookup;

import kotlin.jvm.functions.Function0;

import app.util.VpnHelper;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import kotlin.Unit;

import hev.htproxy.TProxyService;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileDescriptor;
import java.util.concurrent.locks.ReentrantLock;

public final class TunnelTask extends Lambda implements Function0 {
    public final int action;
    public final TProxyService service;

    public TunnelTask(TProxyService tProxyService, int action) {
        super(0);
        this.action = action;
        this.service = tProxyService;
    }

    @Override
    public final Object invoke() {
        return open();
    }

    public final Object open() {
        int action = this.action;
        TProxyService tProxyService = this.service;
        switch (action) {
            case 0:
                try {
                    // The config text is built before the lock is taken; it is written to the YAML
                    // file only after any old tunnel has stopped.
                    String config = TProxyService.buildConfig(tProxyService);
                    File configFile = new File(tProxyService.context.getFilesDir(), "hev-socks5-tunnel.yaml");
                    TProxyService.disableCrashes();
                    ReentrantLock locked = TProxyService.lock;
                    locked.lock();
                    boolean notStarting;
                    try {
                        // onStart is checked under the lock. notStarting also decides, after the
                        // lock is released, whether a watchdog or stuck report follows.
                        notStarting = tProxyService.closing || !(Boolean) tProxyService.onStart.open();
                        if (notStarting) {
                            Log.d("TProxyService", "stopped before it started; not starting");
                        } else {
                            // Stop any running tunnel first; fall back to the plain stop if the timed one is unavailable.
                            boolean success = true;
                            boolean timedStopDone = false;
                            if (TProxyService.stopped) {
                                try {
                                    success = TProxyService.stopServiceTimeout();
                                    timedStopDone = true;
                                } catch (UnsatisfiedLinkError e) {
                                    // A missing native timed stop clears the flag, so every later
                                    // start and stop calls stopService directly.
                                    TProxyService.stopped = false;
                                }
                            }
                            if (!timedStopDone) {
                                TProxyService.stopService();
                            }
                            // success is false only when the timed stop returned false; the new
                            // tunnel is then not started and running marks the service for
                            // reportStuckTunnel.
                            if (!success) {
                                Log.e("TProxyService", "hev would not stop; the tunnel cannot start in this process");
                                tProxyService.running = true;
                            } else {
                                // active is cleared before the write and start and set only after
                                // startService returns, so a throw in between leaves no owner
                                // recorded.
                                TProxyService.serverLookup.active = null;
                                FilesKt.writeText(configFile, config, Charsets.UTF_8);
                                Log.d("TProxyService", "Starting TProxy with FD: " + tProxyService.tunFd.getFd());
                                String absolutePath = configFile.getAbsolutePath();
                                TProxyService.startService(tProxyService.tunFd.getFd(), absolutePath);
                                TProxyService.serverLookup.active = tProxyService;
                            }
                        }
                    } finally {
                        locked.unlock();
                    }
                    if (!notStarting) {
                        // running, whether set above or earlier, sends the service to
                        // reportStuckTunnel instead of starting a watchdog.
                        if (this.service.running) {
                            TProxyService.reportStuckTunnel(this.service);
                        } else {
                            tProxyService = this.service;
                            // stuck is set before closing is checked; a service that is already
                            // closing clears it again and gets no watchdog. The watchdog keeps
                            // looping only while stuck stays true.
                            if (!tProxyService.stuck) {
                                tProxyService.stuck = true;
                                if (tProxyService.closing) {
                                    tProxyService.stuck = false;
                                } else {
                                    VpnHelper.startNamedThread("Tun2SocksWatchdog", new TunnelTask(tProxyService, 2));
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Start failures are logged, then a rebuild is requested through onStop only
                    // if the service is not closing and onStart still returns true.
                    Log.e("TProxyService", "Error starting TProxy service", e);
                    if (!this.service.closing) {
                        if ((Boolean) this.service.onStart.open()) {
                            try {
                                this.service.onStop.open();
                            } catch (Exception e2) {
                                Log.e("TProxyService", "Could not ask for a tunnel rebuild", e2);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 1:
                TProxyService tProxyService2 = tProxyService;
                try {
                    ReentrantLock locked2 = TProxyService.lock;
                    locked2.lock();
                    // Starts true, so a skipped stop or a plain stopService counts as stopped.
                    boolean hevStopped = true;
                    try {
                        ServerLookup serverLookup = TProxyService.serverLookup;
                        // Only the service that still owns the native tunnel stops it; a stop from
                        // any other service changes nothing.
                        if (serverLookup.active == tProxyService2) {
                            serverLookup.active = null;
                            boolean timedStopDone = false;
                            if (TProxyService.stopped) {
                                try {
                                    hevStopped = TProxyService.stopServiceTimeout();
                                    timedStopDone = true;
                                } catch (UnsatisfiedLinkError e) {
                                    TProxyService.stopped = false;
                                }
                            }
                            if (!timedStopDone) {
                                TProxyService.stopService();
                            }
                        }
                    } finally {
                        locked2.unlock();
                    }
                    // Reported after the lock is released, when the timed stop returned false.
                    if (!hevStopped) {
                        Log.e("TProxyService", "hev would not stop");
                        TProxyService.reportStuckTunnel(tProxyService2);
                    }
                } catch (Throwable e) {
                    Log.e("TProxyService", "Error stopping TProxy service", e);
                }
                return Unit.INSTANCE;
            default:
                // Watchdog: every five seconds, checks that hev still makes progress and the tun device is still open.
                TProxyService tProxyService3 = tProxyService;
                // lastHeartbeat and unchangedCount track runs of equal heartbeat readings across
                // rounds.
                Long lastHeartbeat = null;
                int unchangedCount = 0;
                while (true) {
                    // Checked again after each sleep, since stuck or onStart can change during it.
                    if (!tProxyService3.stuck || !(Boolean) tProxyService3.onStart.open()) {
                        break;
                    }
                    try {
                        Thread.sleep(5000L);
                        if (tProxyService3.stuck) {
                            if (!(Boolean) tProxyService3.onStart.open()) break;
                            Long heartbeat = null;
                            // tryLock makes the watchdog skip a reading instead of waiting on a
                            // start or stop. A missing native heartbeat turns heartbeat checks off
                            // for all later rounds.
                            if (TProxyService.heartbeatEnabled && TProxyService.lock.tryLock()) {
                                try {
                                    if (TProxyService.serverLookup.active == tProxyService3 && Intrinsics.areEqual(TProxyService.isRunning(), Boolean.TRUE) && TProxyService.heartbeatEnabled) {
                                        try {
                                            heartbeat = TProxyService.getHeartbeat();
                                        } catch (UnsatisfiedLinkError e) {
                                            TProxyService.heartbeatEnabled = false;
                                        }
                                    }
                                } finally {
                                    TProxyService.lock.unlock();
                                }
                            }
                            // A null reading resets the run. Readings 7, 7, 7, 7 give counts 0, 1,
                            // 2 and then 3, so the fourth equal reading, about 15 s after the
                            // first, reports the tunnel as stuck.
                            if (heartbeat == null || !heartbeat.equals(lastHeartbeat)) {
                                unchangedCount = 0;
                            } else {
                                int next = unchangedCount + 1;
                                if (next >= 3) {
                                    Log.e("TProxyService", "hev's worker has stopped making progress");
                                    TProxyService.reportStuckTunnel(tProxyService3);
                                    break;
                                }
                                unchangedCount = next;
                            }
                            lastHeartbeat = heartbeat;
                            Boolean tunnelRunning = null;
                            // If the lock is busy or another service owns the tunnel, the round
                            // ends here and skips the tun check; the finally still unlocks.
                            if (TProxyService.started) {
                                ReentrantLock stateLock = TProxyService.lock;
                                if (!stateLock.tryLock()) {
                                    continue;
                                }
                                try {
                                    if (TProxyService.serverLookup.active != tProxyService3) {
                                        continue;
                                    }
                                    tunnelRunning = TProxyService.isRunning();
                                } finally {
                                    stateLock.unlock();
                                }
                            }
                            // Starts true, so a descriptor that cannot be read counts as a gone
                            // tunnel.
                            boolean tunGone = true;
                            FileDescriptor fileDescriptor = null;
                            boolean haveDescriptor = false;
                            try {
                                fileDescriptor = tProxyService3.tunFd.getFileDescriptor();
                                haveDescriptor = true;
                            } catch (Exception e) {
                                // An unreadable descriptor counts as an ended tunnel.
                            }
                            if (haveDescriptor) {
                                try {
                                    // The tun descriptor must still be a character device. An
                                    // ErrnoException leaves tunGone true, while any other
                                    // exception sets it false and does not trigger a rebuild.
                                    tunGone = !OsConstants.S_ISCHR(TProxyService.tunMode(fileDescriptor));
                                } catch (ErrnoException e) {
                                    // A failed fstat counts as an ended tunnel.
                                } catch (Exception e) {
                                    tunGone = false;
                                }
                            }
                            // A rebuild follows only when isRunning returned FALSE or the tun is
                            // gone; a null result from a skipped check does not count.
                            if (!Intrinsics.areEqual(tunnelRunning, Boolean.FALSE) && !tunGone) {
                                continue;
                            }
                            // Clearing stuck first ends this watchdog and lets a later start spawn
                            // a new one.
                            tProxyService3.stuck = false;
                            Log.w("TProxyService", "hev's tunnel has ended without being asked to; asking for a rebuild");
                            try {
                                tProxyService3.onStop.open();
                            } catch (Exception e) {
                                Log.e("TProxyService", "Could not ask for a tunnel rebuild", e);
                            }
                        }
                        // Reached after a rebuild request, or when stuck was cleared during the
                        // sleep.
                        break;
                    } catch (InterruptedException interruptedException) {
                        // An interrupt ends the watchdog and leaves stuck as it is.
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
