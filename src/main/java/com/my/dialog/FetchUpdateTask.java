/*
 * execute picks the target URL, then starts a named background thread that calls fetch. A non-null
 * result is posted to a Handler on the main looper, where onResult shows the dialog unless the
 * Activity is finishing or destroyed. Every failure is logged or simply produces null, and then
 * nothing is shown. Each execute call starts its own thread, and nothing cancels it.
 */
package com.my.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads update.json off the main thread and, when it parses, shows the update prompt on the
 * main thread. The system property "ahura.update.url", when set, replaces the URL it is given
 * (runs and tests point it at a local server).
 */
public class FetchUpdateTask {

    public static final String URL_PROPERTY = "ahura.update.url";

    private final Context context;

    public FetchUpdateTask(Context context) {
        this.context = context;
    }

    public void execute(final String url) {
        final String override = System.getProperty(URL_PROPERTY);
        // An empty property counts as unset. For example, with the property set to "" the passed
        // url is used.
        final String target = override != null && !override.isEmpty() ? override : url;
        // The Handler is tied to the main looper rather than to the calling thread, so execute can
        // be called from any thread while onResult still runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateInfo info = fetch(target);
                if (info != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult(info);
                        }
                    });
                }
            }
        }, "FetchUpdateTask").start();
    }

    /** The parsed update info, or null when the request or the parse fails. */
    public UpdateInfo fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            // Any status other than 200 returns null without reading the body. The finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The whole body is decoded as UTF-8 before parsing. Malformed JSON throws a
                // JSONException, which the catch below turns into null.
                return UpdateInfo.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.w("FetchUpdateTask", "Could not fetch the update info from " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void onResult(UpdateInfo info) {
        // The fetch can finish after the Activity has gone, so the dialog is skipped then. A
        // context that is not an Activity always goes on to show it.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        try {
            // A failure while showing the dialog is logged rather than allowed to crash the main
            // thread.
            UpdateDialogHelper.showUpdateDialog(context, info);
        } catch (RuntimeException e) {
            Log.w("FetchUpdateTask", "Could not show the update dialog", e);
        }
    }
}
