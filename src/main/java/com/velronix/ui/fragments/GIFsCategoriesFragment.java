/*
 * Shows two category pages, tiles and lists, in a pager and keeps a two-button radio group in step
 * with it. Checking a button moves the pager. Selecting a page checks the matching button, and
 * that fires onCheckedChanged, which asks the pager for the page it already shows. Each page
 * selection also posts a snackbar event when no network is available, and becoming visible to the
 * user reports a screen name.
 */
package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.TopBarSynchronizedScrollEvent;
import com.velronix.ui.adapters.ViewPagerAdapter;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

public class GIFsCategoriesFragment extends Fragment implements ViewPager.OnPageChangeListener,
    RadioGroup.OnCheckedChangeListener {

  @BindView(R.id.stickerPager)
  CustomViewPager mStickerPager;

  @BindView(R.id.tilesListGroup)
  RadioGroup tilesListGroup;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    View mFragmentView = inflater.inflate(R.layout.fragment_gifs_categories, container, false);
    ButterKnife.bind(this, mFragmentView);
    // The titles array must hold at least two entries, because indexes 0 and 1 are read directly.
    String[] fragmentTitles = this.getResources().getStringArray(R.array.gif_fragment_titles);
    ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager());
    // The order of adding fixes the page indexes: tiles is 0 and lists is 1. Both onPageSelected
    // and onCheckedChanged hard-code these values.
    mPagerAdapter.addFragment(new GifCategoriesTilesFragment(),
        fragmentTitles[0]);
    mPagerAdapter.addFragment(new GifCategoriesListsFragment(),
        fragmentTitles[1]);
    mStickerPager.setAdapter(mPagerAdapter);
    mStickerPager.setPagingEnabled(false);
    mStickerPager.addOnPageChangeListener(this);
    tilesListGroup.setOnCheckedChangeListener(this);
    TopBarSynchronizedScrollEvent.initialize(tilesListGroup, this.getResources()
        .getDimension(R.dimen.gif_bottom_loader_width_height));
    return mFragmentView;
  }

  @Override public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

  }

  /**
   * Maps the selected page index to its radio button. A position other than 0 or 1 only runs the
   * network check.
   */
  @Override public void onPageSelected(int position) {
    switch (position) {
      case 0:
        RadioButton tiles = (RadioButton)tilesListGroup.findViewById(R.id.categories_tiles_tab);
        // If this button was not already checked, checking it calls onCheckedChanged, which sets
        // the pager to the same index again.
        tiles.setChecked(true);
        break;
      case 1:
        RadioButton list = (RadioButton)tilesListGroup.findViewById(R.id.categories_list_tab);
        list.setChecked(true);
        break;
      default:
        break;
    }
    // Runs on every selection, including one started by the radio group, so switching tabs while
    // offline posts the snackbar event each time.
    if (!NetworkUtil.isNetworkAvailable()) {
      EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.categories_list_tab:
        // The second argument true makes the pager scroll to the list page with animation rather
        // than jumping to it.
        mStickerPager.setCurrentItem(1, true);
        break;
      case R.id.categories_tiles_tab:
        mStickerPager.setCurrentItem(0, true);
        break;
      default:
        break;
    }
  }

  /**
   * Runs each time the hosting pager changes this fragment's visibility. The screen name is sent
   * only on the call that makes it visible.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      StickerMarketApplication.getInstance().sendScreenName("Gifs: Categories");
    }
  }
}
