/*
 * A single Function0 that performs one of four deferred actions, chosen by caseId, and the four
 * Object fields change meaning with the case. Cases 0 and 1 pass a payload to a Function1 only
 * when SplashFlowKt.claimOnce admits it for the given continuation and AtomicBoolean. Case 2 runs
 * a settings save under a GenerateResult lock and dispatches either a result or a failure. Any
 * other caseId removes a Handler callback and a ViewPager2 page-change callback.
 */
package app.startup;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

import app.work.GenerateResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResumeTask extends Lambda implements Function0 {
    public final Object target;
    public final Object payload;
    public final Object continuation;
    public final Object flag;
    public final int caseId;

    /**
     * Builds case 0; the argument order is target, payload, continuation, flag.
     */
    public ResumeTask(Function1 target, Object payload, Function0 continuation, AtomicBoolean flag) {
        super(0);
        this.caseId = 0;
        this.target = target;
        this.payload = payload;
        this.continuation = continuation;
        this.flag = flag;
    }

    /**
     * General form, whose arguments come in the order target, continuation, payload, flag, unlike
     * the two typed constructors; case 2 and the teardown case must be built in this order.
     */
    public ResumeTask(Object target, Object continuation, Object payload, Object flag, int caseId) {
        super(0);
        this.caseId = caseId;
        this.target = target;
        this.continuation = continuation;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * Builds case 1; invoke casts payload back to IOException.
     */
    public ResumeTask(Function1 target, IOException payload, Function0 continuation, AtomicBoolean flag) {
        super(0);
        this.caseId = 1;
        this.target = target;
        this.payload = payload;
        this.continuation = continuation;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                if (SplashFlowKt.claimOnce((Function0) this.continuation,
                        (AtomicBoolean) this.flag)) {
                    ((Function1) this.target).invoke(this.payload);
                }
                return Unit.INSTANCE;
            case 1:
                if (SplashFlowKt.claimOnce((Function0) this.continuation,
                        (AtomicBoolean) this.flag)) {
                    ((Function1) this.target).invoke((IOException) this.payload);
                }
                return Unit.INSTANCE;
            case 2: {
                GenerateResult generateResult = (GenerateResult) this.target;
                Object lock = generateResult.lock;
                SettingsSaveAction saveTask = (SettingsSaveAction) this.continuation;
                Function0 result = (Function0) this.payload;
                Function0 failure = (Function0) this.flag;
                // Nothing is dispatched once the work has been cancelled.
                dispatch: {
                    synchronized (lock) {
                        // The cancel check and the save run together as one step under the same
                        // lock.
                        if ((Boolean) generateResult.cancelCheck.invoke()) {
                            break dispatch;
                        }
                        try {
                            saveTask.invoke();
                        } catch (Exception e2) {
                            // A failing save swaps the success function for the failure one, so
                            // only one of them is dispatched.
                            result = failure;
                        }
                    }
                    GenerateResult current = (GenerateResult) this.target;
                    // Dispatch happens after the synchronized block, so this code does not call
                    // the dispatcher while holding the lock.
                    current.dispatcher.invoke(result);
                }
                return Unit.INSTANCE;
            }
            // For teardown, target is the Handler, continuation the Runnable it posted, payload
            // the ViewPager2 and flag its page-change callback; for example, ResumeTask(handler,
            // runnable, pager, callback, 3).
            default:
                ((Handler) this.target).removeCallbacks((Runnable) this.continuation);
                ((ViewPager2) this.payload).unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) this.flag);
                return Unit.INSTANCE;
        }
    }
}
