/*
 * Finds the emoji face list and the empty view by id in the root view and assigns them to the
 * fragment's fields. It throws if either view is missing or has the wrong type. unbind nulls both
 * fields.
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

public class GeneratedEmojiFaceFragment_ViewBinding implements Unbinder {
  private GeneratedEmojiFaceFragment target;

  @UiThread
  public GeneratedEmojiFaceFragment_ViewBinding(GeneratedEmojiFaceFragment target, View source) {
    this.target = target;

    target.mGeneratedEmojiFaceRV =
        Utils.findRequiredViewAsType(source, R.id.generated_emoji_face_list,
            "field 'mGeneratedEmojiFaceRV'", RecyclerView.class);
    target.mEmptyTextView =
        Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'mEmptyTextView'",
            ViewGroup.class);
  }

  @Override @CallSuper public void unbind() {
    GeneratedEmojiFaceFragment target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGeneratedEmojiFaceRV = null;
    target.mEmptyTextView = null;
  }
}
