/*
 * Shows downloaded template sets with their delete and reorder buttons always visible, and can
 * animate a hint by swapping the first two rows back and forth. swapItems swaps rows 0 and 1, then
 * schedules itself again on a Handler 700 ms later, so once started it keeps going until
 * stopSwapping drops every pending callback. That happens when the adapter leaves its
 * RecyclerView, or when that RecyclerView is detached from the window through the listener added
 * in onAttachedToRecyclerView.
 */
package com.velronix.ui.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;

public class TemplateAnimationHintAdapter extends RecyclerView.Adapter<TemplateAnimationHintAdapter.ViewHolder>{
    private ArrayList<TemplatesDownloadedListItem> mShowItems;
    private Handler mHandler;
    /**
     * Only the detach half does work; attaching again does not restart swapping, so swapItems must
     * be called again.
     */
    private final View.OnAttachStateChangeListener mDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopSwapping();
        }
    };

    public TemplateAnimationHintAdapter(ArrayList<TemplatesDownloadedListItem> showItems) {
        // Keeps the caller's list reference, so swapItems reorders that same list object.
        mShowItems = showItems;
    }

    @Override
    public TemplateAnimationHintAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TemplateAnimationHintAdapter.ViewHolder holder, final int position ) {
        TemplatesDownloadedListItem templatesDownloadedListItem = getItem(position);
        holder.templatesDownloadedTitle.setText(templatesDownloadedListItem.getSetInfo().getName());
        holder.templatesDownloadedAuthor.setText(templatesDownloadedListItem.getSetInfo().getOwner().getName());
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.orderingItemButton.setVisibility(View.VISIBLE);
        holder.imageView.setController(ImageHelper.getDefaultControllerWithListener(templatesDownloadedListItem.getSetInfo().getMainImage()));

    }
    private TemplatesDownloadedListItem getItem(int position) {
        return mShowItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mShowItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(mDetachListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the listener here pairs with the add in onAttachedToRecyclerView, so a
        // RecyclerView reused elsewhere stops calling into this adapter.
        recyclerView.removeOnAttachStateChangeListener(mDetachListener);
        stopSwapping();
    }

    private void stopSwapping() {
        if (mHandler != null) {
            // A null token removes every queued callback and message, including the pending swap.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Needs at least two items, since Collections.swap throws IndexOutOfBoundsException otherwise.
     */
    public void swapItems(){
        final int fromPosition = 0;
        final int toPosition = 1;
        // Each call moves row 0 to 1 and the next call moves it back, so the two rows alternate
        // every 700 ms.
        Collections.swap(mShowItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        if (mHandler == null) {
            // Created lazily on the thread of the first call and bound to its Looper, so that call
            // must come from a thread with a Looper, such as the main thread.
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swapItems();
            }
        }, 700);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView templatesDownloadedTitle;
        CustomTextView templatesDownloadedAuthor;
        SimpleDraweeView imageView;
        ViewGroup deleteButton;
        LinearLayout orderingItemButton;


        public ViewHolder(View itemView) {
            super(itemView);
            templatesDownloadedTitle = (CustomTextView) itemView.findViewById(R.id.templates_downlaoded_list_item_title_txtView);
            templatesDownloadedAuthor = (CustomTextView) itemView.findViewById(R.id.templates_downloaded_list_item_name_txtView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.templates_downloaded_list_item_imgView);
            deleteButton = (ViewGroup) itemView.findViewById(R.id.remove_templates_downloaded_list_item_btn);
            orderingItemButton = (LinearLayout) itemView.findViewById(R.id.ordering_templates_downloaded_list_item_btn);

        }

    }
}
