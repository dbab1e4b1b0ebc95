/*
 * Acts as both a form-error listener and an object factory, and kind chooses the behaviour. Kind
 * 0, which is the shared instance, logs errors, and the other kinds report them as a FormError.
 * create returns a default config for kind 1 and a background executor for every other kind.
 */
package app.dispatch;

import app.startup.FormErrorLogger;
import app.ui2.PlayCoreLogger;
import callbacks.FormErrorListener;

import android.util.Log;

import com.google.android.ump.FormError;

public final class ConsentFormLoader implements FormErrorListener, ObjectFactory {
    public final int kind;

    public static final ConsentFormLoader instance = new ConsentFormLoader(0);

    public ConsentFormLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public void onError(PlayCoreLogger playCoreLogger) {
        switch (this.kind) {
            case 0:
                Log.e("UserMessagingPlatform", "Failed to load and cache a form, error=" + playCoreLogger.prefix);
                break;

            default:
                // Rebuilds a UMP FormError from the logger's code and message before handing it
                // on.
                FormErrorLogger.logFormError(new FormError(playCoreLogger.kind, playCoreLogger.prefix));
        }
    }

    @Override
    public Object create() {
        switch (this.kind) {
            case 1:
                return new DefaultConfig();

            default:
                // Each executor made here wraps the one queue held in ServerStore.
                BackgroundQueue queue = ServerStore.backgroundQueue;
                NullGuard.checkNotNull(queue);
                return new BackgroundExecutor(queue);
        }
    }

    /**
     * This form fixes kind 2, so errors go to FormErrorLogger and create builds a background
     * executor; the logger argument is not kept.
     */
    public ConsentFormLoader(FormErrorLogger formErrorLogger) {
        this.kind = 2;
    }
}
