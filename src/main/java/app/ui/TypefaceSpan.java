/*
 * Text span that applies a given typeface for both drawing and measuring, so text width and line
 * breaks match what is drawn. A null typeface leaves the paint unchanged.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan {
   public final Typeface typeface;

   public TypefaceSpan(Typeface typeface) {
      super();
      this.typeface = typeface;
   }

   @Override
   public void updateDrawState(TextPaint tp) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tp, "tp");
      Typeface current = this.typeface;
      if (current != null) {
         tp.setTypeface(current);
      }
   }

   @Override
   public void updateMeasureState(TextPaint tp) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tp, "tp");
      Typeface current = this.typeface;
      if (current != null) {
         tp.setTypeface(current);
      }

   }
}
