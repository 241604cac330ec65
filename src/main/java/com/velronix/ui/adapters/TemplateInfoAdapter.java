/*
 * Lists preview images of a template set, one image per entry, and on a tap opens a fragment
 * showing the whole set at the tapped image. The click builds a bundle with the full preview list
 * and a 1-based position, then replaces the activity's template container with that fragment and
 * adds it to the back stack. The context must be a TemplateInfoActivity, since the click casts it
 * to reach its fragment manager.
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
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.ui.fragments.SetImagesFragment;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;

public class TemplateInfoAdapter extends RecyclerView.Adapter<TemplateInfoAdapter.MyViewHolder> {

    private ArrayList<StickerInfoItem> templatePreviewList;

    private Context mContext;
    public int position;
    private int resourceID;

    public TemplateInfoAdapter(ArrayList<StickerInfoItem> templatePreviewList, Context mContext, int resourceID) {
        this.templatePreviewList = templatePreviewList;
        this.mContext = mContext;
        this.resourceID = resourceID;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceID, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StickerInfoItem stickerPreviewItem = templatePreviewList.get(position);
        holder.imageLoader.load(stickerPreviewItem.getUrl());
        // Selected entries turn the image INVISIBLE rather than GONE, so the row keeps its size.
        holder.templateImage.setVisibility(stickerPreviewItem.isSelected() ? View.INVISIBLE : View.VISIBLE);
    }

    public StickerInfoItem getItem(int position) {
        return templatePreviewList.get(position);
    }

    @Override
    public int getItemCount() {
        return templatePreviewList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        SimpleDraweeView templateImage;
        public FrescoImageLoader imageLoader;


        MyViewHolder(View view) {
            super(view);
            view.setTag(getAdapterPosition());
            view.setOnClickListener(this);
            templateImage = (SimpleDraweeView) view.findViewById(R.id.preview);
            // The loader is created once per holder and bound to templateImage; onBindViewHolder
            // only passes it a new URL.
            imageLoader = new FrescoImageLoader(mContext, templateImage, false);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Converted to a 1-based string, so tapping the first preview passes "1".
            String templatePosition = String.valueOf(position + 1);
            Bundle bundle = new Bundle();
            // The whole preview list goes in as a Serializable, not just the tapped entry.
            bundle.putSerializable("arrayList", templatePreviewList);
            bundle.putString("Position", templatePosition);
            SetImagesFragment fragment = new SetImagesFragment();
            fragment.setArguments(bundle);
            FragmentManager manager = ((TemplateInfoActivity) mContext).getSupportFragmentManager();
            showTemplateImageFragment(manager, fragment);
        }
    }

    /**
     * Null fragments are ignored; a failure while committing, such as committing after the
     * activity saved its state, is printed rather than thrown.
     */
    private static void showTemplateImageFragment(FragmentManager activity, Fragment
            fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = activity.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // Replace removes whatever fragment is in the container, and the back stack entry
                // lets Back restore the previous content.
                transaction.replace(R.id.template_info_container, fragment).addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
