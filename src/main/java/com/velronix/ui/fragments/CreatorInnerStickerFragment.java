/*
 * Fragment that inflates the creator inner sticker layout and binds its RecyclerView with
 * ButterKnife when the view is created. It releases that binding when the view is destroyed, so
 * the list field is usable only between onCreateView and onDestroyView; no adapter is attached
 * here.
 */
package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velronix.R;

/**
 * Opens inner sticker from creator user
 */
public class CreatorInnerStickerFragment extends Fragment {

    public CreatorInnerStickerFragment() {
    }

    @BindView(R.id.creatorInnerStickerList)
    RecyclerView mInnerStickerList;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_creator_inner_sticker, container, false);
        // Keeps the Unbinder so onDestroyView can clear the bound list field.
        mUnbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the nulling below stop a second unbind, which the binding class
        // rejects with an exception.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
