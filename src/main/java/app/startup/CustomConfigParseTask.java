/*
 * Coroutine body that turns a Base64 string into a JSON array of configs and imports them under
 * the given tag through ConfigImporter. It reports to the ErrorReporter on the UI thread. An empty
 * array reports at once through BackgroundTask mode 6 with true. Otherwise BackgroundTask mode 2
 * receives whether every config imported, and any exception reports code 11.
 */
package app.startup;

import android.util.Base64;
import android.util.Log;

import com.elrara.ahura.ui.SplashActivity;

import app.callbacks.ErrorReporter;
import app.config.ConfigImporter;
import app.startup.BackgroundTask;
import kotlin.ResultKt;
import app.tasks.TaskRunnable;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.LinkedHashSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CustomConfigParseTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String vlessString;
    public final SplashActivity activity;
    public final String tag;
    public final ErrorReporter onComplete;

    public CustomConfigParseTask(String str, SplashActivity splashActivity, String str2, ErrorReporter errorReporter, Continuation continuation) {
        super(2, continuation);
        this.vlessString = str;
        this.activity = splashActivity;
        this.tag = str2;
        this.onComplete = errorReporter;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Returns the result of invokeSuspend, which is Unit unless it throws.
        return ((CustomConfigParseTask) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CustomConfigParseTask(this.vlessString, this.activity, this.tag, this.onComplete, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // A malformed string throws and is reported below with code 11.
            byte[] decoded = Base64.decode(this.vlessString, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
            // Input that decodes to valid JSON but is not an array throws here and also ends up in
            // the catch block.
            JsonArray configs = JsonParser.parseString(new String(decoded, Charsets.UTF_8)).getAsJsonArray();
            if (configs.size() == 0) {
                this.activity.runOnUiThread(new BackgroundTask(6, this.onComplete, true));
                return Unit.INSTANCE;
            }
            int size = configs.size();
            SplashActivity splashActivity = this.activity;
            ErrorReporter errorReporter = this.onComplete;
            Object lock = new Object();
            String tag = this.tag;
            // One int per config is read back; a value above zero counts as a success.
            int[] importResult = ConfigImporter.importCustomConfigs(configs, tag, 100, false, new DeepLinkHandler(tag, 1));
            int[] counts = importResult;
            int processed = 0;
            int succeeded = 0;
            // For example, three configs with counts {2, 0, 1} give processed 3 and succeeded 2,
            // so the report is posted with false; {1, 1, 1} would post true.
            for (int index = 0; index < counts.length; index++) {
                boolean imported = counts[index] > 0;
                synchronized (lock) {
                    processed++;
                    if (imported) {
                        succeeded++;
                    }
                    // The report is posted only once processed reaches size, the array length.
                    if (processed >= size) {
                        splashActivity.runOnUiThread(new BackgroundTask(2, errorReporter, succeeded == size));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("splash", "Error parsing custom configs", e);
            this.activity.runOnUiThread(new TaskRunnable(this.onComplete, 11, e));
        }
        return Unit.INSTANCE;
    }
}
