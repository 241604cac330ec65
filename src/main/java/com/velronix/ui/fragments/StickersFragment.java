package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velronix.R;

/**
 * The sticker tab of the store, the counterpart of TemplatesFragment: it holds the sticker store
 * page, whose first row is the creator-type tab strip. Its simple name is the external id that
 * makes the filter open a sticker search.
 */
public class StickersFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout fragmentContainer = new FrameLayout(getContext());
        fragmentContainer.setId(R.id.fragmentContainer);
        return fragmentContainer;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, new MainStickerStoreFragment());
        transaction.commit();
    }
}
