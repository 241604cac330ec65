/*
 * Connects MainStickerStoreFragment's store list for ButterKnife: the constructor finds the
 * RecyclerView by id and assigns it to the fragment's field, and unbind clears that field.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

public class MainStickerStoreFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which uses null to detect a second call.
   */
  private MainStickerStoreFragment target;

  @UiThread
  public MainStickerStoreFragment_ViewBinding(MainStickerStoreFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a RecyclerView.
    target.mMainStoreList = Utils.findRequiredViewAsType(source, R.id.mainStoreList, "field 'mMainStoreList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainStickerStoreFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainStoreList = null;
  }
}
