/*
 * Shows a list of sticker previews and opens a full set view when one is tapped. onBindViewHolder
 * loads each item's first-frame image through the holder's FrescoImageLoader, and hides the image
 * when the item is selected. A tap bundles the whole list and a 1-based position string into a new
 * SetImagesFragment. The static helper then swaps that fragment into the hosting
 * StickerInfoActivity's container. The context passed to the constructor must be that activity,
 * because the click handler casts it.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerInfoItem;
import com.velronix.ui.StickerInfoActivity;
import com.velronix.ui.fragments.SetImagesFragment;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;

public class StickerInfoAdapter extends RecyclerView.Adapter<StickerInfoAdapter.MyViewHolder> {

  public int position;
  private Context mContext;
  private ArrayList<StickerInfoItem> stickerPreviewList;
  /**
   * Layout resource that onCreateViewHolder inflates for every row, so the caller decides the row
   * layout.
   */
  private int resourceID;

  public StickerInfoAdapter(ArrayList<StickerInfoItem> stickerPreviewList,
      Context context, int resourceID) {
    this.stickerPreviewList = stickerPreviewList;
    this.mContext = context;
    this.resourceID = resourceID;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(resourceID, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    StickerInfoItem stickerPreviewItem = stickerPreviewList.get(position);

    holder.imageLoader.load(stickerPreviewItem.getFirstFrameUrl());
    // Selected items use INVISIBLE rather than GONE, so the cell keeps its size and the grid does
    // not shift.
    holder.stickerImage.setVisibility(stickerPreviewItem.isSelected() ? View.INVISIBLE : View.VISIBLE);
  }

  public StickerInfoItem getItem(int position) {
    return stickerPreviewList.get(position);
  }

  @Override
  public int getItemCount() {
    return stickerPreviewList.size();
  }



  class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View view;
    public FrescoImageLoader imageLoader;
    SimpleDraweeView stickerImage;

    MyViewHolder(View view) {
      super(view);
      view.setTag(getAdapterPosition());
      view.setOnClickListener(this);
      stickerImage = (SimpleDraweeView) view.findViewById(R.id.preview);
      // Each holder keeps one loader bound to its own drawee view, and onBindViewHolder reuses it
      // on every rebind.
      imageLoader = new FrescoImageLoader(mContext, stickerImage, false);
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      // The fragment receives a 1-based string, so the item at index 2 is sent as "3".
      String stickerPosition = String.valueOf(position + 1);
      Bundle bundle = new Bundle();
      // The whole list goes into the bundle, not just the tapped item, so the fragment can page
      // through every preview.
      bundle.putSerializable("arrayList", stickerPreviewList);
      bundle.putString("Position", stickerPosition);
      SetImagesFragment setImagesFragment = new SetImagesFragment();
      setImagesFragment.setArguments(bundle);
      // Throws ClassCastException if the adapter was built with any context other than a
      // StickerInfoActivity.
      FragmentManager fm =
          ((StickerInfoActivity) mContext).getSupportFragmentManager();
      showStickerImageFragment(fm, setImagesFragment);
    }
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Replaces the fragment in sticker_info_container with a fade animation and adds it to the back
   * stack, so Back returns to the list. A null fragment does nothing, and any exception thrown
   * while building or committing the transaction is only printed.
   */
  private static void showStickerImageFragment(
      final FragmentManager activity, final Fragment fragment) {
    if (fragment != null) {
      try {
        final FragmentTransaction transaction = activity.beginTransaction();
        transaction.setCustomAnimations(
            R.anim.fade_in,
            R.anim.fade_out);
        transaction.replace(R.id.sticker_info_container, fragment)
            .addToBackStack(null);
        transaction.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
