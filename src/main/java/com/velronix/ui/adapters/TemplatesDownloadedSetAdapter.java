/*
 * Shows one set's template images in a grid of Fresco-loaded thumbnails and opens a details screen
 * when one is tapped. The constructor receives the image list together with a set ID and a
 * position. Binding loads each row's image, preferring the original-size source. A tap packs the
 * whole list, the 1-based tapped position, the set ID and the constructor position into a Bundle
 * for EmojiFaceDetailsFragment. That fragment then replaces the activity's content frame, so the
 * adapter's context must be a TemplatesActivity.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.ui.TemplatesActivity;
import com.velronix.ui.fragments.EmojiFaceDetailsFragment;
import com.velronix.utils.view.FrescoImageLoader;

import java.io.Serializable;
import java.util.List;

class TemplatesDownloadedSetAdapter extends RecyclerView.Adapter<TemplatesDownloadedSetAdapter.ViewHolder> {

    private List<ImagesBean> imagesBean;
    private Context mContext;
    /**
     * Not used for layout; it is passed unchanged to the details fragment under the key
     * main_adapter_position.
     */
    private int mPosition;
    private String mSetID;


    TemplatesDownloadedSetAdapter(List<ImagesBean> mainImageURL, Context mContext, String setID, int position) {
        imagesBean = mainImageURL;
        this.mContext = mContext;
        mSetID = setID;
        mPosition = position;
    }


    @Override
    public TemplatesDownloadedSetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded_set, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The holder built just above has already handed the previous mContext to its image
        // loader, so this assignment affects later holders and the activity cast in onClick.
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TemplatesDownloadedSetAdapter.ViewHolder holder, int position) {
        ImagesBean item = getItem(position);

        // An empty or null srcOriginal falls back to src, because TextUtils.isEmpty is true for
        // both.
        String imagePath = item.getSrcOriginal();
        if (TextUtils.isEmpty(item.getSrcOriginal()))
            imagePath = item.getSrc();

        holder.imageLoader.load(imagePath);

    }

    @Override
    public int getItemCount() {
        return imagesBean.size();
    }

    private ImagesBean getItem(int position) {
        return imagesBean.get(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView templatesDownloadedImage;
        private FrescoImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            templatesDownloadedImage = (SimpleDraweeView) itemView.findViewById(R.id.templates_downloaded_imgView);
            imageLoader = new FrescoImageLoader(mContext, templatesDownloadedImage, false);
            itemView.setOnClickListener(this);
            imageLoader.scaleResize(25);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is being removed or a layout is pending, so
            // such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // The position is sent 1-based as text; for example, adapter position 2 becomes "3".
            String templatePosition = String.valueOf(position + 1);
            Bundle bundle = new Bundle();
            // The cast requires the list passed to the constructor to be Serializable, such as an
            // ArrayList; any other List type throws ClassCastException here.
            bundle.putSerializable("arrayList", (Serializable) imagesBean);
            bundle.putString("Position", templatePosition);
            bundle.putString("type", "template");
            bundle.putInt("main_adapter_position", mPosition);
            bundle.putString("setID", mSetID);
            EmojiFaceDetailsFragment f = new EmojiFaceDetailsFragment();
            f.setArguments(bundle);
            final FragmentManager fragmentManager = ((TemplatesActivity) mContext).getSupportFragmentManager();
            showTemplateDetailsFragment(fragmentManager, f);

        }


        /**
         * Adding the transaction to the back stack lets Back return to this list. Any exception
         * from the transaction, such as committing after the activity saved its state, is printed
         * and swallowed, so nothing is shown.
         */
        private void showTemplateDetailsFragment(FragmentManager activity, Fragment emojiDetailsFragment) {
            if (emojiDetailsFragment != null) {
                try {
                    FragmentTransaction transaction = activity.beginTransaction();
                    transaction.setCustomAnimations(R.anim.fade_in,  R.anim.fade_out);
                    transaction.replace(R.id.content_frame, emojiDetailsFragment).addToBackStack(null);
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
