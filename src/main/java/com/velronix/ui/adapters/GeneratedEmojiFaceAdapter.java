/*
 * Lists a user's generated emoji-face sets in a RecyclerView, each row showing a horizontal strip
 * of the set's images, and switches rows into an edit layout for drag reordering and deleting.
 * Drags reorder mEmojiSetList step by step, while a finished move rotates mOriginalList and
 * records one order entry per set, and those entries are sent one request at a time when a
 * SEND_EMOJI_FACE_ORDER event arrives. Deletes and order sends report through EventBus; offline
 * failures queue a Request so a later NETWORK_CHANGE replays it. Row clicks store
 * mAdapterPosition, which the bottom sheet, the download task and the info dialog then read.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.data.emoji.EmojiOrder;
import com.velronix.model.network.data.emoji.EmojiOrderItem;
import com.velronix.model.network.data.emoji.SetInfo;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.CreatorInfoActivity;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.OverlapDecoration;
import com.velronix.utils.Constants;
import com.velronix.utils.DialogHelper;
import com.velronix.utils.InternetConnectionHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Besides binding rows, it answers the move callbacks of ItemTouchHelperAdapter and is the click
 * handler handed to each row's inner EmojiFaceSetAdapter.
 */
public class GeneratedEmojiFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, EmojiFaceSetAdapter.HandleClick {
    /**
     * Written by the download task on its background thread, holding the last path segment of the
     * image being saved.
     */
    private String fileName;
    private File direct;
    /**
     * Order entries collected by onMoveFinished, at most one per set id because removeDuplicate
     * drops the earlier entry before a new one is added; replaced with an empty list after the
     * last send or on any send failure.
     */
    private List<EmojiOrderItem> mOrderList = new ArrayList<>();
    /**
     * Receives mOrderList through setOrderList after each finished move; replaced with a fresh
     * instance whenever mOrderList is reset.
     */
    private EmojiOrder mOrder = new EmojiOrder();
    /**
     * Rows as shown, including a trailing loader row when one is added; this is the list passed to
     * the constructor, so the adapter edits the caller's list in place.
     */
    private ArrayList<EmojiData> mEmojiSetList;
    /**
     * Copy of the set rows that drags leave alone until onMoveFinished rotates it, so a finished
     * move can find the dragged set by its starting position; loader rows are never added here.
     */
    private ArrayList<EmojiData> mOriginalList;
    /**
     * This field, emojiFaceSetAdapter, emojiFaceSetItems, imageList and setID are overwritten on
     * every bindItem call, so each describes the row bound most recently, not a chosen row.
     */
    private LinearLayoutManager mLayoutManager;
    private EmojiFaceSetAdapter emojiFaceSetAdapter;
    private OnStartDragListener mStartDragListener;
    private Context mContext;
    private Activity mActivity;
    private EmojiData emojiFaceSetItems;
    private List<Image> imageList;
    /**
     * Read by bindItem to choose between the normal and the edit layout of each row, and by both
     * move callbacks, which ignore drags while it is false.
     */
    private boolean inEditMode;
    /**
     * Position of the row last clicked, taken from the holder in ViewHolder.onClick; the bottom
     * sheet actions, downloadEmojiFaceSet, openInfo and the creator lookups all resolve the set
     * through it.
     */
    private int mAdapterPosition;
    private BottomSheetDialog mBottomSheetDialog;
    private String setID;
    /**
     * Filled asynchronously by checkStickerExistence and checkGifExistence and read only when the
     * creator name in the info dialog is tapped, so they hold the last answer received before that
     * tap.
     */
    private boolean stickersExist = false;
    private boolean gifsExist = false;
    /**
     * Set when a request fails with no network and is queued; cleared by any later success, and
     * checked on NETWORK_CHANGE to decide whether queued requests are reloaded.
     */
    private boolean mReloadLastRequest;
    private final String TAG = GeneratedEmojiFaceAdapter.class.getSimpleName();
    private int currentEmojiSetPosition;

