// Stand-in for an internal class of the Google Mobile Ads SDK (not served): a pending task record.
// j = still waiting for its outcome, d = store the failure, c = finish with success or not.
package com.google.android.gms.internal.ads;

public class dp {
    private boolean finished;
    private boolean succeeded;
    private Throwable failure;

    public boolean j() {
        return !this.finished;
    }

    public void d(Throwable th) {
        this.failure = th;
    }

    public void c(boolean success) {
        this.succeeded = success;
        this.finished = true;
    }

    public boolean succeeded() {
        return this.succeeded;
    }

    public Throwable failure() {
        return this.failure;
    }
}
