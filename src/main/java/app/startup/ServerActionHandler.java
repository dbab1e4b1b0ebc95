package app.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.config.ApiTierResolver;
import app.config.FailoverManager;
import app.config.NetworkUtils;
import app.config.V2RayHelper;
import app.ping.ServerAdapter;
import app.ping.ServerSelectionFragment;
import app.ping.ServerUiModel;
import app.ui.ActionItem;
import app.update.InstallCallback;
import app.util.NameFormatter;

import com.elrara.ahura.ui.ChangeServerActivity;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ServerActionHandler extends i5.i implements h5.l_2 {
    // Selects which of the actions in i() this instance performs.
    public final int abuseMode;
    public final Object target;
    public final Object receiver;

    public ServerActionHandler(Object target, int mode, Object receiver) {
        super(1);
        this.abuseMode = mode;
        this.target = target;
        this.receiver = receiver;
    }

    @Override
    public final Object i(Object obj) {
        T4.i unit = T4.i.a;
        switch (this.abuseMode) {
            case 0:
                i5.h_2.e((View) obj, "it");
                ((ServerListAdapter) this.target).onSelect.i((DialogServerUiModel) this.receiver);
                return unit;
            case 1: {
                DialogServerUiModel dialogServerUiModel = (DialogServerUiModel) obj;
                i5.h_2.e(dialogServerUiModel, "selectedServer");
                V2RayHelper service = V2RayHelper.SERVICE;
                String serverConfig = dialogServerUiModel.rawName;
                boolean premiumServer = V2RayHelper.isPremiumServer(serverConfig);
                ChangeServerActivity changeServerActivity = (ChangeServerActivity) this.target;
                boolean hasPremium = V2RayHelper.isRewardedPremium(changeServerActivity)
                        && V2RayHelper.premiumRemainingSeconds(service) > 0L;
                // A premium server needs an active rewarded-premium grant with time left. Without
                // one, the dialog closes without connecting.
                ConnectAction connectAction = premiumServer && !hasPremium ? ConnectAction.OFFER_PREMIUM : ConnectAction.CONNECT;
                h.z_2 dialog = (h.z_2) this.receiver;
                if (connectAction == ConnectAction.OFFER_PREMIUM) {
                    // The flag is set before dismissing, so a dismiss listener can see that the
                    // offer path was taken.
                    changeServerActivity.isDialogShown = true;
                    dialog.dismiss();
                    return unit;
                }
                dialog.dismiss();
                int defaultValue = ChangeServerActivity.DEFAULT_VALUE;
                // The dialog is already gone here. An expired session stops before the selection
                // is saved or any service action is sent.
                if (changeServerActivity.isSessionExpiredFromNotification()) {
                    return unit;
                }
                MMKV defaultMMKV = MMKV.mmkvWithID("MAIN", 2);
                i5.h_2.d(defaultMMKV, "mmkvWithID(...)");
                String serverId = dialogServerUiModel.guid;
                // The selection is stored before the service is told about it.
                defaultMMKV.encode("SELECTED_SERVER", serverId);
                FailoverManager.onServerPicked(defaultMMKV, serverId, (String) null);
                boolean equals = ApiTierResolver.resolveApiTier(changeServerActivity).equals("external");
                V2RayHelper.notifyIfEnabled(serverConfig, equals);
                FileManager.putString("activeConfig", serverConfig);
                Intent intent = changeServerActivity.getIntent();
                // Opened from a notification, the switch is always sent as action 51, whatever the
                // connection state.
                if (intent == null || !intent.getBooleanExtra("from_notification", false)) {
                    Boolean bool = Boolean.TRUE;
                    // When connected, the new id goes to the running service as action 51.
                    // Otherwise the service gets action 4 and a polling task takes over.
                    if (i5.h_2.a(changeServerActivity.getServerViewModel().connectionState.d(), bool)) {
                        Context applicationContext = changeServerActivity.getApplicationContext();
                        i5.h_2.d(applicationContext, "getApplicationContext(...)");
                        V2RayHelper.sendServiceAction(applicationContext, 51, serverId);
                    } else {
                        // Only a positive timerValue touches the stored timer. With isHideTimer
                        // (default true) it is subtracted: stored 600 and timerValue 120 leave
                        // 480. Otherwise it replaces the stored value.
                        if (changeServerActivity.timerValue > 0) {
                            if (FileManager.getBoolean("isHideTimer", bool)) {
                                FileManager.putInt(FileManager.getInt("timer") - changeServerActivity.timerValue, "timer");
                            } else {
                                FileManager.putInt(changeServerActivity.timerValue, "timer");
                            }
                        }
                        Context applicationContext2 = changeServerActivity.getApplicationContext();
                        int timer = changeServerActivity.timerValue;
                        T4.f_2 lazyProvider = NetworkUtils.lazyValue;
                        i5.h_2.b(applicationContext2);
                        V2RayHelper.sendServiceAction(applicationContext2, 4, bool);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The task's first check runs after 100 ms, and it has a deadline 6 s
                        // after the action was sent.
                        handler.postDelayed(new ServerSwitchTask(changeServerActivity, System.currentTimeMillis() + 6000L, applicationContext2, timer, handler), 100L);
                    }
                } else {
                    Context applicationContext3 = changeServerActivity.getApplicationContext();
                    i5.h_2.d(applicationContext3, "getApplicationContext(...)");
                    V2RayHelper.sendServiceAction(applicationContext3, 51, serverId);
                }
                String shownName = p5.e_2.Z(dialogServerUiModel.cleanName, "$-");
                // The label goes through the same steps as the row text in ServerListAdapter,
                // after the extra Z step, so the toast and the list show the same name.
                Toast.makeText(changeServerActivity, "Switched to ".concat(p5.m_2.E(NameFormatter.INSTANCE.format(p5.m_2.E(shownName, "_hidden", "", true)), ",", "", false)), 0).show();
                return unit;
            }
            case 2: {
                Exception exc = (Exception) obj;
                i5.h_2.e(exc, "e");
                InAppUpdater inAppUpdater = (InAppUpdater) this.target;
                Log.w("InAppUpdater", "Could not install the downloaded update", exc);
                // The flag is cleared before the callback, so an install can be tried again. The
                // callback runs on failure as well as on success.
                inAppUpdater.isInstalling = false;
                ((InstallCallback) this.receiver).onComplete();
                return unit;
            }
            case 3: {
                o3.a_2 updateInfo = (o3.a_2) obj;
                int installStatus = updateInfo.b;
                MMKV mmkv = FileManager.getMmkv("inAppFlexibleFrom");
                // A missing store reads as 0, which never equals the stored marker, so a flexible
                // update may still start.
                int decodeInt = mmkv != null ? mmkv.decodeInt("inAppFlexibleFrom", 0) : 0;
                if (installStatus != 11 && updateInfo.a == 3 && decodeInt != 20261104) {
                    o3.e_2 updateManager = (o3.e_2) this.receiver;
                    UpdateStatus updateStatus = UpdateStatus.UNAVAILABLE;
                    ((InAppUpdater) this.target).startUpdate(updateManager, updateInfo, 1, false, updateStatus);
                }
                return unit;
            }
            case 4:
                i5.h_2.e((View) obj, "it");
                ((CallbackWrapper) this.target).i((ActionItem) this.receiver);
                return unit;
            case 5:
                // Only a false result triggers the restart. true does nothing.
                if (!(Boolean) obj) {
                    MainActivity mainActivity = ((ServerSelectionFragment) this.target).getMainActivity();
                    if (mainActivity != null) {
                        String config = (String) this.receiver;
                        try {
                            Boolean bool = Boolean.TRUE;
                            // When not connected, V2Ray starts directly. Otherwise the pending
                            // flag is set, the service gets action 4, and a task polls with a 6 s
                            // deadline.
                            if (!i5.h_2.a(mainActivity.getAppViewModel().connectionState.d(), bool)) {
                                SplashFlowKt.startV2Ray(mainActivity, config);
                                return unit;
                            }
                            mainActivity.isUpdatePending = true;
                            T4.f_2 lazyProvider2 = NetworkUtils.lazyValue;
                            V2RayHelper.sendServiceAction(mainActivity, 4, bool);
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new V2RayRestartTask(mainActivity, System.currentTimeMillis() + 6000L, handler2, config), 100L);
                            return unit;
                        } catch (Exception e) {
                            // On failure the pending flag is reset so it does not block later
                            // restarts.
                            mainActivity.isUpdatePending = false;
                            Log.e("MainActivity", "Error restarting V2Ray", e);
                        }
                    }
                }
                return unit;
            case 6:
                i5.h_2.e((View) obj, "it");
                ((ServerAdapter) this.target).onSelect.i((ServerUiModel) this.receiver);
                return unit;
            case 7: {
                // Closes the actor's message channel with the cause, then hands every message
                // still queued to the undelivered-message handler.
                Throwable th = (Throwable) obj;
                ((CallbackWrapper) this.target).i(th);
                V1.m_2 actor = (V1.m_2) this.receiver;
                t5.b_2 channel = (t5.b_2) actor.s;
                B0.a_2 noCause = t5.d_2.r;
                boolean closed;
                while (true) {
                    AtomicReferenceFieldUpdater closeCause = t5.b_2.i_2;
                    // Only the first close stores its cause. When another cause is already stored,
                    // closed stays false and the handler step below is skipped.
                    if (closeCause.compareAndSet(channel, noCause, th)) {
                        closed = true;
                        break;
                    }
                    if (closeCause.get(channel) != noCause) {
                        closed = false;
                        break;
                    }
                }
                AtomicLongFieldUpdater sendState;
                long state;
                long updated;
                do {
                    sendState = t5.b_2.b;
                    state = sendState.get(channel);
                    // The top four bits of the send state hold the close status, and the low 60
                    // bits a counter that the mask keeps. Status 0 becomes 2, status 1 becomes 3,
                    // and any other status is left alone.
                    int closeStatus = (int) (state >> 60);
                    if (closeStatus != 0) {
                        if (closeStatus != 1) {
                            break;
                        }
                        updated = ((long) 3 << 60) + (state & 0xfffffffffffffffL);
                    } else {
                        updated = ((long) 2 << 60) + (state & 0xfffffffffffffffL);
                    }
                } while (!sendState.compareAndSet(channel, state, updated));
                channel.c();
                // Only the call that stored the cause swaps the handler slot for a marker and
                // invokes a stored handler, once, with the close cause.
                if (closed) {
                    handlerLoop:
                    while (true) {
                        AtomicReferenceFieldUpdater closeHandler = t5.b_2.j_2;
                        Object handlerValue = closeHandler.get(channel);
                        B0.a_2 marker = handlerValue == null ? t5.d_2.p : t5.d_2.q;
                        do {
                            if (closeHandler.compareAndSet(channel, handlerValue, marker)) {
                                if (handlerValue == null) {
                                    break handlerLoop;
                                }
                                i5.s_2.a(1, handlerValue);
                                ((h5.l_2) handlerValue).i((Throwable) t5.b_2.i_2.get(channel));
                                break handlerLoop;
                            }
                        } while (closeHandler.get(channel) == handlerValue);
                    }
                }
                T4.i delivered;
                // Takes queued elements one at a time and hands each to the handler with th. It
                // stops when no element comes back, or when the element is a t5.f_2.
                do {
                    t5.b_2 queue = (t5.b_2) actor.s;
                    AtomicLongFieldUpdater receivers = t5.b_2.c;
                    long receiveCount = receivers.get(queue);
                    long sendCount = t5.b_2.b.get(queue);
                    Object element;
                    if (queue.i(sendCount, true)) {
                        Throwable cause = (Throwable) t5.b_2.i_2.get(queue);
                        element = new t5.e_2(cause);
                    } else {
                        element = t5.g_2.a;
                        if (receiveCount < (sendCount & 0xfffffffffffffffL)) {
                            B0.a_2 waiter = t5.d_2.k;
                            t5.h_2 segment = (t5.h_2) t5.b_2.g.get(queue);
                            while (true) {
                                if (queue.i(t5.b_2.b.get(queue), true)) {
                                    Throwable cause = (Throwable) t5.b_2.i_2.get(queue);
                                    element = new t5.e_2(cause);
                                    break;
                                }
                                // Each receive claims the next index. For example, index 70 with a
                                // segment size of 32 gives segment 2, cell 6.
                                long index = receivers.getAndIncrement(queue);
                                long segmentSize = t5.d_2.b;
                                long segmentId = index / segmentSize;
                                int cell = (int) (index % segmentSize);
                                t5.h_2 found;
                                if (segment.c != segmentId) {
                                    found = queue.e(segmentId, segment);
                                    // A null lookup means the segment could not be used; the loop
                                    // claims a new index.
                                    if (found == null) {
                                        continue;
                                    }
                                } else {
                                    found = segment;
                                }
                                Object result = queue.o(found, cell, index, waiter);
                                if (result == t5.d_2.m) {
                                    r5.z0_2 suspended;
                                    if ((Object) waiter instanceof r5.z0_2) {
                                        suspended = (r5.z0_2) (Object) waiter;
                                    } else {
                                        suspended = null;
                                    }
                                    if (suspended != null) {
                                        suspended.a(found, cell);
                                    }
                                    queue.q(index);
                                    found.i();
                                    break;
                                }
                                // This cell gave no element. Before retrying with the next index,
                                // the segment is updated for indices below queue.g().
                                if (result == t5.d_2.o) {
                                    if (index < queue.g()) {
                                        found.b();
                                    }
                                    segment = found;
                                    continue;
                                }
                                if (result == t5.d_2.n) {
                                    throw new IllegalStateException("unexpected");
                                }
                                found.b();
                                element = result;
                                break;
                            }
                        }
                    }
                    if (element instanceof t5.f_2) {
                        element = null;
                    }
                    if (element == null) {
                        delivered = null;
                    } else {
                        Y.o_2.r.h(element, th);
                        delivered = unit;
                    }
                } while (delivered != null);
                return unit;
            }
            default: {
                Throwable th2 = (Throwable) obj;
                t.h_2 completer = (t.h_2) this.target;
                // d is set on every path. The three reference fields are cleared only when the
                // future accepted the cancel, the failure or the value.
                if (th2 != null) {
                    if (th2 instanceof CancellationException) {
                        // A CancellationException cancels the future instead of completing it with
                        // an exception.
                        completer.d = true;
                        t.j future = completer.b;
                        if (future != null && future.r.cancel(true)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    } else {
                        completer.d = true;
                        t.j future = completer.b;
                        if (future != null && future.r.l(th2)) {
                            completer.a = null;
                            completer.b = null;
                            completer.c = null;
                        }
                    }
                } else {
                    // With no throwable, the completion value is read from receiver and passed to
                    // the future.
                    Object result = ((r5.F_2) this.receiver).x();
                    completer.d = true;
                    t.j future = completer.b;
                    if (future != null && future.r.k(result)) {
                        completer.a = null;
                        completer.b = null;
                        completer.c = null;
                    }
                }
                return unit;
            }
        }
    }
}
