/*
 * Turns a Handler and a LazyActivityWaiter into a one-argument function that, once handed a
 * MainActivity, starts the post-ad connection by calling StartupUtilsKt.connectAfterAd with that
 * activity, the handler and the waiter. AdCooldownCallback passes it to LazyActivityWaiter.await
 * after an ad closes or fails to show.
 */
package app.startup;

import android.os.Handler;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class ActivityOwnerCallback extends Lambda implements Function1 {
    public ActivityOwnerCallback(Handler handler, LazyActivityWaiter lazyActivityWaiter, int i) {
        super(1);
        this.mode = i;
        this.handler = handler;
        this.owner = lazyActivityWaiter;
    }

    /**
     * Selects the switch branch in invoke; every branch, whatever the value, runs the same connect
     * call with the activity passed in.
     */
    public final int mode;
    public final Handler handler;
    public final LazyActivityWaiter owner;

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                // The argument must be a MainActivity; a null one fails the non-null check before
                // any connect work starts.
                MainActivity mainActivity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "owner");
                StartupUtilsKt.connectAfterAd(mainActivity, handler, owner);
                return Unit.INSTANCE;

            default:
                MainActivity ownerActivity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(ownerActivity, "owner");
                StartupUtilsKt.connectAfterAd(ownerActivity, handler, owner);
                return Unit.INSTANCE;
        }
    }
}
