/*
 * Hosts settings pages in a ViewPager: each view creation builds a new page list and hands it,
 * with the child fragment manager, to CustomPagerAdapter. The list currently holds a
 * KeyboardSettingsFragment alone.
 */
package com.velnenor.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentNew extends Fragment {

    private ViewPager mViewPager;
    private CustomPagerAdapter mAdapter;
    private List<Fragment> mFragmentList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_fragment,container,false);

        // Rebuilt per onCreateView, so a recreated view gets new page instances.
        mFragmentList = new ArrayList<>();


        //initializing UI
        mViewPager = (ViewPager) view.findViewById(R.id.settings_pager);

        //adding settings fragments to the view pager
        mFragmentList.add(new KeyboardSettingsFragment());

        //Adding adapter to pager
        mAdapter = new CustomPagerAdapter(getChildFragmentManager(), mFragmentList);

        // The pages live in the child fragment manager, so they belong to this fragment rather
        // than the activity.
        mViewPager.setAdapter(mAdapter);

        view.setFocusableInTouchMode(false);
        view.requestFocus();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