    /**
     * Implemented by the host so that a touch on a row's ordering handle can start a drag for that
     * holder.
     */
    public interface OnStartDragListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * The given list becomes the live row list and a separate copy seeds mOriginalList; the
     * constructor also creates the external set directory.
     */
    public GeneratedEmojiFaceAdapter(ArrayList<EmojiData> list, Context context, Activity activity,
                                     OnStartDragListener dragListener) {
        mEmojiSetList = list;
        mOriginalList = new ArrayList<>(list);
        mContext = context;
        mActivity = activity;
        mStartDragListener = dragListener;
        initRootDirectoryIfNeeded();
    }

    private List<EmojiOrderItem> getOrderList() {
        return mOrderList;
    }

    /**
     * Returns the position stored by the last row click, not a live holder position.
     */
    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    /**
     * Precondition: the option menu must have been tapped at least once, since only
     * ViewHolder.onClick creates mBottomSheetDialog.
     */
    public void closeBottomSheetDialog() {
        mBottomSheetDialog.dismiss();
    }

    /**
     * Downloads the images of the set at mAdapterPosition and names the saved files after its
     * template, so that set must have a template.
     */
    public void downloadEmojiFaceSet() {
        new DownloadImage(getItem(mAdapterPosition).getSetInfo().getImages(),
                getItem(mAdapterPosition).getSetInfo().getTemplate().getName()).execute();
    }

    /**
     * Replaces both lists with the new content so the shown rows and the reference order start out
     * equal; a loader row present before is dropped as well.
     */
    public void refreshData(ArrayList<EmojiData> list) {
        mEmojiSetList.clear();
        mOriginalList.clear();
        mEmojiSetList.addAll(list);
        mOriginalList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts at the old size, e.g. 10 rows plus 5 new ones gives
     * notifyItemRangeInserted(10, 5).
     */
    public void addMore(ArrayList<EmojiData> list) {
        mEmojiSetList.addAll(list);
        mOriginalList.addAll(list);
        notifyItemRangeInserted(mEmojiSetList.size() - list.size(), list.size());
    }

    /**
     * Any view type other than ITEM, which here means the loader type, gets the loader layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == Constants.ItemType.ITEM.value()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generated_emoji_face, parent, false);
            holder = new ViewHolder(view);
        } else {
            View loaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
            holder = new LoaderViewHolder(loaderView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem(((ViewHolder) holder), position);
        } else {
            bindLoader((LoaderViewHolder) holder);
        }
    }

    /**
     * The loader is an EmojiData carrying only the LOADER view type; it goes into mEmojiSetList
     * alone so mOriginalList keeps only real sets.
     */
    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            mEmojiSetList.add(new EmojiData(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mEmojiSetList.size() - 1);
        }
    }

    /**
     * After removing the last row the new size equals its old index, e.g. with 11 rows index 10 is
     * removed and notifyItemRemoved(10) is sent.
     */
    public void removeLoader() {
        if (isLoaderVisible()) {
            mEmojiSetList.remove(mEmojiSetList.get(mEmojiSetList.size() - 1));
            notifyItemRemoved(mEmojiSetList.size());
        }

    }

