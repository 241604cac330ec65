/*
 * Lists template images as circles for a camera selector, loading them with Glide. Position 0
 * always shows a fixed add_template drawable instead of its bean's image. Taps post an
 * AdapterClickedItemEvent carrying the adapter position on the default EventBus, and the host
 * reacts to it. A boolean array parallel to the list records which rows show a loading overlay.
 * The public show and hide methods rewrite that array and refresh the whole list, and binding
 * reads it back.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velronix.R;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.model.network.data.template.ImagesBean;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class TemplatesEmojiCameraSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ImagesBean> mainImageBeanList;
    private Context mContext;

    private int normal_view = 19;
    /**
     * One flag per list item, sized once at construction, so the list's length must not change
     * while this adapter is in use.
     */
    private boolean[] mLoadingStates;

    public TemplatesEmojiCameraSelectorAdapter(List<ImagesBean> mainImageURL, Context mContext, int setSelectedItemPos) {
        this.mainImageBeanList = mainImageURL;
        this.mContext = mContext;

        mLoadingStates = new boolean[mainImageBeanList.size()];
        Arrays.fill(mLoadingStates, false);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Glide calls during binding use this context, so images are tied to the RecyclerView's
        // context rather than to the one passed in.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded_set_circle, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Row 0 ignores its bean. It has no circle background and never shows the loading overlay,
        // even when its flag is set.
        if (position == 0) {
            final ViewHolder view = (ViewHolder) holder;

            Glide.with(mContext).load(R.drawable.add_template).diskCacheStrategy(DiskCacheStrategy.ALL).into(view.templatesDownloadedImage);
            // Clearing the background matters because a recycled holder may still carry the circle
            // background from another row.
            view.templatesDownloadedImage.setBackgroundColor(0);
            hideLoading(view);
        } else {
            ImagesBean item = getItem(position);

            ViewHolder view = (ViewHolder) holder;

            Glide.with(mContext).load(getImagePath(item)).diskCacheStrategy(DiskCacheStrategy.ALL).into(view.templatesDownloadedImage);

            view.templatesDownloadedImage.setBackgroundResource(R.drawable.template_set_background_circle);
            // Both branches set visibility, so a recycled holder never keeps the overlay state of
            // the row it showed before.
            if (mLoadingStates[position]) {
                showLoading(view);
            } else {
                hideLoading(view);
            }
        }


    }

    @Override
    public int getItemCount() {
        return mainImageBeanList.size();
    }

    private ImagesBean getItem(int position) {
        return mainImageBeanList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so any holder can be reused at position 0 or
        // elsewhere, and each branch of onBindViewHolder must reset what the other sets.
        return normal_view;
    }

    /**
     * Uses srcOriginal when it is non-empty and otherwise src, matching the rule in the other
     * template adapters.
     */
    private String getImagePath(ImagesBean item) {
        String imagePath = item.getSrcOriginal();
        if (TextUtils.isEmpty(item.getSrcOriginal()))
            imagePath = item.getSrc();

        return imagePath;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView templatesDownloadedImage;
        private FrameLayout loadingIndicator;


        public ViewHolder(View itemView) {
            super(itemView);

            templatesDownloadedImage = (ImageView) itemView.findViewById(R.id.templates_downloaded_imgView);
            loadingIndicator = (FrameLayout) itemView.findViewById(R.id.template_loading_indicator);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is RecyclerView.NO_POSITION, so taps during removal or before layout post
                    // nothing.
                    if (getAdapterPosition() != -1) {
                        EventBus.getDefault().post(new AdapterClickedItemEvent(getAdapterPosition()));
                    }
                }
            });
        }

    }

    private void showLoading(ViewHolder viewHolder) {
        viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading(ViewHolder viewHolder) {
        // INVISIBLE rather than GONE keeps the overlay's space, so a row's size does not change
        // when loading toggles.
        viewHolder.loadingIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Loading is exclusive: all flags are cleared and then one is set. For example,
     * showLoadingForItem(3) leaves only index 3 true. itemIndex must lie in 0..size-1, or the
     * array write throws.
     */
    public void showLoadingForItem(int itemIndex) {
        Arrays.fill(mLoadingStates, false);
        mLoadingStates[itemIndex] = true;
        notifyDataSetChanged();
    }

    /**
     * Clears every flag and rebinds the whole list, hiding all overlays except row 0's, which is
     * always hidden.
     */
    public void hideLoadigs() {
        Arrays.fill(mLoadingStates, false);
        notifyDataSetChanged();
    }

    /**
     * Sets every flag, but row 0 still shows no overlay because its bind branch ignores the array.
     */
    public void showLoadings() {
        Arrays.fill(mLoadingStates, true);
        notifyDataSetChanged();
    }


}
