// Stand-in for an internal class of the Google Mobile Ads SDK (not served): collects finished task
// records (a) and publishes the collected ones at once (g).
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class gp {
    private final List<dp> pending = new ArrayList<>();
    private final List<dp> published = new ArrayList<>();

    public synchronized void a(dp task) {
        this.pending.add(task);
    }

    public synchronized void g() {
        this.published.addAll(this.pending);
        this.pending.clear();
    }

    public synchronized List<dp> published() {
        return new ArrayList<>(this.published);
    }
}
