/*
 * Shows GIF search filters in a bottom sheet that hosts a stack of fragments in its child
 * FragmentManager. A fresh create pushes a GifFilterListFragment built from the category names,
 * the categories and the filter. A PushFragmentEvent pushes further fragments with animation,
 * while a DismissFragmentDialogEvent or a SearchEvent closes the dialog. The back key pops the
 * child stack but never its first entry, and showing the dialog expands the sheet fully. Events
 * arrive only between onStart and onStop.
 */
package com.velronix.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.events.DismissFragmentDialogEvent;
import com.velronix.events.PushFragmentEvent;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GifFilterDialog extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {

    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves both fields
     * null.
     */
    private List<GifCategory<GifItem<String>>> mGifCategories;
    private FilterGifSearch filter;

    @BindView(R.id.filterFragmentContainer)
    FrameLayout mFragmentContainerLayout;

    public GifFilterDialog() {

    }

    @SuppressLint("ValidFragment")
    public GifFilterDialog(List<GifCategory<GifItem<String>>> gifCategories, FilterGifSearch filter) { mGifCategories = gifCategories;
        this.filter = filter;
    }

    public static GifFilterDialog newInstance(List<GifCategory<GifItem<String>>> gifCategories, FilterGifSearch filterGifSearch) {
        GifFilterDialog fragment = new GifFilterDialog(gifCategories, filterGifSearch);
        return fragment;
    }

    /**
     * Keeps the list order, and a null list gives an empty array. Example: categories named A and
     * B give the array A, B.
     */
    public String[] getCategoryArrayFromList(List<GifCategory<GifItem<String>>> categories) {
        ArrayList<String> stringList = new ArrayList<>();

        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                stringList.add(categories.get(i).getName());
            }
        }

        String[] categoryArray = stringList.toArray(new String[0]);

        return categoryArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_search_filter, container, false);
        ButterKnife.bind(this, fragmentView);
        // Installs the back-key handling and the show listener on the dialog each time the view is
        // created.
        lockFragment();
        // On recreation the child FragmentManager restores its own stack, so the first fragment is
        // pushed only on a fresh create.
        if (savedInstanceState == null) {
            pushFragment(GifFilterListFragment.newInstance(getCategoryArrayFromList(mGifCategories), mGifCategories, filter), false);
        }
        return fragmentView;
    }

    private void lockFragment() {
        Dialog dialog = getDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

                // Both DOWN and UP of BACK are consumed so the dialog never handles back itself;
                // only UP pops a fragment.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        handleBackButton();
                    }
                    return true;
                }
                return false;
            }
        });
        // The dialog fragment itself receives onShow, which expands the sheet.
        dialog.setOnShowListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(DismissFragmentDialogEvent event) {
        dismiss();
    }

    @SuppressWarnings("unused")
    public void onEvent(SearchEvent event) {
        dismiss();
    }

    @SuppressWarnings("unused")
    public void onEvent(PushFragmentEvent event) {
        pushFragment(event.getFragment(), true);
    }

    private void handleBackButton() {
        FragmentManager childFm = getChildFragmentManager();
        // The first fragment is also on the back stack, which is why the count is compared with 1.
        // Example: the list plus one pushed fragment give 2 entries, so back returns to the list;
        // with 1 entry back does nothing.
        if (childFm.getBackStackEntryCount() > 1) {
            childFm.popBackStack();
        }
    }

    private void pushFragment(Fragment newFragment, boolean animate) {
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();

        if (animate) {
            // Animations are used only for event-driven pushes, not for the first fragment.
            mTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        }

        mTransaction.replace(R.id.filterFragmentContainer, newFragment);
        // Every push, including the first, goes onto the back stack, and handleBackButton counts
        // on that.
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // design_bottom_sheet is the frame BottomSheetDialog wraps the content in. Setting
        // STATE_EXPANDED opens it fully instead of at its peek height.
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
