/*
 * Shows one sticker pack, named by the "id" intent extra, and lets the user buy it, download it,
 * open its creator, search its tags and browse similar packs. onCreate binds the views, reads the
 * extras, wires the listeners and calls getStickerData, whose success fills mData and starts the
 * template, GIF, downloaded and similar-pack checks. Purchases go out through BillingManager and
 * come back as a PurchaseStatusEvent, which confirms them with the backend. When a request fails
 * while offline, it is queued in RequestManager under this class and mReloadLastRequest is set, so
 * a later NETWORK_CHANGE event replays it. Packs rated "18" stay behind a blurred overlay until
 * the user confirms.
 */
package com.velronix.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.billing.BillingItemInfo;
import com.velronix.billing.BillingManager;
import com.velronix.billing.TransactionDetails;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.PurchaseStatusEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.CategoryListItem;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerInfoItemResponse;
import com.velronix.model.network.data.response.StickerInfoResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.TagBean;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.sticker.StickerInfoItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.services.firebase.AppIndexingUtil;
import com.velronix.ui.adapters.MainStoreListAdapterSticker;
import com.velronix.ui.adapters.StickerDownloadedAdapter;
import com.velronix.ui.adapters.StickerInfoAdapter;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.IntentHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;
import com.wefika.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * One onClick handles the creator link, the buy and download buttons and both 18+ overlay buttons,
 * choosing by view id.
 */
public class StickerInfoActivity extends BaseActivity implements View.OnClickListener {
//Widgets

