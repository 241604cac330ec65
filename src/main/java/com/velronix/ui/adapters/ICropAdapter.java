/*
 * A RecyclerView adapter that shows a list of IcropItem rows, each with a title and a thumbnail,
 * and can add an optional loader row at the end while more rows are fetched. Each item carries its
 * own view type, which decides between the item layout and the loader layout, so the loader is
 * simply an extra IcropItem appended to the same list. Tapping a row opens a details fragment that
 * receives the whole list and the tapped position. Deletes go through ICropManager. If a delete
 * fails while offline, it is queued in RequestManager under this class and mReloadLastRequest is
 * set, and reloadIfNecessary replays the queue when a network-change event reports the network is
 * back.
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
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.fragments.ICropStoreDetailsFragment;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ICropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built as a copy of the constructor argument, so refreshData's clear() leaves the caller's
     * list untouched.
     */
    private ArrayList<IcropItem> mICropList;
    private Context mContext;
    private FragmentManager manager;
    private Fragment mFragment;

    public ICropAdapter(final ArrayList<IcropItem> icrop, final Context context) {
        this.mICropList = new ArrayList<>(icrop);
        this.mContext = context;
    }

    /**
     * Replaces every row, including any trailing loader row, and redraws the whole list.
     */
    public void refreshData(final ArrayList<IcropItem> allData) {
        mICropList.clear();
        mICropList.addAll(allData);
        notifyDataSetChanged();
    }

    public void addMore(final ArrayList<IcropItem> events) {
        mICropList.addAll(events);
        // The range start is computed after adding: with 10 rows and 5 new ones the size becomes
        // 15, so rows 10 to 14 are reported as inserted.
        notifyItemRangeInserted(mICropList.size() - events.size(), events.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from the item's own getViewType(). Any value other than ITEM gets
        // the loader layout and holder.
        if (viewType == Constants.ItemType.ITEM.value()) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.genereted_icrop_item, parent, false);
            holder = new ViewHolder(itemView);

        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
            holder = new LoaderViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ViewHolder) holder, position);
        } else {
            bindLoader((LoaderViewHolder) holder);
        }
    }

    /**
     * The isLoaderVisible() check stops repeated calls from stacking a second loader on the end of
     * the list.
     */
    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            mICropList.add(new IcropItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mICropList.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            mICropList.remove(mICropList.get(mICropList.size() - 1));
            // After the removal, the size equals the removed index: with 6 rows and the loader at
            // 5, the size drops to 5 and row 5 is reported as removed.
            notifyItemRemoved(mICropList.size());
        }
    }

    /**
     * Looks only at the last row, because a loader is only ever appended at the end by
     * addBottomLoader.
     */
    public boolean isLoaderVisible() {
        return !mICropList.isEmpty()
                && mICropList.get(mICropList.size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    private void bindItem(final ViewHolder holder, final int position) {
        final IcropItem item = getItem(position);

        holder.iCropTitle.setText(item.getTag());
        // Prefers the thumbnail and falls back to the full URL when there is none.
        holder.imageLoader.load(item.getThumbnail() != null ? item.getThumbnail() : item.getUrl());
    }

    private IcropItem getItem(final int position) {
        return mICropList.get(position);
    }

    /**
     * A loader row has no data to bind.
     */
    private void bindLoader(final LoaderViewHolder holder) {
    }

    @Override
    public int getItemViewType(final int position) {
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mICropList.size();
    }


    /**
     * Replaces whatever is in the imoji_tag_container with the given fragment, using a fade, and
     * adds a back-stack entry so Back returns to the list. Any exception from building or
     * committing the transaction is printed and swallowed, so the tap then has no visible effect.
     */
    public static void showIcropImageFragment(FragmentManager activity, Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction ft = activity.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                ft.replace(R.id.imoji_tag_container, fragment).addToBackStack(null);
                ft.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * The row is looked up by id when the delete returns, and is removed only if the delete
     * returns true.
     */
    public void deleteICrop(final int position, final String id, final boolean lastCropMe) {
        ICropManager.getInstance().deleteICropItem(id, new CallbackAdapter<Boolean>() {
            @Override
            public void success(final Boolean result) {
                if(result){
                    // Returns -1 when the row has already gone, for example after a refreshData,
                    // in which case nothing is removed.
                    final int currentAdapterPosition = indexOfId(id);
                    if (currentAdapterPosition != -1) {
                        mICropList.remove(currentAdapterPosition);
                        notifyItemRemoved(currentAdapterPosition);
                    }
                    // The caller passes true when this was the last row, so listeners can show the
                    // empty view.
                    if(lastCropMe) {
                        EventBus.getDefault().post(new Event(EventType.SHOW_CROP_ME_EMPTY_VIEW));
                    }
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN));
                    // A completed delete clears the replay flag, so a later network change does
                    // not reload the queue.
                    mReloadLastRequest = false;
                } else {
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                }
            }

            @Override
            public void failure(final Throwable body) {
                // When offline, queue the delete so it can be replayed once the network returns
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The request keeps this same callback, so a replayed delete ends in the
                    // success and failure handling above. Its parameter list holds only the id.
                    final Request request = new Request(this, RequestMethod.DELETE_ICROP, ICropManager.class);
                    final List paramList = new ArrayList<>();
                    paramList.add(id);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(ICropAdapter.class, request);
                } else {
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                }
            }

        });
    }

    /**
     * Only NETWORK_CHANGE is acted on. The queued requests are reloaded when the network is
     * available and an offline delete has set the flag.
     */
    public void reloadIfNecessary(final Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest) {
                        RequestManager.getInstance().reload(ICropAdapter.class);
                    }
                }
                break;
        }
    }

    /**
     * Set when an offline delete is queued, and cleared only by a delete that succeeds.
     */
    private boolean mReloadLastRequest;

    /**
     * A linear scan by id, skipping rows whose id is null.
     */
    private int indexOfId(final String id) {
        for (int i = 0; i < mICropList.size(); i++) {
            final String itemId = mICropList.get(i).getId();
            if (itemId != null && itemId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each holder creates its own FrescoImageLoader for its image view, and bindItem reuses it
     * every time the holder is bound to a new row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView iCropTitle;
        private SimpleDraweeView stickerStoreItemImage;
        private FrescoImageLoader imageLoader;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.iCropTitle = (CustomTextView) itemView.findViewById(R.id.icrop_txtView);
            this.stickerStoreItemImage = (SimpleDraweeView) itemView.findViewById(R.id.icrop_imageView);
            this.imageLoader = new FrescoImageLoader(mContext, stickerStoreItemImage, false);
            itemView.setOnClickListener(this);
        }


        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or not yet laid out, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            IcropItem newIcropItem = getItem(position);

            // The position is passed as a 1-based string: the first row sends "1".
            String iCropPosition = String.valueOf(position + 1);
            Bundle bundle = new Bundle();
            // Passes the adapter's own list, which may still end with a loader row.
            bundle.putSerializable("arrayList", mICropList);
            bundle.putString("Position", iCropPosition);
            bundle.putString("icropID", newIcropItem.getId());
            bundle.putString("tag", newIcropItem.getTag());
            bundle.putString("url", newIcropItem.getUrl());
            ICropStoreDetailsFragment fragment = new ICropStoreDetailsFragment();
            fragment.setArguments(bundle);
            // The context must be a GeneratedActivity, otherwise this cast throws.
            manager = ((GeneratedActivity) mContext).getSupportFragmentManager();
            showIcropImageFragment(manager, fragment);
        }

    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
