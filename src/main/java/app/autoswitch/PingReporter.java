/*
 * Coroutine step that measures the running core's delay through the stored delay-test URL and
 * sends the result to the activity as action 61, with a ready-made message. A measurement that
 * returns -1 or throws is tried once more. If the core is not running, no test is made and the
 * failure message is sent. Nothing is sent when no VPN service is registered.
 */
package app.autoswitch;

import android.content.Context;

import com.elrara.ahura.R;
import com.elrara.ahura.utils.FileManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.session2.SessionHelper;
import app.config.V2RayHelper;

import libv2ray.CoreController;

public final class PingReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public PingReporter(Continuation continuation) {
        super(2, continuation);
        CoreManager coreManager = CoreManager.instance;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        PingReporter reporter = (PingReporter) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reporter.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        CoreManager coreManager = CoreManager.instance;
        return new PingReporter(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SessionHelper.throwOnFailure(obj);
        CoreManager coreManager = CoreManager.instance;
        // The registered VPN service serves as the Context for string lookup and for sending.
        Context context = CoreManager.service;
        Unit unit = Unit.INSTANCE;
        if (context != null) {
            CoreController coreController = CoreManager.core;
            // -1 marks a failed test throughout, whether measureDelay returned it or an exception
            // left it in place.
            long delayMs = -1;
            if (coreController.getIsRunning()) {
                try {
                    // The URL is read again on each attempt and falls back to the built-in default
                    // when none is stored.
                    String url = FileManager.getString("delayTestUrl", "http://www.google.com/generate_204");
                    Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                    delayMs = coreController.measureDelay(url);
                } catch (Exception e) {
                }
                // one retry before the test is reported as failed
                if (delayMs == -1) {
                    try {
                        CoreController retryController = CoreManager.core;
                        String url = FileManager.getString("delayTestUrl", "http://www.google.com/generate_204");
                        Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                        delayMs = retryController.measureDelay(url);
                    } catch (Exception e2) {
                    }
                }
            }
            // Example: a measured 180 ms formats the connected string with 180, while -1 after
            // both attempts selects the failure string.
            String string = delayMs == -1
                    ? context.getString(R.string.connection_test_fail)
                    : context.getString(R.string.connection_connected, new Long(delayMs));
            Intrinsics.checkNotNull(string);
            V2RayHelper.sendActivityAction(context, 61, string, null);
        }
        return unit;
    }
}
