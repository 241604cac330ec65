/*
 * Runs a looping hint animation over downloaded sticker sets by repeatedly swapping the first two
 * rows. swapItems swaps them and schedules itself again after 700 ms on a Handler it creates on
 * its first call, so the loop starts only once something calls swapItems directly. When the
 * RecyclerView attaches to a window, a pending swap is rescheduled. When it detaches from the
 * window, or the adapter detaches from it, the pending swap is removed, which stops the loop. Each
 * row shows the set name, owner name and main image, with the delete and drag controls forced
 * visible.
 */
package com.velronix.ui.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;

public class StickerAnimationHintAdapter extends RecyclerView.Adapter<StickerAnimationHintAdapter.ViewHolder> {

	private ArrayList<StickerDownloadedItem> mShowItems;

	/**
	 * Null until the first swapItems call, so the attach listener and detach cleanup do nothing
	 * before the loop has started.
	 */
	private Handler mHandler;

	private final Runnable mSwapRunnable = new Runnable() {
		public void run() {
			swapItems();
		}
	};

	private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
			if (mHandler != null) {
				// Removing before posting means reattaching does not add a second queued swap on
				// top of one already pending.
				mHandler.removeCallbacks(mSwapRunnable);
				mHandler.postDelayed(mSwapRunnable, 700);
			}
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			if (mHandler != null) {
				mHandler.removeCallbacks(mSwapRunnable);
			}
		}
	};

	public StickerAnimationHintAdapter(ArrayList<StickerDownloadedItem> items) {
		mShowItems = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_downloaded, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		StickerDownloadedItem item = getItem(position);
		holder.title.setText(item.getSetInfo().getName());
		holder.author.setText(item.getSetInfo().getOwner().getName());
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.dragButton.setVisibility(View.VISIBLE);
		holder.imageView.setController(ImageHelper.getDefaultControllerWithListener(item.getSetInfo().getMainImage()));
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		recyclerView.addOnAttachStateChangeListener(mAttachListener);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// Removing the listener stops a later window attach of this RecyclerView from restarting
		// the loop for an adapter it no longer shows.
		recyclerView.removeOnAttachStateChangeListener(mAttachListener);
		if (mHandler != null) {
			mHandler.removeCallbacks(mSwapRunnable);
		}
	}

	@Override
	public int getItemCount() {
		return mShowItems.size();
	}

	public StickerDownloadedItem getItem(int position) {
		return mShowItems.get(position);
	}

	// Swaps the first two items and schedules itself again, looping the hint animation.
	public void swapItems() {
		// Needs at least two items; with fewer, Collections.swap throws IndexOutOfBoundsException.
		// For example, [A, B, C] becomes [B, A, C], and the next run 700 ms later restores [A, B,
		// C].
		Collections.swap(mShowItems, 0, 1);
		// Reporting a move rather than a full data change lets the RecyclerView animate the two
		// rows trading places.
		notifyItemMoved(0, 1);
		if (mHandler == null) {
			mHandler = new Handler();
		}

		mHandler.postDelayed(mSwapRunnable, 700);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		CustomTextView title;
		CustomTextView author;
		SimpleDraweeView imageView;
		RelativeLayout deleteButton;

		LinearLayout dragButton;

		public ViewHolder(View itemView) {
			super(itemView);
			title = (CustomTextView) itemView.findViewById(R.id.stickerDownloadedItemTitle);
			author = (CustomTextView) itemView.findViewById(R.id.creator);
			imageView = (SimpleDraweeView) itemView.findViewById(R.id.stickerDownloadedImage);
			deleteButton = (RelativeLayout) itemView.findViewById(R.id.stickerDownloadedDeleteButton);
			dragButton = (LinearLayout) itemView.findViewById(R.id.draggableButton);
		}
	}
}
