/*
 * Connects a TemplateSearchResultFragment's view fields to views found by id in a source view, and
 * sends clicks on the filter button to target.onClick(). Utils.findRequiredViewAsType throws if an
 * id is missing or has another type, using the quoted field text in the message. unbind nulls
 * every field and detaches the click listener, and it may run only once.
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

public class TemplateSearchResultFragment_ViewBinding implements Unbinder {
    private TemplateSearchResultFragment target;

    /**
     * Kept apart from the target's field so unbind can still remove the click listener after that
     * field is nulled.
     */
    private View searchFilterButtonView;

    @UiThread
    public TemplateSearchResultFragment_ViewBinding(final TemplateSearchResultFragment target, View source) {
        this.target = target;

        target.mNoResultLayout = Utils.findRequiredViewAsType(source, R.id.noItemsLayout, "field 'mNoResultLayout'", LinearLayout.class);
        target.trendingSearchLayout = Utils.findRequiredViewAsType(source, R.id.trendingSearchesLayout, "field 'trendingSearchLayout'", LinearLayout.class);
        target.mSearchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'mSearchResultLayout'", LinearLayout.class);
        target.mResultFoundCount = Utils.findRequiredViewAsType(source, R.id.result_found_textView, "field 'mResultFoundCount'", CustomTextView.class);
        target.mResultFoundWord = Utils.findRequiredViewAsType(source, R.id.search_word_textView, "field 'mResultFoundWord'", CustomTextView.class);
        // The button is looked up once and then cast, because the same view serves as both a field
        // and the click source.
        View view = Utils.findRequiredView(source, R.id.button_result_setting, "field 'mSearchFilterButton' and method 'onClick'");
        target.mSearchFilterButton = Utils.castView(view, R.id.button_result_setting, "field 'mSearchFilterButton'", Button.class);
        searchFilterButtonView = view;
        // ButterKnife's debouncing listener drops a click that comes too soon after another one,
        // so a quick double tap does not open the filter twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.mTemplateSearchResultList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mTemplateSearchResultList'", RecyclerView.class);
        target.mTrendingList = Utils.findRequiredViewAsType(source, R.id.trendingItems, "field 'mTrendingList'", RecyclerView.class);
        target.mSearchResultProgressBar = Utils.findRequiredViewAsType(source, R.id.searchResultProgressBar, "field 'mSearchResultProgressBar'", MaterialProgressBar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateSearchResultFragment target = this.target;
        // A second unbind finds target already null and throws, which shows that bindings are
        // released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoResultLayout = null;
        target.trendingSearchLayout = null;
        target.mSearchResultLayout = null;
        target.mResultFoundCount = null;
        target.mResultFoundWord = null;
        target.mSearchFilterButton = null;
        target.mTemplateSearchResultList = null;
        target.mTrendingList = null;
        target.mSearchResultProgressBar = null;
        target.mRefreshLayout = null;

        // Removing the listener drops the anonymous click handler's reference to the old target.
        searchFilterButtonView.setOnClickListener(null);
        searchFilterButtonView = null;
    }
}
