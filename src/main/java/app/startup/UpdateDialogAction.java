package app.startup;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrara.ahura.model.UpdateData;
import com.elrara.ahura.ui.SplashActivity;

import T4.Unit;

/**
 * Update button handler on the splash screen. The store page or the server URL is opened, and the
 * splash activity is finished in every case.
 */
public final class UpdateDialogAction extends i5.Lambda implements app.func.Function2 {
    public UpdateDialogAction(UpdateData updateData, SplashActivity splashActivity, boolean openStore) {
        super(2);
        this.openStore = openStore;
        this.activity = splashActivity;
        this.updateData = updateData;
    }

    public final boolean openStore;
    public final SplashActivity activity;
    public final UpdateData updateData;

    @Override
    public final Object invoke(Object view, Object dialog) {
        i5.Intrinsics.checkNotNullParameter((View) view, "<anonymous parameter 0>");
        i5.Intrinsics.checkNotNullParameter((Dialog) dialog, "<anonymous parameter 1>");
        boolean shouldOpenStore = openStore;
        SplashActivity splashActivity = activity;
        if (shouldOpenStore) {
            Uri parse = Uri.parse("https://play.google.com/store/apps/details?id=" + splashActivity.getPackageName());
            try {
                // setPackage limits the VIEW intent to the Play Store app, so startActivity throws
                // when that app is missing and the catch below runs.
                splashActivity.startActivity(new Intent("android.intent.action.VIEW", parse).setPackage("com.android.vending"));
            }
            catch (Exception e) {
                // No Play Store app: open the store page some other way.
                SplashFlowKt.openUpdateUrl(splashActivity, parse.toString());
            }
        }
        else {
            // Without openStore, the server-provided app URL is opened instead of the store page.
            SplashFlowKt.openUpdateUrl(splashActivity, updateData.getAppUrl());
        }
        splashActivity.finish();
        return Unit.INSTANCE;
    }
}
