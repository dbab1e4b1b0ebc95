/*
 * Two roles, picked by the constructor. The three-argument form is the update button's click
 * handler: it opens the Play Store page through the store app, falling back to
 * SplashFlowKt.openUpdateUrl, or opens the update's own app URL, and finishes the splash in every
 * case. The four-argument form is a no-argument callback for a Play in-app update outcome; it does
 * nothing for a stale generation and otherwise acts according to kind.
 */
package app.startup;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrara.ahura.model.UpdateData;
import com.elrara.ahura.ui.SplashActivity;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateDialogAction extends Lambda implements Function2, Function0 {
    public UpdateDialogAction(UpdateData updateData, SplashActivity splashActivity, boolean openStore) {
        super(2);
        this.openStore = openStore;
        this.activity = splashActivity;
        this.updateData = updateData;
        // The click-handler form sets generation and kind to -1; only the no-argument invoke reads
        // them.
        this.generation = -1;
        this.kind = -1;
    }

    /**
     * An outcome of the Play in-app update for one splash generation: kind 0 a declined mandatory
     * update (the splash closes), 1 an update already under way (Play's screen takes over), 2 no
     * Play update (the app's own update dialog, or the main request).
     */
    public UpdateDialogAction(SplashActivity splashActivity, int generation, UpdateData updateData, int kind) {
        super(0);
        this.openStore = false;
        this.activity = splashActivity;
        this.updateData = updateData;
        this.generation = generation;
        this.kind = kind;
    }

    public final boolean openStore;
    public final SplashActivity activity;
    public final UpdateData updateData;
    public final int generation;
    public final int kind;

    @Override
    public final Object invoke() {
        SplashActivity splashActivity = activity;
        // When the splash reports the generation as stale, the outcome is dropped without
        // finishing or navigating.
        if (splashActivity.isStaleGeneration(generation)) {
            return Unit.INSTANCE;
        }
        switch (kind) {
            case 0:
                splashActivity.finish();
                break;
            case 1:
                Log.i("splash", "In-app update under way");
                break;
            // Kind 2 and any other value: a native update hands off to launchNativeUpdate with
            // false, otherwise the splash goes on to the main request.
            default:
                if (updateData.getNativeUpdate()) {
                    SplashFlowKt.launchNativeUpdate(updateData, splashActivity, false);
                } else {
                    SplashFlowKt.runMainRequest(splashActivity);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object view, Object dialog) {
        Intrinsics.checkNotNullParameter((View) view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter((Dialog) dialog, "<anonymous parameter 1>");
        boolean shouldOpenStore = openStore;
        SplashActivity splashActivity = activity;
        if (shouldOpenStore) {
            // Built from the running app's package name, so the link always points at the
            // installed package.
            Uri parse = Uri.parse("https://play.google.com/store/apps/details?id=" + splashActivity.getPackageName());
            try {
                // setPackage limits the intent to the Play Store app; if it is absent,
                // startActivity throws and the fallback below gets the same URL.
                splashActivity.startActivity(new Intent("android.intent.action.VIEW", parse).setPackage("com.android.vending"));
            }
            catch (Exception e) {
                // No Play Store app: open the store page some other way.
                SplashFlowKt.openUpdateUrl(splashActivity, parse.toString());
            }
        }
        else {
            SplashFlowKt.openUpdateUrl(splashActivity, updateData.getAppUrl());
        }
        // The splash closes after either link, including when the fallback was used.
        splashActivity.finish();
        return Unit.INSTANCE;
    }
}
