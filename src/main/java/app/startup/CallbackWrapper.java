/*
 * Bundles many unrelated one-argument callbacks into one Function1 whose branch is picked by kind,
 * with target holding the object each branch needs. The caller must pair each kind with the
 * matching target and argument types, since every branch casts both without checks. Kinds 0 to 11
 * have their own branch, and any other value takes the substring branch. Most branches return
 * Unit, while kinds 8, 9, 10, 11 and the default return computed values.
 */
package app.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import app.config.VpnController;
import app.dispatch.AdRequestTask;
import app.func.PainterInitializer;
import app.ui.BottomSheetDialog;
import app.ui.ActionItem;
import app.vpn.MainViewModel;
import app.vpn.manager.ReviewRequestBuilder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class CallbackWrapper extends Lambda implements Function1 {

   public final int kind;
   public final Object target;

   public CallbackWrapper(Object target, int kind) {
      super(1);
      this.kind = kind;
      this.target = target;
   }

   /**
    * Shortcut for kind 2, which reports false to the wrapped callback when an IOException arrives.
    */
   public CallbackWrapper(Function1 callback) {
      super(1);
      this.kind = 2;
      this.target = callback;
   }

   @Override
   public final Object invoke(Object p) {
      switch (this.kind) {
         case 0:
            // Install status 11 is the Play Core value for a downloaded update. The flag is set
            // before the activity check, so it is kept even when the weakly held activity is gone
            // and no restart is offered.
            StartupUtilsKt.downloadedUpdate = ((AppUpdateInfo) p).installStatus() == 11;
            MainActivity activity = (MainActivity) ((WeakReference) this.target).get();
            if (activity != null) {
               StartupUtilsKt.offerUpdateRestart(activity);
            }

            return Unit.INSTANCE;
         case 1:
            Intrinsics.checkNotNullParameter((View) p, "it");
            ((PendingRequest) this.target).continuation.invoke();
            return Unit.INSTANCE;
         case 2:
            Intrinsics.checkNotNullParameter((IOException) p, "it");
            Boolean loaded = Boolean.FALSE;
            ((Function1) this.target).invoke(loaded);
            return Unit.INSTANCE;
         case 3:
            boolean serversLoaded = (Boolean) p;
            AdRequestTask task = (AdRequestTask) this.target;
            // On success the server setup task is posted to the main thread after 300 ms; on
            // failure the request fails with a message.
            if (serversLoaded) {
               Looper mainLooper = Looper.getMainLooper();
               (new Handler(mainLooper)).postDelayed((Runnable) (new AdServerSetupTask((SplashActivity) task.activity, task.adType, (MixedUtils) task.owner, 0)), 300L);
            } else {
               task.fail("Failed to load servers");
            }

            return Unit.INSTANCE;
         case 4:
            Intrinsics.checkNotNullParameter((View) p, "it");
            ((Function0) this.target).invoke();
            return Unit.INSTANCE;
         case 5:
            Intrinsics.checkNotNullParameter((ActionItem) p, "row");
            // The dialog reference is filled in after this callback is built; if it is still
            // empty, an uninitialized property exception is thrown. The sheet is dismissed before
            // the chosen row's action runs.
            Object dialog = ((Ref.ObjectRef) this.target).element;
            if (dialog == null) {
               Intrinsics.throwUninitializedPropertyAccessException("dialog");
               throw null;
            }

            ((BottomSheetDialog) dialog).dismiss();
            ((ActionItem) p).action.invoke();
            return Unit.INSTANCE;
         case 6:
            Intrinsics.checkNotNullParameter((String) p, "url");

            try {
               // Any exception from parsing or starting the view intent is logged together with
               // the link and is not rethrown.
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) p));
               ((MainActivity) this.target).startActivity(intent);
            } catch (Exception ex) {
               String message = "Could not open the banner link: " + (String) p;
               Log.e("com.elrara.ahura", message, (Throwable) ex);
            }

            return Unit.INSTANCE;
         case 7:
            Intrinsics.checkNotNullParameter((View) p, "it");
            ((PainterInitializer) ((ReviewRequestBuilder) this.target).initializer).invoke();
            return Unit.INSTANCE;
         case 8:
            WeakReference ref = (WeakReference) p;
            Intrinsics.checkNotNullParameter(ref, "ref");
            // True when the reference has been cleared or points to an object equal to target.
            return ref.get() == null || Intrinsics.areEqual(ref.get(), this.target);
         case 9:
            ServersCache cache = (ServersCache) p;
            Intrinsics.checkNotNullParameter(cache, "it");
            Long order = (Long) ((LinkedHashMap) this.target).get(cache.getGuid());
            // A guid missing from the map orders as 0; a stored Long is cut to int, so 7 gives 7.
            return order != null ? (int) order.longValue() : 0;
         case 10:
            String links = (String) p;
            Intrinsics.checkNotNullParameter(links, "links");
            // Imports the links through VpnController using the view model's subscription filter.
            return VpnController.importConfig(links, ((MainViewModel) this.target).subscriptionFilter);
         case 11:
            // An element that is the collection itself prints as a marker rather than recursing
            // into it.
            return p == this.target ? "(this Collection)" : String.valueOf(p);
         default:
            // Default branch: returns the characters of target inside the inclusive range, e.g.
            // range 0..2 of "abcd" gives "abc".
            Intrinsics.checkNotNullParameter((IntRange) p, "it");
            return StringsKt.substring((CharSequence) this.target, (IntRange) p);
      }
   }
}