    @BindView(R.id.fullLayout)
    ViewGroup mFullLayout;
    /**
     * Confirmation overlay shown by getStickerData when the pack's pg is "18" and the user setting
     * is not 18+; the confirm and decline buttons in onClick dismiss it.
     */
    @BindView(R.id.eighteen_plus_layout)
    ViewGroup mEighteenPluslayout;
    /**
     * Receives the blurred snapshot of mFullLayout that sits behind the 18+ overlay.
     */
    @BindView(R.id.backgroundImage)
    ImageView mBackgroundImage;
    /**
     * Rebuilt on each successful load with one inflated item_tags_list view per tag.
     */
    @BindView(R.id.tagsFlowList)
    FlowLayout tagsFlowLayout;
    /**
     * Anchor view for every no-connection snackbar in this screen.
     */
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.tagsLayout)
    LinearLayout tagsLayout;
    /**
     * Spinner for the initial load, hidden once the pack data arrives or fails offline.
     */
    @BindView(R.id.loadingProgress)
    MaterialProgressBar mLoadingProgress;
    @BindView(R.id.stickerDescription)
    TextView stickerDescriptionTextView;
    @BindView(R.id.iconAnimated)
    CustomTextView mIconAnimated;
    @BindView(R.id.pg)
    TextView pgTextView;
    @BindView(R.id.brandName)
    TextView stickerTitleTextView;
    @BindView(R.id.companyLTD)
    TextView ltd;
    @BindView(R.id.creator)
    TextView companyTitleTextView;
    @BindView(R.id.stickerBuyButton)
    Button buyButton;
    @BindView(R.id.stickerBuyLayout)
    LinearLayout buyLayout;
    @BindView(R.id.stickerCost)
    TextView stickerCost;
    /**
     * Visible while a download or backend purchase is running, and hidden again on success or
     * failure.
     */
    @BindView(R.id.stickerDownloadProgressBar)
    ProgressBar resultProgressBar;
    @BindView(R.id.stickerInfoTitle)
    TextView mStickerInfoTitle;
    /**
     * With buyLayout and showInKeyboardLayout, this shows the pack's state: buy it, download it,
     * or already in the keyboard.
     */
    @BindView(R.id.stickerDownloadLayout)
    LinearLayout downloadLayout;
    @BindView(R.id.stickerDownloadButton)
    Button downloadButton;
    @BindView(R.id.stickerShowInKeyboardLayout)
    LinearLayout showInKeyboardLayout;
    /**
     * Preview grid of the pack's images, three columns wide.
     */
    @BindView(R.id.stickerInfoItems)
    RecyclerView infoItems;
    /**
     * Horizontal row of similar packs, filled by getSimilarData.
     */
    @BindView(R.id.stickerItemSimilar)
    RecyclerView stickersSimilar;
    @BindView(R.id.confirm_no_button)
    CustomButton mDeclereButton;
    @BindView(R.id.confirm_yes_button)
    CustomButton mConfirmButton;
    @BindView(R.id.stickerStoreItemImage)
    SimpleDraweeView itemImage;
    @BindView(R.id.contentScroll)
    ScrollView mContentScroll;
    @BindView(R.id.stickerStatus)
    TextView stickerStatusTextView;
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    /**
     * Set when buy is clicked and passed to BillingManager in onActivityResult; it stays null if
     * buy was never clicked.
     */
    BillingItemInfo mBillingItemInfo;
    private StickerInfoAdapter mStickerInfoAdapter;
    private MainStoreListAdapterSticker mSimilarStickerAdapter;
    /**
     * Null until getStickerData succeeds; the creator and buy clicks, download success and
     * purchase success all read it.
     */
    private StickerInfoItemResponse mData;
    /**
     * Ids of the packs already downloaded, from checkDownloaded; empty until that call succeeds,
     * and also given to the similar-pack adapter.
     */
    private List<String> data = new ArrayList<>();
    private String stickerID;
    /**
     * Position the caller passed in (0 if absent), sent back in the result intent so the caller
     * can tell which item changed.
     */
    private int mStickerPosition;
    /**
     * True when the caller says the pack is already bought, so a priced pack shows download
     * instead of buy.
     */
    private boolean mBoughtSticker;
    /**
     * Filled in the background after the pack loads and forwarded to the creator screen; it stays
     * false if the creator is opened before the check returns.
     */
    private boolean templatesExist = false;
    private boolean gifsExist = false;
    /**
     * Set true when a request fails offline and is queued, cleared by any successful callback;
     * onEvent replays the queue only while it is true.
     */
    private boolean mReloadLastRequest;
    /**
     * The blur runs on a copy scaled to 10%, for example 1080x1920 becomes 108x192, which makes it
     * cheaper and stronger once stretched back.
     */
    private static final float BITMAP_SCALE = 0.1f;
    /**
     * ScriptIntrinsicBlur accepts radii greater than 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 10f;

    /**
     * The order matters: views must be bound before initWidgets, and stickerID must be read before
     * getStickerData requests it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_info);
        ButterKnife.bind(this);
        readIntentExtras();
        initWidgets();
        configureToolBar();
        getStickerData();
    }

    /**
     * Reports the screen name for analytics each time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StickerMarketApplication.getInstance().sendScreenName("Sticker Inner");
    }

    /**
     * Missing extras fall back to a null id, position 0 and not bought.
     */
    private void readIntentExtras() {

        stickerID = getIntent().getStringExtra("id");
        mStickerPosition = getIntent().getIntExtra("sticker_position", 0);
        mBoughtSticker = getIntent().getBooleanExtra("bought_sticker", false);
    }

    private void initWidgets() {
        downloadButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        companyTitleTextView.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mDeclereButton.setOnClickListener(this);
        infoItems.setLayoutManager(new GridLayoutManager(this, 3));
        stickersSimilar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Looks up the toolbar again even though it is bound, clears its insets and hides the
     * action-bar title because the pack name goes into mStickerInfoTitle; the up arrow is handled
     * in onOptionsItemSelected.
     */
    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Passes the owner's picture, name and slug plus the current template and GIF flags to
            // the creator screen; it needs mData to be loaded.
            case R.id.creator:
                Intent intent = new Intent(StickerInfoActivity.this, CreatorInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", mData.getOwner().getProfile_picture());
                bundle.putString("creatorName", mData.getOwner().getName());
                bundle.putString("creatorSlug", mData.getOwner().getSlug());
                bundle.putInt("fromStickers", 0);
                bundle.putBoolean("templatesExist", templatesExist);
                bundle.putBoolean("gifsExist", gifsExist);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Builds the billing info from the price value as a string and the pack id, then
            // starts the store purchase; the outcome comes back through onActivityResult and later
            // a PurchaseStatusEvent.
            case R.id.stickerBuyButton:
                mBillingItemInfo = new BillingItemInfo("sticker", Double.toString(mData.getPrice_tire().getValue()), mData.get_id());
                BillingManager.getInstance().purchaseItem(this, mData.getPrice_tire().getGoogleProductId(), mBillingItemInfo);
                break;
            case R.id.stickerDownloadButton:
                downloadFile();
                break;
            case R.id.confirm_no_button:
                finish();
                break;
            // Hides the overlay and blurred image, saves the 18+ setting for the user and posts a
            // refresh so the main store reloads with adult packs.
            case R.id.confirm_yes_button:
                mEighteenPluslayout.setVisibility(View.GONE);
                mBackgroundImage.setVisibility(View.GONE);
                mFullLayout.setVisibility(View.VISIBLE);
                UserManager.getInstance().updateUserSettings("user_18_plus", true, Boolean.class);
                EventBus.getDefault().post(new Event(EventType.REFRESH_STICKER_MAIN_STORE));
                break;
            default:
                break;
        }
    }

    /**
     * Sets RESULT_OK with the position before the download request even runs, so the caller gets
     * that result whether or not the download succeeds.
     */
    public void downloadFile() {
        final CharSequence previousButtonText = downloadButton.getText();
        downloadButton.setText(R.string.string_downloading);
        resultProgressBar.setVisibility(View.VISIBLE);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sticker_position", mStickerPosition);
        setResult(RESULT_OK, returnIntent);
        StickerManager.getInstance().downloadStickerSet(stickerID, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(final StickerMarketResponse stickerMarketResponse) {
                // Only a "Success" message, in any letter case, updates the views; any other
                // message leaves them as they are.
                if (stickerMarketResponse.getMessage().equalsIgnoreCase("Success")) {
                    downloadLayout.setVisibility(View.GONE);
                    showInKeyboardLayout.setVisibility(View.VISIBLE);
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Calendar cal = Calendar.getInstance();
                    String installDate = dateFormat.format(cal.getTime());
                    Intent intent = new Intent(StickerInfoActivity.this, StickerDownloadedAdapter.class);
                    intent.putExtra("installDate", installDate);
                    String stickerName = mData.getName();
                    // Stores the pack locally with status "New" and posts UpdateKeyboardDataEvent
                    // so the keyboard's sticker page reloads.
                    AddToKeyboardItem item = new AddToKeyboardItem();
                    item.setName(stickerName);
                    item.setStatus("New");
                    StickerDbManager.getInstance().insertTab(item);
                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
                    showMessage(R.string.download_completed);
                    mReloadLastRequest = false;
                    AppIndexingUtil.addStickerPack(getApplicationContext(), mData);
                }
            }

            // Restores the button text in every case; only when there is no connection is a
            // DOWNLOAD_STICKER_SET request with stickerID queued for replay.
            @Override
            public void failure(Throwable error) {
                downloadLayout.setVisibility(View.VISIBLE);
                resultProgressBar.setVisibility(View.GONE);
                downloadButton.setText(previousButtonText);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.DOWNLOAD_STICKER_SET, StickerManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(stickerID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(StickerInfoActivity.class, request);
                }
            }
        });
    }

    /**
     * Skips the toast once the activity is finishing; it uses the application context so the toast
     * does not hold this activity.
     */
    private void showMessage(int resId) {
        if (!isFinishing()) {
            Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets templatesExist to true when the owner's first page of templates, 10 per page, holds at
     * least one item.
     */
    public void checkTemplateExistence(final int page, final boolean refresh) {
        TemplateManager.getInstance().getTemplateByCreator(mData.getOwner().getSlug(), page, 10, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> response) {
                templatesExist = (response.getData().getItems().size() == 0 ? false : true);
                mReloadLastRequest = false;
            }

            // Nothing is queued here, so a failed check leaves templatesExist false.
            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same check for GIFs, reading page 1 with 10 items per page.
     */
    public void checkGifExistence() {
        GifManager.getInstance().getGifsByCreator(mData.getOwner().getSlug(), 1, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                gifsExist = (response.getData().getGifItems().size() == 0 ? false : true);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Fetches the ids of downloaded packs, passes them to the similar-pack adapter if it exists,
     * and switches the layouts depending on whether this pack's id is among them.
     */
    public void checkDownloaded() {
        StickerManager.getInstance().checkStickerDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> response) {
                data = response.getData();
                if (mSimilarStickerAdapter != null) {
                    mSimilarStickerAdapter.setData(data, mStickerPosition);
                    mSimilarStickerAdapter.notifyDataSetChanged();
                }
                if (data.contains(getIntent().getStringExtra("id"))) {
                    buyLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    showInKeyboardLayout.setVisibility(View.VISIBLE);
                } else {
                    // The download layout shows for a free pack (no price tier) or a bought one;
                    // for example, a priced pack with mBoughtSticker false hides it and leaves buy
                    // visible.
                    downloadLayout.setVisibility(mData.getPrice_tire() == null || mBoughtSticker ? View.VISIBLE : View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Downscales the image, blurs it on the GPU with RenderScript into a copy, frees every
     * allocation and the context, then shows the small result, which the ImageView stretches.
     */
    @TargetApi(17)
    public static void blur(Context ctx, Bitmap image, ImageView imageView) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        imageView.setImageBitmap(outputBitmap);

    }

    /**
     * Draws the view as it is now into an ARGB_8888 bitmap of the same size; the view must already
     * be laid out, since a zero width or height makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap getScreenshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }


    /**
     * The second view must be an ImageView, because of the cast.
     */
    public void blurBackground(View view, View backgroundImage) {
        Bitmap bitmap = getScreenshot(view);
        blur(StickerInfoActivity.this, bitmap, (ImageView) backgroundImage);
    }

    /**
     * Loads the pack and fills the screen; a separate request for popular packs is also sent at
     * the same time.
     */
    public void getStickerData() {
        StickerManager.getInstance().getStickerItem(stickerID, new CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>>() {
            @Override
            public void success(final StickerMarketResponse<ArrayList<StickerInfoItemResponse>> response) {
                FrescoImageLoader imageLoader = new FrescoImageLoader(StickerInfoActivity.this, itemImage, false);
                mLoadingProgress.setVisibility(View.GONE);
                mContentScroll.setVisibility(View.VISIBLE);
                // The first element of the response list is the pack; an empty list would throw
                // here.
                mData = response.getData().get(0);
                // These two checks read the owner slug from mData, so they must run after the
                // assignment above.
                checkTemplateExistence(1, true);
                checkGifExistence();
                imageLoader.load(mData.getMainImage());
                mStickerInfoTitle.setText(mData.getName());
                stickerTitleTextView.setText(mData.getName());
                if (mData.getAnimated() == 1) {
                    mIconAnimated.setVisibility(View.VISIBLE);
                }
                // For a priced pack, an unbought one shows buy with its cost and a bought one
                // shows download; a free pack waits for checkDownloaded to set its layouts.
                if (null != mData.getPrice_tire()) {
                    if (!mBoughtSticker) {
                        buyLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.GONE);
                        // Worked example: 1 gives "1 Sticky" and 5 gives "5 Stickies".
                        stickerCost.setText(mData.getPrice_tire().getStickies() + " " + getTextFromPrice(mData.getPrice_tire().getStickies()));
                    } else {
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after the price branch, and its result can override those layout choices.
                checkDownloaded();
                companyTitleTextView.setText(mData.getOwner().getName());
                // A pg of "12" is shown as "12+".
                pgTextView.setText(mData.getPg() + "+");
                ltd.setText("© " + mData.getOwner().getName());
                stickerDescriptionTextView.setText(mData.getDescription());
                if (mData.getTags().size() > 0) {
                    final List<TagBean> tags = mData.getTags();
                    // Clearing first stops the tags from doubling when the pack is reloaded from
                    // onActivityResult.
                    tagsFlowLayout.removeAllViews();

                    for (int i = 0; i < tags.size(); i++) {
                        final TagBean tag = tags.get(i);
                        View tagItemView = LayoutInflater.from(StickerInfoActivity.this).inflate(R.layout.item_tags_list, null, false);
                        // Inflated without a parent, so layout params are set explicitly
                        tagItemView.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Each tag opens SearchActivity with the tag name as title and type
                        // "sticker".
                        tagItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                Intent intent = new Intent(StickerInfoActivity.this, SearchActivity.class);
                                intent.putExtra("title", tag.getName());
                                intent.putExtra("type", "sticker");
                                startActivity(intent);
                            }
                        });
                        TextView tagValue = (TextView) tagItemView.findViewById(R.id.tagValue);
                        tagValue.setText(tag.getName());
                        tagsFlowLayout.addView(tagItemView);
                    }
                    // Similar packs are requested in both branches, whether or not the pack has
                    // tags.
                    getSimilarData(stickerID);
                } else {
                    tagsLayout.setVisibility(View.GONE);
                    getSimilarData(stickerID);
                }
                // Static packs pass null as the third StickerInfoItem argument, and animated packs
                // pass the image source again.
                List<StickerInfoResponse.DataBean.ImagesBean> images = mData.getImages();
                ArrayList<StickerInfoItem> stickerUrls = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    if (mData.getAnimated() == 0) {
                        stickerUrls.add(new StickerInfoItem(images.get(i).getSrc(), images.get(i).getFirst_frame(), null, false));
                    } else {
                        stickerUrls.add(new StickerInfoItem(images.get(i).getSrc(), images.get(i).getFirst_frame(), images.get(i).getSrc(), false));
                    }
                }
                mStickerInfoAdapter = new StickerInfoAdapter(stickerUrls, StickerInfoActivity.this, R.layout.item_sticker_preview);
                infoItems.setAdapter(mStickerInfoAdapter);
                // The gate applies only when pg is exactly "18" and the user has not confirmed
                // 18+; the whole layout is snapshotted and blurred before the overlay appears.
                if (mData.getPg().equals("18") && !UserManager.getInstance().getUserSettings().isEightTeenPlus()) {
                    blurBackground(mFullLayout, mBackgroundImage);
                    mBackgroundImage.setVisibility(View.VISIBLE);
                    mEighteenPluslayout.setVisibility(View.VISIBLE);
                }
                // Turns off the grid's own scrolling so it scrolls together with the outer
                // ScrollView.
                infoItems.setNestedScrollingEnabled(false);
                mReloadLastRequest = false;
            }

            // When offline, queues a GET_STICKER_DATA request with stickerID so the load repeats
            // once the network returns.
            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_STICKER_DATA, StickerManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(stickerID);
                    request.setRequestParameterList(paramList);
                    mReloadLastRequest = true;
                    RequestManager.getInstance().addRequest(StickerInfoActivity.class, request);
                }
            }
        });

        StickerManager.getInstance().getPopular("popular", 1, 10, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> response) {
                CategoryListItem temp = new CategoryListItem();
                temp.setTitle("Popular");
                temp.setmCategoryStickers(response.getData().getItems());
                mReloadLastRequest = false;
            }

            // Hides the result spinner and, when offline, shows the snackbar; no request is
            // queued.
            @Override
            public void failure(Throwable error) {
                resultProgressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Any count above 1 gives the plural, so 0 and 1 both give "Sticky".
     */
    private String getTextFromPrice(final int price) {
        return (price > 1 ? "Stickies" : "Sticky");
    }


    /**
     * The first success builds the adapter from the returned items and the downloaded ids; later
     * successes only pass the ids and position, and the returned items are not applied.
     */
    private void getSimilarData(final String stickerId) {
        StickerManager.getInstance().getSimilarStickersByTag(stickerId, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> response) {

                if (mSimilarStickerAdapter == null) {
                    mSimilarStickerAdapter = new MainStoreListAdapterSticker(response.getData().getItems(), R.layout.item_sticker_store, StickerInfoActivity.this, data);

                    stickersSimilar.setAdapter(mSimilarStickerAdapter);
                } else {
                    mSimilarStickerAdapter.setData(data, mStickerPosition);
                }
                resultProgressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                resultProgressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Does nothing beyond the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the share menu, then posts to the main thread so the action view exists before a
     * long-click listener is attached; that listener returns false, so the default long-press
     * behaviour still runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View v = StickerInfoActivity.this.findViewById(R.id.action_share);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(final View v) {
                            return false;
                        }
                    });
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes through onBackPressed so an open fragment closes first. Share needs mData and its
     * owner, and builds a different link when the owner slug is "sticker-market". Every item
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                if (mData != null && mData.getOwner() != null) {
                    if (mData.getOwner().getSlug().equals("sticker-market")) {
                        IntentHelper.launchShareIntent("https://shop.example/#!/sticker/" + mData.getSlug(), this);
                    } else {
                        IntentHelper.launchShareIntent("https://shop.example/#!/" + mData.getOwner().getSlug() + "/sticker/" + mData.getSlug(), this);
                    }
                }
                break;
            default:
                break;
        }


        return true;
    }

    /**
     * A visible fragment in the container is removed with a fade, a present but hidden one
     * finishes the activity, and with no fragment the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sticker_info_container);
        if (fragment != null) {
            if (fragment.isVisible()) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                ft.remove(fragment);
                ft.commit();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When the network is back and a request was queued, replays the requests stored for this
     * class; every other event goes to the base class.
     */
    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(StickerInfoActivity.class);
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    /**
     * Runs only for completed purchases: it shows the downloading state and sends the item type,
     * id, price and raw store response to the backend.
     */
    public void onEvent(PurchaseStatusEvent event) {
        final TransactionDetails details = event.getDetails();
        if (event.isPurchased()) {
            buyLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.string_downloading);
            resultProgressBar.setVisibility(View.VISIBLE);
            StickerManager.getInstance().purchaseFromBackend(details.getBillingItemInfo().getItemType(), details.getBillingItemInfo().getItemId(), details.getBillingItemInfo().getPrice(), details.getPurchaseInfo().getRawResponse(), new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(final StickerMarketResponse stickerMarketResponse) {
                    resultProgressBar.setVisibility(View.GONE);
                    showInKeyboardLayout.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    String stickerName = mData.getName();
                    AddToKeyboardItem item = new AddToKeyboardItem();
                    item.setName(stickerName);
                    item.setStatus("New");
                    StickerDbManager.getInstance().insertTab(item);
                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
                    // The purchase is consumed only after the backend confirms it, which lets the
                    // same product be bought again; a backend failure leaves it unconsumed.
                    BillingManager.getInstance().consumePurchase(details.getProductId());
                    showMessage(R.string.download_completed);

                    mReloadLastRequest = false;
                    AppIndexingUtil.addStickerPack(getApplicationContext(), mData);
                }

                // Puts the buy state back, and when offline queues STICKER_PURCHASE with the same
                // four parameters in the same order as the backend call above.
                @Override
                public void failure(Throwable error) {
                    buyLayout.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    downloadButton.setText(R.string.placeholder_buy);
                    resultProgressBar.setVisibility(View.GONE);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        Request request = new Request(this, RequestMethod.STICKER_PURCHASE, StickerManager.class);
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(details.getBillingItemInfo().getItemType());
                        paramList.add(details.getBillingItemInfo().getItemId());
                        paramList.add(details.getBillingItemInfo().getPrice());
                        paramList.add(details.getPurchaseInfo().getRawResponse());
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(StickerInfoActivity.class, request);
                    }
                }
            });
        }
    }

    /**
     * Every result goes to BillingManager first; with request code 15476 and RESULT_OK the pack is
     * then reloaded through getStickerData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data, mBillingItemInfo);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 15476:
                    getStickerData();
                    break;

                default:
                    break;
            }
        }
    }
}
