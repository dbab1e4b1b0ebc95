/*
 * Loads a consent form into a web view and tears its dialog down again. loadForm builds the web
 * view from the factory's providers, stores the loaded and error listeners in callbackRef, loads
 * the form HTML and posts a timeout task to the main handler. The timeout task takes the listeners
 * out with getAndSet(null), so it reports only if they are still there. dismiss clears the dialog,
 * the activity reference and any lifecycle callbacks held in dismissRef.
 */
package app.dispatch;

import android.app.Application;
import android.app.Dialog;
import android.os.Handler;

import app.vpn.manager.FormComponents;
import callbacks.FormErrorListener;
import callbacks.FormLoadedListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentDialogManager {
    public final AtomicBoolean ready = new AtomicBoolean();
    public final AtomicReference callbackRef = new AtomicReference<>();
    public final AtomicReference errorRef = new AtomicReference<>();
    public final AtomicReference dismissRef = new AtomicReference<>();
    public final Application app;
    public final ButtonState activityHolder;
    public final VpnController resources;

    public final FormContent content;
    public final FormComponents factory;

    public FormWebView webView;
    public boolean pending = false;
    public Dialog dialog;

    public ConsentDialogManager(Application application, ButtonState buttonState, VpnController vpnController, FormContent formContent, FormComponents formComponents) {
        this.app = application;
        this.activityHolder = buttonState;
        this.resources = vpnController;
        this.content = formContent;
        this.factory = formComponents;
    }

    public final void loadForm(FormLoadedListener loadedListener, FormErrorListener errorListener) {
        FormComponents components = this.factory;
        ButtonState buttonState = (ButtonState)
                ((ButtonStateProvider) components.stateProvider).create();
        // This handler is given to the web view and also receives the timeout task posted at the
        // end of this method.
        Handler handler = ServerStore.mainHandler;
        NullGuard.checkNotNull(handler);
        ServerLookup serverLookup =
                ((LookupFactory) components.lookupFactory).newLookup();
        FormWebView formWebView = new FormWebView(buttonState, handler, serverLookup);
        this.webView = formWebView;
        // A color of 0 is fully transparent, so the page shows over whatever lies behind the view.
        formWebView.setBackgroundColor(0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new FormWebViewClient(this.webView, 0));
        // The listeners are stored before loading starts so that the timeout task finds them
        // unless something has already taken them.
        this.callbackRef.set(new DualCallback(loadedListener, errorListener));
        // The HTML is loaded as inline data with the content's base URL, so relative references in
        // the page resolve against that URL.
        this.webView.loadDataWithBaseURL(this.content.baseUrl, this.content.html, "text/html", "UTF-8", null);
        // Reports a timeout if the form has not loaded within ten seconds.
        handler.postDelayed(new TaskDispatcher(this, 0), 10000L);
    }

    public final void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss skip this block.
            this.dialog = null;
        }
        this.activityHolder.activity = null;
        // getAndSet(null) hands the lifecycle callbacks to exactly one caller, so they are
        // unregistered only once even if dismiss runs twice.
        PingUtils lifecycleCallbacks = (PingUtils) this.dismissRef.getAndSet(null);
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.owner.app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
