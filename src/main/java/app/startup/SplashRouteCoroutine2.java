/*
 * Coroutine body that, once resumed, sends the splash screen to a permission dialog with retry and
 * exit choices. invoke builds a fresh instance through create and runs invokeSuspend.
 * invokeSuspend rethrows a failed result and then calls route. route does nothing for a finishing
 * or destroyed activity, and otherwise passes two SplashLambda callbacks to showConsentDialog.
 */
package app.startup;

import com.elrara.ahura.ui.SplashActivity;

import app.dialog.DialogHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SplashRouteCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {

   /**
    * The splash activity that route checks and shows the dialog on.
    */
   public final SplashActivity activity;

   public SplashRouteCoroutine2(SplashActivity activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      // Each launch gets a fresh coroutine from create and resumes it with Unit.
      SplashRouteCoroutine2 coroutine = (SplashRouteCoroutine2) this.create(coroutineScope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      return coroutine.invokeSuspend(unit);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SplashRouteCoroutine2(this.activity, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      route(this.activity);
      return Unit.INSTANCE;
   }

   public static void route(SplashActivity activity) {
      // Returning here keeps a dialog from being attached to an activity that is already closing.
      if (activity.isFinishing() || activity.isDestroyed()) {
         return;
      }

      // SplashLambda kinds 2 and 3 become the retry and exit actions, in that order.
      showConsentDialog(activity, new SplashLambda(activity, 2), new SplashLambda(activity, 3));
   }

   /** VPN access is needed: the sheet asks again (retry) or leaves the app (exit). */
   public static void showConsentDialog(SplashActivity activity, Function0 onRetry, Function0 onExit) {
      DialogHelper.showDialog(activity.getString(com.elrara.ahura.R.string.vpn_permission_title),
              activity.getString(com.elrara.ahura.R.string.vpn_permission_message),
              activity.getString(com.elrara.ahura.R.string.vpn_permission_retry),
              activity.getString(com.elrara.ahura.R.string.exit_dialog),
              (view, dialog) -> {
                 ((android.app.Dialog) dialog).dismiss();
                 // The dialog is dismissed first, so the sheet is already closed when the retry
                 // callback runs; the exit handler below keeps the same order.
                 onRetry.invoke();
                 return Unit.INSTANCE;
              },
              (view, dialog) -> {
                 ((android.app.Dialog) dialog).dismiss();
                 onExit.invoke();
                 return Unit.INSTANCE;
              },
              activity, true, false);
   }
}
