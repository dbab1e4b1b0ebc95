/*
 * Frame update for an exit animation on a server selection binding. The server card, middle view
 * and bottom view fade from their recorded alphas and move by maxOffset in overlapping windows,
 * and the backdrop then fades in over the second half.
 */
package app.ui;

import android.view.View;

import app.binding.ServerSelectionBinding;

import java.util.LinkedHashMap;

public final class ExitAnimationBlock extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final ServerSelectionBinding owner;
   public final LinkedHashMap originalAlphas;
   public final float maxOffset;

   public ExitAnimationBlock(ServerSelectionBinding owner, LinkedHashMap originalAlphas, float maxOffset) {
      super(1);
      this.owner = owner;
      this.originalAlphas = originalAlphas;
      this.maxOffset = maxOffset;
   }

   // Fades the view from its recorded alpha and eases it down by the given offset
   public static final void applyFade(LinkedHashMap alphas, float offset, View view, float progress) {
      // MapsKt.getValue throws if the view has no entry, so every animated view must have its
      // alpha recorded in the map.
      view.setAlpha((1.0F - progress) * ((Number)kotlin.collections.MapsKt.getValue(alphas, view)).floatValue());
      view.setTranslationY((float)(0.5 - Math.cos((double)progress * 3.141592653589793) * (double)0.5F) * offset);
   }

   @Override
   public final Object invoke(Object value) {
      float elapsed = ((Number)value).floatValue();
      // Progress reaches 1 at elapsed 533 and is not clamped here; each window clamps its own
      // value.
      float progress = elapsed / 533.0F;
      ServerSelectionBinding binding = this.owner;
      // The windows are: card from 0 to 0.65, middle from 0.1 to 0.8, bottom from 0.25 to 1.0.
      applyFade(this.originalAlphas, this.maxOffset, binding.serverCard, kotlin.ranges.RangesKt.coerceIn(progress / 0.65F, 0.0F, 1.0F));
      applyFade(this.originalAlphas, this.maxOffset, binding.middleView, kotlin.ranges.RangesKt.coerceIn((progress - 0.1F) / 0.7F, 0.0F, 1.0F));
      applyFade(this.originalAlphas, this.maxOffset, binding.bottomView, kotlin.ranges.RangesKt.coerceIn((progress - 0.25F) / 0.75F, 0.0F, 1.0F));
      binding.backdrop.setAlpha(kotlin.ranges.RangesKt.coerceIn((progress - 0.5F) / 0.5F, 0.0F, 1.0F));
      return kotlin.Unit.INSTANCE;
   }
}
