/*
 * Binds the container FrameLayout of GifFilterDialog from the inflated view and clears it on
 * unbind. The constructor requires filterFragmentContainer to be present as a FrameLayout. unbind
 * nulls the field and the target, so a second call throws IllegalStateException.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

public class GifFilterDialog_ViewBinding implements Unbinder {
    private GifFilterDialog target;

    @UiThread
    public GifFilterDialog_ViewBinding(GifFilterDialog target, View source) {
        this.target = target;

        target.mFragmentContainerLayout = Utils.findRequiredViewAsType(source, R.id.filterFragmentContainer, "field 'mFragmentContainerLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GifFilterDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFragmentContainerLayout = null;
    }
}
