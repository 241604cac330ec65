/*
 * Binding class that fills CreatorInnerStickerFragment's list field from an inflated view and
 * clears it later. The constructor looks up the required RecyclerView by id and fails if it is
 * missing or of another type. unbind works once: it nulls its target first, so a second call
 * throws.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

public class CreatorInnerStickerFragment_ViewBinding implements Unbinder {
  private CreatorInnerStickerFragment target;

  @UiThread
  public CreatorInnerStickerFragment_ViewBinding(CreatorInnerStickerFragment target,
      View source) {
    this.target = target;

    target.mInnerStickerList = Utils.findRequiredViewAsType(source, R.id.creatorInnerStickerList, "field 'mInnerStickerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatorInnerStickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInnerStickerList = null;
  }
}
