package app.measurement;

import android.os.SystemClock;

import app.loading.AppController;
import app.ping.ServerSelectionFragment;
import app.util.VpnHelper;
import com.elrara.ahura.ui.MainActivity;

/**
 * Retries a server-card tap that found no servers yet: every 400 ms until the deadline (on the
 * elapsedRealtime clock) it checks the server list again; once servers are there the wait dialog
 * closes and the picker opens. At the deadline, or when the page is gone, the wait dialog just closes.
 */
public final class RetryTask implements Runnable {
    public final ServerSelectionFragment fragment;
    public final AppController loader;
    public final long deadline;
    public final int kind;
    public boolean done;

    public RetryTask(ServerSelectionFragment fragment, AppController loader, long deadline, int kind, boolean done) {
        this.fragment = fragment;
        this.loader = loader;
        this.deadline = deadline;
        this.kind = kind;
        this.done = done;
    }

    @Override
    public void run() {
        if (done) {
            return;
        }
        MainActivity activity = fragment.getMainActivity();
        if (activity == null || !fragment.isViewAlive()) {
            done = true;
            loader.dismissLoadingDialog();
            return;
        }
        if (!activity.getAppViewModel().servers.isEmpty()) {
            done = true;
            loader.dismissLoadingDialog();
            VpnHelper.showServerPicker(fragment);
            return;
        }
        if (SystemClock.elapsedRealtime() >= deadline) {
            done = true;
            loader.dismissLoadingDialog();
            return;
        }
        fragment.binding.root.postDelayed(this, 400L);
    }
}
