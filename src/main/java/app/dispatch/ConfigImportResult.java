package app.dispatch;

import kotlin.jvm.functions.Function1;

/**
 * Joins the two parts of the splash's ad-server import (share links and custom configs): once both
 * have reported, the callback hears whether all of them went well.
 */
public final class ConfigImportResult {
    public Function1 callback;
    public Object lock = new Object();
    public int parts = 2;
    public boolean allOk = true;
    public boolean finished;

    public void onPartDone(boolean ok) {
        boolean done;
        boolean result;
        synchronized (lock) {
            if (finished) {
                return;
            }
            allOk &= ok;
            parts--;
            done = parts <= 0;
            if (done) {
                finished = true;
            }
            result = allOk;
        }
        if (done && callback != null) {
            callback.invoke(Boolean.valueOf(result));
        }
    }

    public void complete(boolean ok) {
        onPartDone(ok);
    }
}
