package app.func;

import android.app.Dialog;
import android.view.View;

import app.gauge.GaugeRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Small callbacks chosen by kind: 6 dismisses the sheet it was given; 8 to 11 build the gauge
 * renderer of a capsule view (knob badge, share art, spinner, capsule) at the view's density.
 */
public final class PainterInitializer implements Function0<Object> {
    public final Object target;
    public final int kind;

    public PainterInitializer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 6:
                ((Dialog) target).dismiss();
                return Unit.INSTANCE;
            default:
                View view = (View) target;
                return new GaugeRenderer(view.getResources().getDisplayMetrics().density);
        }
    }
}
