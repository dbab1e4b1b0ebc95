/*
 * Detach listener that ties a lifecycle observer to a dialog window's view, so the observer stops
 * getting lifecycle events once that window leaves the screen.
 */
package app.gauge;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

/** Unregisters a dialog's lifecycle observer once the dialog window is gone. */
public final class GaugeWindowCleanup implements View.OnAttachStateChangeListener {
    public final Lifecycle lifecycle;
    public final LifecycleObserver observer;
    public final int kind;

    public GaugeWindowCleanup(Lifecycle lifecycle, LifecycleObserver observer, int kind) {
        this.lifecycle = lifecycle;
        this.observer = observer;
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing itself first makes the cleanup run only once, even if the view is attached and
        // detached again.
        v.removeOnAttachStateChangeListener(this);
        lifecycle.removeObserver(observer);
    }
}
