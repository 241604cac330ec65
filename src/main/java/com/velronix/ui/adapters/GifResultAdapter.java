/*
 * Shows a grid of GIF results in a RecyclerView and reacts to taps differently depending on the
 * hosting context. Each ItemViewHolder owns a FrescoImageLoader, and bindItem sizes the cell from
 * the GIF's aspect ratio, loads either the animated GIF or its first frame, and builds a short
 * hashtag caption. Inside the keyboard a tap records the GIF in the recent items, shares it into
 * mShareView and notifies the server; in CloudGifsActivity it opens GifsOpenFragment or a
 * pending-approval dialog; elsewhere it opens GifsInnerActivity. resetShare uses the shared loader
 * list to end the sharing state on every cell before a new share starts.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifTag;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.GifsInnerActivity;
import com.velronix.ui.fragments.GifsOpenFragment;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ClassCastHelper;
import com.velronix.utils.Util;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int mResourceID;
    /**
     * Backing list for positions; the constructor keeps the caller's list itself, so refreshData,
     * addMore and clearData change that list in place, while setGifItems swaps in a fresh copy.
     */
    private ArrayList<GifItem> mGifItems;
    /**
     * Filled from the default display only when the window service is available; bindItem reads
     * widthPixels from it to size each column.
     */
    private DisplayMetrics mMetrics;
    private WindowManager mWindowManager;
    /**
     * Read once from the user settings when the adapter is built; it picks animated versus
     * first-frame loading in bindItem and is passed to each holder's loader when the holder is
     * created.
     */
    private boolean mAutoPlayGifs = UserManager.getInstance().getUserSettings().isAutoPlayGif();
    /**
     * Each holder adds its loader here when created, and the shown code never removes one, so
     * resetShare reaches every loader this adapter has made.
     */
    private List<FrescoImageLoader> mLoaderList = new ArrayList<>();
    /**
     * Holds this adapter so the inner holder can pass it to GifsOpenFragment.
     */
    private GifResultAdapter mGifResultAdapter;
    private SimpleDraweeView mShareView;
    /**
     * Assigned only inside gifUploadDialog, so it is non-null only after that dialog has been
     * inflated at least once.
     */
    private LinearLayout mPendingApprovalLayout;

    public GifResultAdapter(ArrayList<GifItem> data, Context context, int resourceId) {
        mMetrics = new DisplayMetrics();
        mWindowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        mGifItems = data;
        mContext = context;
        mResourceID = resourceId;
        mGifResultAdapter = this;
        if (mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mResourceID, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    /**
     * Marks every loader for reset and fires its onShareFinish, which re-enables clicks and hides
     * the progress overlay on each bound cell, so only one share looks active at a time.
     */
    void resetShare() {
        for (FrescoImageLoader loader : mLoaderList) {
            loader.setResetLoading(true);
            if (loader.getLoadListener() != null) {
                loader.getLoadListener().onShareFinish();
            }
        }
    }

    /**
     * The target view the loader shares into; it must be set before a keyboard tap reaches
     * shareGif.
     */
    public void setShareView(SimpleDraweeView shareView) {
        mShareView = shareView;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView mBackground;
        private RelativeLayout mGifLayout;
        private MaterialProgressBar mProgressBar;
        private TextView mGifName;
        private SimpleDraweeView mGifImage;
        private CustomTextView mGifState;
        private FrescoImageLoader mFrescoImageLoader;
        private FrameLayout mContainerProgress;
        private boolean mLoaded;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The root view and the GIF image both send clicks to this holder, so a tap on either
            // runs the same onClick.
            itemView.setOnClickListener(this);
            mBackground = itemView.findViewById(R.id.background_tv);
            mGifLayout = itemView.findViewById(R.id.gif_item_layout);
            mProgressBar = itemView.findViewById(R.id.progress);
            mGifName = itemView.findViewById(R.id.gifName);
            mGifImage = itemView.findViewById(R.id.gifImage);
            mGifState = itemView.findViewById(R.id.gifStateArea);
            mContainerProgress = itemView.findViewById(R.id.container_progress);
            mFrescoImageLoader = new FrescoImageLoader(mContext, mGifImage, mAutoPlayGifs);
            mLoaderList.add(mFrescoImageLoader);
            mGifImage.setOnClickListener(this);
            // setClipToOutline exists only from Lollipop (API 21) on; older devices show the cell
            // without outline clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mGifLayout.setClipToOutline(true);
            }
            // Each theme value is a resource id, and zero means the theme sets none, so the
            // layout's default colour or background stays.
            if (StickerThemeHelper.getInstance().getProgressColor() != 0) {
                mBackground.setTextColor(ContextCompat.getColor(mContext,
                        StickerThemeHelper.getInstance().getProgressColor()));
            }
            if (StickerThemeHelper.getInstance().getProgressBarColor() != 0) {
                mProgressBar.setProgressTintList(ContextCompat.getColorStateList(mContext,
                        StickerThemeHelper.getInstance().getProgressBarColor()));
            }
            if (StickerThemeHelper.getInstance().getShareLoadingGifBackground() != 0) {
                mContainerProgress.setBackground(ContextCompat.getDrawable(mContext,
                        StickerThemeHelper.getInstance().getShareLoadingGifBackground()));
            }
        }

        /**
         * Builds the tag string stored with a recent item, following the runtime type of the first
         * tag: Gson maps are turned into GifTag objects and appended as that object's string form
         * followed by "#", GifTag objects become " #name", and anything else is cast to String and
         * joined with no separator. An item with null or no tags gives "".
         */
        private String getCurrentGifTAgs() {
            int position = getAdapterPosition();
            GifItem<Owner> currentItem = getItem(position);
            String tagsToSend = "";
            if (currentItem.getTags() != null && currentItem.getTags().size() > 0) {
                if (currentItem.getTags().get(0) instanceof LinkedTreeMap) {
                    for (int i = 0; i < currentItem.getTags().size(); i++) {
                        tagsToSend = tagsToSend + ClassCastHelper.castMapToObject
                                ((LinkedTreeMap) currentItem.getTags().get(i), GifTag.class) + "#";
                    }
                } else if (currentItem.getTags().get(0) instanceof GifTag) {
                    for (int i = 0; i < currentItem.getTags().size(); i++) {
                        tagsToSend = tagsToSend + " #" + ((GifTag) currentItem.getTags().get(i)).getName();
                    }
                } else {
                    for (int i = 0; i < currentItem.getTags().size(); i++) {
                        tagsToSend += (String) currentItem.getTags().get(i);
                    }
                }
            }
            return tagsToSend;
        }

        private void onGifClick() {
            // mLoaded is set only by the loader's onLoadFinish, so taps on a cell whose image has
            // not finished loading do nothing.
            if (mLoaded) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String tags = getCurrentGifTAgs();
                // Without storage permission nothing is recorded or shared; a
                // ShowSomethingEvent(true) is posted instead.
                if (PermissionUtils.checkAllPermissionsGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ArrayList<GifItem> gifRecents = (ArrayList) KeyboardManager.getInstance().getRecentItems().get(1);
                    // A non-empty recent list is searched by the small GIF's image URL, and the
                    // item is added only if no match is found; in that case the same
                    // high-quality-or-small URL is passed for both URL arguments.
                    if (!gifRecents.isEmpty()) {
                        boolean toAdd = true;
                        for (GifItem item : gifRecents) {
                            if (item.getGifSmall().getImage().equals(getItem(position).getGifSmall().getImage())) {
                                toAdd = false;
                                break;
                            }
                        }
                        if (toAdd) {
                            String url = getItem(position).getGifSmallHq()
                                    != null ? getItem(position).getGifSmallHq().getImage()
                                    : getItem(position).getGifSmall().getImage();
                            KeyboardManager.getInstance().addGifRecentItem
                                    (RecentItemDBManager.RecentItemType.GIF, getItem(position).getId(), url, url, tags, getItem(position).getGifSmall().getWidth(), getItem(position).getGifSmall().getHeight());

                        }
                    } else {
                        // With an empty recent list the item is added directly, the second URL
                        // being the first-frame image, preferring the high-quality frame when
                        // present.
                        KeyboardManager.getInstance().addGifRecentItem
                                (RecentItemDBManager.RecentItemType.GIF, getItem(position).getId(), getItem(position).getGifSmallHq()
                                        != null ? getItem(position).getGifSmallHq().getImage() : getItem(position).getGifSmall().getImage(), getItem(position).getFirstFrameSmallHq()
                                        != null ? getItem(position).getFirstFrameSmallHq().getImage() : getItem(position).getFirstFrameSmall().getImage(), tags, getItem(position).getGifSmall().getWidth(), getItem(position).getGifSmall().getHeight());
                    }
                    mGifImage.setClickable(false);
                    // resetShare fires onShareFinish on every loader, this one included, so the
                    // overlay is made visible only afterwards; setResetLoading(false) then exempts
                    // this loader from the reset just applied.
                    resetShare();
                    mFrescoImageLoader.setResetLoading(false);
                    shareGif(getItem(position));
                    // After the overlay is shown, the keyboard is asked through FillRecentEvent to
                    // refill its GIF recent list; the cast to SoftKeyboard holds because onClick
                    // calls this method only when mContext is a SoftKeyboard.
                    mContainerProgress.setVisibility(View.VISIBLE);
                    ((SoftKeyboard) mContext).onEvent(new FillRecentEvent(RecentItemDBManager.RecentItemType.GIF));
                    // When the user setting for the alphabet preview is on, the sent GIF is also
                    // posted on the EventBus as a SEND_GIFS event marked as sent.
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        Event event = new Event(EventType.SEND_GIFS);
                        event.setGifItem(getItem(position));
                        event.setGifSend(true);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    EventBus.getDefault().post(new ShowSomethingEvent(true));
                }
            }
        }

        /**
         * Shares the GIF through this holder's loader into mShareView and reports the send to the
         * server; the empty CallbackAdapter leaves the response unhandled.
         */
        private void shareGif(GifItem item) {
            mFrescoImageLoader.shareGif(item.getId(), mShareView);
            GifManager.getInstance().sendGif(item.getId(), new CallbackAdapter<StickerMarketResponse>() {
            });
        }

        @Override
        public void onClick(View v) {

            // Three paths, chosen by the context type: the keyboard sends the GIF,
            // CloudGifsActivity opens the detail fragment or the pending dialog, and any other
            // context opens GifsInnerActivity.
            if (mContext instanceof SoftKeyboard) {
                onGifClick();
            } else {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to a row, for example while the
                // list is changing, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) return;
                GifItem<Owner> gif = getItem(position);
                if (mContext instanceof CloudGifsActivity) {
                    switch (gif.getStatus()) {
                        case "private-uploaded":
                            openGif();
                            break;
                        case "pending":
                            // gifUploadDialog must run first because it is what assigns
                            // mPendingApprovalLayout, which the next line makes visible.
                            gifUploadDialog();
                            mPendingApprovalLayout.setVisibility(View.VISIBLE);
                            break;
                        case "moderated":
                            openGif();
                            break;
                        default:
                            openGif();
                            break;
                    }
                } else {
                    // The GIF id is passed under the "id" extra; when the current screen is
                    // already a GifsInnerActivity it is finished so the new one replaces it
                    // instead of stacking.
                    Intent intent = new Intent(mContext, GifsInnerActivity.class);
                    intent.putExtra("id", getItem(position).getId());
                    mContext.startActivity(intent);
                    if (mContext instanceof GifsInnerActivity) {
                        ((GifsInnerActivity) mContext).finish();
                    }
                }
            }
        }

        /**
         * Packs the tapped item into a Bundle for GifsOpenFragment and swaps that fragment into
         * content_frame of CloudGifsActivity; the cast holds because only the CloudGifsActivity
         * branch of onClick calls this.
         */
        private void openGif() {
            int mPosition = getAdapterPosition();
            GifItem newItem = getItem(mPosition);
            GifsOpenFragment gifsOpenFragment = new GifsOpenFragment(mGifResultAdapter, mGifItems);
            Bundle arguments = new Bundle();
            arguments.putString("gifImage", newItem.getGif().getImage());
            arguments.putString("gifPrivacy", newItem.getPrivacy());
            arguments.putString("gifSource", newItem.getSource());
            arguments.putString("gifID", newItem.getId());
            arguments.putString("gifStatus", newItem.getStatus());

            ArrayList<String> tagsArrayList = new ArrayList<>();
            ArrayList<String> tagNamesArrayList = new ArrayList<>();
            ArrayList<String> categoriesArrayList = new ArrayList<>();
            ArrayList<String> categoryNamesArrayList = new ArrayList<>();
            // Each tag adds one name but may add several category names, so gifCategories is not
            // aligned with gifTags: tags A without categories and B with categories X and Y give
            // tags [A, B] and categories ["Not found", "X", "Y"].
            for (int i = 0; newItem.getTags() != null && i < newItem.getTags().size(); i++) {

                if (!newItem.getTags().isEmpty()) {
                    String s = ((GifTag) ClassCastHelper.castMapToObject
                            ((LinkedTreeMap) newItem.getTags().get(i), GifTag.class)).getName();
                    tagsArrayList.add(s);
                    List<GifTag> tags = ClassCastHelper.castMapToObject(newItem.getTags(), GifTag.class);
                    GifTag tag = tags.get(i);
                    if (tag.getCategories() == null || tag.getCategories().isEmpty()) {
                        categoriesArrayList.add("Not found");
                    } else {
                        List<GifCategory> categories = tags.get(i).getCategories();
                        for (int c = 0; c < categories.size(); c++) {
                            GifCategory category = categories.get(c);
                            categoriesArrayList.add(category.getName());
                        }
                    }

                }
            }
            arguments.putStringArrayList("gifCategories", categoriesArrayList);
            arguments.putStringArrayList("gifTags", tagsArrayList);

            // Every tag name is paired with a "Not found" entry, so gifTagNames and
            // gifCategoriesNames are the same length; both keys are put in the Bundle only when at
            // least one tag name exists.
            for (int i = 0; i < newItem.getTagNames().size(); i++) {
                if (!newItem.getTagNames().isEmpty()) {
                    tagNamesArrayList.add((String) newItem.getTagNames().get(i));
                    arguments.putStringArrayList("gifTagNames", tagNamesArrayList);
                    categoryNamesArrayList.add("Not found");
                    arguments.putStringArrayList("gifCategoriesNames", categoryNamesArrayList);
                }
            }
            arguments.putInt("gifPosition", getAdapterPosition());
            gifsOpenFragment.setArguments(arguments);
            FragmentManager fManager = ((CloudGifsActivity) mContext).getSupportFragmentManager();
            FragmentTransaction transaction = fManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.content_frame, gifsOpenFragment);
            // Adding the replace to the back stack lets Back return to the GIF list instead of
            // leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Sizes the cell, resets its load state, starts the image load and fills the caption and
     * pending label; called for every rebind, so each step overwrites what a recycled holder
     * showed before.
     */
    private void bindItem(final ItemViewHolder holder, int position) {

        int currentWidth;
        // Two columns in portrait and four in landscape, minus a margin; on a 1080 px wide
        // portrait screen with a 12 px margin the width is 1080 / 2 - 12 = 528.
        if (Util.isPortrait(mContext)) {
            currentWidth = (int) (mMetrics.widthPixels / 2 - (mContext.getResources().getDimension(R.dimen._6sdp)));
        } else {
            currentWidth = (int) (mMetrics.widthPixels / 4 - (mContext.getResources().getDimension(R.dimen._10sdp)));
        }
        int gifHeight = 0;
        // Height keeps the small GIF's aspect ratio: a 200 x 150 GIF at width 528 gets 528 * 150 /
        // 200 = 396. A missing small GIF or zero width leaves the height at 0, which also avoids
        // dividing by zero.
        if (getItem(position).getGifSmall() != null && getItem(position).getGifSmall().getWidth() != 0) {
            gifHeight = currentWidth * getItem(position).getGifSmall().getHeight() / getItem(position).getGifSmall().getWidth();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gifHeight);
        holder.mGifImage.setLayoutParams(params);
        // The progress container takes the same size as the image so the sharing overlay covers it
        // exactly.
        holder.mContainerProgress.setLayoutParams(params);
        String tagsString = "";
        GifItem<Owner> currentItem = mGifItems.get(position);
        holder.mFrescoImageLoader.setGifBackground();
        // Cleared on every bind so a recycled holder stays unclickable until the new image reports
        // onLoadFinish.
        holder.mLoaded = false;
        // A new listener per bind ties the callbacks to this holder; onShareFinish is also what
        // resetShare calls to clear a finished or replaced share.
        holder.mFrescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                holder.mGifImage.setClickable(true);
                holder.mLoaded = true;
            }

            @Override
            public void onShareFinish() {
                holder.mGifImage.setClickable(true);
                holder.mContainerProgress.setVisibility(View.GONE);
            }
        });
        // With autoplay the animated small GIF is loaded, preferring the high-quality version;
        // otherwise only the first frame is loaded, with the same preference. If neither URL
        // exists nothing is loaded.
        if (mAutoPlayGifs) {
            if (currentItem.getGifSmallHq() != null && currentItem.getGifSmallHq().getImage() != null) {
                holder.mFrescoImageLoader.load(currentItem.getGifSmallHq().getImage());
            } else if (currentItem.getGifSmall() != null && currentItem.getGifSmall().getImage() != null) {
                holder.mFrescoImageLoader.load(currentItem.getGifSmall().getImage());
            }
        } else {
            if (currentItem.getFirstFrameSmallHq() != null && currentItem.getFirstFrameSmallHq().getImage() != null) {
                holder.mFrescoImageLoader.load(currentItem.getFirstFrameSmallHq().getImage());
            } else if (currentItem.getFirstFrameSmall() != null && currentItem.getFirstFrameSmall().getImage() != null) {
                holder.mFrescoImageLoader.load(currentItem.getFirstFrameSmall().getImage());
            }
        }

        // The caption is capped at 20 characters: each piece adds " #" plus the tag, so the check
        // equals the resulting length. Tags "funny", "cat" and "dancing" give 7, then 12, then 21,
        // so the caption stops at " #funny #cat".
        if (currentItem.getTags() != null && currentItem.getTags().size() > 0) {
            if (currentItem.getTags().get(0) instanceof LinkedTreeMap) {
                for (int i = 0; i < currentItem.getTags().size(); i++) {
                    String tag = (String) (((LinkedTreeMap) currentItem.getTags().get(i)).get("name"));
                    if (tagsString.length() + 2 + tag.length() > 20) break;
                    tagsString = tagsString + " " + '#' + tag;
                }
            } else if (currentItem.getTags().get(0) instanceof GifTag) {
                for (int i = 0; i < currentItem.getTags().size(); i++) {
                    String tag = ((GifTag) currentItem.getTags().get(i)).getName();
                    if (tagsString.length() + 2 + tag.length() > 20) break;
                    tagsString += (" " + '#' + tag);
                }
            } else {
                for (int i = 0; i < currentItem.getTags().size(); i++) {
                    String tag = (String) currentItem.getTags().get(i);
                    if (tagsString.length() + tag.length() + 2 > 20) break;
                    tagsString += (" " + '#' + tag);
                }
            }
        }
        // Tag names continue the same caption under the same 20-character limit, and the first one
        // that does not fit ends the loop even if later names are shorter.
        if (currentItem.getTagNames() != null && currentItem.getTagNames().size() > 0) {
            for (int i = 0; i < currentItem.getTagNames().size(); i++) {
                String tag = currentItem.getTagNames().get(i);
                if (tagsString.length() + 2 + tag.length() > 20) break;
                tagsString = tagsString + " " + '#' + tag;
            }
        }
        // Inside the keyboard the caption is hidden, though its text is still set.
        if (mContext instanceof SoftKeyboard) {
            holder.mGifName.setVisibility(View.GONE);
        }
        holder.mGifName.setText(tagsString);

        // The pending-approval label is shown only in CloudGifsActivity and only for status
        // "pending"; every other cell hides it, which clears it from recycled holders.
        if (mContext instanceof CloudGifsActivity && (currentItem.getStatus() != null && currentItem.getStatus().equals("pending"))) {
            holder.mGifState.setText(mContext.getString(R.string.your_gif_is_pending_approval));
            holder.mGifState.setVisibility(View.VISIBLE);
        } else {
            holder.mGifState.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the data into a new list, so later changes to the caller's list do not affect the
     * adapter, and redraws everything.
     */
    public void setGifItems(ArrayList<GifItem> data) {
        mGifItems = new ArrayList<>();
        mGifItems.addAll(data);
        notifyDataSetChanged();
    }

    void setAutoPlayGifs(boolean autoPlayGifs) {
        this.mAutoPlayGifs = autoPlayGifs;
    }

    public void addMore(ArrayList<GifItem> data) {
        mGifItems.addAll(data);
        // The inserted range starts at the old size: 10 items plus 5 new ones notifies positions
        // 10 to 14.
        notifyItemRangeInserted(mGifItems.size() - (data.size()), data.size());
    }

    public void refreshData(ArrayList<GifItem> data) {
        mGifItems.clear();
        mGifItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes from the head once per element and then sends a single range-removed notification
     * covering the old size; an empty list sends no notification.
     */
    public void clearData() {
        int size = mGifItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mGifItems.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Shows the upload GIF dialog; tapping its area dismisses it.
     */
    private void gifUploadDialog() {
        // Inflated with a null parent, so explicit match-parent layout params are set on the view.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_gif, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MoreInfoDialogCustom).create();
        dialog.setView(dialogView);
        // The dialog is shown only when it has a window; the transparent background lets the
        // layout's own shape show, and the negative vertical margin moves it up from the centre.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().verticalMargin = -0.15f;
            dialog.show();
        }

        View area = dialogView.findViewById(R.id.dialog_area);

        // Stored on the adapter so onClick can make the pending-approval section visible right
        // after this method returns.
        mPendingApprovalLayout = dialogView.findViewById(R.id.pendingApprovalLayout);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.dialog_area:
                        if (dialog.isShowing())
                            dialog.dismiss();
                        break;
                }
            }
        });
    }

    public GifItem getItem(int i) {
        return mGifItems.get(i);
    }

    @Override
    public int getItemCount() {
        return mGifItems.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
