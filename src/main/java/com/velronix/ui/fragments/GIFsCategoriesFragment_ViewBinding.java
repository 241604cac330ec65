/*
 * Finds the pager and the radio group by id in the given root view and stores them in the
 * fragment's fields. It throws if either view is missing or has the wrong type, and unbind nulls
 * both fields.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomViewPager;

public class GIFsCategoriesFragment_ViewBinding implements Unbinder {
  private GIFsCategoriesFragment target;

  @UiThread
  public GIFsCategoriesFragment_ViewBinding(GIFsCategoriesFragment target, View source) {
    this.target = target;

    target.mStickerPager =
        Utils.findRequiredViewAsType(source, R.id.stickerPager, "field 'mStickerPager'",
            CustomViewPager.class);
    target.tilesListGroup =
        Utils.findRequiredViewAsType(source, R.id.tilesListGroup, "field 'tilesListGroup'",
            RadioGroup.class);
  }

  @Override @CallSuper public void unbind() {
    GIFsCategoriesFragment target = this.target;
    // Because target is set to null before the fields are cleared, a second call to unbind throws
    // instead of clearing them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerPager = null;
    target.tilesListGroup = null;
  }
}
