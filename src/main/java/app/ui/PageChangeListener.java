/*
 * ViewPager2 page callback whose behaviour is chosen by the constructor. Kind 0 drives
 * auto-scrolling with a Handler and an AutoScrollTask on a 3500 ms delay. Kind 1 applies the
 * PageTransformer held in pager to every laid-out child of the LinearLayoutManager on each scroll
 * step. Neither kind does anything in onPageSelected.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.carousel.AutoScrollTask;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Locale;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
   /**
    * Holds the AutoScrollTask for kind 0 or the PageTransformer for kind 1. For kind 1 it starts
    * null, so transforms run only after something assigns it.
    */
   public Object pager;
   public final int kind;
   /**
    * The Handler for kind 0, or the LinearLayoutManager for kind 1.
    */
   public final Object owner;

   public PageChangeListener(LinearLayoutManager layoutManager) {
      super();
      this.kind = 1;
      this.owner = layoutManager;
   }

   public PageChangeListener(Handler handler, AutoScrollTask task) {
      super();
      this.kind = 0;
      this.owner = handler;
      this.pager = task;
   }

   private final void onDragEnd(int state) {
   }

   private final void onDragStart(int state) {
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
      switch (this.kind) {
         case 0:
            AutoScrollTask task = (AutoScrollTask)this.pager;
            Handler handler = (Handler)this.owner;
            // Pause auto-scrolling while dragging, restart the delay once idle
            if (state != 0) {
               // Any state other than idle or dragging leaves the pending task as it is.
               if (state == 1) {
                  handler.removeCallbacks(task);
               }
            } else {
               // Removing first ensures that only one delayed task is queued, however often the
               // pager goes idle.
               handler.removeCallbacks(task);
               handler.postDelayed(task, 3500L);
            }

            return;
         default:
      }
   }

   @Override
   public void onPageScrolled(int position, float offset, int pixelOffset) {
      switch (this.kind) {
         case 1:
            if (this.pager != null) {
               LinearLayoutManager layoutManager = (LinearLayoutManager)this.owner;
               float f = -offset;

               for(int l = 0; l < layoutManager.getChildCount(); ++l) {
                  View view = layoutManager.getChildAt(l);
                  if (view == null) {
                     Locale locale = Locale.US;
                     int childCount = layoutManager.getChildCount();
                     StringBuilder message = new StringBuilder("LayoutManager returned a null child at pos ");
                     message.append(l);
                     message.append('/');
                     message.append(childCount);
                     message.append(" while transforming pages");
                     throw new IllegalStateException(message.toString());
                  }

                  // The offset is the child's position minus the current position, less the scroll
                  // fraction. With position 2, offset 0.25 and a child at 3, it is 0.75; the page
                  // in view sits near 0 and its neighbours near ±1.
                  float pageOffset = layoutManager.getPosition(view) - position + f;
                  ((ViewPager2.PageTransformer)this.pager).transformPage(view, pageOffset);
               }
            }

            return;
         default:
      }
   }

   @Override
   public void onPageSelected(int position) {
      switch (this.kind) {
      }
   }
}
