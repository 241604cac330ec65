/*
 * Pages search result fragments in a pager, with a tab title for each page. Both come from two
 * parallel lists that addFragments extends before it calls notifyDataSetChanged. Position i pairs
 * the i-th fragment with the i-th title.
 */
package com.velronix.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velronix.ui.fragments.BaseSearchResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The result pages of the search screen, one per content type, with their tab titles.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseSearchResultFragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public SearchFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Both lists must have the same length and order. If the titles list is shorter, getPageTitle
     * throws IndexOutOfBoundsException for the extra pages.
     */
    public void addFragments(List<BaseSearchResultFragment> fragments, List<String> titles) {
        mFragments.addAll(fragments);
        mTitles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
