/*
 * Handles the answer to one report request, sent to the address at index in addresses. A network
 * failure or a non-success status calls SplashFlowKt.checkConfigApi again with index plus one and
 * the same client, contexts, format and list. A successful answer ends the chain without further
 * calls.
 */
package app.startup;

import android.content.Context;
import android.util.Log;

import com.elrara.ahura.ui.MainActivity;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.io.CloseableKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Callback of one invalid-config report (SplashFlowKt.checkConfigApi): a failed call or a
 * non-success status moves the report on to the next address.
 */
public final class ConfigCheckCallback implements Callback {
    public final int index;
    public final OkHttpClient httpClient;
    public final Context appContext;
    public final MainActivity activity;
    public final String endpointFormat;
    public final ArrayList addresses;

    public ConfigCheckCallback(int index, OkHttpClient httpClient, Context appContext, MainActivity activity, String endpointFormat, ArrayList addresses) {
        this.index = index;
        this.httpClient = httpClient;
        this.appContext = appContext;
        this.activity = activity;
        this.endpointFormat = endpointFormat;
        this.addresses = addresses;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SplashFlowKt.checkConfigApi(this.index + 1, this.httpClient, this.appContext, this.activity, this.endpointFormat, this.addresses);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                // nextIndex is both the 1-based number of the address that just failed, for the
                // log, and the 0-based index of the next try: with index 0 of three addresses the
                // log reads address 1 of 3 and the retry uses index 1.
                int nextIndex = this.index + 1;
                Log.w("MainActivity", "checkConfigApi: HTTP " + response.code() + " from address " + nextIndex + " of " + this.addresses.size());
                SplashFlowKt.checkConfigApi(nextIndex, this.httpClient, this.appContext, this.activity, this.endpointFormat, this.addresses);
            }
        } catch (Throwable th) {
            // If anything throws, the response is closed with that error attached and the error is
            // rethrown; the normal path closes it below.
            CloseableKt.closeFinally(response, th);
            throw th;
        }
        CloseableKt.closeFinally(response, null);
    }
}
