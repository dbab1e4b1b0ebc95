/*
 * Coroutine step that replaces the ongoing notification's text with the given message while the
 * service manager is not stopped and a VPN service exists. The text is cached in the service
 * manager so that repeated messages can be held back while a server change is pending. The
 * notification is rebuilt from the shared builder with a big-text style, so long messages are
 * shown whole.
 */
package app.autoswitch;

import android.app.NotificationManager;

import com.elrara.ahura.service.V2RayVpnService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import androidx.core.app.NotificationCompat;

import app.vpn.manager.V2RayServiceManager;
import app.session2.SessionHelper;

public final class NotificationUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoreManager owner;
    public final String message;

    public NotificationUpdater(CoreManager coreManager, String str, Continuation continuation) {
        super(2, continuation);
        this.owner = coreManager;
        this.message = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        NotificationUpdater notificationUpdaterNew = (NotificationUpdater) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's own return value is discarded and Unit is returned.
        notificationUpdaterNew.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotificationUpdater(this.owner, this.message, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        SessionHelper.throwOnFailure(obj);
        CoreManager coreManager = this.owner;
        String str = this.message;
        Intrinsics.checkNotNullParameter(coreManager, "<this>");
        if (!V2RayServiceManager.isStopped) {
            V2RayVpnService service = CoreManager.service;
            if (service != null) {
                NotificationManager manager = V2RayServiceManager.getNotificationManager(coreManager);
                // a pending server keeps the current text unless the message changed and the screen is on
                if (manager != null
                        && (!Intrinsics.areEqual(str, V2RayServiceManager.cachedStatusText) || CoreManager.pendingServer == null)
                        && (CoreManager.screenInteractive || CoreManager.pendingServer == null)) {
                    // The cache is updated before posting, so the next call compares against this
                    // message.
                    V2RayServiceManager.cachedStatusText = str;
                    NotificationCompat.Builder builder = V2RayServiceManager.getOrCreateNotification(coreManager, service);
                    builder.setContentText(str);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(str);
                    builder.setStyle(style);
                    // Posting under the same id 1 each time replaces the existing notification
                    // instead of adding another.
                    manager.notify(1, builder.build());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
