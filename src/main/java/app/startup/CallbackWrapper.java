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

import app.config.ServerLinks;
import app.dispatch.AdRequestTask;
import app.painter.PainterInitializer;
import app.ui.BottomSheetDialog;
import app.ui.ActionItem;
import app.vpn.MainViewModel;
import app.vpn.manager.ReviewRequestBuilder;

public final class CallbackWrapper extends i5.i implements h5.l_2 {

   public final int kind;
   public final Object target;

   public CallbackWrapper(Object target, int kind) {
      super(1);
      this.kind = kind;
      this.target = target;
   }

   /**
    * A bare callback always gets kind 2, which reports an IOException as false.
    */
   public CallbackWrapper(h5.l_2 callback) {
      super(1);
      this.kind = 2;
      this.target = callback;
   }

   @Override
   public final Object i(Object p) {
      switch (this.kind) {
         case 0:
            // Any status other than 11 clears the flag.
            StartupUtilsKt.downloadedUpdate = ((o3.a_2) p).b == 11;
            // The activity is held weakly. The restart offer is skipped once it has been
            // collected.
            MainActivity activity = (MainActivity) ((WeakReference) this.target).get();
            if (activity != null) {
               StartupUtilsKt.offerUpdateRestart(activity);
            }

            return T4.i.a;
         case 1:
            i5.h_2.e((View) p, "it");
            ((h5.a_2) ((PendingRequest) this.target).continuation2).a();
            return T4.i.a;
         case 2:
            i5.h_2.e((IOException) p, "it");
            Boolean loaded = Boolean.FALSE;
            ((h5.l_2) this.target).i(loaded);
            return T4.i.a;
         case 3:
            boolean serversLoaded = (Boolean) p;
            AdRequestTask task = (AdRequestTask) this.target;
            if (serversLoaded) {
               Looper mainLooper = Looper.getMainLooper();
               (new Handler(mainLooper)).postDelayed((Runnable) (new AdServerSetupTask((SplashActivity) task.activity, task.adType, (MixedUtils) task.owner, 0)), 300L);
            } else {
               task.fail("Failed to load servers");
            }

            return T4.i.a;
         case 4:
            i5.h_2.e((View) p, "it");
            ((G5.j) this.target).a();
            return T4.i.a;
         case 5:
            i5.h_2.e((ActionItem) p, "row");
            Object dialog = ((i5.p_2) this.target).q;
            // A row click before the dialog is set ends in an exception.
            if (dialog == null) {
               i5.h_2.i("dialog");
               throw null;
            }

            ((BottomSheetDialog) dialog).dismiss();
            ((h5.a_2) ((ActionItem) p).action).a();
            return T4.i.a;
         case 6:
            i5.h_2.e((String) p, "url");

            try {
               Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((String) p));
               ((MainActivity) this.target).startActivity(intent);
            } catch (Exception ex) {
               String message = "Could not open the banner link: " + (String) p;
               Log.e("com.elrara.ahura", message, (Throwable) ex);
            }

            return T4.i.a;
         case 7:
            i5.h_2.e((View) p, "it");
            ((PainterInitializer) ((ReviewRequestBuilder) this.target).initializer).a();
            return T4.i.a;
         case 8:
            WeakReference ref = (WeakReference) p;
            i5.h_2.e(ref, "ref");
            // Also true for cleared references, so this predicate matches dead entries as well as
            // the target.
            return ref.get() == null || i5.h_2.a(ref.get(), this.target);
         case 9:
            ServersCache cache = (ServersCache) p;
            i5.h_2.e(cache, "it");
            Long order = (Long) ((LinkedHashMap) this.target).get(cache.getGuid());
            // A server whose guid is missing from the map ranks as 0. The long is truncated to
            // int.
            return order != null ? (int) order.longValue() : 0;
         case 10:
            String links = (String) p;
            i5.h_2.e(links, "links");
            T4.f_2 instance = ServerLinks.instance;
            return ServerLinks.parse(links, ((MainViewModel) this.target).subscriptionFilter);
         case 11:
            // Printing the collection itself as an element would recurse without end.
            return p == this.target ? "(this Collection)" : String.valueOf(p);
         case 12:
            Throwable error = (Throwable) p;
            if (error != null) {
               ((Y.F_2) this.target).v.c(new Y.h_2(error));
            }

            Object lock = Y.F_2.z;
            Y.F_2 store = (Y.F_2) this.target;
            // The entry for this file path is always removed under the shared lock, even when the
            // error is null.
            synchronized (lock) {
               Y.F_2.y.remove(store.b().getAbsolutePath());
            }

            return T4.i.a;
         default:
            i5.h_2.e((m5.c_2) p, "it");
            return p5.e_2.g0((CharSequence) this.target, (m5.c_2) p);
      }
   }
}
