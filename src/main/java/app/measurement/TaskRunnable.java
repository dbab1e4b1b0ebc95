/*
 * A Runnable whose kind picks one of three tasks, with the public slots target, extra, data and
 * code cast to whatever that task needs. Kind 2 polls a SplashActivity's servers for measured ping
 * delays and reposts itself every second until each server has a result or an attempt counter hits
 * its limit, then reports completion or an error to an ErrorReporter. Kind 3 passes a precache
 * completion map to Pc.i, and any other kind forwards the view, data and code minus one to vd.k.
 */
package app.measurement;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.internal.ads.Pc;
import com.google.android.gms.internal.ads.jb;
import com.google.android.gms.internal.ads.vd;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ServerConfigStore;
import app.callbacks.ErrorReporter;
import app.vpn.manager.WorkerResultHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TaskRunnable implements Runnable {
    /**
     * For kind 2, target is the SplashActivity, extra the ErrorReporter, data a Ref.IntRef attempt
     * counter and code the attempt limit.
     */
    public Object target;
    public Object extra;
    public Object data;
    public int code;
    /**
     * This is fixed at construction and selects the branch of run().
     */
    public final int kind;

    /**
     * This sets only kind, so callers must fill the public slots before run(), since every branch
     * reads target.
     */
    public TaskRunnable(int value) {
        this.kind = value;
    }

    /**
     * Builds a kind 3 task: url and cachedSrc become the map's src and cachedSrc entries, and
     * totalBytes becomes its totalBytes entry.
     */
    public TaskRunnable(Pc pc, String url, String cachedSrc, int totalBytes) {
        this.kind = 3;
        this.data = pc;
        this.target = url;
        this.extra = cachedSrc;
        this.code = totalBytes;
    }

    public TaskRunnable(Object target, Object extra, Object data, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void run() {
        // kind selects which task this runnable carries out
        switch (this.kind) {

            case 2:
                // If the activity is leaving or the static stopped flag is set, the poll is
                // skipped and Interrupted is reported below.
                if (!((SplashActivity) this.target).leaving) {
                    long[] timings = SplashActivity.TIMINGS;
                    if (!SplashActivity.stopped) {
                        SplashActivity activity = (SplashActivity) this.target;
                        Intrinsics.checkNotNullParameter(activity, "<this>");
                        // pendingLinks is rebuilt on each poll with one delay per server, in
                        // server order, because add(i, ...) appends while i counts up from 0.
                        ArrayList<Integer> delays = activity.pendingLinks;
                        delays.clear();
                        ArrayList servers = activity.getViewModel().servers;
                        int size = servers.size();
                        int i = 0;
                        while (i < size) {
                            String guid = ((ServersCache) servers.get(i)).getGuid();
                            ServerAffiliationInfo affiliationInfo = ServerConfigStore.getAffiliationInfo(guid);
                            String testDelayString = null;
                            if (affiliationInfo != null) {
                                testDelayString = affiliationInfo.getTestDelayString();
                            }
                            // A server without affiliation info records 0, and the delay in
                            // milliseconds is narrowed to int.
                            delays.add(i, Integer.valueOf(affiliationInfo != null ? (int) affiliationInfo.getTestDelayMillis() : 0));
                            // A server that already has a measured delay needs no more waiting
                            if (testDelayString != null && testDelayString.length() != 0 && !testDelayString.equals("null")) {
                                i++;
                                continue;
                            }
                            // Still waiting: give up once the attempt limit is reached, otherwise retry in a second
                            if (++((Ref.IntRef) this.data).element >= this.code) {
                                // The delays are rebuilt from the current server list: servers
                                // without affiliation info map to null and then to 0.
                                ArrayList currentServers = ((SplashActivity) this.target).getViewModel().servers;
                                ArrayList finalDelays = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentServers, 10));
                                for (ServersCache affiliation : (ArrayList<ServersCache>) currentServers) {
                                    ServerAffiliationInfo info = ServerConfigStore.getAffiliationInfo(affiliation.getGuid());
                                    finalDelays.add(info != null ? Long.valueOf(info.getTestDelayMillis()) : null);
                                }

                                ArrayList intDelays = new ArrayList(CollectionsKt.collectionSizeOrDefault(finalDelays, 10));
                                int delay;
                                for (Long delayLong : (ArrayList<Long>) finalDelays) {
                                    if (delayLong != null) {
                                        delay = (int) delayLong.longValue();
                                    } else {
                                        delay = 0;
                                    }
                                    intDelays.add(Integer.valueOf(delay));
                                }

                                // Use the delays only if at least one server answered
                                ArrayList delays1 = null;
                                // delays1 stays null when the list is empty or no delay is above
                                // 0, and that case is reported as a timeout error.
                                if (!(intDelays.isEmpty())) {
                                    for (Object integer : intDelays) {
                                        if (((Number) integer).intValue() > 0) {
                                            delays1 = intDelays;
                                            break;
                                        }
                                    }
                                }

                                if (delays1 == null) {
                                    ((ErrorReporter) this.extra).reportError("Timeout waiting for ping results");
                                    return;
                                }

                                StringBuilder append = new StringBuilder("Ping wait timed out, picking from ");
                                // This counts the servers with a positive delay for the log
                                // message. For example, delays [120, 0, 85] log "picking from 2
                                // answers", while pendingLinks still gets all three values.
                                int answerCount = 0;
                                if (!(delays1.isEmpty())) {
                                    Iterator iterator = delays1.iterator();
                                    while (iterator.hasNext()) {
                                        if (((Number) iterator.next()).intValue() > 0 && ++answerCount < 0) {
                                            throw new ArithmeticException("Count overflow has happened.");
                                        }
                                    }
                                }

                                String message = append.append(answerCount).append(" answers").toString();
                                Log.w("splash", message);
                                ((SplashActivity) this.target).pendingLinks.clear();
                                ((SplashActivity) this.target).pendingLinks.addAll(delays1);
                                ((ErrorReporter) this.extra).complete();
                                return;
                            } else {
                                // With no handler the poll stops here without reporting either
                                // completion or an error.
                                Handler handler = ((SplashActivity) this.target).handler;
                                if (handler != null) {
                                    // Reposting this same instance keeps the attempt counter in
                                    // data.
                                    handler.postDelayed(this, 1000L);
                                    return;
                                }
                                return;
                            }
                        }

                        ((ErrorReporter) this.extra).complete();
                        return;
                    }
                }
                ((ErrorReporter) this.extra).reportError("Interrupted");
                return;
            case 3:
                // Every map value is a string, so totalBytes is converted with Integer.toString.
                HashMap hashMap = new HashMap();
                hashMap.put("event", "precacheComplete");
                hashMap.put("src", (String) this.target);
                hashMap.put("cachedSrc", (String) this.extra);
                hashMap.put("totalBytes", Integer.toString(this.code));
                Pc.i((Pc) this.data, hashMap);
                return;
            default:
                vd viewHandler = (vd) this.target;
                // code is passed one lower; for example, code 3 passes 2.
                int i = this.code - 1;
                View view = (View) this.extra;
                viewHandler.k(view, (jb) this.data, i);
                return;
        }
    }
}
