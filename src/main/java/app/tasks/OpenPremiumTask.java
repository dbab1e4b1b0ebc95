package app.tasks;

import android.app.Activity;

import app.util.VpnHelper;

/** Opens the premium sheet on the given activity; posted by MainActivity for the "openPremium" extra. */
public final class OpenPremiumTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public OpenPremiumTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        VpnHelper.showLoadingDialog(activity);
    }
}
