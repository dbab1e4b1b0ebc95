package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

/** Views of the main activity layout: the root and its page pager. */
public final class MainBinding {
    public final ConstraintLayout root;
    public final ViewPager2 viewPager;
    public final ViewPager2 pager;

    public MainBinding(ConstraintLayout root, ViewPager2 viewPager) {
        this.root = root;
        this.viewPager = viewPager;
        this.pager = viewPager;
    }
}