    /**
     * Looks only at the last row, so a loader is expected only at the end; the list must not be
     * empty because get(size - 1) is evaluated first.
     */
    public boolean isLoaderVisible() {
        return mEmojiSetList.get(mEmojiSetList.size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    /**
     * Builds a fresh inner adapter and layout manager on each bind because a layout manager can
     * belong to only one RecyclerView and recycled holders get rebound to different sets.
     */
    private void bindItem(final ViewHolder holder, final int position) {
        emojiFaceSetItems = getItem(position);
        imageList = emojiFaceSetItems.getSetInfo().getImages();
        setID = emojiFaceSetItems.getSetInfo().getId();
        emojiFaceSetAdapter = new EmojiFaceSetAdapter(imageList, mContext, setID, position);
        emojiFaceSetAdapter.setHandleClick(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.emojiFaceSetRecyclerView.setLayoutManager(mLayoutManager);
        holder.emojiFaceSetRecyclerView.setAdapter(emojiFaceSetAdapter);
        // Removing before adding keeps exactly one overlap decoration on a recycled holder; adding
        // alone would stack another one on each rebind.
        holder.emojiFaceSetRecyclerView.removeItemDecoration(holder.overlapDecoration);
        holder.emojiFaceSetRecyclerView.addItemDecoration(holder.overlapDecoration);

        // Plural only above one, e.g. 3 images show "3 items" and 1 image shows "1 item".
        holder.generatedEmojiFaceItemCount.setText(emojiFaceSetItems.getSetInfo().getImages().size() > 1
                ? String.valueOf(emojiFaceSetItems.getSetInfo().getImages().size()) + " items"
                : String.valueOf(emojiFaceSetItems.getSetInfo().getImages().size()) + " item");

        // Title, sticker title and author all come from the template, so without one a recycled
        // holder keeps its previous text.
        if (emojiFaceSetItems.getSetInfo().getTemplate() != null) {
            holder.generatedEmojiFaceItemTitle.setText(emojiFaceSetItems.getSetInfo().getTemplate().getName());
            holder.stickerTitle.setText(emojiFaceSetItems.getSetInfo().getTemplate().getName());
            holder.author.setText(emojiFaceSetItems.getSetInfo().getTemplate().getOwner().getName());
        }

        // Normal mode shows the image strip, title, count, option menu and divider; edit mode
        // hides those and shows the edit layout, sticker title, author, delete button and ordering
        // handle.
        holder.emojiFaceSetRecyclerView.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.generatedEmojiFaceItemTitle.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.generatedEmojiFaceItemCount.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.generatedOptionMenu.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.dividerBottom.setVisibility(inEditMode ? View.GONE : View.VISIBLE);

        holder.editListLayout.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.stickerTitle.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.author.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.orederingItemButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        // Touching the handle starts the drag at ACTION_DOWN, without a long press; returning
        // false leaves the event unconsumed for other handlers.
        holder.orederingItemButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mStartDragListener.onDragStarted(holder);
                }
                return false;
            }
        });

        // The first image's thumbnail becomes the row picture shown in edit mode; a set with no
        // images loads nothing, so a recycled view keeps its previous picture.
        if (emojiFaceSetItems.getSetInfo().getImages().size() != 0) {
            holder.mFrescoImageLoader.setOval(52);
            holder.mFrescoImageLoader.setScaleType(ScalingUtils.ScaleType.CENTER);
            holder.mFrescoImageLoader.load(emojiFaceSetItems.getSetInfo().getImages().get(0).getThumbnail());
        }

