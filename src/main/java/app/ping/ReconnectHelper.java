package app.ping;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.config.V2RayHelper;
import app.dispatch.TaskDispatcher;
import app.measurement.DispatchReceiver;

/**
 * Feeds the speed rows while connected: once a second it asks the VPN service for traffic stats
 * (service action 90); the service answers with activity action 91, which the registered receiver
 * turns into per-second rates for the listener. Missing answers report an unknown speed.
 */
public final class ReconnectHelper {
    public final Context context;
    public final DialogActionHandler listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchReceiver receiver;
    public final TaskDispatcher ticker;

    public boolean running;
    public boolean registered;
    public boolean receiverActive;
    public int retryAttempts;

    public ReconnectHelper(Context context, DialogActionHandler listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.receiver = new DispatchReceiver(this, 1);
        this.ticker = new TaskDispatcher((Object) this, 13);
    }

    public void start() {
        if (running) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter("com.elrara.ahura.action.activity");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        } catch (RuntimeException e) {
            Log.w("ReconnectHelper", "Could not watch the traffic stats", e);
        }
        receiverActive = false;
        retryAttempts = 0;
        running = true;
        handler.post(ticker);
    }

    public void tick() {
        retryAttempts++;
        // Three ticks without an answer mean the rates are no longer known.
        if (retryAttempts > 3) {
            receiverActive = false;
            listener.reportProgress(null, null);
        }
        V2RayHelper.sendServiceAction(context, 90, "");
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(receiver);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
