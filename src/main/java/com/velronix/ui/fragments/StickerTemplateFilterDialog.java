/*
 * Hosts a stack of filter screens in a bottom sheet, starting with a StickerTemplateFilterFragment
 * built from the filter argument or a generated default. Further screens arrive as
 * PushFragmentEvent over EventBus and go onto the child back stack. The back key pops that stack
 * down to the first screen instead of closing the sheet. The sheet closes on
 * DismissFragmentDialogEvent, on SearchEvent or on a touch outside, and it receives events only
 * between onAttach and onDetach.
 */
package com.velronix.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.events.DismissFragmentDialogEvent;
import com.velronix.events.PushFragmentEvent;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.managers.FiltersManager;

import de.greenrobot.event.EventBus;

public class StickerTemplateFilterDialog extends BottomSheetDialogFragment {
    /**
     * Empty string when the arguments hold no externalFragmentId; pushFragment copies it into the
     * arguments of every pushed screen.
     */
    private String mExternalFragmentId;

    /**
     * This variant stores no external id, so pushed screens get an empty externalFragmentId.
     */
    public static StickerTemplateFilterDialog newInstance(String fragmentId, FilterStickerTemplate filter, FilterGifSearch gifFilters) {
        StickerTemplateFilterDialog fragment = new StickerTemplateFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentId", fragmentId);
        bundle.putSerializable("filter", filter);
        bundle.putSerializable("gifFilter", gifFilters);

        fragment.setArguments(bundle);

        return fragment;
    }

    public static StickerTemplateFilterDialog newInstance(String fragmentId, String externalFragmentId, FilterStickerTemplate filter) {
        StickerTemplateFilterDialog fragment = new StickerTemplateFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentId", fragmentId);
        bundle.putString("externalFragmentId", externalFragmentId);
        bundle.putSerializable("filter", filter);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_sticker_filter_dialog, container, false);

        lockFragment();

        String fragmentId = getArguments().getString("fragmentId");
        mExternalFragmentId = getArguments().containsKey("externalFragmentId") ? getArguments().getString("externalFragmentId") : "";
        // On recreation the child manager restores its own stack, so the first screen is pushed,
        // without animation, only on a fresh start.
        if (savedInstanceState == null) {
            // A missing filter argument falls back to FiltersManager.generateFilter.
            pushFragment(StickerTemplateFilterFragment.newInstance(fragmentId,
                            (getArguments().containsKey("filter") ? (FilterStickerTemplate) getArguments().getSerializable("filter") : FiltersManager.getInstance(getContext()).generateFilter()),
                            getContext()),
                    false);
        }

        return inflatedView;
    }

    private void lockFragment() {
        Dialog dialog = getDialog();
        // Because it is not cancelable, back does not close the dialog, but a touch outside still
        // cancels it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Intercept the back key to step back through the child fragments
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                // Back is consumed on both key down and key up but acted on only for ACTION_UP, so
                // one press calls handleBackButton once.
                if (keyEvent.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        handleBackButton();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void handleBackButton() {
        FragmentManager childFm = getChildFragmentManager();
        // Pops only while more than one entry exists, so the first screen always stays and back on
        // it does nothing.
        if (childFm.getBackStackEntryCount() > 1) {
            childFm.popBackStack();
        }
    }

    /**
     * @param animate whether to play the transition animations
     * */
    private void pushFragment(Fragment newFragment, boolean animate) {
        // newFragment must already have an arguments Bundle, or this call throws a
        // NullPointerException.
        newFragment.getArguments().putString("externalFragmentId", mExternalFragmentId);

        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();

        if (animate) {
            mTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        }

        mTransaction.replace(R.id.filterFragmentContainer, newFragment);
        // Every push, including the first, becomes a back stack entry, which is why
        // handleBackButton keeps one entry.
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    public void onEvent(DismissFragmentDialogEvent event) {
        dismiss();
    }

    public void onEvent(SearchEvent event) {
        dismiss();
    }

    public void onEvent(PushFragmentEvent event) {
        pushFragment(event.getFragment(), true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
