/*
 * Feeds a RecyclerView of downloaded template sets. Each row shows either a normal layout (a
 * horizontal preview strip, the name, a count and an options button) or, in edit mode, a compact
 * row with a delete button and a drag handle. toggleEditMode switches the mode and rebinds every
 * row. Drags reorder the backing list through onItemMove and append Order entries that the host
 * reads with getOrderList. Network callbacks for deletion and creator content report through
 * EventBus, and when they fail offline they queue a Request with RequestManager; onEvent asks
 * RequestManager to reload those requests on NETWORK_CHANGE while the adapter is attached.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.template.Order;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.CreatorInfoActivity;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.ui.layouts.CustomButton;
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

/**
 * The touch-helper callbacks onItemMove, onMoveFinished and onItemDismiss are overridden below;
 * only onItemMove changes data.
 */
public class TemplatesDownloadedAdapter extends RecyclerView.Adapter<TemplatesDownloadedAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    // stickers exist checker
    private boolean stickersExist = false;
    // gifs exist checker
    private boolean gifsExist = false;
    /**
     * Chooses which of the two row layouts onBindViewHolder shows and whether onItemMove does
     * anything; only toggleEditMode changes it.
     */
    private boolean inEditMode;
    /**
     * Set true when a sticker, gif or delete request fails offline and is queued, and false on any
     * success; one flag is shared by all three requests, so the last callback to run decides its
     * value, and onEvent reloads only while it is true.
     */
    private boolean mReloadLastRequest;
    // context
    private Context mContext;
    // activity
    private Activity mActivity;
    // list templates downloaded set
    private ArrayList<TemplatesDownloadedListItem> mTemplatesDownloadedSetList;
    // drag listener
    private OnStartDragListener mDragListener;
    // ordering list
    private List<Order> mOrderList;
    // item position
    private int position;

    // constructor templates downloaded set
    public TemplatesDownloadedAdapter(ArrayList<TemplatesDownloadedListItem> mLTemplatesDownloadedSetList,
                                      Context mContext,
                                      Activity mActivity,
                                      OnStartDragListener mDragListener) {
        // Kept by reference, so reorders and removals done here also change the caller's list.
        this.mTemplatesDownloadedSetList = mLTemplatesDownloadedSetList;
        // Replaced in onCreateViewHolder by the parent's context.
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mDragListener = mDragListener;
        // Starts empty so getOrderList has a list to return before setOrderList is called.
        this.mOrderList = new ArrayList<>();
    }

    /**
     * Later moves are appended to the list passed here.
     */
    public void setOrderList(List<Order> orderList) {
        mOrderList = orderList;
    }

    @Override
    public TemplatesDownloadedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_templates_downloaded, parent, false);
        // The holder is built before mContext is reassigned on the next line, so its
        // FrescoImageLoader gets whatever mContext held before this call.
        ViewHolder vHolder = new ViewHolder(view);
        // set context
        mContext = parent.getContext();
        return vHolder;
    }

    @Override
    public void onBindViewHolder(final TemplatesDownloadedAdapter.ViewHolder holder, final int position) {
        final TemplatesDownloadedListItem templatesDownloadedListItem = getItem(position);

        // Rows without set info skip this content binding, so a recycled holder keeps its old text
        // and images; the visibility rules below still run.
        if (templatesDownloadedListItem.getSetInfo() != null) {

            // templates adapter setter
            final TemplatesDownloadedSetAdapter mTemplatesPreviewsAdapter = new TemplatesDownloadedSetAdapter(
                    templatesDownloadedListItem.getSetInfo().getImages(),
                    mContext,
                    templatesDownloadedListItem.getSetInfo().getId(),
                    position);
            // A new nested adapter is built on every bind from the set's images, its id and this
            // row's position.
            holder.templatesDownloadedSetRecyclerView.setAdapter(mTemplatesPreviewsAdapter);

            // title, images count
            String title = templatesDownloadedListItem.getSetInfo().getImages().size() > 1 ?
                    String.valueOf(templatesDownloadedListItem.getSetInfo().getImages().size()) + " templates" : String.valueOf(templatesDownloadedListItem.getSetInfo().getImages().size()) + mContext.getString(R.string.string_template);
            // With more than one image the count reads as, for example, "3 templates"; with one or
            // zero images the count is followed by the string_template resource instead.
            holder.templatesDownloadedSetCount.setText(title);

            // title
            holder.templatesDownloadedSetTitle.setText(templatesDownloadedListItem.getSetInfo().getName());
            // The name goes into both the normal-mode and the edit-mode title, so either layout
            // shows it.
            holder.templatesDownloadedTitle.setText(templatesDownloadedListItem.getSetInfo().getName());

            // creator
            holder.templatesDownloadedAuthor.setText(templatesDownloadedListItem.getSetInfo().getOwner().getName());

            // image
            holder.imageLoader.load(templatesDownloadedListItem.getSetInfo().getMainImage());
        }

        // set layout manager
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Makes the preview strip scroll sideways.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.templatesDownloadedSetRecyclerView.setLayoutManager(mLayoutManager);
        // Every view is set in both directions on each bind, because recycled holders may have
        // been bound in the other mode.
        holder.templatesDownloadedSetRecyclerView.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.templatesDownloadedSetTitle.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.templatesDownloadedSetCount.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.templatesOptionMenu.setVisibility(inEditMode ? View.GONE : View.VISIBLE);
        holder.dividerBottom.setVisibility(inEditMode ? View.GONE : View.VISIBLE);

        // Edit-mode views take the opposite visibility of the normal-mode views above.
        holder.editListLayout.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.templatesDownloadedTitle.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.templatesDownloadedAuthor.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.orderingItemButton.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind, so it always refers to the current holder.
        holder.orderingItemButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on the first touch of the handle, with no long press. Returning
                // false leaves the event unconsumed.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragListener.onDragStarted(holder);
                }
                return false;
            }
        });
        holder.imageView.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.editListDivider.setVisibility(inEditMode ? View.VISIBLE : View.GONE);

        // With a single row there is nothing to reorder, so the handle is hidden even in edit
        // mode; this runs after the visibility set above, so it wins.
        if (mTemplatesDownloadedSetList.size() == 1) {
            holder.orderingItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * No bounds check; positions come from RecyclerView or from the position field set in
     * ViewHolder.onClick.
     */
    private TemplatesDownloadedListItem getItem(int position) {
        return mTemplatesDownloadedSetList.get(position);
    }

    @Override
    public int getItemCount() {
        return mTemplatesDownloadedSetList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The item is moved by adjacent swaps: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so
        // the item ends at 4 and the old items 2 to 4 shift up one. Outside edit mode nothing
        // changes and false is returned.
        boolean didMove = false;
        Order OrderBeanInstance = new Order();
        // Read before the swaps, so it is the item being moved.
        final TemplatesDownloadedListItem templateItem = getItem(fromPosition);

        if (inEditMode) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mTemplatesDownloadedSetList, i, i + 1);
                }
            }
            else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mTemplatesDownloadedSetList, i, i - 1);
                }
            }


            // Reports a single move so RecyclerView can animate it instead of rebinding.
            notifyItemMoved(fromPosition, toPosition);

            didMove = true;

            OrderBeanInstance.setSetInfo(templateItem.getSetInfo().getId());
            OrderBeanInstance.setStatus(templateItem.getStatus());
            // Positions are stored 1-based, so toPosition 0 is saved as 1.
            OrderBeanInstance.setPosition(toPosition + 1);

            // One entry is added per call, so a drag that passes several steps leaves several
            // entries for the same set, in call order.
            mOrderList.add(OrderBeanInstance);
        }

        return didMove;
    }

    @Override
    public boolean onMoveFinished(int fromPosition, int toPosition) {
        // Does nothing and reports false.
        return false;
    }

    public List<Order> getOrderList() {
        // Returns the live list, so the caller sees entries added afterwards.
        return mOrderList;
    }

    /**
     * Swipe dismissal does nothing; rows are removed only through the delete button.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Swaps in the new list reference and rebinds all rows; the order list is left as it is.
     */
    public void refreshData(ArrayList<TemplatesDownloadedListItem> mTemplatesDownloadedListItems) {
        this.mTemplatesDownloadedSetList = mTemplatesDownloadedListItems;
        this.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registering on attach and unregistering on detach limits delivery to onEvent to the time
        // the adapter is attached to a RecyclerView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted Event objects to this public onEvent method; only NETWORK_CHANGE is
     * acted on.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // The reload key is this class, the same key the failure handlers use with
                // addRequest.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(TemplatesDownloadedAdapter.class);
                }
                break;
            // nothing to do
            default:
                break;
        }
    }

    private void openInfo () {
        // Uses the position field last set by ViewHolder.onClick, not a parameter.
        TemplatesDownloadedListItem templatesDownloadedListItem = getItem(position);
        String id = templatesDownloadedListItem.getSetInfo().getId();
        Intent intent = new Intent(mContext, TemplateInfoActivity.class);
        intent.putExtra("template_position", position);
        intent.putExtra("id", id);
        // Started for a result with request code 15477, so the reply goes to mActivity.
        mActivity.startActivityForResult(intent, 15477);
    }

    private void showMoreInfoDialog (final int position) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View dialogView = factory.inflate(R.layout.dialog_more_info_sticker_templates, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Builds the more-info dialog, styled with MoreInfoDialogCustom, for the row at the given
        // position.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MoreInfoDialogCustom).create();

        dialog.setView(dialogView);

        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Sets the window's vertical margin, a fraction of the screen height, before show() so the
        // window is placed with this offset.
        dialog.getWindow().getAttributes().verticalMargin = -0.15f;

        // The dialog is shown before the lookups below, because views are found through the dialog
        // as well as through dialogView.
        dialog.show();

        // item info
        final TemplatesDownloadedListItem templatesDownloadedListItem = getItem(position);
        // ui components sticker set
        CustomTextView closeDialog = (CustomTextView) dialogView.findViewById(R.id.close_more_info_txtView);
        SimpleDraweeView infoImage = (SimpleDraweeView) dialogView.findViewById(R.id.templates_imgView);
        TextView infoTitle = (TextView) dialog.findViewById(R.id.templates_title_txtView);
        TextView infoCreator = (TextView) dialog.findViewById(R.id.templates_creator_txtView);
        TextView infoPG = (TextView) dialog.findViewById(R.id.templates_pg_txtView);
        TextView infoPrice = (TextView) dialog.findViewById(R.id.templates_price_txtView);
        TextView infoInstalled = (TextView) dialog.findViewById(R.id.templates_installed_txtView);
        // image load
        FrescoImageLoader imageLoader = new FrescoImageLoader(mContext, infoImage, false);
        imageLoader.load(templatesDownloadedListItem.getSetInfo().getMainImage());
        // title
        assert infoTitle != null;
        infoTitle.setText(templatesDownloadedListItem.getSetInfo().getName());
        // age rating
        infoPG.setText((templatesDownloadedListItem.getSetInfo().getPg() + "+"));
        // creator
        assert infoCreator != null;
        // The creator name is underlined because it is clickable.
        infoCreator.setPaintFlags(infoCreator.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        infoCreator.setText(templatesDownloadedListItem.getSetInfo().getOwner().getName());
        // price
        if (templatesDownloadedListItem.getSetInfo().getPrice() == 0.0) {
            assert infoPrice != null;
            infoPrice.setText(R.string.user_sticker_is_free);
        } else {
            assert infoPrice != null;
            infoPrice.setText(String.format("Price: %s", templatesDownloadedListItem.getSetInfo().getPrice()));
        }
        // installed (check download)
        assert infoInstalled != null;

        // hardcoded date format
        try {
            // The 'Z' is matched as literal text, so the parser's zone is set to UTC explicitly
            // before the timestamp is reformatted as dd.MM.yyyy in the device's default zone.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat
                    .parse(templatesDownloadedListItem.getDownloadedAt());
            // The output formatter keeps the device's default time zone, so the shown day can
            // differ from the UTC day.
            String outputDate = new SimpleDateFormat("dd.MM.yyyy")
                    .format(date);

            infoInstalled.setText(String.format(mContext.getString(R.string.string_downloaded_at), outputDate));
        } catch (ParseException e) {
            // If parsing fails, the installed text stays as the layout set it, and the listeners
            // below are still attached.
            e.printStackTrace();
        }

        // -------- OnClickListeners --------
        // sticker set info (open activity)
        infoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the image both open the template info screen through openInfo.
                openInfo();
            }
        });

        // sticker set info (open activity)
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInfo();
            }
        });

        infoCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator screen receives the owner's picture, name and slug together with the
                // two content flags.
                Intent intent = new Intent(mContext, CreatorInfoActivity.class);

                // user info bundle
                Bundle bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", templatesDownloadedListItem.getSetInfo().getOwner().getProfilePicture());
                bundle.putString("creatorName", templatesDownloadedListItem.getSetInfo().getOwner().getName());
                bundle.putString("creatorSlug", templatesDownloadedListItem.getSetInfo().getOwner().getSlug());
                // put available data
                bundle.putBoolean("stickersExist", stickersExist);
                bundle.putBoolean("gifsExist", gifsExist);
                bundle.putInt("fromTemplates", 0);
                intent.putExtras(bundle);

                // start activity
                mContext.startActivity(intent);
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only if the dialog is still open.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void toggleEditMode(boolean enabled) {
        // Every row is rebound so each one picks up the new layout.
        this.inEditMode = enabled;
        this.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it reads and writes adapter fields such as position,
     * stickersExist and mReloadLastRequest. It handles clicks on the options button and the delete
     * button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        // our items in the card
        CustomTextView templatesDownloadedSetTitle;
        CustomTextView templatesDownloadedSetCount;
        LinearLayout templatesOptionMenu;
        RecyclerView templatesDownloadedSetRecyclerView;
        View dividerBottom;
        // templates set in edit mode
        private RelativeLayout editListLayout;
        CustomTextView templatesDownloadedTitle;
        CustomTextView templatesDownloadedAuthor;
        SimpleDraweeView imageView;
        FrescoImageLoader imageLoader;
        ViewGroup deleteButton;
        /**
         * The drag handle gets its touch listener in onBindViewHolder, not here.
         */
        final LinearLayout orderingItemButton;
        View editListDivider;

        // bottom sheet templates layout
        private BottomSheetDialog bottomSheetDialog;
        /**
         * These are replaced each time the options menu opens.
         */
        private CustomButton useTemplatesSet;
        private CustomButton moreInfoTemplatesSet;

        public ViewHolder(View itemView) {
            super(itemView);
            // templates downloaded set normal mode
            templatesDownloadedSetTitle = (CustomTextView) itemView.findViewById(R.id.title_item_templates_downloaded_txtView);
            templatesDownloadedSetCount = (CustomTextView) itemView.findViewById(R.id.count_item_templates_downloaded_txtView);
            templatesOptionMenu = (LinearLayout) itemView.findViewById(R.id.templates_downloaded_option_menu_btn);
            templatesDownloadedSetRecyclerView = (RecyclerView) itemView.findViewById(R.id.templates_downloaded_set_list);
            dividerBottom = itemView.findViewById(R.id.divider_bottom_line);
            // Clicks on the options button go to onClick below, as do clicks on the delete button
            // wired further down.
            templatesOptionMenu.setOnClickListener(this);

            // templates downloaded in edit mode
            editListLayout = (RelativeLayout) itemView.findViewById(R.id.edit_templates_downloaded_set_list);
            templatesDownloadedTitle = (CustomTextView) itemView.findViewById(R.id.templates_downlaoded_list_item_title_txtView);
            templatesDownloadedAuthor = (CustomTextView) itemView.findViewById(R.id.templates_downloaded_list_item_name_txtView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.templates_downloaded_list_item_imgView);
            // Built with mContext as it is when the holder is constructed.
            imageLoader = new FrescoImageLoader(mContext, imageView, false);

            deleteButton = (ViewGroup) itemView.findViewById(R.id.remove_templates_downloaded_list_item_btn);
            orderingItemButton = (LinearLayout) itemView.findViewById(R.id.ordering_templates_downloaded_list_item_btn);
            editListDivider = itemView.findViewById(R.id.divider_edit_list);
            deleteButton.setOnClickListener(this);
        }

        /**
         * Asks for a page of up to 10 stickers by this creator; onClick always asks for page 1, so
         * one non-empty page is enough to set the flag.
         */
        private void checkStickerExistence(String slug, int page, boolean isLoadMore) {
            StickerManager.getInstance().getStickerByCreator(slug, page, 10, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                @Override
                public void success(StickerMarketResponse<StickerResponse> result) {
                    // stickers exist check
                    stickersExist = result.getData().getItems().size() != 0;

                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable error) {
                    // A request is queued only if the failure happens with no network; other
                    // failures leave the flag false and queue nothing.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        // The parameters are listed in the order the call used them: slug, page,
                        // then the page size 10.
                        Request request = new Request(this, RequestMethod.GET_STICKER_BY_CREATOR, StickerManager.class);
                        List<Object> parameterList = new ArrayList<>();
                        parameterList.add(slug);
                        parameterList.add(page);
                        parameterList.add(10);
                        request.setRequestParameterList(parameterList);
                        RequestManager.getInstance().addRequest(TemplatesDownloadedAdapter.class, request);
                    }
                }
            });
        }

        private void checkGifExistence(String slug) {
            // Same check as for stickers, for gifs, always on page 1 with a page size of 10.
            GifManager.getInstance().getGifsByCreator(slug, 1, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
                @Override
                public void success(StickerMarketResponse<GifResponse> result) {

                    // gifs exist check
                    gifsExist = result.getData().getGifItems().size() != 0;

                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable error) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        Request request = new Request(this, RequestMethod.GET_GIFS_BY_CREATOR, GifManager.class);
                        List<Object> parameterList = new ArrayList<>();
                        parameterList.add(slug);
                        parameterList.add(1);
                        parameterList.add(10);
                        request.setRequestParameterList(parameterList);
                        RequestManager.getInstance().addRequest(TemplatesDownloadedAdapter.class, request);
                    }
                }
            });
        }

        /**
         * The set is looked up by id when the request succeeds, so the removal uses the current
         * list.
         */
        void deleteTemplatesCloud(String id) {
            // The caller has already shown the progress bar; every callback path below hides it.
            TemplateManager.getInstance().delete(id, new CallbackAdapter<Boolean>() {
                @Override
                public void success(Boolean result) {
                    // Removes only the first row whose set id matches. If the list was refreshed
                    // and no row matches, nothing is removed but the rows are still rebound.
                    if (result) {
                        for (int i = 0; i < mTemplatesDownloadedSetList.size(); i++) {
                            TemplatesDownloadedListItem item = mTemplatesDownloadedSetList.get(i);
                            if (item.getSetInfo() != null && id.equals(item.getSetInfo().getId())) {
                                mTemplatesDownloadedSetList.remove(i);
                                break;
                            }
                        }
                        // A full rebind is used because the removed index is not reported.
                        notifyDataSetChanged();

                        // When the last set is gone, the edit-to-done menu switch is also
                        // disabled; the progress bar is hidden in both branches.
                        if (mTemplatesDownloadedSetList.size() == 0) {
                            EventBus.getDefault().post(new ShowProgressBarEvent(false));
                            EventBus.getDefault().post(new Event(EventType.DISABLE_TEMPLATES_MENU_ITEM_SWITCHING_EDIT_TO_DONE));
                        } else {
                            EventBus.getDefault().post(new ShowProgressBarEvent(false));
                        }
                    } else {
                        // The server answered false, so the row stays and the user is told to
                        // retry.
                        Toast.makeText(mContext, "Please try later", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    }

                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable error) {
                    // The user is told and the progress bar is hidden on every failure; the delete
                    // is queued for reload only when there is no network.
                    Toast.makeText(mContext, "Please try latter", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ShowProgressBarEvent(false));
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        Request request = new Request(this, RequestMethod.DELETE_TEMPLATE, TemplateManager.class);
                        List<Object> parameterList = new ArrayList<>();
                        parameterList.add(id);
                        request.setRequestParameterList(parameterList);
                        RequestManager.getInstance().addRequest(TemplatesDownloadedAdapter.class, request);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // get id
            int currentID = v.getId();

            // Clicks are ignored while the holder has no adapter position. Otherwise the position
            // is stored in the adapter's field, where openInfo and the more-info button later read
            // it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // position
            position = getAdapterPosition();

            // get item
            final TemplatesDownloadedListItem templatesDownloadedListItem = getItem(position);

            switch (currentID) {

                // remove
                case R.id.remove_templates_downloaded_list_item_btn:
                    // The progress bar is shown before the request, and the delete callbacks hide
                    // it.
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    deleteTemplatesCloud(templatesDownloadedListItem.getSetInfo().getId());

                    break;

                // run menu
                case R.id.templates_downloaded_option_menu_btn:
                    // The flags are reset before both checks start, so values from an earlier
                    // creator are not reused.
                    stickersExist = false;
                    gifsExist = false;
                    // Both checks run asynchronously; the bottom sheet below opens without waiting
                    // for them.
                    checkGifExistence(templatesDownloadedListItem.getSetInfo().getOwner().getSlug());
                    checkStickerExistence(templatesDownloadedListItem.getSetInfo().getOwner().getSlug(), 1, true);
                    bottomSheetDialog = new BottomSheetDialog(mContext);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View bottomView = inflater.inflate(R.layout.bottom_sheet_templates_layout, null);
                    // ui components
                    useTemplatesSet = (CustomButton) bottomView.findViewById(R.id.use_templates_set_btn);
                    moreInfoTemplatesSet = (CustomButton) bottomView.findViewById(R.id.moreInfo_templates_set_btn);
                    bottomSheetDialog.setContentView(bottomView);
                    bottomSheetDialog.show();

                    // use templates
                    useTemplatesSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, EmojiCameraActivity.class);
                            // The adapter position is read at click time and sent with the intent;
                            // the intent and activity are then handed to
                            // DownloadHelper.checkDownload.
                            intent.putExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", getAdapterPosition());
                            // First - Check download
                            DownloadHelper.getInstance(mActivity).checkDownload(mActivity, intent);
                        }
                    });

                    // more info
                    moreInfoTemplatesSet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet is closed first, then the info dialog opens for the
                            // adapter's position field as set by the click that opened this menu.
                            bottomSheetDialog.dismiss();
                            showMoreInfoDialog(position);
                        }
                    });

                    break;

                // Other view ids are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host to start a drag. onBindViewHolder calls onDragStarted when the drag
     * handle is first touched.
     */
    public interface OnStartDragListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);
    }
}
