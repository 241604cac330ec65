/*
 * Feeds a ViewPager with one GifCategoryTabFragment per argument bundle, titled from a parallel
 * list of names shown upper-cased.
 */
package com.velronix.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velronix.ui.fragments.GifCategoryTabFragment;

import java.util.List;

public class GifCategoryPagerAdapter extends FragmentPagerAdapter {

    private List<Bundle> mBundles;
    private List<String> mTitles;

    public GifCategoryPagerAdapter(List<Bundle> items, List<String> titles, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mBundles = items;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        // The page count follows the bundles alone, so titles needs at least as many entries or
        // getPageTitle throws for the extra pages.
        return mBundles.size();
    }

    @Override
    public Fragment getItem(int position) {

        return GifCategoryTabFragment.newInstance(mBundles.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase with no argument uses the device's default locale.
        return mTitles.get(position).toUpperCase();
    }
}
