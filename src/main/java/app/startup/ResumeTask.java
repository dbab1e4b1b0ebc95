package app.startup;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

import app.dispatch.DispatchTask;
import app.pager.PagerRunnable;
import app.work.GenerateResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResumeTask extends i5.i implements h5.a_2 {
    public final Object target;
    public final Object payload;
    public final Object continuation;
    public final Object flag;
    /**
     * Selects the branch in a(). Cases 0 and 1 resume a continuation; case 2 saves and dispatches;
     * any other value removes a pager callback.
     */
    public final int caseId;

    public ResumeTask(h5.l_2 target, Object payload, h5.a_2 continuation, AtomicBoolean flag) {
        super(0);
        this.caseId = 0;
        this.target = (i5.i) target;
        this.payload = payload;
        this.continuation = (i5.i) continuation;
        this.flag = flag;
    }

    public ResumeTask(Object target, Object continuation, Object payload, Object flag, int caseId) {
        super(0);
        this.caseId = caseId;
        this.target = target;
        this.continuation = continuation;
        this.payload = payload;
        this.flag = flag;
    }

    public ResumeTask(h5.l_2 target, IOException payload, h5.a_2 continuation, AtomicBoolean flag) {
        super(0);
        this.caseId = 1;
        this.target = (i5.i) target;
        this.payload = payload;
        this.continuation = (i5.i) continuation;
        this.flag = flag;
    }

    @Override
    public final Object a() {
        switch (this.caseId) {
            case 0:
                // Shares the claim flag with the timeout, so the payload is delivered only when no
                // timeout or earlier answer claimed it.
                if (SplashFlowKt.claimOnce((h5.a_2) (i5.i) this.continuation,
                        (AtomicBoolean) this.flag)) {
                    ((h5.l_2) (i5.i) this.target).i(this.payload);
                }
                return T4.i.a;
            case 1:
                if (SplashFlowKt.claimOnce((h5.a_2) (i5.i) this.continuation,
                        (AtomicBoolean) this.flag)) {
                    ((h5.l_2) (i5.i) this.target).i((IOException) this.payload);
                }
                return T4.i.a;
            case 2: {
                GenerateResult generateResult = (GenerateResult) this.target;
                Object lock = generateResult.lock;
                SaveTask saveTask = (SaveTask) this.continuation;
                SaveResult result = (SaveResult) this.payload;
                SaveResult failure = (SaveResult) this.flag;
                // Nothing is dispatched once the work has been cancelled.
                dispatch: {
                    // The cancel check and the save share one lock, so cancellation cannot slip in
                    // between them.
                    synchronized (lock) {
                        if ((Boolean) ((CancelCheck) generateResult.cancelCheck).a()) {
                            break dispatch;
                        }
                        try {
                            saveTask.save();
                        } catch (Exception e2) {
                            // A save that throws replaces the result with the failure value, which
                            // is still dispatched.
                            result = failure;
                        }
                    }
                    // Dispatch happens outside the lock.
                    GenerateResult current = (GenerateResult) this.target;
                    ((ResultDispatcher) current.dispatcher).i(new DispatchTask(current, 4, result));
                }
                return T4.i.a;
            }
            default:
                ((Handler) this.target).removeCallbacks((PagerRunnable) this.continuation);
                ((ArrayList) ((ViewPager2) this.payload).s.b).remove((L4.b_2) this.flag);
                return T4.i.a;
        }
    }
}
