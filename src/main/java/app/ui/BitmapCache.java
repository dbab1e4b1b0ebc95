/*
 * String-keyed LRU cache of bitmaps whose size limit is counted in bitmap bytes rather than in
 * entries.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
   public BitmapCache(int maxSize) {
      super(maxSize);
   }

   // Entries are weighed by their bitmap's byte count
   @Override
   public final int sizeOf(Object keyObject, Object valueObject) {
      String key = (String)keyObject;
      Bitmap bitmap = (Bitmap)valueObject;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "value");
      // With the 6291456 limit that LazyFactory passes in, the least recently used bitmaps are
      // evicted once their total bytes exceed that figure.
      return bitmap.getByteCount();
   }
}
