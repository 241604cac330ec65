/*
 * Shows a row of circular template images in which one item is marked as selected and at most one
 * shows a loading indicator. Both marks are held in boolean arrays indexed by position and sized
 * once to the list in the constructor, so the list must not change size afterwards. A tap posts an
 * AdapterClickedItemEvent with the position on the default EventBus, then moves the selection to
 * that item. Callers drive the loading indicator via showLoadingForItem and hideLoadigs.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class TemplatesCircleMainImageAdapter extends RecyclerView.Adapter<TemplatesCircleMainImageAdapter.ViewHolder> {
    private List<ImagesBean> mainImageBeanList;
    private Context mContext;
    private boolean[] mSelectedSates;
    private boolean[] mLoadingStates;

    public TemplatesCircleMainImageAdapter(List<ImagesBean> mainImageURL, Context context, int setSelectedItemPos) {
        mainImageBeanList = mainImageURL;
        mContext = context;
        mSelectedSates = new boolean[mainImageBeanList.size()];
        Arrays.fill(mSelectedSates, false);

        // Marks the initial selection only if the index is within the list; a position equal to or
        // past the size leaves nothing selected.
        if (setSelectedItemPos < mSelectedSates.length) {
            mSelectedSates[setSelectedItemPos] = true;
        }

        mLoadingStates = new boolean[mainImageBeanList.size()];
        Arrays.fill(mLoadingStates, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded_set_circle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImagesBean item = getItem(position);
        holder.imageLoader.load(getImagePath(item));

        // Backgrounds are reset on every bind because holders are recycled between positions.
        holder.templatesDownloadedImage.setBackgroundResource(R.drawable.template_set_background_circle);
        holder.selectionView.setBackgroundResource(R.drawable.template_set_background_circle_selected);

        // Visibility is set in both branches so a recycled holder never keeps another item's
        // selection mark.
        if(!mSelectedSates[position]) {
            holder.selectionView.setVisibility(View.INVISIBLE);
        }else{
            holder.selectionView.setVisibility(View.VISIBLE);
        }

        if(mLoadingStates[position]) {
            showLoading(holder);
        } else {
            hideLoading(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mainImageBeanList.size();
    }

    private ImagesBean getItem(int position) {
        return mainImageBeanList.get(position);
    }

    /**
     * Prefers the original-size source and falls back to src when it is null or empty.
     */
    private String getImagePath(ImagesBean item) {
        String imagePath = item.getSrcOriginal();
        if (TextUtils.isEmpty(item.getSrcOriginal())) {
            imagePath = item.getSrc();
        }
        return imagePath;
    }

    private void selectItem(int clickedPos) {
        // Clearing every flag before setting one keeps the selection single; redrawing the whole
        // list updates both the old and new marks.
        Arrays.fill(mSelectedSates, false);
        mSelectedSates[clickedPos] = true;
        notifyDataSetChanged();
    }

    private void showLoading(ViewHolder viewHolder) {
        viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading(ViewHolder viewHolder) {
        viewHolder.loadingIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Exclusive like selection: starting loading for one item clears any other item's indicator.
     */
    public void showLoadingForItem(int itemIndex) {
        Arrays.fill(mLoadingStates, false);
        mLoadingStates[itemIndex] = true;
        notifyDataSetChanged();
    }

    public void hideLoadigs() {
        Arrays.fill(mLoadingStates, false);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView templatesDownloadedImage;
        private View selectionView;
        private FrescoImageLoader imageLoader;
        private FrameLayout loadingIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            templatesDownloadedImage = (SimpleDraweeView) itemView.findViewById(R.id.templates_downloaded_imgView);
            selectionView = itemView.findViewById(R.id.selection_view);
            imageLoader = new FrescoImageLoader(mContext, templatesDownloadedImage, false);
            loadingIndicator = (FrameLayout) itemView.findViewById(R.id.template_loading_indicator);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Here -1 is RecyclerView.NO_POSITION; the event is posted before the selection is
            // redrawn, so subscribers see the tap first.
            if (getAdapterPosition() != -1) {
                int pos = getAdapterPosition();
                AdapterClickedItemEvent event = new AdapterClickedItemEvent(pos);
                EventBus.getDefault().post(event);
                selectItem(pos);
            }
        }
    }
}
