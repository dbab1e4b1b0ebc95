/*
 * One Function2 class whose kind, fixed for each shared instance, picks what invoke does. Kinds 0,
 * 1, 2, 4 and 5 take a View and a Dialog: 0 and 1 set StartupUtilsKt.restartOfferShown and dismiss
 * the dialog, 0 then asks the stored AppUpdateManager to complete an update, 2 only dismisses, and
 * 4 and 5 only null-check. Kind 3 and every other kind take a delay in milliseconds and a block,
 * and post the block on the main looper.
 */
package app.startup;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.common.TaskListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;

public final class DialogCallbacks extends Lambda implements Function2 {
    public static final DialogCallbacks dismissWithFlag = new DialogCallbacks(2, 0);
    public static final DialogCallbacks dismissOnly = new DialogCallbacks(2, 1);
    public static final DialogCallbacks dismissWithTrack = new DialogCallbacks(2, 2);
    public static final DialogCallbacks delayRunner = new DialogCallbacks(2, 3);
    public static final DialogCallbacks noopFirst = new DialogCallbacks(2, 4);
    public static final DialogCallbacks noopSecond = new DialogCallbacks(2, 5);
    /**
     * NOOP is the same object as noopFirst.
     */
    public static final DialogCallbacks NOOP = noopFirst;
    public static final DialogCallbacks delayRunnerLong = new DialogCallbacks(2, 6);
    public final int kind;

    public DialogCallbacks(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Arguments are cast to the types the chosen kind expects, so a mismatch throws
        // ClassCastException. Every kind returns Unit.
        switch (this.kind) {
            case 0:
                dismissAndReport((View) first, (Dialog) second);
                return Unit.INSTANCE;
            case 1:
                dismissAndMark((View) first, (Dialog) second);
                return Unit.INSTANCE;
            case 2:
                dismiss((View) first, (Dialog) second);
                return Unit.INSTANCE;
            case 3:
                runDelayed(((Number) first).longValue(), (Function0) second);
                return Unit.INSTANCE;
            case 4:
                ignoreFirst((View) first, (Dialog) second);
                return Unit.INSTANCE;
            case 5:
                ignoreSecond((View) first, (Dialog) second);
                return Unit.INSTANCE;
            // Covers kind 6 and any kind without its own case.
            default:
                runDelayedAlt(((Number) first).longValue(), (Function0) second);
                return Unit.INSTANCE;
        }
    }

    /**
     * Each call makes a new main-looper Handler and posts ActionRunnable in mode 4 after delay ms.
     * runDelayed differs only in using mode 1.
     */
    public final void runDelayedAlt(long delay, Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(block, 4), delay);
    }

    public final void runDelayed(long delay, Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(block, 1), delay);
    }

    public final void ignoreFirst(View view, Dialog dialog) {
        // Checks both arguments for null and does nothing else.
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 1>");
    }

    public final void ignoreSecond(View view, Dialog dialog) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 1>");
    }

    public final void dismissAndReport(View view, Dialog dialog) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The flag is set before the dialog is dismissed. If no AppUpdateManager is stored, only
        // these two steps happen.
        StartupUtilsKt.restartOfferShown = true;
        dialog.dismiss();
        AppUpdateManager manager = StartupUtilsKt.adManager;
        if (manager != null) {
            // completeUpdate returns a Task, and its failure is handled by TaskListener 18 on the
            // main thread.
            Task task = manager.completeUpdate();
            if (task != null) {
                TaskListener listener = new TaskListener(18);
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
            }
        }
    }

    public final void dismiss(View view, Dialog dialog) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public final void dismissAndMark(View view, Dialog dialog) {
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        StartupUtilsKt.restartOfferShown = true;
        dialog.dismiss();
    }
}
