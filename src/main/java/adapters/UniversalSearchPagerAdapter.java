/*
 * Fragments are created once in the constructor and kept for the adapter's whole life, so the page
 * count is fixed when the adapter is built and a different set of tabs needs a new adapter. Page
 * titles are read from the caller's list by the same position.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;

import java.util.ArrayList;

/**
 * One page per tab key. getItem returns the page's own fragment, so that the activity can hand
 * keys to the page on screen.
 */
public class UniversalSearchPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<UniversalSearchHistoryLiveFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles;

    public UniversalSearchPagerAdapter(FragmentManager fm, int count, ArrayList<String> keys, UniversalSearchHistoryLiveActivity activity, ArrayList<String> titles, String mediaType) {
        super(fm);
        this.titles = titles;
        // Takes the first count keys in order, so count must not exceed the size of keys, and
        // titles needs at least count entries for getPageTitle.
        for (int i = 0; i < count; i++) {
            fragments.add(UniversalSearchHistoryLiveFragment.newInstance(keys.get(i)));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
