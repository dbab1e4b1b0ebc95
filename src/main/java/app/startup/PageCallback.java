package app.startup;

import androidx.viewpager2.widget.ViewPager2;

/** Page-change callback of the main pager; its single page needs no reaction to page changes. */
public final class PageCallback extends ViewPager2.OnPageChangeCallback {
}
