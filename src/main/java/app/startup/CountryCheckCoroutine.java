/*
 * Looks up the device's country over HTTP and reports the result to the splash flow on the UI
 * thread. invokeSuspend builds a client with SplashFlowKt.buildHttpClient and sends a JSON request
 * to the URL stored under "ipApi". On a usable body it posts CountryMatchRunnable with the
 * upper-cased country_code; an unsuccessful or empty reply posts SplashCheckRunnable kind 0, and
 * any exception posts kind 1. Every runnable carries requestCode, so SplashActivity can drop
 * results from a stale generation.
 */
package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

public final class CountryCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;
    public final int requestCode;
    public final SplashFlowHandler callback;
    public final ArrayList countries;

    public CountryCheckCoroutine(SplashActivity activity, int requestCode, SplashFlowHandler callback, ArrayList countries, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.countries = countries;
    }

    /**
     * Builds a fresh instance through create and runs its body straight away; the result is Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        CountryCheckCoroutine coroutine = (CountryCheckCoroutine) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    /**
     * Copies every constructor field, so the new coroutine sees the same activity, requestCode,
     * callback and country list.
     */
    @Override
    public final Continuation create(Object obj, Continuation completion) {
        SplashFlowHandler splashFlowHandler = this.callback;
        ArrayList arrayList = this.countries;
        return new CountryCheckCoroutine(this.activity, this.requestCode, splashFlowHandler, arrayList, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SplashFlowHandler splashFlowHandler = this.callback;
        Unit unit = Unit.INSTANCE;
        SplashActivity splashActivity = this.activity;
        // Rethrows when the value the coroutine was resumed with is a failure.
        ResultKt.throwOnFailure(obj);
        try {
            OkHttpClient httpClient = SplashFlowKt.buildHttpClient(splashActivity);
            Request.Builder requestBuilder = new Request.Builder();
            String ipApiUrl = FileManager.getString("ipApi", "https://google.com");
            Intrinsics.checkNotNullExpressionValue(ipApiUrl, "getString(...)");
            requestBuilder.url(ipApiUrl);
            requestBuilder.header("User-Agent", "Mozilla/5.0");
            requestBuilder.header("Accept", "application/json");
            // execute() blocks until the reply arrives, so this body has to run off the main
            // thread; results go back through runOnUiThread.
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            try {
                ResponseBody body = response.body();
                String responseText = body != null ? body.string() : null;
                // A non-2xx status, a missing body or empty text counts as no answer rather than
                // as an error.
                if (!response.isSuccessful() || responseText == null || responseText.length() == 0) {
                    this.activity.runOnUiThread(new SplashCheckRunnable(this.activity, this.requestCode, splashFlowHandler, 0));
                } else {
                    // getString throws JSONException when country_code is missing. That exception
                    // reaches the outer catch after the response is closed, so the result is kind
                    // 1.
                    String countryCode = new JSONObject(responseText).getString("country_code");
                    Intrinsics.checkNotNullExpressionValue(countryCode, "getString(...)");
                    // Locale.ROOT gives the same conversion under every device locale; for
                    // example, "de" becomes "DE".
                    String normalizedCode = countryCode.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(normalizedCode, "toUpperCase(...)");
                    this.activity.runOnUiThread(new CountryMatchRunnable(this.activity, this.requestCode, this.countries, normalizedCode, splashFlowHandler));
                }
            } catch (Throwable th) {
                // Closes the response with the error attached, then lets the error propagate to
                // the outer catch.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(response, th);
                }
            }
            CloseableKt.closeFinally(response, null);
            return unit;
        } catch (Exception e2) {
            Log.e("splash", "Error checking country", e2);
            this.activity.runOnUiThread(new SplashCheckRunnable(this.activity, this.requestCode, splashFlowHandler, 1));
            return unit;
        }
    }
}
