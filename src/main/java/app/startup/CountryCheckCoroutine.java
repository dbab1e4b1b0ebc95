package app.startup;

import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public final class CountryCheckCoroutine extends a5.i implements h5.p_2 {
    public final SplashActivity activity;
    public final int requestCode;
    public final SplashFlowHandler callback;
    public final ArrayList countries;

    public CountryCheckCoroutine(SplashActivity activity, int requestCode, SplashFlowHandler callback, ArrayList countries, Y4.d_2 completion) {
        super(2, completion);
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.countries = countries;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        r5.z_2 scope = (r5.z_2) obj;
        // Each run uses a fresh instance created by j for the given completion.
        CountryCheckCoroutine coroutine = (CountryCheckCoroutine) j((Y4.d_2) obj2, scope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 completion, Object obj) {
        SplashFlowHandler splashFlowHandler = this.callback;
        ArrayList arrayList = this.countries;
        return new CountryCheckCoroutine(this.activity, this.requestCode, splashFlowHandler, arrayList, completion);
    }

    @Override
    public final Object m(Object obj) {
        SplashFlowHandler splashFlowHandler = this.callback;
        T4.i unit = T4.i.a;
        SplashActivity splashActivity = this.activity;
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(obj);
        // Runs a blocking call, so every UI result goes through runOnUiThread.
        try {
            C5.s_2 httpClient = SplashFlowKt.buildHttpClient(splashActivity);
            W0.n_2 requestBuilder = new W0.n_2();
            // Falls back to the given URL when no value is stored under "ipApi".
            String ipApiUrl = FileManager.getString("ipApi", "https://google.com");
            i5.h_2.d(ipApiUrl, "getString(...)");
            requestBuilder.j(ipApiUrl);
            requestBuilder.d("User-Agent", "Mozilla/5.0");
            requestBuilder.d("Accept", "application/json");
            C5.w_2 response = new G5.h_2(httpClient, requestBuilder.b()).f();
            try {
                C5.y_2 body = response.w;
                String responseText = body != null ? body.j() : null;
                // A failed status, a missing body or an empty body all report a null result
                // through kind 0.
                if (!response.d() || responseText == null || responseText.length() == 0) {
                    this.activity.runOnUiThread(new SplashCheckRunnable(this.activity, this.requestCode, splashFlowHandler, 0));
                } else {
                    // A missing "country_code" throws here; the response is still passed to g, and
                    // the outer catch reports through kind 1.
                    String countryCode = new JSONObject(responseText).getString("country_code");
                    i5.h_2.d(countryCode, "getString(...)");
                    // Locale.ROOT keeps the case mapping independent of the device locale; "de"
                    // becomes "DE".
                    String normalizedCode = countryCode.toUpperCase(Locale.ROOT);
                    i5.h_2.d(normalizedCode, "toUpperCase(...)");
                    this.activity.runOnUiThread(new CountryMatchRunnable(this.activity, this.requestCode, this.countries, normalizedCode, splashFlowHandler));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    com.bumptech.glide.c_2.g(response, th);
                }
            }
            com.bumptech.glide.c_2.g(response, null);
            return unit;
        } catch (Exception e2) {
            Log.e("splash", "Error checking country", e2);
            this.activity.runOnUiThread(new SplashCheckRunnable(this.activity, this.requestCode, splashFlowHandler, 1));
            return unit;
        }
    }
}
