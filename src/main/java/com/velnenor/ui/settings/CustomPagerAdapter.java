/*
 * Serves ViewPager pages from a fragment list: the pager asks getCount for how many pages there
 * are and getItem for the fragment at each index.
 */
package com.velnenor.ui.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the given list, in list order.
 */
public class CustomPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;

    public CustomPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        // The list is kept as given rather than copied, and getCount and getItem read it on every
        // call.
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
