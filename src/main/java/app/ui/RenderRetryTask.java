/*
 * Refreshes the premium sheet. invoke returns at once while a refresh is flagged; otherwise it
 * sets the flag, bumps the counter, shows the loading overlay, stores the formatted remaining
 * premium time (or null) in content, and posts a RenderDialogRunnable 400 ms later with the
 * overlay's start time. The Ref holders are shared with the caller and passed on to that runnable.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import app.config.V2RayHelper;
import app.loading.AppController;
import app.render.RenderDialogRunnable;

import com.elrara.ahura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * The premium sheet's button: reads the premium state again behind the loading overlay and redraws
 * the sheet 400 ms later (VpnHelper.showRenderDialog). isButtonPresent marks a refresh in flight,
 * so taps while it runs are ignored; retryCount counts the refreshes.
 */
public final class RenderRetryTask extends Lambda implements Function0 {
    public final Ref.BooleanRef isButtonPresent;
    public final Ref.ObjectRef render;
    public final Activity activity;
    public final Ref.ObjectRef content;
    public final BottomSheetDialog dialog;
    public final AppController loader;
    public final Ref.IntRef retryCount;
    public final Handler handler;

    public RenderRetryTask(Ref.BooleanRef isButtonPresent, Ref.ObjectRef render, Activity activity, Ref.ObjectRef content,
            BottomSheetDialog dialog, AppController loader, Ref.IntRef retryCount, Handler handler) {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
        this.isButtonPresent = isButtonPresent;
        this.render = render;
        this.activity = activity;
        this.content = content;
        this.dialog = dialog;
        this.loader = loader;
        this.retryCount = retryCount;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        // A second tap before the flag is cleared does nothing, not even counting.
        if (isButtonPresent.element) {
            return Unit.INSTANCE;
        }
        isButtonPresent.element = true;
        // Counted before the refresh, so the first accepted tap makes it 1.
        retryCount.element++;
        AppController.showLoadingDialog(loader, activity.getString(R.string.loading_wait));
        long seconds = V2RayHelper.remainingPremiumSeconds(V2RayHelper.CORE);
        // Zero or negative remaining seconds store null rather than a formatted duration.
        content.element = seconds > 0 ? V2RayHelper.formatDuration(seconds) : null;
        Ref.LongRef shownAt = new Ref.LongRef();
        // elapsedRealtime is monotonic, so the overlay's timing is unaffected by changes to the
        // wall clock.
        shownAt.element = SystemClock.elapsedRealtime();
        handler.postDelayed(new RenderDialogRunnable(activity, shownAt, isButtonPresent, loader, render, dialog), 400L);
        return Unit.INSTANCE;
    }
}
