/*
 * Pages through a fixed list of fragments, with an optional title for each page taken from a
 * parallel array.
 */
package cn.dorredor.lawpa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;
    private String[] titles;

    /**
     * Leaves titles null, so getPageTitle returns null for every page.
     */
    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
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
        // A position past the end falls back to the first fragment instead of throwing.
        if (position < fragments.size()) {
            return fragments.get(position);
        }
        return fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is indexed by position directly, so it needs an entry for every page.
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return null;
    }


}
