package app.runnable;

import app.startup.LazyActivityWaiter;
import app.startup.ResultMapper;
import com.elrara.ahura.ui.MainActivity;
import kotlin.jvm.functions.Function1;

/**
 * Posted by connectAfterAd on the main screen. Kind 4 ends the BC_AD task once while the waiter is
 * still active: with no activity yet the step is parked in waiting, otherwise it runs when the
 * waiter's check accepts the activity. The pending flag belongs to the deep-link step posted after
 * it and is left alone.
 */
public final class ConnectRunnable implements Runnable {
    public final LazyActivityWaiter waiter;
    public final int kind;

    public ConnectRunnable(LazyActivityWaiter waiter, int kind) {
        this.waiter = waiter;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4:
                LazyActivityWaiter current = this.waiter;
                if (!current.active) {
                    return;
                }
                current.active = false;
                MainActivity activity = current.activity;
                if (activity == null) {
                    current.waiting = ResultMapper.FINISH_AD_TASK;
                } else if ((Boolean) ((Function1) current.continuation).invoke(activity)) {
                    ResultMapper.FINISH_AD_TASK.invoke(activity);
                }
                break;
        }
    }
}
