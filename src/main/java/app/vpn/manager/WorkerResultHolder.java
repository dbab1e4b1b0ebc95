package app.vpn.manager;

import android.util.Log;

import app.dispatch.ConfigImportResult;

/** Reports one background import to the result it belongs to (kind picks the log tag). */
public final class WorkerResultHolder {
    public final Object result;
    public final int kind;
    public String error;

    public WorkerResultHolder(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void setError(String message) {
        this.error = message;
        Log.w("splash", "Import failed: " + message);
        if (result instanceof ConfigImportResult) {
            ((ConfigImportResult) result).onPartDone(false);
        }
    }
}
