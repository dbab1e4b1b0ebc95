/*
 * Finishes two deferred callbacks, chosen by kind. Kind 0 handles the deferred deep link network
 * response: on success it records consent, parses the JSON body, checks the link, logs an "_cmp"
 * event and may broadcast a deep-link action. Every failure is logged and stops the work. Kind 1
 * completes a wakeful intent, but only when its start id is the service's last request. The fields
 * target, code, extra and data carry different inputs for each kind.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.y3_2;
import dispatch.DispatchTask;
import reporting.ErrorReporter;
import runtime.Counter;
import runtime.NullChecks;
import util.ListUtils;

// Library code the shrinker merged into TaskRunnable, moved here verbatim: Firebase measurement kinds
// 0/1 (the deferred deep link response handler and the wakeful intent completion). They reach the
// measurement internals through names the app's own code now uses for its classes (ErrorReporter in
// this file is the app's callback; WorkerResultHolder is the app's worker result), so they can't be
// pointed at stand-ins without changing those app classes. The ads-SDK kinds (3, default) are back in TaskRunnable on stand-ins. It stays out of the
// build.

abstract class TaskRunnableMerged {
/**
 * For kind 0, code is the HTTP status, extra the IOException and data the body bytes. For kind 1,
 * code is the start id, extra a Logger and data the Intent. Any other kind does nothing.
 */
static final class TaskRunnable {
    public final void run() {
        switch (this.kind) {
            case 0:
                MeasurementHost host1 = (MeasurementHost) ((ErrorReporter) ((DispatchTask) this.target).payload).host;
                VpnController vpnController = host1.vpnController;
                int responseCode = this.code;
                IOException exception = (IOException) this.extra;
                Logger logger = host1.logger;
                // Both conditions must hold: a 304 with a null exception enters here, while a 500,
                // or a 200 with an exception, drops to the warning at the end.
                if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && exception == null) {
                    Settings settings = host1.settings;
                    MeasurementHost.ensureInitialized(settings);
                    // Consent is set before the body is checked, so an empty body still records
                    // it.
                    settings.consent.set(true);
                    byte[] responseBody = (byte[]) this.data;
                    LinkResolver linkResolver = host1.linkResolver;
                    // A null or zero-length body ends here, and no event is logged.
                    if (responseBody == null || responseBody.length == 0) {
                        MeasurementHost.ensureReady(logger);
                        logger.debugLog.log("Deferred Deep Link response empty.");
                        return;
                    } else {
                        // The bytes are decoded with the platform's default charset.
                        String response = new String(responseBody);
                        try {
                            JSONObject json = new JSONObject(response);
                            String deepLink = json.optString("deeplink", "");
                            // optString falls back to "", so a missing "deeplink" key is treated
                            // the same as an empty one.
                            if (TextUtils.isEmpty(deepLink)) {
                                MeasurementHost.ensureReady(logger);
                                logger.debugLog.log("Deferred Deep Link is empty.");
                                return;
                            } else {
                                String gclId = json.optString("gclid", "");
                                String gbraid = json.optString("gbraid", "");
                                String gadSource = json.optString("gad_source", "");
                                // An absent timestamp becomes 0, and that value is later passed to
                                // shouldOpenLink.
                                double timestamp = json.optDouble("timestamp", 0L);
                                Bundle bundle = new Bundle();
                                y3_2.a();
                                // With the flag on, a failed check logs gclid, gbraid and the
                                // link. A valid link adds gbraid and gad_source only when each is
                                // non-empty. With the flag off, neither is added.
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
                                // gclid is always put, even as "", and each event carries "_cis"
                                // set to "ddp".
                                bundle.putString("gclid", gclId);
                                bundle.putString("_cis", "ddp");
                                host1.api.logEvent("auto", "_cmp", bundle);
                                MeasurementHost.ensureInitialized(linkResolver);
                                // The broadcast is sent only when the resolver accepts the link
                                // and timestamp. Otherwise the event is logged and nothing else
                                // happens.
                                if (!TextUtils.isEmpty(deepLink) && linkResolver.shouldOpenLink(deepLink, timestamp)) {
                                    android.content.Intent intent = new android.content.Intent("android.google.analytics.action.DEEPLINK_ACTION");
                                    ((MeasurementHost) linkResolver.host).context.sendBroadcast(intent);
                                    return;
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            MeasurementHost.ensureReady(logger);
                            logger.errorLog.logWithArg(e, "Failed to parse the Deferred Deep Link response. exception");
                            return;
                        }
                    }
                }
                // This is reached only for a status outside 200, 204 and 304, or when an exception
                // came with the response.
                MeasurementHost.ensureReady(logger);
                logger.warnLog.logWithTwoArgs(responseCode, exception, "Network Request for Deferred Deep Link failed. response, exception");
                return;

            case 1:
                Logger logger2;
                WorkerResultHolder workerResultHolder = (WorkerResultHolder) this.target;
                MeasurementService MeasurementService = (MeasurementService) ((Service) workerResultHolder.service);
                int startId = this.code;
                // For any start id other than the last request, the intent is neither logged nor
                // processed.
                if (MeasurementService.isLastRequest(startId)) {
                    logger2 = (Logger) this.extra;
                    logger2.infoLog.logWithArg(startId, "Local AppMeasurementService processed last upload request. StartId");
                    logger2 = workerResultHolder.getLogger();
                    logger2.infoLog.log("Completed wakeful intent.");
                    // The intent is processed only after both completion lines are logged.
                    MeasurementService.processIntent((Intent) this.data);
                    return;
                }
                return;
        }
    }
}
}
