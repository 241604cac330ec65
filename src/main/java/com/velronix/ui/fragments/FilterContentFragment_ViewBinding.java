/*
 * Finds the fragment's title, filter list and progress bar in the given root view and stores them
 * in its fields. It also makes both the filterDone and resetFilter views call goBack. The two
 * clickable views are kept in fields so that unbind can remove their listeners while it nulls the
 * fragment's fields.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velronix.R;

/**
 * Binds FilterContentFragment's title, list and progress bar. Done and Reset both call goBack.
 */
public class FilterContentFragment_ViewBinding implements Unbinder {
  private FilterContentFragment target;

  /**
   * These are kept only so that unbind can detach the click listeners.
   */
  private View viewFilterDone;
  private View viewResetFilter;

  @UiThread
  public FilterContentFragment_ViewBinding(final FilterContentFragment target, View source) {
    this.target = target;

    View view;
    target.filterTitle = Utils.findRequiredViewAsType(source, R.id.filterTitle, "field 'filterTitle'", TextView.class);
    target.mFilterList = Utils.findRequiredViewAsType(source, R.id.filterList, "field 'mFilterList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.filterDone, "method 'goBack'");
    viewFilterDone = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls goBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetFilter, "method 'goBack'");
    viewResetFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterContentFragment target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterTitle = null;
    target.mFilterList = null;
    target.mProgressBar = null;

    // Removing the listeners drops their references to the fragment.
    viewFilterDone.setOnClickListener(null);
    viewFilterDone = null;
    viewResetFilter.setOnClickListener(null);
    viewResetFilter = null;
  }
}
