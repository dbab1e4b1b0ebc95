/*
 * Shared no-argument factories chosen by id, handed to createLazy in ImagePreloader. Id 1 builds
 * the BitmapCache, id 2 builds a Handler on the main looper, and ids 0, 3 and 4 return Unit.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class LazyFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public static final LazyFactory MAIN_CACHE = new LazyFactory(0, 0);
   public static final LazyFactory ICON_CACHE = new LazyFactory(0, 1);
   public static final LazyFactory HANDLER = new LazyFactory(0, 2);
   public static final LazyFactory CACHE_SIZE = new LazyFactory(0, 3);
   public static final LazyFactory EMPTY = new LazyFactory(0, 4);
   public final int $id;

   public LazyFactory(int arity, int id) {
      super(arity);
      this.$id = id;
   }

   @Override
   public final Object invoke() {
      switch (this.$id) {
         case 0:
            return kotlin.Unit.INSTANCE;
         case 1:
            // The limit is in bytes, because BitmapCache weighs entries by byte count: 6291456 is
            // 6 × 1048576.
            return new BitmapCache(6291456);
         case 2:
            Looper mainLooper = Looper.getMainLooper();
            return new Handler(mainLooper);
         case 3:
            return kotlin.Unit.INSTANCE;
         default:
            return kotlin.Unit.INSTANCE;
      }
   }
}
