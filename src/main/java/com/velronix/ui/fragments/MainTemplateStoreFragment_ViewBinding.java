/*
 * Looks up the RecyclerView with id mainStoreList in the source view and assigns it to the
 * fragment, failing if it is absent or of another type; unbind clears that field.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

public class MainTemplateStoreFragment_ViewBinding implements Unbinder {
  private MainTemplateStoreFragment target;

  @UiThread
  public MainTemplateStoreFragment_ViewBinding(MainTemplateStoreFragment target, View source) {
    this.target = target;

    target.mMainStoreList = Utils.findRequiredViewAsType(source, R.id.mainStoreList, "field 'mMainStoreList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTemplateStoreFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainStoreList = null;
  }
}
