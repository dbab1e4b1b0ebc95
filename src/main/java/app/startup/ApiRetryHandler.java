/*
 * Failure handler for one attempt in the splash screen's list of config URLs. It logs the
 * IOException and, for failures other than HttpStatusException, records an api_fail event. It then
 * calls SplashFlowKt.tryConfigUrls with index + 1, so the next URL is tried with the same client,
 * limit, callbacks and list.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import java.io.IOException;
import java.util.List;

import app.config.PremiumUtils;
import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;
import kotlin.jvm.functions.Function1;

public final class ApiRetryHandler extends Lambda implements Function1 {
    public ApiRetryHandler(int index, int attemptLimit, OkHttpClient session, SplashActivity splashActivity, Function1 onSuccess, Function1 onFailure, List list, boolean isData) {
        super(1);
        this.hosts = list;
        this.index = index;
        this.isData = isData;
        this.activity = splashActivity;
        this.session = session;
        this.onSuccess = onSuccess;
        this.onFailure = (Lambda) onFailure;
        this.attemptLimit = attemptLimit;
    }

    public final List hosts;
    public final int index;
    public final boolean isData;
    public final SplashActivity activity;
    public final OkHttpClient session;
    public final Object onSuccess;
    public final Lambda onFailure;
    public final int attemptLimit;

    @Override
    public final Object invoke(Object obj) {
        IOException e = (IOException) obj;
        Intrinsics.checkNotNullParameter(e, "e");
        // A status failure means a response came back, so only its code is logged; other
        // IOExceptions log the URL and message and are also recorded as an event.
        if (e instanceof HttpStatusException) {
            Log.w("splash", "Request failed with status: " + ((HttpStatusException) e).statusCode + " ");
        }
        else {
            Log.w("splash", "Request failed for URL " + hosts.get(index) + ": " + e.getMessage());
            // type tells data requests from import requests, and attempt is the zero-based index
            // of the URL that failed.
            String type = isData ? "data" : "import";
            PremiumUtils.recordEvent(
                "api_fail",
                new Pair[]{
                    new Pair("type", type),
                    new Pair("attempt", Integer.valueOf(index))
                }
            );
        }
        // Try the next URL in the list.
        SplashFlowKt.tryConfigUrls(index + 1, attemptLimit, session, activity, (Function1) onSuccess, (Function1) onFailure, hosts, isData);
        return Unit.INSTANCE;
    }
}
