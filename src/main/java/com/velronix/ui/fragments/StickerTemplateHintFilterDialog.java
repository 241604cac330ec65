/*
 * Shows a bottom sheet that hosts a stack of filter screens inside filterFragmentContainer. On
 * first creation it shows StickerTemplateHintFilterFragment; any fragment later posted in a
 * PushFragmentEvent replaces it with an animation and is added to the back stack. Every fragment
 * shown gets the dialog's external fragment ID in its arguments. Cancelling the sheet tells
 * SearchActivity to hide its hint.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.events.PushFragmentEvent;
import com.velronix.ui.SearchActivity;

import de.greenrobot.event.EventBus;

public class StickerTemplateHintFilterDialog extends BottomSheetDialogFragment {

	/**
	 * Empty string when the one-argument factory was used, so pushed fragments always receive a
	 * non-null value.
	 */
	private String mExternalFragmentId;

	public static StickerTemplateHintFilterDialog newInstance(String fragmentId) {
		StickerTemplateHintFilterDialog fragment = new StickerTemplateHintFilterDialog();
		Bundle bundle = new Bundle();
		bundle.putString("fragmentId", fragmentId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static StickerTemplateHintFilterDialog newInstance(String fragmentId, String externalFragmentId) {
		StickerTemplateHintFilterDialog fragment = new StickerTemplateHintFilterDialog();
		Bundle bundle = new Bundle();
		bundle.putString("fragmentId", fragmentId);
		bundle.putString("externalFragmentId", externalFragmentId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sticker_filter_dialog, container, false);
		ButterKnife.bind(this, view);

		final String fragmentId = getArguments().getString("fragmentId");

		if (getDialog().getWindow() != null) {
			// Removes the dimming behind the sheet; the system bar flag below is added only on
			// Lollipop and later.
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		mExternalFragmentId = getArguments().containsKey("externalFragmentId") ? getArguments().getString("externalFragmentId") : "";

		// Skipped on recreation, because the child fragment manager restores the fragments it
		// already holds.
		if (savedInstanceState == null) {
			pushFragment(StickerTemplateHintFilterFragment.newInstance(fragmentId), false);
		}

		return view;
	}
	
	private void pushFragment(Fragment fragment, boolean animated) {
		// The fragment must already have arguments, since this writes into them rather than
		// creating a bundle.
		fragment.getArguments().putString("externalFragmentId", mExternalFragmentId);

		FragmentManager fragmentManager = getChildFragmentManager();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (animated) {
			transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		}
		transaction.replace(R.id.filterFragmentContainer, fragment);
		// Each screen goes on the back stack, so Back returns to the previous filter screen.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Handles fragments posted by the filter screens; events only arrive while the dialog is
	 * attached.
	 */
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

	@Override
	public void onCancel(DialogInterface dialog) {
		// Assumes the hosting activity is a SearchActivity.
		super.onCancel(dialog);
		((SearchActivity) getActivity()).hideHint();
	}
}
