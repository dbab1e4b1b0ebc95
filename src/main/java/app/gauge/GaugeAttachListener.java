package app.gauge;

import android.view.View;

import com.elrara.ahura.ui.capsule.CapsuleView;

/** Gives the capsule its shadows back once the overlay that hid them leaves the screen. */
public final class GaugeAttachListener implements View.OnAttachStateChangeListener {
    public final CapsuleView capsule;
    public final int kind;

    public GaugeAttachListener(CapsuleView capsule, int kind) {
        this.capsule = capsule;
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        capsule.setShadows(true);
    }
}
