package app.work;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One guarded save of the splash: the lock the save runs under, the check that tells whether the
 * splash pass was cancelled meanwhile, the runner that starts the save off the main thread, and the
 * dispatcher that hands the save's result step back to the main thread.
 */
public final class GenerateResult {
    public final Object lock;
    public final Function0 cancelCheck;
    public final Function1 runner;
    public final Function1 dispatcher;

    public GenerateResult(Object lock, Function0 cancelCheck, Function1 runner, Function1 dispatcher) {
        this.lock = lock;
        this.cancelCheck = cancelCheck;
        this.runner = runner;
        this.dispatcher = dispatcher;
    }
}
