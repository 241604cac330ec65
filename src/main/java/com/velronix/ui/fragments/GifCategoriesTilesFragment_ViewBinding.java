/*
 * Binds the two view fields of GifCategoriesTilesFragment from an inflated layout and clears them
 * again. The constructor looks up each required id in source and assigns it to the target. unbind
 * nulls the same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoriesTilesFragment_ViewBinding implements Unbinder {
    private GifCategoriesTilesFragment target;

    @UiThread
    public GifCategoriesTilesFragment_ViewBinding(GifCategoriesTilesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or has another type; the quoted
        // string names the field in that message.
        target.mMainStoreList = Utils.findRequiredViewAsType(source, R.id.mainStoreList, "field 'mMainStoreList'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.gifResultProgressBar, "field 'progressBar'", MaterialProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GifCategoriesTilesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainStoreList = null;
        target.progressBar = null;
    }
}
