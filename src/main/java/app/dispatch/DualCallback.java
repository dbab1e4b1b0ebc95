/*
 * Bundles a loaded listener and an error listener into one object that forwards each event
 * unchanged to the matching listener. ConsentDialogManager keeps it in callbackRef, so one slot
 * carries both outcomes.
 */
package app.dispatch;

import app.ui2.PlayCoreLogger;
import callbacks.FormErrorListener;
import callbacks.FormLoadedListener;

public final class DualCallback implements FormLoadedListener, FormErrorListener {
    public final FormErrorListener errorCallback;
    public final FormLoadedListener loadedCallback;

    public DualCallback(FormLoadedListener loadedCallback, FormErrorListener errorCallback) {
        this.loadedCallback = loadedCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onFormLoaded(ConsentDialogManager consentDialogManager) {
        loadedCallback.onFormLoaded(consentDialogManager);
    }

    @Override
    public final void onError(PlayCoreLogger formError) {
        errorCallback.onError(formError);
    }
}
