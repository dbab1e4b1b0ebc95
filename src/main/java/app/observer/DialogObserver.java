/*
 * Listens to a lifecycle owner and, once that owner reaches ON_DESTROY, unregisters itself and
 * closes the controller's loading dialog, so the overlay is not left open after its screen is
 * gone.
 */
package app.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.loading.AppController;

/** Closes the loading overlay when its activity is destroyed. */
public final class DialogObserver implements LifecycleEventObserver {
    public final AppController controller;
    public final int kind;

    public DialogObserver(AppController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing the observer first means the owner's lifecycle no longer holds onto it.
            source.getLifecycle().removeObserver(this);
            controller.dismissLoadingDialog();
        }
    }
}
