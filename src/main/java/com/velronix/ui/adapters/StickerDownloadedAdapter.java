/*
 * A RecyclerView adapter that lists the user's downloaded sticker sets. Each row shows a title,
 * creator, image and enable switch, plus delete and drag handles in edit mode. Toggling a switch
 * updates the item status, the local tab database and the app index, then posts a one-entry order
 * to the server. Delete removes the set on the server before dropping it locally, and tapping a
 * row opens a details dialog while two async lookups record whether the creator has templates or
 * GIFs. Any of these calls that fails while offline queues a Request under this class and sets
 * mReloadLastRequest, and a NETWORK_CHANGE event replays the queue while the adapter is attached
 * and registered on EventBus.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rey.material.widget.Switch;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.services.firebase.AppIndexingUtil;
import com.velronix.ui.CreatorInfoActivity;
import com.velronix.ui.StickerInfoActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StickerDownloadedAdapter extends RecyclerView.Adapter<StickerDownloadedAdapter.ViewHolder> implements ItemTouchHelperAdapter, Switch.OnCheckedChangeListener {

    /**
     * Finds the row's views once and sends taps on the switch area, the delete button and the
     * whole row to onClick. Its image loader uses the adapter's mContext as it stands when the
     * holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewGroup itemDownloaded;
        CustomTextView title;
        CustomTextView author;
        SimpleDraweeView imageView;
        ViewGroup deleteButton;
        final LinearLayout dragButton;
        Switch downloadSwitch;
        LinearLayout switchHolder;
        FrescoImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            itemDownloaded = (ViewGroup) itemView.findViewById(R.id.itemDownloaded);
            title = (CustomTextView) itemView.findViewById(R.id.stickerDownloadedItemTitle);
            author = (CustomTextView) itemView.findViewById(R.id.creator);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.stickerDownloadedImage);
            deleteButton = (ViewGroup) itemView.findViewById(R.id.stickerDownloadedDeleteButton);
            dragButton = (LinearLayout) itemView.findViewById(R.id.draggableButton);
            downloadSwitch = (Switch) itemView.findViewById(R.id.stickerDownloadedSwitch);
            switchHolder = (LinearLayout) itemView.findViewById(R.id.switchHolder);
            imageLoader = new FrescoImageLoader(mContext, imageView, false);

            switchHolder.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            itemDownloaded.setOnClickListener(this);
        }

        /**
         * Asks for the first page of up to 10 templates by this creator and sets mTemplatesExist
         * from whether any came back. If a failure happens while the network is available, it is
         * ignored and the flag stays false.
         */
        void checkTemplateExistence(String slug, int page, boolean refresh) {
            TemplateManager.getInstance().getTemplateByCreator(slug, page, 10, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                @Override
                public void success(StickerMarketResponse<TemplateSearchResponse> templateResponseStickerMarketResponse) {
                    // Guards against stale replies: if the user taps creator A and then creator B,
                    // A's late response no longer matches mCheckedSlug and cannot overwrite B's
                    // flag.
                    if (slug.equals(mCheckedSlug)) {
                        mTemplatesExist = templateResponseStickerMarketResponse.getData().getItems().size()!=0;
                    }
                    // Cleared on every success, including a stale one, so a later NETWORK_CHANGE
                    // won't replay the queue.
                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable body) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        // The queued request keeps this same callback, and its parameters follow
                        // the order of the call above. A replay therefore ends in this success
                        // handler with the original slug.
                        Request request = new Request(this, RequestMethod.GET_TEMPLATES_BY_CREATOR, TemplateManager.class);
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(slug);
                        paramList.add(page);
                        paramList.add(10);
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(StickerDownloadedAdapter.class, request);
                    }
                }
            });
        }

        /**
         * Works like checkTemplateExistence for GIFs, always on page 1 with a page size of 10, and
         * writes mGifsExist under the same stale-slug guard.
         */
        void checkGifExistence(String slug) {
            GifManager.getInstance().getGifsByCreator(slug, 1, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
                @Override
                public void success(StickerMarketResponse<GifResponse> gifResponseStickerMarketResponse) {
                    if (slug.equals(mCheckedSlug)) {
                        mGifsExist = gifResponseStickerMarketResponse.getData().getGifItems().size()!=0;
                    }
                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable body) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        Request request = new Request(this, RequestMethod.GET_GIFS_BY_CREATOR, GifManager.class);
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(slug);
                        paramList.add(1);
                        paramList.add(10);
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(StickerDownloadedAdapter.class, request);
                    }
                }
            });
        }

        /**
         * Deletes the set on the server first. The app index, the local DB and the list are only
         * changed once the response message reads success, so a failed call leaves the row in
         * place.
         */
        void deleteStickersCloud(final StickerDownloadedItem item) {
            StickerManager.getInstance().deleteStickerSet(item.getSetInfo().getId(), new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse objectStickerMarketResponse) {
                    mReloadLastRequest = false;
                    // The message is compared without regard to case. Any other message hides the
                    // progress bar and shows a toast, and the item stays in the list.
                    if (objectStickerMarketResponse.getMessage().equalsIgnoreCase("success")) {
                        AppIndexingUtil.clearStickerPack(item, FirebaseAppIndex.getInstance());
                        StickerDbManager.getInstance().deleteStickerFromDB(item.getSetInfo().getName());
                        // The position is read when the response arrives, not at click time,
                        // because rows may have moved since. If the holder is no longer bound it
                        // is NO_POSITION (-1) and the list is left alone, though the DB entry and
                        // the index entry are already gone.
                        final int position = getAdapterPosition();
                        if (position >= 0) {
                            mDownloadedItems.remove(position);
                            notifyItemRemoved(position);
                        }
                        // When the last set is removed, an extra event also turns off the menu's
                        // edit/done switching. Both branches hide the progress bar.
                        if (mDownloadedItems.size() == 0) {
                            EventBus.getDefault().post(new ShowProgressBarEvent(false));
                            EventBus.getDefault().post(new Event(EventType.DISABLE_STICKERS_MENU_ITEM_SWITCHING_EDIT_TO_DONE));

                        } else {
                            EventBus.getDefault().post(new ShowProgressBarEvent(false));
                        }
                        EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
                        mReloadLastRequest = false;

                    }
                    else {
                        EventBus.getDefault().post(new ShowProgressBarEvent(false));
                        Toast.makeText(mContext,"Please try later",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(Throwable body) {
                    // The progress bar shown by onClick is hidden on any failure. The request is
                    // queued for replay only when the failure happened without a network.
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        Request request = new Request(this, RequestMethod.DELETE_SET, StickerManager.class);
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(item.getSetInfo().getId());
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(StickerDownloadedAdapter.class, request);
                    }
                }
            });
        }


        @Override
        public void onClick(View v) {
            final int currentID = v.getId();
            // Saved in the adapter so openInfo, which runs later from the dialog, knows which row
            // was tapped.
            mPosition = getAdapterPosition();
            final StickerDownloadedItem item = getItem(mPosition);

            switch (currentID) {
                case R.id.switchHolder:
                    // Flipping the switch in code fires onCheckedChanged through the listener set
                    // in onBindViewHolder. A tap anywhere on the holder area therefore behaves
                    // like a tap on the switch itself.
                    downloadSwitch.setChecked(!downloadSwitch.isChecked());

                    break;
                case R.id.stickerDownloadedDeleteButton:
                    // Shown before the request starts. Every success and failure path in
                    // deleteStickersCloud hides it again.
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    deleteStickersCloud(item);

                    break;
                case R.id.itemDownloaded:
                    // Both checks are asynchronous and the dialog opens at once. The creator link
                    // reads mTemplatesExist and mGifsExist at click time, so they hold false
                    // until the responses for this creator arrive.
                    mCheckedSlug = item.getSetInfo().getOwner().getSlug();
                    mTemplatesExist = false;
                    mGifsExist = false;
                    checkGifExistence(item.getSetInfo().getOwner().getSlug());
                    checkTemplateExistence(item.getSetInfo().getOwner().getSlug(), 1, true);
                    // The dialog opens at once from local item data and does not wait for the two
                    // existence checks above.
                    showMoreInfoDialog(mPosition);
                    break;
            }
        }
    }

    /**
     * Holds the list the rows are bound to. Moves and deletes change it in place, and refreshData
     * swaps in a new reference.
     */
    private ArrayList<StickerDownloadedItem> mDownloadedItems = null;
    private boolean mEditMode = false;
    /**
     * Set by the first move accepted in edit mode. Nothing in this class resets it, so every later
     * addOrderedNewStickerList call rebuilds the order.
     */
    private boolean mUserOrdered;
    private final OnStartDragListener mDragStartListener;
    private Context mContext;
    /**
     * The row index of the last click, read by openInfo.
     */
    private int mPosition;
    /**
     * Flipped by hideHolderSwitch. It only affects the row at position 1, and only outside edit
     * mode.
     */
    private boolean mHideSwitchItem = false;
    private Activity mActivity;
    /**
     * These two flags are reset on each row tap and filled in by the async checks. The creator
     * link copies them into its Intent.
     */
    private boolean mTemplatesExist = false;
    private boolean mGifsExist = false;
    private String mCheckedSlug;
    /**
     * True while a request failed offline and waits in RequestManager. onEvent replays the queue
     * only when it is set.
     */
    private boolean mReloadLastRequest;

    /**
     * mOrder is the last full order array. mObject is the payload that receives it under "order"
     * and is exposed through getObject and setObject.
     */
    private JsonArray mOrder = new JsonArray();
    private JsonObject mObject = new JsonObject();

    public StickerDownloadedAdapter(ArrayList<StickerDownloadedItem> downloadedItems, Context context, Activity activity, OnStartDragListener dragListener) {
        mDownloadedItems = downloadedItems;
        mContext = context;
        mActivity = activity;
        mDragStartListener = dragListener;
    }

    /**
     * Replaces the payload object. A later addOrderedNewStickerList writes its "order" array into
     * whatever object is set here.
     */
    public void setObject(JsonObject object) {
        mObject = object;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_downloaded, parent, false);

        final ViewHolder viewHolder = new ViewHolder(v);
        // Switches mContext to the parent's context, which the dialog, toasts and Intents use from
        // then on.
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final StickerDownloadedItem item = getItem(position);
        holder.title.setText(item.getSetInfo().getName());
        holder.author.setText(item.getSetInfo().getOwner().getName());

        holder.deleteButton.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        holder.dragButton.setVisibility(mEditMode ? View.VISIBLE : View.GONE);

        // A new listener is attached on every bind. Drag starts on ACTION_DOWN instead of waiting
        // for a long press, and returning false lets the touch continue to other handlers.
        holder.dragButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onDragStarted(holder);
                }
                return false;
            }
        });

        holder.switchHolder.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
        // Only the second row (position 1) obeys mHideSwitchItem, and only outside edit mode.
        if(!mEditMode && position==1){
            holder.switchHolder.setVisibility(mHideSwitchItem ? View.GONE : View.VISIBLE);
        }
        holder.imageLoader.load(item.getSetInfo().getMainImage());
        // The tag holds the row's holder; onCheckedChanged reads its current position to find
        // which item the switch belongs to.
        holder.downloadSwitch.setTag(holder);
        // Detach the listener so restoring the state does not trigger a change callback
        holder.downloadSwitch.setOnCheckedChangeListener(null);
        // Only the exact status "enabled" checks the switch. Any other value, such as "disabled",
        // leaves it off.
        if (item.getStatus().equals("enabled")) {
            holder.downloadSwitch.setChecked(true);
        } else {
            holder.downloadSwitch.setChecked(false);
        }
        holder.downloadSwitch.setOnCheckedChangeListener(StickerDownloadedAdapter.this);
        if(mDownloadedItems.size()==1){
            holder.dragButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDownloadedItems.size();
    }

    /**
     * Toggles the flag rather than setting it, so two calls restore the switch. Only the row at
     * pos is rebound, and the flag takes effect only at position 1.
     */
    public void hideHolderSwitch(int pos){
      mHideSwitchItem = !mHideSwitchItem;
      notifyItemChanged(pos);
    };

    public StickerDownloadedItem getItem(int position) {
        return mDownloadedItems.get(position);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Outside edit mode this returns false and leaves the list unchanged. Inside it, adjacent
     * swaps carry the item one step at a time. Moving from 1 to 3 in [A,B,C,D] swaps (1,2) and
     * then (2,3), which gives [A,C,D,B].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean res = false;
        JsonObject itemObject = new JsonObject();
        StickerDownloadedItem newItem = getItem(fromPosition);
        if (mEditMode) {
            res = true;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDownloadedItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDownloadedItems, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            mUserOrdered = true;
        }
        return res;
    }

    /**
     * Builds one entry per item with a 1-based pos (index 0 gives pos 1) and stores the array
     * under "order" in mObject. mOrder is rebuilt from scratch on each call.
     */
    public void addOrderedNewStickerList() {
        // Does nothing unless a drag was accepted, so an untouched list never overwrites the order
        // in mObject.
        if (mUserOrdered) {
            mOrder = new JsonArray();
            for (int i = 0; i < mDownloadedItems.size(); i++) {
                JsonObject itemObject = new JsonObject();
                itemObject.addProperty("setInfo", mDownloadedItems.get(i).getSetInfo().getId());
                itemObject.addProperty("status", mDownloadedItems.get(i).getStatus());
                itemObject.addProperty("pos", i + 1);
                mOrder.add(itemObject);
            }
            mObject.add("order", mOrder);

            // Passing -1 makes sendStickerOrder skip its per-item status update. The new order is
            // only stored in mObject here.
            sendStickerOrder(-1, false);
        }
    }

    @Override
    public boolean onMoveFinished(int fromPosition, int toPosition){
        return false;
    }

    /**
     * Only changes local state. It sets the item's status string, then updates every tab row in
     * StickerDbManager whose name matches the set's name: unchecked writes "disabled" and checked
     * writes "New".
     */
    private void sendStickerOrder(int position, boolean checked) {
        if(position != -1) {
            getItem(position).setStatus(checked ? "enabled" : "disabled");
            List<AddToKeyboardItem> stickerDbList = StickerDbManager.getInstance().getTabList();
            for (AddToKeyboardItem addToKeyboardItem : stickerDbList) {
                if (getItem(position).getSetInfo().getName().equals(addToKeyboardItem.getName())) {
                    if (!checked) {
                        addToKeyboardItem.setName(addToKeyboardItem.getName());
                        addToKeyboardItem.setStatus("disabled");
                        StickerDbManager.getInstance().updateTabSelection(addToKeyboardItem);
                    } else {
                        addToKeyboardItem.setName(addToKeyboardItem.getName());
                        addToKeyboardItem.setStatus("New");
                        StickerDbManager.getInstance().updateTabSelection(addToKeyboardItem);
                    }
                }
            }
        }
    }

    /**
     * Sends the server a one-entry order payload for the toggled row, with its 1-based pos (row 0
     * is sent as pos 1). Before that it updates the app index and local state. A successful reply
     * refreshes the keyboard's sticker page.
     */
    @Override
    public void onCheckedChanged(Switch view, boolean checked) {
        JsonObject itemObject = new JsonObject();
        JsonArray checkChangedOrder = new JsonArray();
        JsonObject checkChangedOrderObject = new JsonObject();
        // The tag is the holder stored at bind time. While the row is unbound or being removed,
        // its position is NO_POSITION, and the toggle is ignored before anything changes.
        int position = ((ViewHolder) view.getTag()).getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        StickerDownloadedItem newItem = getItem(position);
        if (checked) {
            AppIndexingUtil.addStickerPack(newItem);
        } else {
            AppIndexingUtil.clearStickerPack(newItem, FirebaseAppIndex.getInstance());
        }
        itemObject.addProperty("setInfo", newItem.getSetInfo().getId());
        itemObject.addProperty("status", checked ? "enabled" : "disabled");
        itemObject.addProperty("pos", position + 1);
        checkChangedOrder.add(itemObject);
        checkChangedOrderObject.add("order", checkChangedOrder);

        // Runs before the server call, so the local status and tab DB change even if the request
        // later fails.
        sendStickerOrder(position, view.isChecked());

        StickerManager.getInstance().sendStickerOrder(checkChangedOrderObject, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse) {
                EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    Request request = new Request(this, RequestMethod.SEND_STICKER_ORDER, StickerManager.class);
                    List<Object> paramList = new ArrayList<>();
                    // The queued replay sends the same one-entry JSON object built above.
                    paramList.add(checkChangedOrderObject);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(StickerDownloadedAdapter.class, request);
                }
            }
        });
    }

    /**
     * Replaces the list reference and rebinds every row. Later moves and deletes change the new
     * list.
     */
    public void refreshData(ArrayList<StickerDownloadedItem> stickerDownloadedItems) {
        mDownloadedItems = stickerDownloadedItems;
        notifyDataSetChanged();
    }

    public interface OnStartDragListener {

        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * EventBus registration follows attachment, so queued requests can only be replayed while the
     * adapter is attached to a RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only NETWORK_CHANGE. When the network is back and a request is pending, it replays
     * everything RequestManager queued under this class.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(StickerDownloadedAdapter.class);
                }
                break;
        }
    }

    /**
     * Opens details for the row saved in mPosition by the last click. The result goes back to
     * mActivity, not to this adapter.
     */
    private void openInfo() {
        StickerDownloadedItem stickerDownloadedItem = getItem(mPosition);
        String id = stickerDownloadedItem.getSetInfo().getId();
        Intent intent = new Intent(mContext, StickerInfoActivity.class);
        intent.putExtra("sticker_position", mPosition);
        intent.putExtra("id", id);
        mActivity.startActivityForResult(intent, 15477);
    }

    /**
     * Fills a custom dialog with the set's image, name, age rating, price, creator and install
     * time. The title and image open StickerInfoActivity, and the creator name opens
     * CreatorInfoActivity.
     */
    private void showMoreInfoDialog(int position) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View dialogView = factory.inflate(R.layout.dialog_more_info_sticker_templates, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.MoreInfoDialogCustom).create();
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().verticalMargin = -.15f;
        dialog.show();
        final StickerDownloadedItem stickerDownloadedItem = getItem(position);
        final CustomTextView closeDialog = (CustomTextView) dialogView.findViewById(R.id.close_more_info_txtView);
        final SimpleDraweeView infoImage = (SimpleDraweeView) dialogView.findViewById(R.id.templates_imgView);
        // These views are found through the dialog rather than dialogView. That works because
        // show() has already attached the content view.
        final TextView infoTitle = (TextView) (dialog.findViewById(R.id.templates_title_txtView));
        final TextView infoCreator = (TextView) (dialog.findViewById(R.id.templates_creator_txtView));
        final TextView infoPG = (TextView) (dialog.findViewById(R.id.templates_pg_txtView));
        final TextView infoPrice = (TextView) (dialog.findViewById(R.id.templates_price_txtView));
        final TextView infoInstalled = (TextView) (dialog.findViewById(R.id.templates_installed_txtView));

        FrescoImageLoader imageLoader = new FrescoImageLoader(mContext,infoImage,false);
        imageLoader.load(stickerDownloadedItem.getSetInfo().getMainImage());

        assert infoTitle != null;
        infoTitle.setText(stickerDownloadedItem.getSetInfo().getName());
        infoPG.setText(stickerDownloadedItem.getSetInfo().getPg() + "+");
        assert infoCreator != null;
        infoCreator.setPaintFlags(infoCreator.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        infoCreator.setText(stickerDownloadedItem.getSetInfo().getOwner().getName());
        // A price of exactly 0.0 shows the free-sticker string. Any other value is printed as-is
        // after "Price: ".
        if (stickerDownloadedItem.getSetInfo().getPrice() == 0.0) {
            assert infoPrice != null;
            infoPrice.setText(R.string.user_sticker_is_free);
        } else {
            assert infoPrice != null;
            infoPrice.setText(String.format("Price: %s", stickerDownloadedItem.getSetInfo().getPrice()));
        }
        assert infoInstalled != null;

        try {
            // The 'Z' is a quoted literal, not a zone pattern, so the parser's time zone is set
            // to UTC explicitly.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateInstalled = sdf.parse(getItem(position).getDownloadedAt());
            // The output uses the device's default time zone, so a UTC time is shown in local
            // time. If parsing fails, the installed label keeps its layout text.
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String output = formattedDate.format(dateInstalled);
            infoInstalled.setText(String.format("Installed at: %s", output));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The title and the image do the same thing: both open the set's info screen.
        infoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });
        infoCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreatorInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", stickerDownloadedItem.getSetInfo().getOwner().getProfilePicture());
                bundle.putString("creatorName", stickerDownloadedItem.getSetInfo().getOwner().getName());
                bundle.putString("creatorSlug", stickerDownloadedItem.getSetInfo().getOwner().getSlug());
                bundle.putInt("fromStickers", 0);
                // These flags are read when the creator is tapped. A quick tap can send false
                // before the existence checks have answered.
                bundle.putBoolean("templatesExist", mTemplatesExist);
                bundle.putBoolean("gifsExist", mGifsExist);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Dismisses only when the dialog is still showing, so repeated taps do nothing extra.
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
     * Rebinds every row so the handles and switches show or hide for the new mode.
     */
    public void toggleEditMode(boolean inEditMode){
        mEditMode = inEditMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live payload object. After addOrderedNewStickerList it also holds the "order"
     * array.
     */
    public JsonObject getObject(){
        return mObject;
    }
}
