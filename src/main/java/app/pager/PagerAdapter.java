package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ping.ServerSelectionFragment;

/** Pages of the main screen; the server selection page is the only one. */
public final class PagerAdapter extends FragmentStateAdapter {

    public PagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Fragment createFragment(int position) {
        return new ServerSelectionFragment();
    }
}
