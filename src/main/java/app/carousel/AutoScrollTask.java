/*
 * Advances a ViewPager2 by one page, wrapping to the first page after the last, and reposts itself
 * so the carousel keeps turning.
 */
package app.carousel;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Moves the banner carousel on by one page and runs again 3.5 s later. */
public final class AutoScrollTask implements Runnable {
    public static final long DELAY_MS = 3500L;

    public final ViewPager2 pager;
    public final Handler handler;

    public AutoScrollTask(ViewPager2 pager, Handler handler) {
        this.pager = pager;
        this.handler = handler;
    }

    @Override
    public void run() {
        RecyclerView.Adapter adapter = pager.getAdapter();
        // Nothing is reposted here, so the loop stops until the task is posted again.
        if (adapter == null || adapter.getItemCount() < 2 || !pager.isAttachedToWindow()) {
            return;
        }
        int next = pager.getCurrentItem() + 1;
        // With 3 pages, item 2 gives 3, which wraps to 0.
        if (next >= adapter.getItemCount()) {
            next = 0;
        }
        pager.setCurrentItem(next, true);
        handler.removeCallbacks(this);
        handler.postDelayed(this, DELAY_MS);
    }
}
