/*
 * Serves a fixed list of fragments to a pager and, when titles are given, a title for each page.
 * The page count is the list size, and titles are looked up by the same position.
 */
package cn.dorredor.lawpa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;
    private String[] titles;

    public FragmentTabsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position falls back to the first fragment instead of throwing; an empty
        // list still throws here.
        if (position < fragments.size()) {
            return fragments.get(position);
        } else {
            return fragments.get(0);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; otherwise the array needs an entry for each
        // page position.
        if (titles == null || titles.length <= 0) {
            return null;
        }
        return titles[position];
    }
}
