/*
 * Runs one of three actions chosen by kind, each taking the stored integer: reporting a font
 * failure, finishing a config import, or setting gauge progress. The two-argument constructor
 * fixes kind to 1.
 */
package app.tasks;

import app.dispatch.ConfigImportResult;
import app.vpn.manager.WorkerResultHolder;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import com.elrara.ahura.ui.capsule.CapStepGauge;

public final class IntTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public IntTaskRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int progress = this.value;
        Object target = this.target;
        switch (kind) {
            // Kind 0 passes value to the font callback as its failure reason.
            case 0:
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(progress);
                break;
            case 1:
                WorkerResultHolder holder = (WorkerResultHolder) target;
                // A positive value counts imported configs and completes the result with true;
                // zero or a negative value records an error instead.
                if (progress > 0) {
                    ((ConfigImportResult) holder.result).complete(true);
                } else {
                    holder.setError("No configs imported");
                }
                break;
            case 2:
                int[] thresholds = CapStepGauge.STEP_THRESHOLDS;
                CapStepGauge gauge = (CapStepGauge) target;
                Intrinsics.checkNotNullParameter(gauge, "this$0");
                gauge.setProgress(progress);
                break;
        }
    }

    public IntTaskRunnable(int value, WorkerResultHolder target) {
        this.kind = 1;
        this.value = value;
        this.target = target;
    }
}
