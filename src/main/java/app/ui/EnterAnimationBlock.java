/*
 * Frame update for an enter animation on a server selection binding, driven by an elapsed value.
 * The first phase eases the backdrop from maxOffset down to 0.5, and the second phase covers the
 * 533 units after 760.
 */
package app.ui;

import android.view.View;

import app.binding.ServerSelectionBinding;

import java.util.Iterator;
import java.util.List;

public final class EnterAnimationBlock extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final ServerSelectionBinding owner;
   public final float maxOffset;
   public final List items;
   public final float distance;

   public EnterAnimationBlock(ServerSelectionBinding owner, float maxOffset, List items, float distance) {
      super(1);
      this.owner = owner;
      this.maxOffset = maxOffset;
      this.items = items;
      this.distance = distance;
   }

   // Before 760 the backdrop eases towards half alpha; afterwards it fades out while the items fade and slide in one after another
   @Override
   public final Object invoke(Object value) {
      float elapsed = ((Number)value).floatValue();
      ServerSelectionBinding binding = this.owner;
      if (elapsed < 760.0F) {
         View backdrop = binding.backdrop;
         float startAlpha = this.maxOffset;
         // Only the part of the starting alpha above 0.5 is animated; a start of 0.5 or less gives
         // range 0 and the backdrop keeps its alpha.
         float range = kotlin.ranges.RangesKt.coerceAtLeast(startAlpha - 0.5F, 0.0F);
         // The cosine ease runs from 471.2 to 760. For example, elapsed 615.6 gives t 0.5 and
         // factor 0.5, so a start of 0.9 becomes 0.9 - 0.5 * 0.4 = 0.7, and at 760 the alpha
         // reaches 0.5.
         backdrop.setAlpha(startAlpha - (float)(0.5 - Math.cos(kotlin.ranges.RangesKt.coerceIn((elapsed - 471.2F) / 288.8F, 0.0F, 1.0F) * 3.141592653589793) * (double)0.5F) * range);
      } else {
         float progress = (elapsed - 760.0F) / 533.0F;
         // At progress 0 this gives 0.5, matching where the first phase ended; it then falls to 0
         // by progress 0.35 (elapsed about 946.6).
         binding.backdrop.setAlpha((1.0F - kotlin.ranges.RangesKt.coerceIn(progress / 0.35F, 0.0F, 1.0F)) * 0.5F);
         int index = 0;
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            View item = (View)iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
               kotlin.collections.CollectionsKt.throwIndexOverflow();
               throw null;
            }

            // Each item starts 0.2 later and takes 0.6 of progress: item 2 runs from 0.4 to 1.0,
            // and items at index 3 or above finish only after progress 1.
            float itemProgress = kotlin.ranges.RangesKt.coerceIn((progress - (index * 0.2F)) / 0.6F, 0.0F, 1.0F);
            item.setAlpha(itemProgress);
            float remaining = 1.0F - itemProgress;
            // Cubic ease-out: itemProgress 0.5 gives eased 0.875, leaving an offset of 0.125 times
            // distance.
            float eased = 1.0F - remaining * remaining * remaining;
            item.setTranslationY((1.0F - eased) * this.distance);
            index = nextIndex;
         }
      }

      return kotlin.Unit.INSTANCE;
   }
}
