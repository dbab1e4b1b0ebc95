/*
 * Registers a back-invocation callback at overlay priority and offers two unchecked helpers: a
 * cast from Object to OnBackInvokedCallback, and a read of the "ClientCallbackMessenger" Messenger
 * extra from an Intent.
 */
package app.session;

import android.content.Intent;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackCompat {

  public static void registerBackCallback(
      OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
    dispatcher.registerOnBackInvokedCallback(
        OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
  }

  public static OnBackInvokedCallback toBackCallback(Object callback) {
    return (OnBackInvokedCallback) callback;
  }

  public static Object getClientCallbackMessenger(Intent intent) {
    // Returns null when the intent carries no such extra.
    return intent.getParcelableExtra(
        "ClientCallbackMessenger", Messenger.class);
  }
}
