/*
 * Drives the splash-screen startup. A "data" request can route into an update prompt or a
 * maintenance screen; otherwise a main "import" request walks a list of API base URLs, hands the
 * loaded config to a settings step, and then decides whether to show an interstitial ad before
 * opening MainActivity. Each network call goes through executeWithTimeout, which races an OkHttp
 * enqueue against a scheduled timeout and shares one AtomicBoolean between the two outcomes. Many
 * steps carry the activity's generation number so work from an older run can detect it is stale.
 * Failures are logged and fall back to splashActivity.proceed() or forceStartMain, and a few
 * helpers serve MainActivity: reporting invalid configs, restoring MMKV data from a zipped asset,
 * and starting the VPN core.
 */
package app.startup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.config.ConfigDefaults;
import app.config.PremiumUtils;
import app.autoswitch.CoreManager;
import app.work.GenerateResult;
import app.util.AppUtils;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.model.ApiResponse;
import com.elrara.ahura.model.ConfigResponse;
import com.elrara.ahura.model.UpdateData;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Only static functions; each receives the activity it acts on as an argument instead of keeping
 * state in this class.
 */
public abstract class SplashFlowKt {

    /**
     * Sends one GET to the generate_204 endpoint through executeWithTimeout. The client is a
     * newBuilder copy of the activity's shared client, so only the connect timeout differs from
     * it.
     */
    public static final void probeInternet(SplashActivity activity, int generation, Function1 onResult) {
        // Short connect timeout: this request only checks that the internet is reachable
        OkHttpClient.Builder clientBuilder = ((OkHttpClient) activity.stateHolder.getValue()).newBuilder();
        clientBuilder.connectTimeout(3L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://www.google.com/generate_204");
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        // Argument order maps to (isStale, onException, onResponse, onDone, onFailure):
        // IS_NO_CONTENT turns the response into the value passed to onResult, and a failure or
        // timeout reaches onResult through CallbackWrapper. The guard time is 3000 ms connect plus
        // 1000, so 4000 ms.
        executeWithTimeout(client.newCall(request), new SplashCheckAction(activity, generation, 0),
                new SplashCallbacks(activity, 1), ResultMapper.IS_NO_CONTENT, onResult,
                new CallbackWrapper(onResult), client.connectTimeoutMillis() + 1000L, DialogCallbacks.delayRunner);
    }

    /**
     * Only a true openPremium extra is copied; when the splash intent lacks it or holds false, the
     * target intent is left as it was.
     */
    public static final void forwardPremiumFlag(Intent intent, SplashActivity splashActivity) {
        Intent splashIntent = splashActivity.getIntent();
        if (splashIntent != null && splashIntent.getBooleanExtra("openPremium", false)) {
            intent.putExtra("openPremium", true);
        }
    }

    /**
     * Routes on the type field: "hasUpdate" goes to handleUpdate, "maintenance" goes to
     * showMaintenance, and anything else, including a null type, runs the main request. If
     * fromJson yields null, getType throws and the generic catch still leads to runMainRequest.
     */
    public static final void processUpdateData(SplashActivity splashActivity, String initialData) {
        try {
            UpdateData updateData = ConfigDefaults.defaultConfig.fromJson(initialData, UpdateData.class);
            String type = updateData.getType();
            if (Intrinsics.areEqual(type, "hasUpdate")) {
                handleUpdate(splashActivity, updateData);

            } else {
                if (Intrinsics.areEqual(type, "maintenance")) {
                    showMaintenance(splashActivity);

                } else {
                    runMainRequest(splashActivity);
                }
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            Log.e("splash", "JSON parsing error in processUpdateData", e);
            runMainRequest(splashActivity);
        } catch (Exception e2) {
            Log.e("splash", "Error processing update data", e2);
            runMainRequest(splashActivity);
        }
    }

    public static final void handleUpdate(SplashActivity splashActivity, UpdateData updateData) {
        try {
            // The offered version is compared with 20261104, the same number this class sends as
            // App-Version-Code. A version of 20261104 runs the main request, while 20261105 goes
            // on to the update paths.
            if (updateData.getVersion() <= 20261104) {
                runMainRequest(splashActivity);
                return;
            }
            if (updateData.getInAppUpdate()) {
                Boolean inAppOptionalUpdate = updateData.getInAppOptionalUpdate();
                // A non-null inAppOptionalUpdate overrides optionalUpdate. For example, null with
                // optionalUpdate true gives optionalUpdate = true, so requestUpdate receives false
                // as its first argument.
                boolean optionalUpdate = inAppOptionalUpdate != null ? inAppOptionalUpdate.booleanValue() : updateData.getOptionalUpdate();
                // The generation is read once, so every callback built here belongs to the same
                // run and can tell whether a later run replaced it.
                int generation = splashActivity.generation;
                splashActivity.gate.requestUpdate(!optionalUpdate,
                        new UpdateDialogAction(splashActivity, generation, updateData, 0),
                        new SplashCheckAction(splashActivity, generation, 1),
                        new UpdateDialogAction(splashActivity, generation, updateData, 1),
                        new UpdateDialogAction(splashActivity, generation, updateData, 2));
            } else {
                if (updateData.getNativeUpdate()) {
                    // The in-app path was not taken, so the native prompt starts with its flag set
                    // to false.
                    launchNativeUpdate(updateData, splashActivity, false);
                } else {
                    runMainRequest(splashActivity);
                }
            }
        } catch (Exception e) {
            Log.e("splash", "Error handling update", e);
            runMainRequest(splashActivity);
        }
    }

    /**
     * The UI task is posted to the main thread, while the gauge reset and coroutine launch run on
     * the calling thread. The collector gets the generation captured before either of them.
     */
    public static final void showMaintenance(SplashActivity splashActivity) {
        int generation = splashActivity.generation;
        splashActivity.runOnUiThread(new SplashUiTask(splashActivity, 6));
        splashActivity.getBinding().stepGauge.setProgress(0);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(splashActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SplashUpdateCollector(splashActivity, generation).run(continuation));
    }

    /**
     * An ACTION_VIEW intent with no app to handle it throws ActivityNotFoundException. That is
     * caught and only logged, so the splash stays where it was.
     */
    public static final void openUpdateUrl(SplashActivity splashActivity, String url) {
        try {
            splashActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            Log.e("splash", "Error opening update URL", e);
        }
    }

    /**
     * The coroutine runs in the lifecycle scope and ends with the activity; z is passed unchanged
     * to UpdatePromptCollector.
     */
    public static final void launchNativeUpdate(UpdateData updateData, SplashActivity splashActivity, boolean z) {
        int generation = splashActivity.generation;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(splashActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdatePromptCollector(splashActivity, generation, updateData, z).run(continuation));
    }

    /**
     * Starts at index 0 with z = false, so each request sends Type "import" and the first-run
     * branch in tryConfigUrls is never taken here.
     */
    public static final void runMainRequest(SplashActivity splashActivity) {
        try {
            List urls = (List) splashActivity.lazyValue.getValue();
            SplashCallbacks onFinished = new SplashCallbacks(splashActivity, 4);
            splashActivity.runOnUiThread(new SplashUiTask(splashActivity, 4));
            OkHttpClient client = buildHttpClient(splashActivity);
            ImportParser importParser = ImportParser.parser;
            tryConfigUrls(0, splashActivity.generation, client, splashActivity, importParser, onFinished, urls, false);
        } catch (Exception e) {
            Log.e("splash", "Error running main request", e);
            // Every failure path in this class clears finishing before calling proceed, so the
            // next stage starts with the flag false.
            splashActivity.finishing.set(false);
            splashActivity.proceed();
        }
    }

    /**
     * The first API request ("data"): its answer is an update or maintenance notice, or empty,
     * and goes on to the main request through SplashCallbacks kind 5.
     */
    public static final void runDataRequest(SplashActivity splashActivity) {
        try {
            List urls = (List) splashActivity.lazyValue.getValue();
            OkHttpClient client = buildHttpClient(splashActivity);
            // z = true marks the data request: it sends Type "data" and is the only caller that
            // can use up firstRun. AS_STRING hands the body on as text.
            tryConfigUrls(0, splashActivity.generation, client, splashActivity, ResultMapper.AS_STRING,
                    new SplashCallbacks(splashActivity, 5), urls, true);
        } catch (Exception e) {
            Log.e("splash", "Error running data request", e);
            splashActivity.finishing.set(false);
            splashActivity.proceed();
        }
    }

    /** Startup threw before the flow could run: show the idle card if the layout is up, else go on to main. */
    public static final void handleInitFailure(SplashActivity splashActivity) {
        if (splashActivity.viewBinding != null) {
            splashActivity.proceed();
        } else {
            forceStartMain(splashActivity);
        }
    }

    /** Runs a coroutine block of the splash on the IO dispatcher, in the activity's lifecycle scope. */
    public static final kotlinx.coroutines.Job launchIo(SplashActivity splashActivity, Function2 block) {
        // Because the scope is the lifecycle scope, the job is cancelled when the activity is
        // destroyed; the returned Job lets a caller cancel it sooner.
        return BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(splashActivity), kotlinx.coroutines.Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }

    /**
     * Called when the interstitial closes. It returns early if the activity is already leaving and
     * goes straight to proceed when the flow was stopped.
     */
    public static final void onAdClosed(SplashActivity splashActivity) {
        if (splashActivity.leaving) {
            return;
        }
        long[] retryDelaysMs = SplashActivity.retryDelaysMs;
        if (SplashActivity.stopped) {
            splashActivity.proceed();
            return;
        }
        SplashActivity.stopped = false;
        // awaitingSecondAd was set in handleAdResults from the second ad's status. True keeps the
        // tunnel up for that ad; false stops the VPN before moving on.
        if (!splashActivity.awaitingSecondAd) {
            Log.d("splash", "Ad closed. Stopping VPN (Ad 2 failed or N/A)");
            ActivityHolder.stopVpn(splashActivity, splashActivity);
        } else {
            Log.d("splash", "Ad closed. Keeping VPN alive (Ad 2 ready)");
        }
        proceedAfterAd(splashActivity);
    }

    /**
     * An aborted run goes to proceed. Without a validated network, SplashLambda kind 10 waits for
     * one; otherwise the gauge finishes its animation and then runs kind 11.
     */
    public static final void proceedAfterAd(SplashActivity splashActivity) {
        if (splashActivity.isAborted()) {
            splashActivity.proceed();
            return;
        }
        NetworkRequest networkRequest = NetworkUtils.internetRequest;
        // Checking the network before the gauge finishes means the next step is not started while
        // offline.
        if (!NetworkUtils.hasOtherValidatedNetwork(splashActivity, null)) {
            splashActivity.waitForNetwork(new SplashLambda(splashActivity, 10));
            return;
        }
        try {
            splashActivity.finishing.set(false);
            splashActivity.getBinding().stepGauge.finishThen(new SplashLambda(splashActivity, 11));
        } catch (Exception e) {
            Log.e("splash", "Error in proceedAfterAd", e);
            forceStartMain(splashActivity);
        }
    }

    /**
     * Unlike forceStartMain, this respects leaving, so a second call after the activity has begun
     * to leave does nothing. On failure it falls back to forceStartMain.
     */
    public static final void startMainActivity(SplashActivity splashActivity) {
        if (splashActivity.leaving) {
            return;
        }
        try {
            Intent intent = new Intent(splashActivity, (Class<?>) MainActivity.class);
            forwardPremiumFlag(intent, splashActivity);
            splashActivity.startActivity(intent);
            splashActivity.finish();
        } catch (Exception e) {
            Log.e("splash", "Error proceeding to main activity", e);
            forceStartMain(splashActivity);
        }
    }

    /**
     * The finally block calls finish even when startActivity throws, so the splash closes whether
     * or not MainActivity could start.
     */
    public static final void forceStartMain(SplashActivity splashActivity) {
        try {
            Intent intent = new Intent(splashActivity, (Class<?>) MainActivity.class);
            forwardPremiumFlag(intent, splashActivity);
            splashActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("splash", "Critical error - cannot start MainActivity", e);
        } finally {
            splashActivity.finish();
        }
    }

    public static final OkHttpClient buildHttpClient(SplashActivity splashActivity) {
        MMKV timeoutStore = FileManager.storeFor("timeout");
        // A missing store gives the 10000 ms default before the range check runs.
        long storedTimeout = timeoutStore == null ? 10000L : timeoutStore.decodeLong("timeout", 10000L);
        Long validTimeout = Long.valueOf(storedTimeout);
        // Values outside 1..Integer.MAX_VALUE fall back to the default
        if (1 > storedTimeout || storedTimeout >= 2147483648L) {
            validTimeout = null;
        }
        // For example, a stored 5000 gives 5000 ms, a stored 0 or 3000000000 fails the range check
        // and gives 10000 ms.
        long timeoutMs = validTimeout != null ? validTimeout.longValue() : 10000L;
        OkHttpClient.Builder clientBuilder = ((OkHttpClient) splashActivity.stateHolder.getValue()).newBuilder();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // The same timeout feeds the read, write and connect limits, so one stored value governs every limit set here.
        clientBuilder.readTimeout(timeoutMs, timeUnit);
        clientBuilder.writeTimeout(timeoutMs, timeUnit);
        clientBuilder.connectTimeout(timeoutMs, timeUnit);
        return clientBuilder.build();
    }

    /**
     * Walks the URL list by index, one request at a time. Each attempt is guarded by the stopped
     * flag and the generation, and after the last URL a final decision is made. The z flag selects
     * a data or import request.
     */
    public static final void tryConfigUrls(int index, int generation, OkHttpClient client, SplashActivity splashActivity, Function1 parser, Function1 onFinished, List urls, boolean z) {
        long[] retryDelaysMs = SplashActivity.retryDelaysMs;
        if (SplashActivity.stopped) {
            splashActivity.proceed();
            return;
        }
        // A stale generation returns with no callback, so an old run ends silently instead of
        // driving the screen.
        if (splashActivity.isStale(generation)) {
            return;
        }
        // All URLs are used up. In an external session with the VPN ready, onFinished gets null.
        // Otherwise, a pending VPN permission intent from VpnService.prepare sends the flow to
        // proceed, and with no pending intent an internet probe decides through
        // ApiHostFallbackCallback.
        if (index >= urls.size()) {
            if (splashActivity.vpnReady && PremiumUtils.isExternalSession(splashActivity)) {
                onFinished.invoke(null);
                return;
            }
            // An external session skips VpnService.prepare, so prepareIntent is null there and the
            // probe path runs.
            Intent prepareIntent = PremiumUtils.isExternalSession(splashActivity) ? null : VpnService.prepare(splashActivity);
            if (prepareIntent != null) {
                splashActivity.proceed();
            } else {
                probeInternet(splashActivity, generation, new ApiHostFallbackCallback(splashActivity, generation, onFinished));
            }
            return;
        }
        try {
            String deviceId;
            // On first run, the data request logs first_run, clears FIRSTRUN, and stores a new
            // random UUID. Every later request reads that stored UUID as Device-ID.
            if (z && splashActivity.firstRun) {
                AngApplication.holder.getAnalytics().logEvent("first_run", null);
                FileManager.putBoolean("FIRSTRUN", false);
                splashActivity.firstRun = false;
                deviceId = UUID.randomUUID().toString();
                FileManager.putString("uuid", deviceId);
            } else {
                deviceId = FileManager.getString("uuid", "");
            }
            // meme_url is written before the request, so it holds the last URL tried even when
            // that request fails.
            FileManager.putString("meme_url", (String) urls.get(index));
            String url = (String) urls.get(index);
            Request request = buildSubscriptionRequest(splashActivity, url, deviceId, z ? "data" : "import");
            // isStale is SplashCheckAction kind 3 and exceptions go to SplashCallbacks kind 6.
            // ApiRetryHandler, which handles failure, is built with every argument of this call
            // including the index. With the default client, the guard is 10000 + 1000 = 11000 ms.
            executeWithTimeout(client.newCall(request), new SplashCheckAction(splashActivity, generation, 3),
                    new SplashCallbacks(splashActivity, 6), new ApiHostFallbackCallback(parser, splashActivity, generation),
                    new ApiHostFallbackCallback(urls, index, onFinished),
                    new ApiRetryHandler(index, generation, client, splashActivity, parser, onFinished, urls, z),
                    client.connectTimeoutMillis() + 1000L, DialogCallbacks.delayRunnerLong);
        } catch (Exception e) {
            // If building the request throws, for example because the URL is malformed, the next
            // index is tried at once. Recursion stops at urls.size(), so three bad URLs make at
            // most three extra calls.
            Log.w("splash", "Request could not be made for URL " + ((String) urls.get(index)), e);
            tryConfigUrls(index + 1, generation, client, splashActivity, parser, onFinished, urls, z);
        }
    }

    /**
     * Chooses between showing an ad and moving on. It first waits for a validated network, with
     * SplashLambda kind 9 re-entering once one is available.
     */
    public static final void handleAdResults(SplashActivity splashActivity) {
        NetworkRequest networkRequest = NetworkUtils.internetRequest;
        if (!NetworkUtils.hasOtherValidatedNetwork(splashActivity, null)) {
            splashActivity.waitForNetwork(new SplashLambda(splashActivity, 9));
            return;
        }
        int splashAdStatus = splashActivity.retryCount;
        int bcAdStatus = splashActivity.attemptCount;
        // The log text treats status 1 as loaded. If either ad loaded but the VPN network is gone,
        // both statuses become -1, the pending ad and cached state are cleared, isSecondAdLoaded
        // is stored as false, and the UI moves on via postOnMain.
        if (!PremiumUtils.isVpnNetworkActive(splashActivity) && (splashAdStatus == 1 || bcAdStatus == 1)) {
            Log.w("splash", "Ad tunnel gone before the show, no splash ads");
            splashActivity.pendingAd = null;
            splashActivity.retryCount = -1;
            AppUtils.cachedState = null;
            FileManager.putBoolean("isSecondAdLoaded", false);
            splashActivity.attemptCount = -1;
            postOnMain(splashActivity);
            return;
        }
        // Logs how long the splash ad waited for the second ad, measured from startTime; a
        // startTime of 0 or less is not logged.
        if (splashActivity.retryCount == 1 && splashActivity.startTime > 0L) {
            PremiumUtils.logEvent("sp_wait_bc", new Pair("waited_ms", Long.valueOf(System.currentTimeMillis() - splashActivity.startTime)), new Pair("bc_status", Integer.valueOf(splashActivity.attemptCount)));
        }
        // When the first ad loaded, it is shown and the method returns; the next step then comes
        // from onAdClosed. For example, statuses (1, 0) show the ad with awaitingSecondAd false,
        // so the VPN stops when it closes.
        if (splashActivity.retryCount == 1) {
            if (splashActivity.attemptCount == 1) {
                Log.d("splash", "MATRIX: Ad1[OK] + Ad2[OK] -> Show Ad1, Keep VPN");
                splashActivity.awaitingSecondAd = true;
            } else {
                Log.d("splash", "MATRIX: Ad1[OK] + Ad2[FAIL] -> Show Ad1, Stop VPN");
                splashActivity.awaitingSecondAd = false;
            }
            InterstitialAd interstitialLoader = splashActivity.pendingAd;
            if (interstitialLoader != null) {
                interstitialLoader.show(splashActivity);
                return;
            }
            return;
        }
        // No first ad to show. The VPN stays up only if the second ad loaded, and both branches
        // continue through proceedAfterAd.
        if (splashActivity.attemptCount == 1) {
            Log.d("splash", "MATRIX: Ad1[FAIL] + Ad2[OK] -> No Show, Keep VPN");
            splashActivity.awaitingSecondAd = true;
        } else {
            Log.d("splash", "MATRIX: Both[FAIL] -> No Show, Stop VPN");
            splashActivity.awaitingSecondAd = false;
            ActivityHolder.stopVpn(splashActivity, splashActivity);
        }
        proceedAfterAd(splashActivity);
    }

    public static final void postOnMain(SplashActivity splashActivity) {
        // SplashUiTask kind 5 runs on the UI thread, so this can be called from any thread.
        splashActivity.runOnUiThread(new SplashUiTask(splashActivity, 5));
    }

    public static final Request buildSubscriptionRequest(SplashActivity splashActivity, String url, String deviceId, String type) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url.concat("/sub"));
        requestBuilder.addHeader("Connection", "close");
        requestBuilder.addHeader("User-agent", "ahura/1.0");
        String packageName = splashActivity.getPackageName();
        requestBuilder.addHeader("Package-Name", packageName);
        requestBuilder.addHeader("Device-ID", deviceId);

        String fingerprint;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures; only
            // the first signature is hashed.
            PackageInfo packageInfo = splashActivity.getPackageManager().getPackageInfo(splashActivity.getPackageName(), 64);

            Signature[] signatures = packageInfo.signatures;
            Signature signature = null;
            if (signatures != null && signatures.length != 0) {
                signature = signatures[0];
            }
            if (signature != null) {
                // "SHA" resolves to SHA-1, a 20-byte digest. Each byte becomes two uppercase hex
                // digits, giving 40 characters, and a byte of -1 formats as "FF".
                byte[] digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray());

                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                fingerprint = sb.toString();

            } else {
                // With no signature, or if the lookup throws, the literal text "null" is used.
                // Taking 10 characters of it leaves "null".
                fingerprint = "null";

            }
        } catch (Exception e) {
            Log.e("splash", "Error getting app signature", e);
            fingerprint = "null";
        }
        // Only the first 10 characters of the hash are sent.
        requestBuilder.addHeader("Finger-Print", kotlin.text.StringsKt.take(fingerprint, 10));

        requestBuilder.addHeader("Signal-Id", "null");
        requestBuilder.addHeader("Android-Api", String.valueOf(Build.VERSION.SDK_INT));

        // android_id and Build.MODEL pass through sanitizeText, with "" and "unknown" as their
        // fallbacks.
        requestBuilder.addHeader("android", PremiumUtils.sanitizeText(
                Settings.Secure.getString(splashActivity.getContentResolver(), "android_id"),
                ""));

        requestBuilder.addHeader("Mobile", PremiumUtils.sanitizeText(Build.MODEL, "unknown"));
        // type is "data" or "import" when this is called from tryConfigUrls.
        requestBuilder.addHeader("Type", type);
        requestBuilder.addHeader("App-Version", "1.0");
        requestBuilder.addHeader("App-Version-Code", "20261104");
        String serial = FileManager.getString("e", "");

        requestBuilder.addHeader("serial", serial);
        requestBuilder.addHeader("App-Language", "en");
        return requestBuilder.build();
    }

    /**
     * Same SHA-1 hex method as buildSubscriptionRequest, but it returns the full 40-character
     * hash. The text "null" is returned when there is no signature or any step throws.
     */
    public static final String getAppSignatureHash(MainActivity mainActivity, Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);

            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                Signature signature;
                try {
                    signature = signatures[0];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                byte[] digest = MessageDigest.getInstance("SHA").digest(signature.toByteArray());

                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                return sb.toString();
            }
        } catch (Exception e2) {
            Log.e("MainActivity", "Error getting app signature", e2);
        }
        return "null";
    }

    /**
     * Reports the given server with Type "invalid_configs" to the URL at index, using the same
     * headers as buildSubscriptionRequest plus Server, without android or App-Language. An index
     * past the end stops quietly.
     */
    public static final void checkConfigApi(int index, OkHttpClient client, Context context, MainActivity activity, String server, ArrayList urls) {
        if (index >= urls.size()) {
            return;
        }
        try {
            String deviceId = FileManager.getString("uuid", "");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url((String) urls.get(index) + "/sub");
            requestBuilder.addHeader("Connection", "close");
            requestBuilder.addHeader("User-agent", "ahura/1.0");
            String packageName = context.getPackageName();
            requestBuilder.addHeader("Package-Name", packageName);
            requestBuilder.addHeader("Device-ID", deviceId);
            requestBuilder.addHeader("Finger-Print", kotlin.text.StringsKt.take(getAppSignatureHash(activity, context), 10));
            requestBuilder.addHeader("Signal-Id", "null");
            requestBuilder.addHeader("Android-Api", String.valueOf(Build.VERSION.SDK_INT));
            requestBuilder.addHeader("Mobile", PremiumUtils.sanitizeText(Build.MODEL, "unknown"));
            requestBuilder.addHeader("Type", "invalid_configs");
            requestBuilder.addHeader("App-Version", "1.0");
            requestBuilder.addHeader("App-Version-Code", "20261104");
            requestBuilder.addHeader("Server", server);
            String serial = FileManager.getString("e", "");
            requestBuilder.addHeader("serial", serial);
            Request request = requestBuilder.build();
            // ConfigCheckCallback receives every argument, index included, so the response is
            // handled with the same URL list and position.
            client.newCall(request).enqueue(new ConfigCheckCallback(index, client, context, activity, server, urls));
        } catch (Exception e) {
            Log.e("MainActivity", "Error in checkConfigApi request", e);
            // A request that cannot be built moves to the next URL straight away.
            checkConfigApi(index + 1, client, context, activity, server, urls);
        }
    }

    /**
     * Handles the result of the config step. Skipped logs its reason and proceeds, and
     * ConfigLoaded goes on to the settings save under the activity's lock.
     */
    public static final void handleConfigAnswer(SplashActivity splashActivity, ConfigResult configAnswer) {
        try {
            if (!(configAnswer instanceof ConfigLoaded)) {
                if (!(configAnswer instanceof Skipped)) {
                    // Any other ConfigResult subtype throws here. The catch below turns that into
                    // the same finishing reset and proceed as any other failure.
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                Log.w("splash", ((Skipped) configAnswer).why);
                splashActivity.finishing.set(false);
                splashActivity.proceed();
                return;
            }
            ConfigLoaded configLoaded = (ConfigLoaded) configAnswer;
            ConfigResponse configResponse = configLoaded.config;
            ApiResponse apiResponse = configLoaded.apiResponse;
            // vpnReady is read now, so SettingsSaveAction uses the value from the moment the
            // config arrived.
            boolean vpnReady = splashActivity.vpnReady;
            int generation = splashActivity.generation;
            SplashCheckAction checkAction = new SplashCheckAction(splashActivity, generation, 2);
            SplashCallbacks splashCallbacks = new SplashCallbacks(splashActivity, 2);
            GenerateResult generateResult = new GenerateResult(
                    splashActivity.lock,
                    checkAction,
                    splashCallbacks,
                    new SplashCallbacks(splashActivity, 3));

            SettingsSaveAction settingsSaveAction = new SettingsSaveAction(configResponse, apiResponse, vpnReady, splashActivity);
            SplashLambda splashLambda = new SplashLambda(splashActivity, 13);
            SplashLambda splashLambda2 = new SplashLambda(splashActivity, 14);
            // ResumeTask kind 2 runs only when the check action returns false; when it returns
            // true, nothing further is done here.
            if (!((Boolean) checkAction.invoke()).booleanValue()) {
                splashCallbacks.invoke(new ResumeTask(generateResult, settingsSaveAction, splashLambda, splashLambda2, 2));
            }
        } catch (Exception e) {
            splashActivity.finishing.set(false);
            splashActivity.proceed();
        }
    }

    /**
     * Copies asset "<str>.zip" into the cache directory in 1024-byte chunks, unzips it into a new
     * folder named after the current milliseconds, and restores all MMKV data from there. For str
     * "cfg", this means cacheDir/cfg.zip and cacheDir/<millis>.
     */
    public static final void restoreConfigFromAssets(MainActivity mainActivity, String str) {
        try {
            File file = new File(mainActivity.getApplicationContext().getCacheDir(), str.concat(".zip"));
            InputStream inputStream = mainActivity.getAssets().open(str.concat(".zip"));
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        } else {
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                } catch (Throwable th) {
                    // closeFinally closes the stream and attaches any close error as suppressed
                    // before the original throwable is rethrown. The output stream is closed
                    // before the input stream.
                    kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable th2) {
                kotlin.io.CloseableKt.closeFinally(inputStream, th2);
                throw th2;
            }
            kotlin.io.CloseableKt.closeFinally(inputStream, null);
            String extractDir = mainActivity.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis();
            // A failed unzip returns without touching MMKV, so stored settings stay as they were.
            if (!PremiumUtils.unzipFile(file, extractDir)) {
                return;
            }
            MMKV.restoreAllFromDirectory(extractDir);
        } catch (Exception e) {
            Log.e("MainActivity", "Error restoring configuration", e);
        }
    }

    /**
     * The VPN core is started only when MMKV holds a non-empty SELECTED_SERVER; a null or empty
     * value returns without starting anything.
     */
    public static final void startV2Ray(MainActivity mainActivity, String str) {
        try {
            String selectedServer = ((MMKV) mainActivity.lazyStateA.getValue()).decodeString("SELECTED_SERVER");
            if (selectedServer == null || selectedServer.length() == 0) {
                return;
            }
            CoreManager.startVpn(mainActivity, "main", str);
        } catch (Exception e) {
            Log.e("MainActivity", "Error starting V2Ray", e);
        }
    }

    /**
     * Decides whether a splash ad may show and logs one sp_gate reason: the first check that
     * fails, in the order disabled, no_unit, open_count, cooldown. A restart intent skips all
     * checks.
     */
    public static final boolean shouldShowAd(SplashActivity splashActivity) {
        String reason;
        if (splashActivity.getIntent().getBooleanExtra("restart", false)) {
            PremiumUtils.logEvent("sp_gate", new Pair("reason", "restart"));
            return false;
        }
        try {
            int requiredOpens = FileManager.getInt("timeForActivateAds");
            int openCount = FileManager.getInt("appOpenCount");
            boolean splashAdEnabled = FileManager.getBoolean("isSplashAd", Boolean.FALSE);
            MMKV cooldownStore = FileManager.storeFor("ad_cooldown_since");
            long cooldownSince = cooldownStore == null ? 0L : cooldownStore.decodeLong("ad_cooldown_since", 0L);
            boolean inCooldown = cooldownSince > 0L;
            if (inCooldown) {
                MMKV durationStore = FileManager.storeFor("showAdsCooldown");
                // decodeInt returns seconds as an int. Multiplying by 1000L does the arithmetic in
                // long, so the default 1800 gives 1800000 ms without int overflow.
                long cooldownMs = (durationStore != null ? durationStore.decodeInt("showAdsCooldown", 1800) : 1800) * 1000L;

                long elapsed = System.currentTimeMillis() - cooldownSince;

                // Cooldown holds only while 0 <= elapsed < cooldownMs. A start 10 minutes ago
                // (600000 ms) is still in cooldown; a negative elapsed, from a clock set back, is
                // not.
                inCooldown = 0L <= elapsed && elapsed < cooldownMs;
            }
            String splashToken = StartupUtilsKt.adUnitId("splashToken");
            boolean bcAdEnabled = FileManager.getBoolean("isBcAd", Boolean.FALSE);
            String bcToken = StartupUtilsKt.adUnitId("bcToken");
            // There is an ad unit when the splash token is non-blank, or when the bc ad is enabled
            // and its token is non-blank.
            boolean hasAdUnit = !(kotlin.text.StringsKt.isBlank(splashToken) && (!bcAdEnabled || kotlin.text.StringsKt.isBlank(bcToken)));
            boolean show = splashAdEnabled && hasAdUnit && openCount >= requiredOpens && !inCooldown;
            if (show) {
                reason = "ok";
            } else if (!splashAdEnabled) {
                reason = "disabled";
            } else if (!hasAdUnit) {
                reason = "no_unit";
            } else if (openCount < requiredOpens) {
                reason = "open_count";
            } else {
                reason = "cooldown";
            }
            PremiumUtils.logEvent("sp_gate", new Pair("reason", reason), new Pair("open_count", Integer.valueOf(openCount)));
            return show;
        } catch (Exception e) {
            Log.e("splash", "Error checking shouldShowAd", e);
            PremiumUtils.logEvent("sp_gate", new Pair("reason", "error"));
            return false;
        }
    }

    // Returns the first element of the pair with the lowest positive value, or null
    public static Object selectFastestAnswer(ArrayList answers) {
        // Each element must be a Pair whose second value is a Number, or the cast throws.
        ArrayList positive = new ArrayList<>();
        Iterator iterator = answers.iterator();
        while (iterator.hasNext()) {
            Object answer = iterator.next();
            if (((Number) ((Pair) answer).getSecond()).longValue() > 0L) {
                positive.add(answer);
            }
        }
        Iterator candidates = positive.iterator();
        Object fastest;
        if (!candidates.hasNext()) {
            fastest = null;
        } else {
            fastest = candidates.next();
            if (candidates.hasNext()) {
                long best = ((Number) ((Pair) fastest).getSecond()).longValue();
                do {
                    Object candidate = candidates.next();
                    long value = ((Number) ((Pair) candidate).getSecond()).longValue();
                    // Only a strictly smaller value replaces the current one, so ties keep the
                    // earlier pair. For (A,0),(B,120),(C,80),(D,80), A is dropped, C replaces B, D
                    // ties with C, and C's first is returned.
                    if (best > value) {
                        fastest = candidate;
                        best = value;
                    }
                } while (candidates.hasNext());
            }
        }
        Pair pair = (Pair) fastest;
        return pair != null ? pair.getFirst() : null;
    }

    /** The config of the fastest answer among (config, delay) pairs; null when none is positive. */
    public static Object bestResult(List answers) {
        // The copy means any List can be passed, and selectFastestAnswer only reads it.
        return selectFastestAnswer(new ArrayList(answers));
    }

    public static final boolean isSecondAdPending(MainActivity mainActivity) {
        // True only when adsActive holds Boolean.TRUE (null and false both fail) and
        // isSecondAdLoaded is false. An unset flag counts as false.
        return Intrinsics.areEqual(mainActivity.getAppViewModel().adsActive.getValue(), Boolean.TRUE) && !FileManager.getBoolean("isSecondAdLoaded", Boolean.FALSE);
    }

    /**
     * Races the call against a scheduled TimeoutContinuation. Both share the handled flag, so only
     * one path acts; the timer is armed before the call is enqueued.
     */
    public static final void executeWithTimeout(Call call, Function0 isStale, Function1 onException, Function1 onResponse, Function1 onDone, Function1 onFailure, long timeoutMs, Function2 scheduler) {
        AtomicBoolean handled = new AtomicBoolean(false);
        scheduler.invoke(Long.valueOf(timeoutMs), new TimeoutContinuation(call, onFailure, timeoutMs, isStale, handled));
        call.enqueue(new RequestCallback(onException, onFailure, isStale, handled, onResponse, onDone));
    }

    public static final boolean claimOnce(Function0 condition, AtomicBoolean flag) {
        // The condition is checked first, and because && short-circuits, a false condition leaves
        // the flag unset. Only the first caller whose compareAndSet succeeds gets true.
        return ((Boolean) condition.invoke()).booleanValue() && flag.compareAndSet(false, true);
    }
}
