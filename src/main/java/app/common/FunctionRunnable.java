package app.common;

import kotlin.jvm.functions.Function0;

/** Runs a plain step as a Runnable (for a Handler post); a null step does nothing. */
public final class FunctionRunnable implements Runnable {
    public final Function0 block;
    public final int kind;

    public FunctionRunnable(Function0 block, int kind) {
        this.block = block;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.block != null) {
            this.block.invoke();
        }
    }
}
