/*
 * Generated ButterKnife binder: the constructor looks up the list and empty view by id and assigns
 * them into the fragment's fields, and unbind clears them again.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

public class ICropStoreFragment_ViewBinding implements Unbinder {
  private ICropStoreFragment target;

  @UiThread
  public ICropStoreFragment_ViewBinding(ICropStoreFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.iCrop_storeList, "field 'rv'", RecyclerView.class);
    target.mNoCropMe = Utils.findRequiredViewAsType(source, R.id.noCropMe, "field 'mNoCropMe'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ICropStoreFragment target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.mNoCropMe = null;
  }
}
