/*
 * Shows a set's images in a pager that opens at a page given in the arguments. A tap on the pager
 * or on the root view removes the fragment with a fade. A page listener keeps currentPage in step
 * as the user swipes.
 */
package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerInfoItem;
import com.velronix.ui.adapters.SetInfoDetailsPagerAdapter;
import com.velronix.ui.layouts.ClickableViewPager;

import java.util.ArrayList;

public class SetImagesFragment extends Fragment {
    private ArrayList<StickerInfoItem> mList;
    private ClickableViewPager mPager;
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(
                R.layout.fragment_stickers_image_zoom, container, false);

        // Position is a 1-based page number stored as a string, and a non-numeric value makes
        // parseInt throw. For "3", currentPage is 3 and the pager opens at index 2.
        String strPageNumber = getArguments().getString("Position");
        currentPage = (Integer.parseInt(strPageNumber));

        // The cast assumes an ArrayList of StickerInfoItem was stored under arrayList.
        mList = (ArrayList<StickerInfoItem>) getArguments().getSerializable(
                "arrayList");

        mPager = (ClickableViewPager) fragmentView.findViewById(R.id.sticker_images_viewpager);

        mPager.setAdapter(new SetInfoDetailsPagerAdapter(mList, getActivity()));

        mPager.setCurrentItem((currentPage - 1));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage stays 1-based and moves one step per selection: at 3, selecting
                // index 3 gives 4, and selecting index 1 gives 2.
                if (currentPage < (position + 1)) {
                    currentPage++;
                } else {
                    currentPage--;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mPager.setOnViewPagerClickListener(new ClickableViewPager.OnClickListener() {

            @Override
            public void onViewPagerClick(ViewPager mViewPager) {
                closeCurrentFragment();
            }
        });

        // Any touch that reaches the root view closes the fragment and is consumed.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeCurrentFragment();
                return true;
            }
        });

        return fragmentView;
    }

    public void closeCurrentFragment() {
        // When the fragment is not visible, for example after it has been removed, nothing
        // happens.
        if (isVisible()) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out);
            ft.remove(this);
            ft.commit();
        }
    }
}
