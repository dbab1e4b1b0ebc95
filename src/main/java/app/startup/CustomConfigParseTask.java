package app.startup;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.ads.Zg;
import com.elrara.ahura.ui.SplashActivity;

import app.callbacks.ErrorReporter;
import app.config.ConfigImporter;
import app.startup.BackgroundTask;
import app.session2.SessionHelper;
import app.tasks.TaskRunnable;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.LinkedHashSet;

/**
 * Coroutine body that decodes a Base64 JSON list of configs and imports them under tag. It reports
 * the outcome to onComplete on the UI thread.
 */
public final class CustomConfigParseTask extends a5.i implements h5.p_2 {
    public final String vlessString;
    public final SplashActivity activity;
    public final String tag;
    public final ErrorReporter onComplete;

    public CustomConfigParseTask(String str, SplashActivity splashActivity, String str2, ErrorReporter errorReporter, Y4.d_2 continuation) {
        super(2, continuation);
        this.vlessString = str;
        this.activity = splashActivity;
        this.tag = str2;
        this.onComplete = errorReporter;
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        r5.z_2 coroutineScope = (r5.z_2) scope;
        return ((CustomConfigParseTask) j((Y4.d_2) continuation, coroutineScope)).m(Unit.INSTANCE);
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 continuation, Object value) {
        return new CustomConfigParseTask(this.vlessString, this.activity, this.tag, this.onComplete, continuation);
    }

    @Override
    public final Object m(Object result) {
        SessionHelper.throwIfFailed(result);
        try {
            // Flag 0 is Base64.DEFAULT. A malformed string throws and is reported below with code
            // 11.
            byte[] decoded = Base64.decode(this.vlessString, 0);
            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
            t4.p_2 configs = AppUtils.parseJsonString(new String(decoded, Charsets.UTF_8)).e();
            // An empty list imports nothing and reports through BackgroundTask mode 6.
            if (configs.q.size() == 0) {
                this.activity.runOnUiThread(new BackgroundTask(this.onComplete, 6));
                return Unit.INSTANCE;
            }
            int size = configs.q.size();
            SplashActivity splashActivity = this.activity;
            ErrorReporter errorReporter = this.onComplete;
            Object lock = new Object();
            String tag = this.tag;
            Zg importResult = ConfigImporter.importCustomConfigs(configs, tag, 100, false, new TaggedCallback(tag, 1));
            int[] counts = (int[]) importResult.r;
            int processed = 0;
            int succeeded = 0;
            for (int index = 0; index < counts.length; index++) {
                // An entry counts as imported when its count is positive or its index is in the
                // set returned with the counts.
                boolean imported = counts[index] > 0 || ((LinkedHashSet) importResult.s).contains(Integer.valueOf(index));
                synchronized (lock) {
                    processed++;
                    if (imported) {
                        succeeded++;
                    }
                    // The result is posted once processed reaches size. It is true only if every
                    // entry succeeded: 3 of 3 gives true, 2 of 3 gives false.
                    if (processed >= size) {
                        splashActivity.runOnUiThread(new ResultRunnable(2, errorReporter, succeeded == size));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("splash", "Error parsing custom configs", e);
            // Decode, parse and import errors all reach onComplete with code 11.
            this.activity.runOnUiThread(new TaskRunnable(this.onComplete, 11, e));
        }
        return Unit.INSTANCE;
    }
}
