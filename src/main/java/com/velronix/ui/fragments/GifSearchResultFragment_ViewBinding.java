/*
 * Connects GifSearchResultFragment to its inflated layout. It looks up the result and trending
 * layouts, the two text views, the two RecyclerViews, the progress bar and the refresh layout, and
 * wires the filter settings button to onClick through a debouncing listener. unbind nulls those
 * fields and detaches that listener, and it throws if called twice.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifSearchResultFragment_ViewBinding implements Unbinder {
  private GifSearchResultFragment target;

  /**
   * The settings button, kept only so unbind can detach its listener.
   */
  private View view2131296397;

  @UiThread
  public GifSearchResultFragment_ViewBinding(final GifSearchResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step, throwing when the id is missing or the
    // view has another type.
    target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.noItemsLayout, "field 'mNoResultLayout'", LinearLayout.class);
    target.mTrendingSearchLayout = Utils.findRequiredViewAsType(source, R.id.trendingSearchesLayout, "field 'mTrendingSearchLayout'", LinearLayout.class);
    target.mSearchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'mSearchResultLayout'", LinearLayout.class);
    target.mResultFoundCount = Utils.findRequiredViewAsType(source, R.id.result_found_textView, "field 'mResultFoundCount'", CustomTextView.class);
    target.mResultFoundWord = Utils.findRequiredViewAsType(source, R.id.search_word_textView, "field 'mResultFoundWord'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.button_result_setting, "field 'mSearchFilterButton' and method 'onClick'");
    target.mSearchFilterButton = Utils.castView(view, R.id.button_result_setting, "field 'mSearchFilterButton'", Button.class);
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no view argument, since this button is the only view routed to it.
        target.onClick();
      }
    });
    target.mGifSearchResultList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mGifSearchResultList'", RecyclerView.class);
    target.mTrendingList = Utils.findRequiredViewAsType(source, R.id.trendingItems, "field 'mTrendingList'", RecyclerView.class);
    target.mSearchResultProgressBar = Utils.findRequiredViewAsType(source, R.id.searchResultProgressBar, "field 'mSearchResultProgressBar'", MaterialProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifSearchResultFragment target = this.target;
    // Second unbind is rejected, as the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoResultLayout = null;
    target.mTrendingSearchLayout = null;
    target.mSearchResultLayout = null;
    target.mResultFoundCount = null;
    target.mResultFoundWord = null;
    target.mSearchFilterButton = null;
    target.mGifSearchResultList = null;
    target.mTrendingList = null;
    target.mSearchResultProgressBar = null;
    target.mRefreshLayout = null;

    // The listener captures the fragment; detaching it means the button no longer refers to the
    // target.
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
  }
}
