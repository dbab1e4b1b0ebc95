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
import com.google.android.gms.internal.measurement.y3_2;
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
import dispatch.DispatchTask;
import app.vpn.manager.WorkerResultHolder;
import reporting.ErrorReporter;
import runtime.Counter;
import runtime.NullChecks;
import util.ListUtils;

/**
 * One Runnable for several unrelated tasks. kind picks the task, and the meaning of target, extra,
 * data and code depends on kind.
 */
public final class TaskRunnable implements Runnable {
    public Object target;
    public Object extra;
    public Object data;
    public int code;
    public final int kind;

    /**
     * Sets only kind. The slots stay null and code stays 0, so this fits only kinds whose branch
     * reads none of them.
     */
    public TaskRunnable(int value) {
        this.kind = value;
    }

    /**
     * Kind 3: data is the Pc, target the source URL, extra the cached source and code the total
     * byte count.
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
            case 0:
                // Kind 0: target is a DispatchTask whose payload is an ErrorReporter holding the
                // host. code is the HTTP status, extra the IOException and data the response body.
                MeasurementHost host1 = (MeasurementHost) ((ErrorReporter) ((DispatchTask) this.target).payload).host;
                VpnController vpnController = host1.vpnController;
                int responseCode = this.code;
                IOException exception = (IOException) this.extra;
                Logger logger = host1.logger;
                // Only 200, 204 or 304 with no exception counts as success. Every other outcome
                // falls through to the warning at the end of this case.
                if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && exception == null) {
                    Settings settings = host1.settings;
                    MeasurementHost.ensureInitialized(settings);
                    // Set as soon as the request succeeds, before the body is checked, so an empty
                    // or malformed body still leaves it true.
                    settings.consent.set(true);
                    byte[] responseBody = (byte[]) this.data;
                    LinkResolver linkResolver = host1.linkResolver;
                    if (responseBody == null || responseBody.length == 0) {
                        MeasurementHost.ensureReady(logger);
                        logger.debugLog.log("Deferred Deep Link response empty.");
                        return;
                    } else {
                        // Decoded with the platform default charset.
                        String response = new String(responseBody);
                        try {
                            JSONObject json = new JSONObject(response);
                            String deepLink = json.optString("deeplink", "");
                            if (TextUtils.isEmpty(deepLink)) {
                                MeasurementHost.ensureReady(logger);
                                logger.debugLog.log("Deferred Deep Link is empty.");
                                return;
                            } else {
                                String gclId = json.optString("gclid", "");
                                String gbraid = json.optString("gbraid", "");
                                String gadSource = json.optString("gad_source", "");
                                // A missing timestamp becomes 0.
                                double timestamp = json.optDouble("timestamp", 0L);
                                Bundle bundle = new Bundle();
                                y3_2.a();
                                // With the flag on, gbraid and gad_source are added only when
                                // non-empty. The validation failure log then also carries gbraid.
                                if (vpnController.isFeatureEnabled(null, Flags.GBRAID_IN_DEEP_LINK)) {
                                    MeasurementHost.ensureInitialized(linkResolver);
                                    if (!linkResolver.isValidLink(deepLink)) {
                                        MeasurementHost.ensureReady(logger);
                                        logger.warnLog.logWithThreeArgs("Deferred Deep Link validation failed. gclid, gbraid, deep link", gclId, gbraid, deepLink);
                                        return;
                                    } else {
                                        if (!TextUtils.isEmpty(gbraid)) {
                                            bundle.putString("gbraid", gbraid);
                                        }
                                        if (!TextUtils.isEmpty(gadSource)) {
                                            bundle.putString("gad_source", gadSource);
                                        }
                                    }
                                } else {
                                    MeasurementHost.ensureInitialized(linkResolver);
                                    if (!linkResolver.isValidLink(deepLink)) {
                                        MeasurementHost.ensureReady(logger);
                                        logger.warnLog.logWithTwoArgs(gclId, deepLink, "Deferred Deep Link validation failed. gclid, deep link");
                                        return;
                                    }
                                }
                                y3_2.a();
                                vpnController.isFeatureEnabled(null, Flags.GBRAID_IN_DEEP_LINK);
                                // gclid is always put, even as an empty string.
                                bundle.putString("gclid", gclId);
                                bundle.putString("_cis", "ddp");
                                // The _cmp event is logged before the open check, so it is logged
                                // even when the link is not opened.
                                host1.api.logEvent("auto", "_cmp", bundle);
                                MeasurementHost.ensureInitialized(linkResolver);
                                // The broadcast carries no extras. It is sent only when
                                // shouldOpenLink accepts the link and timestamp.
                                if (!TextUtils.isEmpty(deepLink) && linkResolver.shouldOpenLink(deepLink, timestamp)) {
                                    android.content.Intent intent = new android.content.Intent("android.google.analytics.action.DEEPLINK_ACTION");
                                    ((MeasurementHost) linkResolver.host).context.sendBroadcast(intent);
                                    return;
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            // A malformed body is logged and dropped, and no event is logged.
                            MeasurementHost.ensureReady(logger);
                            logger.errorLog.logWithArg(e, "Failed to parse the Deferred Deep Link response. exception");
                            return;
                        }
                    }
                }
                // Reached for a non-success status or when an exception is present.
                MeasurementHost.ensureReady(logger);
                logger.warnLog.logWithTwoArgs(responseCode, exception, "Network Request for Deferred Deep Link failed. response, exception");
                return;

            case 1:
                Logger logger2;
                // Kind 1: target is the WorkerResultHolder, code the startId, extra a Logger and
                // data the Intent. If startId is not the last request, nothing happens.
                WorkerResultHolder workerResultHolder = (WorkerResultHolder) this.target;
                MeasurementService MeasurementService = (MeasurementService) ((Service) workerResultHolder.service);
                int startId = this.code;
                if (MeasurementService.isLastRequest(startId)) {
                    logger2 = (Logger) this.extra;
                    logger2.infoLog.logWithArg(startId, "Local AppMeasurementService processed last upload request. StartId");
                    // The second message goes to the holder's logger, not to the one passed in
                    // extra.
                    logger2 = workerResultHolder.getLogger();
                    logger2.infoLog.log("Completed wakeful intent.");
                    MeasurementService.processIntent((Intent) this.data);
                    return;
                }
                return;

            case 2:
                // Kind 2: waits for ping results. If the activity is leaving or cancelled, the
                // ErrorReporter gets "Interrupted".
                if (!((SplashActivity) this.target).leaving) {
                    long[] timings = SplashActivity.timings;
                    if (!SplashActivity.cancelled) {
                        SplashActivity activity = (SplashActivity) this.target;
                        NullChecks.checkNotNullParameter(activity, "<this>");
                        ArrayList<Integer> delays = activity.pendingLinks;
                        // Rebuilt on every run, so index i always matches servers index i.
                        delays.clear();
                        ArrayList servers = activity.getViewModel().servers;
                        int size = servers.size();
                        int i = 0;
                        while (i < size) {
                            String guid = ((ServersCache) servers.get(i)).getGuid();
                            ServerConfigStore fsServerConfigCache = ServerConfigStore.INSTANCE;
                            ServerAffiliationInfo affiliationInfo = ServerConfigStore.getAffiliationInfo(guid);
                            String testDelayString = null;
                            if (affiliationInfo != null) {
                                testDelayString = affiliationInfo.getTestDelayString();
                            }
                            // A server without affiliation info gets a delay of 0.
                            delays.add(i, Integer.valueOf(affiliationInfo != null ? (int) affiliationInfo.getTestDelayMillis() : 0));
                            // A server that already has a measured delay needs no more waiting
                            if (testDelayString != null && testDelayString.length() != 0 && !testDelayString.equals("null")) {
                                i++;
                                continue;
                            }
                            // Still waiting: give up once the attempt limit is reached, otherwise retry in a second
                            if (++((Counter) this.data).count >= this.code) {
                                ArrayList currentServers = ((SplashActivity) this.target).getViewModel().servers;
                                // The server list and affiliation info are read again, so results
                                // that arrived during this run are included.
                                ArrayList finalDelays = new ArrayList(ListUtils.sizeOrDefault(currentServers));
                                for (ServersCache affiliation : (ArrayList<ServersCache>) currentServers) {
                                    ServerConfigStore fsServerConfigCache2 = ServerConfigStore.INSTANCE;
                                    ServerAffiliationInfo info = ServerConfigStore.getAffiliationInfo(affiliation.getGuid());
                                    // null for a missing entry. It becomes 0 below.
                                    finalDelays.add(info != null ? Long.valueOf(info.getTestDelayMillis()) : null);
                                }

                                ArrayList intDelays = new ArrayList(ListUtils.sizeOrDefault(finalDelays));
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
                                // The delays are used only when at least one is above 0. Otherwise
                                // an error is reported.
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
                                int answerCount = 0;
                                if (!(delays1.isEmpty())) {
                                    Iterator iterator = delays1.iterator();
                                    while (iterator.hasNext()) {
                                        // Counts positive delays, and throws if the count wraps
                                        // negative.
                                        if (((Number) iterator.next()).intValue() > 0 && ++answerCount < 0) {
                                            throw new ArithmeticException("Count overflow has happened.");
                                        }
                                    }
                                }

                                // For delays 120, 0 and 45 this gives "Ping wait timed out,
                                // picking from 2 answers". pendingLinks then takes the full list,
                                // zeros included.
                                String message = append.append(answerCount).append(" answers").toString();
                                Log.w("splash", message);
                                ((SplashActivity) this.target).pendingLinks.clear();
                                ((SplashActivity) this.target).pendingLinks.addAll(delays1);
                                ((ErrorReporter) this.extra).complete();
                                return;
                            } else {
                                // Without a handler the run ends with neither complete nor
                                // reportError.
                                Handler handler = ((SplashActivity) this.target).handler;
                                if (handler != null) {
                                    // Reposts this same instance, so the counter keeps its count.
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
                // Kind 3: totalBytes is sent as a decimal string.
                HashMap hashMap = new HashMap();
                hashMap.put("event", "precacheComplete");
                hashMap.put("src", (String) this.target);
                hashMap.put("cachedSrc", (String) this.extra);
                hashMap.put("totalBytes", Integer.toString(this.code));
                Pc.i((Pc) this.data, hashMap);
                return;
            default:
                vd viewHandler = (vd) this.target;
                // code is passed one lower than stored, so 3 becomes 2.
                int i = this.code - 1;
                View view = (View) this.extra;
                viewHandler.k(view, (jb) this.data, i);
                return;
        }
    }
}