        holder.imageView.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.editListDivider.setVisibility(inEditMode ? View.VISIBLE : View.GONE);

    }

    /**
     * The position refers to mEmojiSetList, which drags reorder while they run.
     */
    private EmojiData getItem(int position) {
        return mEmojiSetList.get(position);
    }

    //get original list to set the right order after drag and drop
    private EmojiData getOriginalItem(int position) {
        return mOriginalList.get(position);
    }

    /**
     * Loader rows carry no data, so nothing is bound.
     */
    private void bindLoader(LoaderViewHolder loaderViewHolder) {
    }

    @Override
    public int getItemCount() {
        return mEmojiSetList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's data decides its view type, which is how loader rows get the loader holder.
        return getItem(position).getViewType();
    }


    /**
     * Swipe dismissal does nothing; rows leave the list only through delete.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * The deleted item is kept so the asynchronous callback can remove that same set once the
     * server confirms.
     */
    public void delete(int position) {
        final int delPosition = position;
        currentEmojiSetPosition = delPosition;
        final EmojiData deletedItem = getItem(delPosition);
        // The id is read once and reused by the server call, the local database delete and the
        // queued retry.
        final String currentSetID = getItem(delPosition).getSetInfo().getId();
        EmojiManager.getInstance().deleteUserEmojiFaceSet(currentSetID, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                // Both lists drop the set, so later drags resolve against the shown rows; the set
                // is then removed from the local database and the keyboard data is refreshed.
                mEmojiSetList.remove(deletedItem);
                mOriginalList.remove(deletedItem);
                notifyDataSetChanged();
                EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(currentSetID);
                // An emptied list also posts the empty view and an edit-toggle event with
                // setEnableEdite(false); otherwise only the progress bar is hidden.
                if (mEmojiSetList.size() == 0) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    Event event = new Event(EventType.DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_EMOJI_FACE_EMPTY_VIEW));
                    event.setEnableEdite(false);
                    EventBus.getDefault().post(event);

                } else {
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                }
                EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN, true));
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                // The progress bar is hidden on any failure; while offline the delete is queued
                // with the set id and replayed from onEvent on NETWORK_CHANGE.
                EventBus.getDefault().post(new ShowProgressBarEvent(false));
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The queued request carries this callback and the set id as its only
                    // parameter, filed under the same class key that onEvent passes to reload.
                    Request request = new Request(this, RequestMethod.DELETE_FACE_EMOJI_SET, EmojiManager.class);
                    List<Object> objects = new ArrayList<>();
                    objects.add(currentSetID);
                    request.setRequestParameterList(objects);
                    RequestManager.getInstance().addRequest(GeneratedEmojiFaceAdapter.class, request);
                }
            }
        });
    }

    //this method is used when drag and drop item from one position to another
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        // Called at each step of a drag; only mEmojiSetList is reordered here, while mOriginalList
        // is updated once in onMoveFinished.
        boolean isMoved = false;
        EmojiOrderItem emojiOrderItem = new EmojiOrderItem();
        EmojiData newItem = getItem(fromPosition);
        //editmode
        if (inEditMode) {
            // shift the moved item step by step to its new position
            if (fromPosition < toPosition) {
                // Adjacent swaps carry the dragged item along, e.g. from 1 to 3: swap(1,2) then
                // swap(2,3), so it lands at 3 and the two rows it passed shift up to 1 and 2.
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mEmojiSetList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mEmojiSetList, i, i - 1);
                }
            }
            // Outside edit mode nothing is swapped and false is returned.
            notifyItemMoved(fromPosition, toPosition);
            isMoved = true;
        }
        return isMoved;
    }

    @Override
    public boolean onMoveFinished(int fromPosition, int toPosition) {
        // Runs once when a drag ends; the dragged set is read from mOriginalList, which still
        // holds the pre-drag order at fromPosition.
        boolean isMoved = true;
        //get clicked item from original array
        EmojiData newItem = getOriginalItem(fromPosition);
        EmojiOrderItem emojiOrderItem = new EmojiOrderItem();
        //if the item moved down, the reported position is incremented by one
        int finalPosition;
        // For example, a drag from 2 to 5 records 6, while a drag from 5 to 2 records 2.
        if (toPosition > fromPosition) {
            finalPosition = toPosition + 1;
        } else {
            finalPosition = toPosition;
        }
        //edit mode
        if (inEditMode) {
            // Dropping the set's earlier entry keeps only its latest move, so dragging the same
            // set twice yields one order item.
            removeDuplicate(newItem.getSetInfo().getId());
            //create actual list again with valid update position
            if (fromPosition <= toPosition) {
                // Rotation applies the whole move at once: from 2 to 5, rotating elements 2..5 by
                // -1 puts the item from 2 at 5 and shifts 3..5 down; from 5 to 2, rotating by 1
                // puts the item from 5 at 2.
                Collections.rotate(mOriginalList.subList(fromPosition, toPosition + 1), -1);
            } else {
                Collections.rotate(mOriginalList.subList(toPosition, fromPosition + 1), 1);
            }

            emojiOrderItem.setSetInfo(newItem.getSetInfo().getId());
            emojiOrderItem.setStatus(newItem.getStatus());
            emojiOrderItem.setPosition(finalPosition);
            //add each item to order list after moving finished
            mOrderList.add(emojiOrderItem);
            mOrder.setOrderList(mOrderList);
        } else {
            isMoved = false;
        }
        return isMoved;
    }

    /**
     * Compares each entry's set id with the given one and removes only the first match; duplicates
     * cannot accumulate because every add in onMoveFinished follows this call.
     */
    private void removeDuplicate(String setID) {
        Iterator<EmojiOrderItem> iterator = mOrderList.iterator();
        while (iterator.hasNext()) {
            EmojiOrderItem result = iterator.next();
            if (result.getSetInfo().equals(setID)) {
                //remove prev sticker which apears twice in list
                iterator.remove();
                break;
            }
        }
    }

    //this method is called from onEvent
    private void sendOrdersSeparately(final int index) {
        //sends one order item per request, then continues with the next one
        final List<EmojiOrderItem> emojiOrderItemList = new ArrayList<EmojiOrderItem>() {{
            // The double-brace initializer builds a one-entry list from mOrderList at index, so
            // index must be within mOrderList.
            add(mOrderList.get(index));
        }};
        EmojiOrder order = new EmojiOrder();
        order.setOrderList(emojiOrderItemList);
        EmojiManager.getInstance().sendEmojiOrder(order, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean navigationGsonSucsess) {
                // Only the success for the last index finishes: it clears the order state, leaves
                // edit mode, re-enables the edit toggle and refreshes keyboard data; earlier
                // successes recurse with index + 1, so requests run strictly one after another.
                if (index == mOrderList.size() - 1) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    mOrderList = new ArrayList<>();
                    mOrder = new EmojiOrder();

                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN, true));
                    inEditMode = false;
                    notifyDataSetChanged();
                    Event event = new Event(EventType.DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE);
                    event.setEnableEdite(true);
                    EventBus.getDefault().post(event);
                    mReloadLastRequest = false;
                } else {
                    sendOrdersSeparately(index + 1);
                }
            }

            @Override
            public void failure(Throwable error) {
                // Any failure drops all pending entries, including those after index; only this
                // single-entry order is queued for replay, and only while offline.
                mOrderList = new ArrayList<>();
                mOrder = new EmojiOrder();

                EventBus.getDefault().post(new ShowProgressBarEvent(false));
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    Request request = new Request(this, RequestMethod.SEND_FACE_EMOJI_ORDER, EmojiManager.class);
                    List<Object> objects = new ArrayList<>();
                    objects.add(order);
                    request.setRequestParameterList(objects);
                    RequestManager.getInstance().addRequest(GeneratedEmojiFaceAdapter.class, request);
                }
            }
        });
    }

    /**
     * Delivered by the default EventBus while the adapter is attached to a RecyclerView;
     * SEND_EMOJI_FACE_ORDER starts the send chain at index 0, or with nothing to send just leaves
     * edit mode and re-enables the toggle.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Queued requests are reloaded only when the network is back and the last request
                // failed offline.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(GeneratedEmojiFaceAdapter.class);
                }
                break;
            case SEND_EMOJI_FACE_ORDER:
                if (getOrderList().size() > 0) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    sendOrdersSeparately(0);
                } else {
                    inEditMode = false;
                    notifyDataSetChanged();
                    Event eventDoneMode = new Event(EventType.DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE);
                    eventDoneMode.setEnableEdite(true);
                    EventBus.getDefault().post(eventDoneMode);
                }
                break;
        }
    }

    /**
     * Asks for one page of 10 stickers by the owner slug of the clicked set's template and records
     * only whether that page had any items; the template must not be null.
     */
    private void checkStickerExistence(final int pageNumber, boolean recounting) {
        StickerManager.getInstance().getStickerByCreator(getItem(mAdapterPosition)
                .getSetInfo().getTemplate().getOwner().getSlug(), pageNumber, 10,
                new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<StickerResponse> stickerResponseStickerMarketResponse) {
                        stickersExist = stickerResponseStickerMarketResponse.getData().getItems().size() != 0;
                        mReloadLastRequest = false;
                    }

                    @Override
                    public void failure(Throwable error) {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            // The cast expects the context to be a GeneratedActivity, which
                            // supplies the view the snackbar attaches to.
                            Snackbar.make(((GeneratedActivity) mContext).getSnackBarView(), R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same check as for stickers, applied to the first page of 10 GIFs by the same owner.
     */
    private void checkGifExistence() {
        GifManager.getInstance().getGifsByCreator(getItem(mAdapterPosition)
                        .getSetInfo().getTemplate().getOwner().getSlug(), 1, 10,
                new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<GifResponse> gifResponse) {
                        gifsExist = gifResponse.getData().getGifItems().size() != 0;
                        mReloadLastRequest = false;

                    }

                    @Override
                    public void failure(Throwable error) {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            Snackbar.make(((GeneratedActivity) mContext).getSnackBarView(), R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Downloads every image of a set on a background thread, saves each through saveImage and then
     * shows a short result dialog; failed records whether any image could not be fetched.
     */
    private class DownloadImage extends AsyncTask<String[], Void, Void> {
        private List<Image> images;
        private String setName;
        private String TAG = "DownloadImage";
        private boolean failed;

        DownloadImage(List<Image> images, String setName) {
            this.images = images;
            this.setName = setName;
        }

        /**
         * Returns null when the URL cannot be opened or read, and BitmapFactory also yields null
         * for data it cannot decode; the caller treats null as a failed image.
         */
        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                URL urls = new URL(sUrl);
                InputStream in = urls.openStream();
                bitmap = BitmapFactory.decodeStream(in);

                in.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Void doInBackground(String[]... params) {
            for (int i = 0; i < images.size(); i++) {
                // The name is the text after the last slash, e.g. a URL ending in
                // "/sets/face1.png" gives "face1.png"; with no slash lastIndexOf returns -1 and
                // the whole URL is used.
                fileName = images.get(i).getUrl().substring(images.get(i).getUrl().lastIndexOf('/')
                        + 1);
                Bitmap bm = downloadImageBitmap(images.get(i).getUrl());
                // A missing image marks the run as failed but the loop still tries the remaining
                // ones.
                if (bm == null) {
                    failed = true;
                    continue;
                }
                // The loop index goes into the saved name, so images that share a file name do not
                // overwrite each other.
                saveImage(mContext, bm, setName, fileName, i);
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work; the progress dialog stays until
            // onPostExecute dismisses it.
            DialogHelper.showProgressDialog(mContext.getResources().getString(R.string.message_downloading_sets), mContext);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            DialogHelper.dismissProgressDialog();
            // A single failed image is enough to show the no-connection text instead of the
            // downloaded text.
            showDialog(mContext.getString(failed ? R.string.text_snack_bar_no_connection
                    : R.string.text_downloaded_to_gallery));
        }
    }

    /**
     * Shows the message in a dialog with a transparent background and a vertical margin of -0.15,
     * then closes it after 1500 ms if it is still open.
     */
    private void showDialog(String message) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_sticker, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView dialogMessage = (TextView) view.findViewById(R.id.dialogMessage);
        dialogMessage.setText(message);

        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom).create();
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        dialog.getWindow().getAttributes().verticalMargin = -0.15f;
        dialog.show();

        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // The Handler binds to the calling thread's looper; here that is the main thread, since
        // onPostExecute calls this.
        handler.postDelayed(runnable, 1500);
    }

    /**
     * Holds both layouts of a row, normal and edit, which bindItem toggles; taps on the option
     * menu, delete button and row layout are routed to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        CustomTextView generatedEmojiFaceItemTitle;
        CustomTextView generatedEmojiFaceItemCount;
        LinearLayout generatedOptionMenu;
        private CustomButton saveAllToGallEmFaceSt;
        private CustomButton moreInfoEmFaceSt;
        RecyclerView emojiFaceSetRecyclerView;
        OverlapDecoration overlapDecoration;
        View dividerBottom;
        private RelativeLayout editListLayout;
        private ViewGroup mItemLayout;
        private CustomTextView stickerTitle;
        public CustomTextView author;
        public SimpleDraweeView imageView;
        private ViewGroup deleteButton;
        private final ViewGroup orederingItemButton;
        private View editListDivider;
        private FrescoImageLoader mFrescoImageLoader;


        public ViewHolder(View emojiFaceView) {
            super(emojiFaceView);
            //generated emoji face set list item widgets
            generatedEmojiFaceItemTitle = (CustomTextView) emojiFaceView.findViewById(R.id.title_item_generated_emojiface_txtView);
            generatedEmojiFaceItemCount = (CustomTextView) emojiFaceView.findViewById(R.id.count_item_generated_emojiface_txtView);
            generatedOptionMenu = (LinearLayout) emojiFaceView.findViewById(R.id.generated_option_menu_btn);
            emojiFaceSetRecyclerView = (RecyclerView) emojiFaceView.findViewById(R.id.emoji_face_set_list);
            // Created once per holder so bindItem can remove and re-add the same instance.
            overlapDecoration = new OverlapDecoration(0, -50);
            dividerBottom = emojiFaceView.findViewById(R.id.divider_bottom_line);

            //generated emoji face set edit list items
            editListLayout = (RelativeLayout) emojiFaceView.findViewById(R.id.edit_emoji_face_set_list);
            mItemLayout = (ViewGroup) emojiFaceView.findViewById(R.id.emoji_face_set_list_layout);
            stickerTitle = (CustomTextView) emojiFaceView.findViewById(R.id.emoji_face_sticker_list_item_title_txtView);
            author = (CustomTextView) emojiFaceView.findViewById(R.id.emoji_face_sticker_list_item_name_txtView);
            imageView = (SimpleDraweeView) emojiFaceView.findViewById(R.id.emoji_face_sticker_list_item_imgView);
            deleteButton = (ViewGroup) emojiFaceView.findViewById(R.id.remove_emoji_face_sticker_list_item_btn);
            orederingItemButton = (ViewGroup) emojiFaceView.findViewById(R.id.orederaing_emoji_face_sticker_list_item_btn);
            editListDivider = emojiFaceView.findViewById(R.id.divider_edit_list);

            // The loader draws into imageView, the picture shown in edit mode.
            mFrescoImageLoader = new FrescoImageLoader(mContext, imageView, false);

            generatedOptionMenu.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            mItemLayout.setOnClickListener(this);
        }

        @Override

        public void onClick(View v) {
            int currentID = v.getId();
            // Inside this inner class getAdapterPosition() is the holder's own method, not the
            // adapter's; NO_POSITION means the row is being removed or not yet laid out, so the
            // tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mAdapterPosition = getAdapterPosition();
            // A tap on the row layout matches no case and only records the position.
            switch (currentID) {
                case R.id.generated_option_menu_btn:
                    // A new sheet is built on every tap and stored in mBottomSheetDialog, which
                    // closeBottomSheetDialog dismisses.
                    mBottomSheetDialog = new BottomSheetDialog(mContext);
                    final View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.bottom_sheet_layout, null);
                    saveAllToGallEmFaceSt = (CustomButton) view.findViewById(R.id.saveAllToGallery_sticker_emojiface_btn);
                    moreInfoEmFaceSt = (CustomButton) view.findViewById(R.id.moreInfo_sticker_emojiface_btn);
                    mBottomSheetDialog.setContentView(view);
                    mBottomSheetDialog.show();

                    saveAllToGallEmFaceSt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // download only with storage permission and an internet connection
                            if (PermissionUtils.ensurePermission((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 49) &&
                                    new InternetConnectionHelper().isInternetOn(mContext)) {

                                // The sheet stays open when either check fails.
                                mBottomSheetDialog.dismiss();
                                // Both lookups go through mAdapterPosition, the row the sheet was
                                // opened for.
                                new DownloadImage(getItem(mAdapterPosition).getSetInfo().getImages(),
                                        getItem(mAdapterPosition).getSetInfo().getTemplate().getName()).execute();
                            }
                        }
                    });

                    moreInfoEmFaceSt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomSheetDialog.dismiss();
                            showMoreInfoDialog(mAdapterPosition);
                        }
                    });
                    break;
                case R.id.remove_emoji_face_sticker_list_item_btn:
                    // The progress bar shown here is hidden again by both the success and the
                    // failure callback of delete.
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    delete(mAdapterPosition);
                    break;
            }
        }
    }

    @Override
    public void handleClick() {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Pairs with unregister on detach, so events reach the adapter only while a RecyclerView
        // uses it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens template info for the clicked set; the result returns to mActivity's onActivityResult
     * with request code 15477, and the extras carry the row position and template id.
     */
    private void openInfo() {

        EmojiData position = getItem(mAdapterPosition);
        String id = position.getSetInfo().getTemplate().getId();

        Intent intent = new Intent(mContext, TemplateInfoActivity.class);
        intent.putExtra("template_position", mAdapterPosition);
        intent.putExtra("id", id);
        mActivity.startActivityForResult(intent, 15477);
    }

    /**
     * Starts both existence checks before showing the dialog, so their flags can be filled by the
     * time the creator name is tapped.
     */
    private void showMoreInfoDialog(final int position) {
        checkStickerExistence(1, true);
        checkGifExistence();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_info_sticker_templates, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MoreInfoDialogCustom).create();
        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().verticalMargin = -0.15f;
        dialog.show();

        CustomTextView closeDialog = (CustomTextView) view.findViewById(R.id.close_more_info_txtView);
        SimpleDraweeView emojiTemplatesMainImage = (SimpleDraweeView) view.findViewById(R.id.templates_imgView);
        CustomTextView emojiTemplateType = (CustomTextView) view.findViewById(R.id.templates_title_txtView);
        final CustomTextView emojiTemplateOwnerName = (CustomTextView) view.findViewById(R.id.templates_creator_txtView);
        CustomTextView emojiInstallDate = (CustomTextView) view.findViewById(R.id.templates_installed_txtView);
        CustomTextView emojiTemplateInfoPG = (CustomTextView) view.findViewById(R.id.templates_pg_txtView);

        final FrescoImageLoader imageLoader = new FrescoImageLoader(mContext, emojiTemplatesMainImage, false);

        //hide install date
        emojiInstallDate.setVisibility(View.GONE);
        final SetInfo item = getItem(position).getSetInfo();

        // Shows getPg() with a trailing plus, e.g. 12 becomes "12+".
        emojiTemplateInfoPG.setText(item.getTemplate().getPg() + "+");
        emojiTemplateType.setText(item.getTemplate().getName());
        // The owner name is underlined because tapping it opens the creator screen below.
        emojiTemplateOwnerName.setPaintFlags(emojiTemplateOwnerName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emojiTemplateOwnerName.setText(item.getTemplate().getOwner().getName());

        imageLoader.load(item.getTemplate().getMainImage());


        // The title and the main image both open the template info screen.
        emojiTemplateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });

        emojiTemplatesMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });

        emojiTemplateOwnerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator screen gets the owner's picture, name and slug plus the two
                // existence flags as they stand at tap time.
                Intent intent = new Intent(mContext, CreatorInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", item.getTemplate().getOwner().getProfilePicture());
                bundle.putString("creatorName", item.getTemplate().getOwner().getName());
                bundle.putString("creatorSlug", item.getTemplate().getOwner().getSlug());
                bundle.putInt("fromTemplates", 0);
                bundle.putBoolean("stickersExist", stickersExist);
                bundle.putBoolean("gifsExist", gifsExist);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });


        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Broadcasts a media scan request so the saved image shows up in the Gallery.
     *
     * @param file saved image file
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes a bitmap into Pictures/Sticker Market as a quality-100 JPEG named from set name,
     * index and file name, e.g. "Smile", 2 and "face.png" give "Smile_2_face.png".
     */
    private void saveImage(Context context, Bitmap b, String imageName, String extensionName, int idx) {
        String extStorageDirectory = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).toString();
        //root directory for image folder
        File dir = new File(extStorageDirectory + "/Sticker Market/");
        //if directory doesn't exist, create it
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getPath(), imageName + "_" + idx + "_" + extensionName);
        // An existing file with the same name is deleted first, so a repeated download replaces
        // earlier copies.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The media scan runs only after the write completes; a write error is only logged.
            galleryAddPic(file);
        } catch (Exception e) {
            Log.d("saveImage", "Exception 2, Something went wrong!");
            e.printStackTrace();
        }
    }

    /**
     * Creates the "Sticker Market Sets" folder at the external storage root when missing; called
     * from the constructor.
     */
    private void initRootDirectoryIfNeeded() {
        direct = new File(Environment.getExternalStorageDirectory() + "/Sticker Market Sets/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
    }


    /**
     * Rebinds every row so bindItem can switch layouts; the flag also decides whether the move
     * callbacks act at all.
     */
    public void toggleEditMode(boolean edit) {
        inEditMode = edit;
        notifyDataSetChanged();
    }

    /**
     * Holder for the bottom loader row; bindLoader gives it nothing to show.
     */
    private class LoaderViewHolder extends RecyclerView.ViewHolder {


        LoaderViewHolder(View itemView) {
            super(itemView);

        }
    }
}
