/*
 * Shows one gif, fetched by the "id" intent extra, drawing a small preview first and then the full
 * image over it, along with its owner, source, tags and a grid of similar gifs. Download and share
 * taps record the requested action in CURRENT_FLAG and its spinner in mCurrentProgressBar. If the
 * full gif is not loaded yet, handleActionFlag replays that action when the high-res load
 * finishes. When an ApplyGifEvent arrives with a local uri, onEvent(ApplyGifEvent) dispatches on
 * CURRENT_FLAG to a chooser, a copy into the pictures folder, or an app-targeted share intent.
 * Requests that fail while offline are queued with RequestManager and reloaded on a network
 * change.
 */
package com.velronix.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.ApplyGifEvent;
import com.velronix.events.Event;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.gif.GifFullInfo;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.gif.GifTag;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.utils.ClassCastHelper;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.MediaScannerHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Activity for the display of gif images, similar gifs and plethora of action that a guest/Logged-in user can do on that
 * single gif.
 */


public class GifsInnerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed when launching the Messenger and Pinterest shares.
     */
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 1;
    private static final int REQUEST_CODE_SHARE_TO_PINTEREST = 2;
    /**
     * Log tag, used by the Messenger share.
     */
    private final String TAG = GifsInnerActivity.class.getSimpleName();
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.gifResultProgressBar)
    MaterialProgressBar progressBar;
    @BindView(R.id.similarGifItems)
    RecyclerView similarGifList;
    @BindView(R.id.downloadGif)
    ImageView downloadButton;
    @BindView(R.id.linkGif)
    ImageView linkButton;
    @BindView(R.id.shareButton)
    ImageView mShareButton;
    @BindView(R.id.share_facebook)
    ImageView shareFacebook;
    @BindView(R.id.share_twitter)
    ImageView shareTwitter;
    @BindView(R.id.share_messenger)
    ImageView shareMessenger;
    @BindView(R.id.share_tumblr)
    ImageView shareTumblr;
    @BindView(R.id.share_google)
    ImageView shareGoogle;
    @BindView(R.id.share_pinterest)
    ImageView sharePinterest;
    @BindView(R.id.gifImage)
    SimpleDraweeView gifImage;
    @BindView(R.id.gifContainer)
    FrameLayout mGifContainer;
    @BindView(R.id.gifDownloadProgressBar)
    MaterialProgressBar progressBarHorizontal;
    @BindView(R.id.gifSourceName)
    TextView sourceNameTextView;
    @BindView(R.id.gifCreatorName)
    TextView creatorNameTextView;
    @BindView(R.id.gifSourceLayout)
    LinearLayout sourceNameLayout;
    @BindView(R.id.loadingProgress)
    MaterialProgressBar mLoadingProgress;
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.progressLayout)
    ViewGroup mProgressLayout;
    @BindView(R.id.tagsFlowList)
    FlowLayout tagsFlowLayout;
    @BindView(R.id.downloadGifProgressBar)
    ProgressBar mDownloadProgressBar;
    @BindView(R.id.shareProgressBar)
    ProgressBar mShareProgressBar;
    @BindView(R.id.tumblrDownloadProgressBar)
    ProgressBar mTumblrProgressBar;
    @BindView(R.id.pinterestProgressBar)
    ProgressBar mPinterestProgressBar;
    @BindView(R.id.messengerDownloadProgressBar)
    ProgressBar mMessengerProgressBar;
    @BindView(R.id.twitterDownloadProgressBar)
    ProgressBar mTwitterDownloadProgressBar;
    @BindView(R.id.googlePlusProgressBar)
    ProgressBar mGooglePlusProgressBar;
    @BindView(R.id.gifProgressBar)
    ProgressBar mGifProgressBar;
    /**
     * Spinner of the action in flight, chosen by the click handlers before downloadFile or
     * shareGif run. Both of those, the permission-denied branch and onEvent(ApplyGifEvent) call
     * setVisibility on it without a null check, so it must be set first.
     */
    ProgressBar mCurrentProgressBar;
    private ShareDialog shareDialog;
    /**
     * True while a download or local-file share waits for the full gif or the loader. Most buttons
     * ignore taps while it is set; onEvent(ApplyGifEvent) and a permission denial clear it.
     */
    private boolean sharing = false;
    /**
     * Set by the sticker and template checks and forwarded to CreatorInfoActivity; they stay false
     * until those callbacks return.
     */
    private boolean stickersExist = false;
    private boolean templatesExist = false;
    /**
     * Full-size image URL, set when the gif data arrives and used by the web-share fallbacks.
     */
    private String gifURL;
    private GifFullInfo<Owner> gifData;
    /**
     * Becomes true only when the high-res image finishes loading; saveGif and shareGif run only
     * after that.
     */
    private boolean gifLoaded = false;
    private String gifID;
    private SimpleDraweeView mLowResGifHolder;
    /**
     * Starts bound to the preview holder and is replaced by a loader bound to the high-res holder,
     * so later save and share calls act on the full image.
     */
    private FrescoImageLoader mFrescoImageLoader;
    private SimpleDraweeView mHighResGifHolder;
    /**
     * Set when an offline failure queues a request; onEvent(Event) reloads the queue only while it
     * is true, and each success callback clears it.
     */
    private boolean mReloadLastRequest;
    /**
     * The last action the user asked for. It is read later, when the full gif loads, when a
     * permission result arrives, or when the loader reports back.
     */
    private GifActionFlag CURRENT_FLAG;
    /**
     * Receiver that hides the download progress once a download completes.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter has no download id check, so any download-complete broadcast hides the
            // bar.
            progressBarHorizontal.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen name is sent again in onResume, so it is reported on creation and on every
        // return to the screen.
        StickerMarketApplication.getInstance().sendScreenName("Gif Inner");
        setContentView(R.layout.activity_gifs_inner);
        ButterKnife.bind(this);


        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregistering throws.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        gifID = getIntent().getStringExtra("id");
        // Two-column vertical staggered grid for the similar gifs; nested scrolling is turned off
        // below so the list scrolls with its parent.
        similarGifList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        creatorNameTextView.setPaintFlags(creatorNameTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        creatorNameTextView.setOnClickListener(this);
        sourceNameTextView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        shareFacebook.setOnClickListener(this);
        shareGoogle.setOnClickListener(this);
        shareMessenger.setOnClickListener(this);
        sharePinterest.setOnClickListener(this);
        shareTumblr.setOnClickListener(this);
        shareTwitter.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        similarGifList.setNestedScrollingEnabled(false);
        shareDialog = new ShareDialog(this);
        configureToolBar();
        // Both requests start at once. gifData stays null until the first returns, which is why
        // the click handlers check it.
        getGifData();
        getSimilarData();

    }

    /**
     * Method to set the Action Toolbar.
     */
    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        // Zero insets let the toolbar's own content start at the screen edge; the up arrow enabled
        // below arrives as android.R.id.home in onOptionsItemSelected.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StickerMarketApplication.getInstance().sendScreenName("Gif Inner");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {


            case android.R.id.home:
                onBackPressed();
                break;
            // Toolbar share uses the chooser flow and the progress bar of the share button.
            case R.id.action_share:
                CURRENT_FLAG = GifActionFlag.FLAG_SHARE_CHOOSER;
                mCurrentProgressBar = mShareProgressBar;
                // The action is only recorded if the id is still empty; handleActionFlag will not
                // replay it unless a later tap supplies one.
                if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                    shareGif(gifData.getId());
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;

        switch (v.getId()) {
            // The owner's profile picture, name and slug, plus the two existence flags, go to
            // CreatorInfoActivity. Until the sticker and template callbacks finish, both flags are
            // sent as false.
            case R.id.gifCreatorName:
                if (gifData == null || gifData.getOwner() == null) {
                    break;
                }
                intent = new Intent(this, CreatorInfoActivity.class);
                bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", gifData.getOwner().getProfilePicture());
                bundle.putString("creatorName", gifData.getOwner().getName());
                bundle.putString("creatorSlug", gifData.getOwner().getSlug());
                bundle.putBoolean("stickersExist", stickersExist);
                bundle.putBoolean("templatesExist", templatesExist);
                bundle.putInt("fromGifs", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.gifSourceName:
                // The source text itself is passed as the link to open in WebViewActivity.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webView", "sourceLink");
                intent.putExtra("link", sourceNameTextView.getText().toString());
                startActivity(intent);
                break;
            case R.id.downloadGif:
                if (!sharing) {
                    CURRENT_FLAG = GifActionFlag.FLAG_DOWNLOAD;
                    mCurrentProgressBar = mDownloadProgressBar;
                    if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                        downloadFile(gifData.getId());
                    }
                }
                break;

            case R.id.linkGif:
                if (gifData != null) {
                    // The copied link is built from the gif's slug, not its id.
                    copyToClipboard("https://gifshare.example/#!/gif/" + gifData.getSlug());
                }
                break;


            case R.id.shareButton:
                if (!sharing) {
                    mCurrentProgressBar = mShareProgressBar;
                    CURRENT_FLAG = GifActionFlag.FLAG_SHARE_CHOOSER;
                    if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                        // The share button is hidden while the chooser flow runs;
                        // onEvent(ApplyGifEvent) and the permission-denied branch show it again.
                        mShareButton.setVisibility(View.GONE);
                        shareGif(gifData.getId());
                    }
                }
                break;
            case R.id.share_facebook:
                if (gifData != null && !TextUtils.isEmpty(gifData.getSlug())) {
                    shareOnFacebook("https://gifshare.example/#!/gif/" + gifData.getSlug());
                }
                break;
            case R.id.share_messenger:
                if (!sharing) {
                    CURRENT_FLAG = GifActionFlag.FLAG_SHARE_MESSENGER;
                    mCurrentProgressBar = mMessengerProgressBar;
                    if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                        shareGif(gifData.getId());
                    }
                }
                break;
            case R.id.share_twitter:
                if (!sharing) {
                    CURRENT_FLAG = GifActionFlag.FLAG_SHARE_TWITTER;
                    mCurrentProgressBar = mTwitterDownloadProgressBar;
                    if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                        shareGif(gifData.getId());
                    }
                }

                break;
            // With the app installed and no action pending, the local file goes through shareGif.
            // Otherwise, or while another share is pending, the web share page opens with gifURL.
            // The Tumblr branch below follows the same pattern.
            case R.id.share_google:
                if (!sharing) {
                    if (isGooglePlusInstalled()) {
                        mCurrentProgressBar = mGooglePlusProgressBar;
                        CURRENT_FLAG = GifActionFlag.FLAG_SHARE_GOOGLE;
                        if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                            shareGif(gifData.getId());
                        }
                    } else {
                        shareOnGPlus(gifURL);
                    }
                } else {
                    shareOnGPlus(gifURL);
                }


                break;
            case R.id.share_tumblr:
                if (!sharing) {
                    if (isTumblerInstalled()) {
                        CURRENT_FLAG = GifActionFlag.FLAG_SHARE_TUMBLR;
                        mCurrentProgressBar = mTumblrProgressBar;
                        if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                            shareGif(gifData.getId());
                        }
                    } else {
                        shareOnTumblr(gifURL);

                    }
                } else {
                    shareOnTumblr(gifURL);
                }
                break;
            // Unlike Google and Tumblr, a Pinterest tap while another action is pending does
            // nothing.
            case R.id.share_pinterest:
                if (!sharing) {
                    if (isPinterestInstalled()) {
                        CURRENT_FLAG = GifActionFlag.FLAG_SHARE_PINTEREST;
                        mCurrentProgressBar = mPinterestProgressBar;
                        if (gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                            shareGif(gifData.getId());
                        }
                    } else {
                        sharePinterest(gifURL);
                    }
                }

                break;
        }
    }


    /**
     * Sets stickersExist to true when the owner's first page of up to 10 stickers has any item. It
     * reads gifData's owner, so it may only run after the gif data has arrived with an owner, as
     * getGifData ensures.
     */
    public void checkStickerExistence(int pageNumber, boolean isSearch) {

        StickerManager.getInstance().getStickerByCreator(gifData.getOwner().getSlug(), pageNumber, 10, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> objectStickerMarketResponse) {
                stickersExist = objectStickerMarketResponse.getData().getItems().size() == 0 ? false : true;

                mReloadLastRequest = false;
            }
        });
    }


    /**
     * Same check as checkStickerExistence, but for the owner's templates; any item on page
     * pageNumber sets templatesExist.
     */
    public void checkTemplateExistence(int pageNumber, boolean isSearch) {

        TemplateManager.getInstance().getTemplateByCreator(gifData.getOwner().getSlug(), pageNumber, 10, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> objectTemplateMarketResponse) {
                templatesExist = objectTemplateMarketResponse.getData().getItems().size() == 0 ? false : true;

                mReloadLastRequest = false;
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false. The Pinterest and Google checks below work the same way.
     */
    public boolean isTumblerInstalled() {
        PackageManager pm = getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo("com.tumblr", PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public boolean isPinterestInstalled() {
        PackageManager pm = getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo("com.pinterest", PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public boolean isGooglePlusInstalled() {
        PackageManager pm = getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo("com.google.android.apps.plus", PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }


    /**
     * Method to populate the gif information via the server. Once the data and its owner details are available, we
     * check whether the owner has sticker packs and build the gif views.
     */
    private void getGifData() {
        GifManager.getInstance().getGifById(gifID, new CallbackAdapter<GifFullInfo<Owner>>() {
            @Override
            public void success(final GifFullInfo<Owner> objectSimpleAPIResponse) {
                // Stored first, because the existence checks and later clicks read the field
                // rather than the callback argument.
                gifData = objectSimpleAPIResponse;
                if (gifData.getOwner() != null) {
                    creatorNameTextView.setText(gifData.getOwner().getName());
                }
                // A null source hides the whole source row; any other value is shown underlined
                // and opens in a web view when tapped.
                if (objectSimpleAPIResponse.getSource() != null) {
                    sourceNameLayout.setVisibility(View.VISIBLE);
                    sourceNameTextView.setPaintFlags(sourceNameTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    sourceNameTextView.setText(objectSimpleAPIResponse.getSource());
                } else {
                    sourceNameLayout.setVisibility(View.GONE);
                }
                // The sticker and template checks run only when the gif has an owner,
                // because both read owner data.
                if (gifData.getOwner() != null) {
                    checkStickerExistence(1, true);
                    checkTemplateExistence(1, true);
                }
                // Starts the two-stage image load before gifURL is assigned.
                generateDynamicLayout(objectSimpleAPIResponse);
                gifURL = objectSimpleAPIResponse.getGif().getImage();

                // The tags come back as maps and are converted to GifTag objects. Each one becomes
                // a chip that opens SearchActivity with the tag name and type "gif".
                List<GifTag> tagResponse = ClassCastHelper.castMapToObject(objectSimpleAPIResponse.getTags(), GifTag.class);

                for (final GifTag gifTag : tagResponse) {
                    // Inflated with no parent, so FlowLayout parameters are set by hand on the
                    // next lines.
                    View view = LayoutInflater.from(GifsInnerActivity.this).inflate(R.layout.item_tags_list, null, false);
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent searchIntent = new Intent(GifsInnerActivity.this, SearchActivity.class);
                            searchIntent.putExtra("title", gifTag.getName());
                            searchIntent.putExtra("type", "gif");
                            startActivity(searchIntent);

                        }
                    });
                    TextView tagValue = (TextView) view.findViewById(R.id.tagValue);
                    tagValue.setText(gifTag.getName());
                    tagsFlowLayout.addView(view);
                    // The reload flag is cleared only inside the loop, so a gif with no tags
                    // leaves it as it was.
                    mReloadLastRequest = false;
                }
            }

            // Only offline failures are retried: the request is queued under this activity's class
            // and replayed by onEvent(Event) once the network returns. Other failures only hide
            // the gif progress bar.
            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    // "this" here is the anonymous callback, so a replayed request delivers its
                    // result to the same success and failure handlers.
                    Request request = new Request(this, RequestMethod.GET_GIF_BY_ID, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(gifID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifsInnerActivity.class, request);
                } else {
                    mGifProgressBar.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Loads the small HQ image (or the plain small one when HQ is null) into a first holder. When
     * that finishes, it stacks a second holder on top and loads the full image into it. When the
     * full image is ready, it drops the preview and replays any pending action.
     */
    private void generateDynamicLayout(final GifFullInfo gifInfo) {
        View gifHolder = LayoutInflater.from(this).inflate(R.layout.include_gif_container, null);
        mGifContainer.addView(gifHolder);
        mLowResGifHolder = (SimpleDraweeView) gifHolder.findViewById(R.id.gifImage);
        mFrescoImageLoader = new FrescoImageLoader(this, mLowResGifHolder, true);
        // The preview shows a placeholder background until its load ends; its background is then
        // made transparent so the full image can show through.
        mFrescoImageLoader.setGifBackground();
        mFrescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                mLowResGifHolder.setBackgroundResource(android.R.color.transparent);
                View view = LayoutInflater.from(GifsInnerActivity.this).inflate(R.layout.include_gif_container, null);
                mHighResGifHolder = (SimpleDraweeView) view.findViewById(R.id.gifImage);
                mHighResGifHolder.setBackgroundResource(android.R.color.transparent);
                mGifContainer.addView(view);
                // The field now points at the high-res loader, which downloadFile, shareGif and
                // handleActionFlag use.
                mFrescoImageLoader = new FrescoImageLoader(GifsInnerActivity.this, mHighResGifHolder, true);
                mFrescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
                    @Override
                    public void onLoadFinish() {
                        // From here on, downloads and shares act at once instead of waiting.
                        gifLoaded = true;
                        // Removes the child at index 0, the earliest added view, leaving the
                        // full-size holder.
                        mGifContainer.removeViewAt(0);
                        mGifProgressBar.setVisibility(View.GONE);
                        gifImage.setBackgroundResource(android.R.color.white);
                        if (mCurrentProgressBar != null) {
                            mCurrentProgressBar.setVisibility(View.INVISIBLE);
                        }

                        // The chooser spinner is set to GONE, not just INVISIBLE, for the chooser
                        // flow.
                        if(CURRENT_FLAG==GifActionFlag.FLAG_SHARE_CHOOSER){
                            mShareProgressBar.setVisibility(View.GONE);
                        }
                        // Runs the action that was tapped during loading. If no action was tapped,
                        // CURRENT_FLAG is null and nothing happens.
                        handleActionFlag(gifInfo);


                    }

                    @Override
                    public void onShareFinish() {

                    }
                });
                mFrescoImageLoader.load(gifInfo.getGif().getImage());
            }

            @Override
            public void onShareFinish() {

            }
        });
        // The preview prefers the small HQ rendition and falls back to the small one.
        mFrescoImageLoader.load(gifInfo.getGifSmallHq() != null ? gifInfo.getGifSmallHq().getImage() : gifInfo.getGifSmall().getImage());
    }

    /**
     * Runs the action the user requested before the full gif finished loading.
     */
    private void handleActionFlag(GifFullInfo gifInfo) {
        // Chooser and download go back through shareGif or downloadFile, which check the storage
        // permission. The other share targets call the loader's shareGif directly.
        if (CURRENT_FLAG != null) {
            switch (CURRENT_FLAG) {
                case FLAG_SHARE_CHOOSER:
                    shareGif(gifInfo.getId());
                    break;
                case FLAG_DOWNLOAD:
                    downloadFile(gifInfo.getId());
                    break;
                default:
                    mFrescoImageLoader.shareGif(gifInfo.getId(), mHighResGifHolder);
                    break;

            }
        }
    }

    /**
     * Method to populate the recycler view of similar gifs an the their corresponding data.
     */
    private void getSimilarData() {

        // On success the adapter is rebuilt from the returned gif items. On failure the spinner
        // always hides, but only an offline failure is queued for reload.
        GifManager.getInstance().getSimilarGifs(gifID, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> objectStickerMarketResponse) {

                /**
                 * Creating gif adapter and setting into the list.
                 */
                GifResultAdapter resultAdapter = new GifResultAdapter(objectStickerMarketResponse.getData().getGifItems(), GifsInnerActivity.this, R.layout.item_gif_result);
                similarGifList.setAdapter(resultAdapter);
                progressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;

            }

            @Override
            public void failure(Throwable error) {
                progressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_SIMILAR_GIFS, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(gifID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifsInnerActivity.class, request);
                }
            }
        });
    }

    /**
     * Asks for write access to storage with request code 3, the code onRequestPermissionsResult
     * handles. When access is already granted and the full gif is loaded, the loader saves it now.
     * If it is not loaded, sharing blocks further taps until the high-res load calls
     * handleActionFlag, which calls back here.
     */
    public void downloadFile(String id) {
        CURRENT_FLAG = GifActionFlag.FLAG_DOWNLOAD;
        mCurrentProgressBar.setVisibility(View.VISIBLE);
        if (PermissionUtils.ensurePermission(
                GifsInnerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                3)) {
            if (gifLoaded) {
                CURRENT_FLAG = GifActionFlag.FLAG_DOWNLOAD;
                mFrescoImageLoader.saveGif(id, mHighResGifHolder);
            } else {
                sharing = true;
            }
        }
    }

    /**
     * The text goes onto the clipboard under the label "copy URL", then a short confirmation
     * dialog is shown.
     */
    public void copyToClipboard(String gifURL) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy URL", gifURL);
        clipboard.setPrimaryClip(clip);
        showDialog(getString(R.string.text_link_copied));

    }

    /**
     * Keeps only the text after the last slash. For example, "a/b/c.gif" becomes "b/c.gif" and
     * then "c.gif". Input with no slash comes back unchanged, and a trailing slash yields an empty
     * string.
     */
    public String getNameFromURL(String URL) {
        String temp = URL;
        while (temp.contains("/")) {
            int index = temp.indexOf("/");
            temp = temp.substring(index + 1);
        }
        return temp;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {

            case 3: {
                // On a grant, the tapped action is retried: a download goes back to downloadFile,
                // and every other flag goes through shareGif.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CURRENT_FLAG != null && gifData != null && !TextUtils.isEmpty(gifData.getId())) {
                        if (CURRENT_FLAG == GifActionFlag.FLAG_DOWNLOAD) {
                            downloadFile(gifData.getId());
                        } else {
                            shareGif(gifData.getId());
                        }
                    }
                } else {
                    // On a denial, the pending state and spinner are reset and the share button is
                    // shown again.
                    sharing = false;
                    mCurrentProgressBar.setVisibility(View.INVISIBLE);
                    mShareButton.setVisibility(View.VISIBLE);
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            mLoadingProgress.setVisibility(View.GONE);
                            mProgressLayout.setVisibility(View.GONE);
                            Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions), Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);

                                }
                            }).show();
                            // This break leaves the for loop, so at most one snackbar appears even
                            // when several permissions were denied. Its action opens this app's
                            // details page in system settings.
                            break;
                        }
                    }
                }
            }
            break;
        }

    }

    /**
     * Lets the user pick any app that accepts an image/gif stream.
     */
    public void launchGifShareIntent(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image_using)));
    }

    /**
     * Shows the message in a custom layout on a transparent window and dismisses it after 1000 ms.
     * The Handler is created on the calling thread, so callers off the UI thread must go through
     * runOnUiThread, as copyGif does.
     */
    public void showDialog(String message) {
        View dialogView = LayoutInflater.from(GifsInnerActivity.this).inflate(R.layout.dialog_link_copied, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(message);
        final AlertDialog alertDialog = new AlertDialog.Builder(GifsInnerActivity.this, R.style.AlertDialogCustom).create();
        alertDialog.setView(dialogView);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The expression evaluates to -0.15f.
        params.verticalMargin = 0.15f - 0.30f;
        alertDialog.show();
        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed or its window gone by the time the delay ends,
                // so isShowing is checked and any exception from dismiss is ignored.
                if (alertDialog.isShowing()) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    /**
     * Shares the gif's page link, not the file. When ShareDialog.canShow returns false for link
     * content, nothing happens.
     */
    private void shareOnFacebook(String fullSizeImage) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Sticker Market Keyboard")
                    .setContentUrl(Uri.parse(fullSizeImage))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Hands the local gif uri to Messenger with content type image/gif, using
     * REQUEST_CODE_SHARE_TO_MESSENGER.
     */
    private void shareOnMessenger(Uri mediaUri) {
        String contentType = "image/gif";
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(mediaUri, contentType).build();

        Log.i(TAG, "Sharing to Messenger (reply intent not detected)");
        MessengerUtils.shareToMessenger(
                GifsInnerActivity.this,
                REQUEST_CODE_SHARE_TO_MESSENGER,
                shareToMessengerParams);
    }

    /**
     * Sends the local file straight to the Pinterest app with a description extra. It is only
     * reached after isPinterestInstalled returned true at tap time.
     */
    private void shareOnPinterest(Uri mediaUri) {

        Intent sharePintrestIntent = new Intent(Intent.ACTION_SEND);
        sharePintrestIntent.setPackage("com.pinterest");
        sharePintrestIntent.putExtra("com.pinterest.EXTRA_DESCRIPTION", "bbb");
        sharePintrestIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);

        sharePintrestIntent.setType("image/gif");
        startActivityForResult(sharePintrestIntent, REQUEST_CODE_SHARE_TO_PINTEREST);
    }

    /**
     * Uri overload: sends the local file to the Tumblr app. The String overload below instead
     * opens Tumblr's web share page with the URL encoded.
     */
    private void shareOnTumblr(Uri mediaUri) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/gif");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        sharingIntent.setPackage("com.tumblr");
        startActivity(sharingIntent);

    }

    private void shareOnTumblr(String url) {
        String tumblrURL = String.format(
                "http://www.tumblr.com/share/?url=%s", urlEncode(url));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tumblrURL));
        startActivity(intent);
    }

    /**
     * Web fallback, used when the Pinterest app is not installed; the image URL is encoded into
     * the media parameter.
     */
    private void sharePinterest(String url) {
        String pinterestURL = String.format(
                "https://www.pinterest.com/pin/create/button/?media=%s", urlEncode(url));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinterestURL));
        startActivity(intent);
    }

    /**
     * Sends the local file to the Twitter app when its package is found. Otherwise it opens the
     * app's store listing, and the gif is not shared.
     */
    private void shareOnTwitter(Uri uri) {
        Intent intent = new Intent();
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setPackage("com.twitter.android");
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException notFoundException) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android"));
            startActivity(intent);
        }
    }

    /**
     * As with Tumblr, the Uri overload targets the installed app with the local file, and the
     * String overload opens a web share link.
     */
    private void shareOnGPlus(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage("com.google.android.apps.plus");
        startActivity(shareIntent);
    }

    private void shareOnGPlus(String gifURL) {
        String googlePlusURL = "https://plus.google.com/share?url=" + urlEncode(gifURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlusURL));
        startActivity(intent);
    }

    /**
     * Encodes as form data in UTF-8; for example, "a b/c" becomes "a+b%2Fc". Java requires UTF-8
     * support, and the checked exception is rethrown unchecked so callers need not handle it.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("UTF-8", "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + s);
        }
    }

    /**
     * Handles the loader's result for the action in CURRENT_FLAG. It first clears the pending
     * state so new taps are accepted. CURRENT_FLAG must be non-null here, because a switch on a
     * null enum throws.
     */
    public void onEvent(ApplyGifEvent gifEvent) {
        sharing = false;
        mCurrentProgressBar.setVisibility(View.INVISIBLE);
        switch (CURRENT_FLAG) {
            case FLAG_SHARE_CHOOSER:
                mShareButton.setVisibility(View.VISIBLE);
                launchGifShareIntent(gifEvent.getUri());
                break;
            case FLAG_DOWNLOAD:
                // Resolves the content uri to a file path, creates the Sticker Market folder under
                // the public Pictures directory if needed, and copies the file there under the
                // same name. Copy errors are only printed.
                String path = ImageHelper.getRealPathFromURI(this, gifEvent.getUri());
                File sourceFileChooser = new File(path);
                String destinationGIF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Sticker Market/";

                File destFile = new File(destinationGIF);
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }

                File disFile = new File(destFile.getPath(), sourceFileChooser.getName());
                try {
                    copyGif(sourceFileChooser, disFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case FLAG_SHARE_MESSENGER:
                shareOnMessenger(gifEvent.getUri());
                break;
            case FLAG_SHARE_PINTEREST:
                shareOnPinterest(gifEvent.getUri());
                break;
            case FLAG_SHARE_TUMBLR:
                shareOnTumblr(gifEvent.getUri());
                break;
            case FLAG_SHARE_TWITTER:
                shareOnTwitter(gifEvent.getUri());
                break;
            case FLAG_SHARE_GOOGLE:
                shareOnGPlus(gifEvent.getUri());
                break;

        }

    }

    @Override
    public void onEvent(Event event) {
        // When the network is back and a request was queued, the queued requests for this activity
        // are replayed. NETWORK_CHANGE never reaches the base handler, whether or not a reload
        // happens; other events do.
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest) {
                        RequestManager.getInstance().reload(GifsInnerActivity.class);
                        return;
                    }
                }
                break;
            default:
                super.onEvent(event);
                break;
        }

    }


    /**
     * The action chosen by the last download or share tap, kept across the async image load, the
     * permission prompt and the loader callback.
     */
    private enum GifActionFlag {
        FLAG_DOWNLOAD, FLAG_SHARE_CHOOSER, FLAG_SHARE_TUMBLR, FLAG_SHARE_PINTEREST, FLAG_SHARE_MESSENGER, FLAG_SHARE_TWITTER, FLAG_SHARE_GOOGLE

    }

    /**
     * Shows the spinner, marks an action pending and checks storage permission with request code
     * 3. It only hands the full image to the loader once it has loaded; otherwise the action waits
     * for handleActionFlag.
     */
    private void shareGif(String id) {
        mCurrentProgressBar.setVisibility(View.VISIBLE);
        sharing = true;
        if (PermissionUtils.ensurePermission(
                GifsInnerActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                3)) {
            if (gifLoaded) {
                if (PermissionUtils.ensurePermission(
                        GifsInnerActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        3)) {
                    if (!sharing) {
                        String destinationGIF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Sticker Market/";
                        File destFile = new File(destinationGIF);
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }
                    }
                    // The loader shares from the high-res holder; the result comes back as an
                    // ApplyGifEvent handled by onEvent(ApplyGifEvent).
                    mFrescoImageLoader.shareGif(id, mHighResGifHolder);
                }
            }
        }
    }

    /**
     * Copies the whole file through channels from position 0, closes both channels even on
     * failure, and rethrows any error. The source is then deleted.
     */
    private void copyGif(File sourceLocation, File targetLocation)
            throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceLocation).getChannel();
            destination = new FileOutputStream(targetLocation).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }

        }
        // The downloaded dialog is posted to the UI thread, and only when the source was deleted.
        if (sourceLocation.delete()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(getString(R.string.text_gif_downloaded));

                }
            });
        }

        // Both the removed source and the new target are passed to the media scanner helper.
        MediaScannerHelper.scanMedia(new File[]{sourceLocation, targetLocation}, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(onComplete);

    }

}
