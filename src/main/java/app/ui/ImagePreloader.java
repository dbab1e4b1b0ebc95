/*
 * Schedules flag image decoding for string codes on one background thread and skips codes already
 * in the lazily built bitmap cache. load records views waiting on a code in pendingViews and
 * claims the code in pendingCodes, so each code is queued once. TaskRunnable then receives the
 * context and the code. Drawable ids are resolved by name and memoised per code.
 */
package app.ui;

import android.content.Context;

import app.autoswitch.NamedThreadFactory;
import app.tasks.TaskRunnable;
import app.vpn.manager.V2RayServiceManager;

import com.elrara.ahura.ui.capsule.CapFlagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImagePreloader {
   /**
    * Memo of drawable ids by code, including 0 for names with no drawable; access is locked on the
    * map itself.
    */
   public static final HashMap drawableIds = new HashMap();
   public static final kotlin.Lazy lazyCache;
   public static final HashSet pendingCodes;
   public static final HashMap pendingViews;
   public static final ExecutorService executor;
   public static final kotlin.Lazy lazyExecutor;

   static {
      lazyCache = V2RayServiceManager.createLazy(app.ui.LazyFactory.ICON_CACHE);
      pendingCodes = new HashSet();
      pendingViews = new HashMap();
      // A single thread, so decodes run one at a time in submission order.
      executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
      lazyExecutor = V2RayServiceManager.createLazy(app.ui.LazyFactory.HANDLER);
   }

   public static final int flagResId(Context context, String code) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "code");
      HashMap ids = drawableIds;
      synchronized(ids) {
         Object value = ids.get(code);
         if (value == null) {
            value = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
            ids.put(code, value);
         }

         return ((Number)value).intValue();
      }
   }

   public static final void load(Context context, String code, CapFlagView target) {
      if (((BitmapCache)lazyCache.getValue()).get(code) == null) {
         HashMap views = pendingViews;
         // preload passes no target and only warms the cache.
         if (target != null) {
            Object waiting = views.get(code);
            if (waiting == null) {
               waiting = new ArrayList();
               views.put(code, waiting);
            }

            ((List)waiting).add(target);
         }

         // Only the first request for a code schedules the decode
         HashSet codes = pendingCodes;
         if (!codes.add(code)) {
            return;
         }

         int resId = flagResId(context, code);
         // With no drawable of this name, the claim and any waiting views are dropped so nothing
         // stays pending. A later call gets 0 from the memo and ends the same way.
         if (resId == 0) {
            codes.remove(code);
            views.remove(code);
            return;
         }

         TaskRunnable task = new TaskRunnable(context, 15, code);
         executor.execute(task);
      }

   }

   public static final void preload(Context context, ArrayList codes) {
      Iterator iterator = codes.iterator();

      while(iterator.hasNext()) {
         String code = (String)iterator.next();
         if (code != null) {
            // Each code is loaded against the application context, so the queued task keeps no
            // shorter-lived context; null codes are skipped.
            Context appCtx = context.getApplicationContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appCtx, "getApplicationContext(...)");
            load(appCtx, code, (CapFlagView)null);
         }
      }

   }
}
