/*
 * Shows the detail screen for one template, identified by the "id" intent extra. It fetches the
 * template record and fills in the title, owner, rating, description, tag chips and a preview
 * grid. It then starts follow-up requests for the owner's stickers and GIFs, the list of
 * downloaded templates and similar templates. The mData field holds the fetched record, and the
 * follow-up requests and click handlers that read its owner or price need it to be set first. The
 * buy, download and use layouts change in response to the price tier, the "bought_template" extra,
 * the downloaded list and purchase events. A request that fails while offline can be queued with
 * RequestManager, with mReloadLastRequest set so that a later network-change event replays this
 * activity's queue.
 */
package com.velronix.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.billing.BillingItemInfo;
import com.velronix.billing.BillingManager;
import com.velronix.billing.TransactionDetails;
import com.velronix.events.Event;
import com.velronix.events.PurchaseStatusEvent;
import com.velronix.model.data.CategoryListItem;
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
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.adapters.MainStoreListAdapterTemplate;
import com.velronix.ui.adapters.TemplateInfoAdapter;
import com.velronix.utils.IntentHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The activity is its own click listener for the creator label and the buy, download and use
 * buttons, and onClick routes each click by view id.
 */
public class TemplateInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tagsFlowList)
    FlowLayout tagsFlowLayout;

    @BindView(R.id.brandName)
    TextView stickerTitleTextView;

    @BindView(R.id.stickerDescription)
    TextView stickerDescriptionTextView;

    @BindView(R.id.creator)
    TextView companyTitleTextView;

    @BindView(R.id.loadingProgress)
    MaterialProgressBar mLoadingProgress;

    @BindView(R.id.snackBarView)
    View mSnackBarView;

    @BindView(R.id.contentScroll)
    ScrollView mContentScroll;

    @BindView(R.id.stickerInfoTitle)
    TextView mStickerInfoTitle;

    @BindView(R.id.stickerStoreItemImage)
    SimpleDraweeView itemImage;

    @BindView(R.id.stickerStatus)
    TextView stickerStatusTextView;

    @BindView(R.id.stickerCost)
    TextView stickerCost;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;

    @BindView(R.id.stickerInfoItems)
    RecyclerView infoItems;

    @BindView(R.id.pg)
    TextView pgTextView;

    @BindView(R.id.companyLTD)
    TextView ltd;

    @BindView(R.id.stickerDownloadButton)
    Button downloadButton;

    @BindView(R.id.stickerDownloadLayout)
    LinearLayout downloadLayout;

    @BindView(R.id.stickerDownloadProgressBar)
    ProgressBar resultProgressBar;

    @BindView(R.id.stickerBuyButton)
    Button buyButton;

    @BindView(R.id.stickerBuyLayout)
    LinearLayout buyLayout;

    @BindView(R.id.templateItemSimilar)
    RecyclerView templatesSimilar;

    @BindView(R.id.template_use_button)
    Button templateUseButton;

    @BindView(R.id.template_use_layout)
    LinearLayout templateUseLayout;

    @BindView(R.id.tagsLayout)
    LinearLayout tagsLayout;

    /**
     * Template record taken from the getTemplateItem response. It stays null until that call
     * succeeds, and the share action checks for that before reading it.
     */
    private StickerInfoItemResponse mData;
    /**
     * Adapter for the horizontal similar-templates list. It is created on the first getSimilarData
     * success and reused afterwards, and checkDownloaded pushes the downloaded-id list into it
     * once it exists.
     */
    private MainStoreListAdapterTemplate mMainStoreListAdapterTemplate;
    /**
     * Billing info for the purchase in progress. It is built on the buy click and passed back to
     * BillingManager with every activity result.
     */
    private BillingItemInfo mBillingItemInfo;
    private TemplateInfoAdapter mTemplateInfoAdapter;
    /**
     * Position of this template in the caller's list, read from the intent with a default of 0. It
     * goes back in the result intent when a download starts and into the similar adapter's
     * setData.
     */
    private int mTemplatePosition;

    /**
     * Ids of templates already downloaded, replaced wholesale by checkDownloaded. It starts as an
     * empty list so the similar adapter can be built even if that response has not arrived yet.
     */
    private List<String> data = new ArrayList<>();

    /**
     * Whether the owner has any stickers or GIFs, judged from the first page of 10 items of each
     * creator query and forwarded to CreatorInfoActivity. Both stay false until those calls
     * succeed.
     */
    private boolean stickersExist = false;
    private boolean gifsExist = false;
    /**
     * Set to true when an offline failure happened, and cleared by most successful callbacks.
     * onEvent replays the queued requests on a network change only while it is true.
     */
    private boolean mReloadLastRequest;
    /**
     * Template id from the "id" extra. It is used by the download, use-button, permission-result
     * and similar-template lookups.
     */
    private String templateID;
    /**
     * Taken from the "bought_template" extra. For a template with a price tier, true shows the
     * download layout instead of the buy layout.
     */
    private boolean mBoughtTemplate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound by ButterKnife before any listener is attached, because the @BindView
        // fields are null until bind runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_info);
        ButterKnife.bind(this);
        templateID = getIntent().getStringExtra("id");
        mTemplatePosition = getIntent().getIntExtra("template_position", 0);
        mBoughtTemplate = getIntent().getBooleanExtra("bought_template", false);
        downloadButton.setOnClickListener(this);
        templateUseButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        companyTitleTextView.setOnClickListener(this);
        // The preview images are laid out in a grid of three columns.
        infoItems.setLayoutManager(new GridLayoutManager(this, 3));
        templatesSimilar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        configureToolBar();
        // Loading starts last, so that templateID, the listeners and both layout managers are
        // ready before any callback can touch them.
        getTemplateData();

    }

    /**
     * Looks the toolbar up again by the same id as the bound field, removes its content insets,
     * and installs it as the action bar with the title hidden and the up arrow shown. The up arrow
     * arrives in onOptionsItemSelected as android.R.id.home.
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
    protected void onResume() {
        super.onResume();
        // Reports the screen name through the application singleton on every resume, not only on
        // first creation.
        StickerMarketApplication.getInstance().sendScreenName("Template Inner");
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the creator screen with the owner's picture, name and slug plus both existence
            // flags. Each flag is true only if its check has already completed with a non-empty
            // page, and false otherwise.
            case R.id.creator:
                Intent intent = new Intent(TemplateInfoActivity.this, CreatorInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("noFilters", 1);
                bundle.putString("creatorImage", mData.getOwner().getProfile_picture());
                bundle.putString("creatorName", mData.getOwner().getName());
                bundle.putString("creatorSlug", mData.getOwner().getSlug());
                bundle.putBoolean("stickersExist", stickersExist);
                bundle.putBoolean("gifsExist", gifsExist);
                bundle.putInt("fromTemplates", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.stickerBuyButton:
                // Item type "template", the tier value turned into a string (for example 0.99
                // becomes "0.99") and the template id are kept in mBillingItemInfo for
                // onActivityResult. The purchase itself runs under the tier's Google product id,
                // and its outcome comes back as a PurchaseStatusEvent.
                mBillingItemInfo = new BillingItemInfo("template", Double.toString(mData.getPrice_tire().getValue()), mData.get_id());
                BillingManager.getInstance().purchaseItem(this, mData.getPrice_tire().getGoogleProductId(), mBillingItemInfo);
                break;
            case R.id.stickerDownloadButton:
                downloadFile();
                break;
            case R.id.template_use_button:
                // Request code 10 ties this check to the case 10 branch of
                // onRequestPermissionsResult. When the check returns true, the camera intent is
                // handed over right here; when it returns false, the same intent is built and
                // handed over from the permission result instead.
                if (PermissionUtils.checkMultiplePermissions(this, PermissionUtils.camera_storage_permissions, 10)) {

                    if (templateID != null) {
                        Intent emojiIntent = new Intent(TemplateInfoActivity.this, EmojiCameraActivity.class);
                        emojiIntent.putExtra("EXTRA_TEMPLATE_ID", templateID);
                        // The camera intent carries the template id and is passed to
                        // DownloadHelper.checkDownload instead of being started directly.
                        DownloadHelper.getInstance(getApplicationContext()).checkDownload(this, emojiIntent);
                    }
                }
                break;
        }


    }

    public void downloadFile() {
        // The current label is captured so that both callbacks can restore it after showing
        // "downloading".
        final CharSequence downloadLabel = downloadButton.getText();
        downloadButton.setText(R.string.string_downloading);
        resultProgressBar.setVisibility(View.VISIBLE);
        Intent mIntent = new Intent();
        mIntent.putExtra("template_position", mTemplatePosition);
        // RESULT_OK with the template position is set before the request is sent, so the caller
        // receives it whenever the screen finishes after this point, whether or not the download
        // succeeds.
        setResult(RESULT_OK, mIntent);

        TemplateManager.getInstance().downloadTemplateSet(templateID, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {
                // Only a "Success" message, compared without regard to case, swaps the download
                // layout for the use layout and shows the toast. Any other message only restores
                // the button and hides the progress bar.
                if (response.getMessage().equalsIgnoreCase("Success")) {
                    downloadLayout.setVisibility(View.GONE);
                    templateUseLayout.setVisibility(View.VISIBLE);
                    showMessage(R.string.download_completed);
                }
                resultProgressBar.setVisibility(View.GONE);
                downloadButton.setText(downloadLabel);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                // The download layout is shown again on every failure. Only when the network is
                // unavailable is a DOWNLOAD_TEMPLATE_SET request with templateID queued under this
                // activity's class and the reload flag set; failures while online just restore the
                // button.
                downloadLayout.setVisibility(View.VISIBLE);
                resultProgressBar.setVisibility(View.GONE);
                downloadButton.setText(downloadLabel);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                    // Inside the anonymous class, this refers to the CallbackAdapter, so the
                    // queued request holds this callback object rather than the activity.
                    Request request = new Request(this, RequestMethod.DOWNLOAD_TEMPLATE_SET, TemplateManager.class);
                    List<String> paramList = new ArrayList<>();
                    paramList.add(templateID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(TemplateInfoActivity.class, request);
                }
            }
        });
    }


    /**
     * Skips the toast once the activity is finishing, because network callbacks can arrive after
     * the user has left. The application context is used rather than the activity.
     */
    private void showMessage(int resId) {
        if (!isFinishing()) {
            Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Queries the requested page of the owner's stickers, 10 per page (getTemplateData asks for
     * page 1), and sets stickersExist to true only when that page has at least one item.
     */
    public void checkStickerExistence(int page, boolean isFirstTime) {

        StickerManager.getInstance().getStickerByCreator(mData.getOwner().getSlug(), page, 10, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> response) {
                stickersExist = response.getData().getItems().size() != 0;
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                // An offline failure only shows the snackbar and hides the loading spinner.
                // Nothing is queued, so stickersExist keeps its previous value.
                if (!NetworkUtil.isNetworkAvailable()) {

                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same check as for stickers, applied to the owner's GIFs: page 1 with 10 per page, setting
     * gifsExist.
     */
    private void checkGifExistence() {
        GifManager.getInstance().getGifsByCreator(mData.getOwner().getSlug(), 1, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                gifsExist = response.getData().getGifItems().size() != 0;
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                if (!NetworkUtil.isNetworkAvailable()) {

                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the ids of templates already downloaded, stores them in data, and refreshes the
     * similar adapter if it exists. It then chooses between showing the use layout and showing the
     * download layout for this template.
     */
    public void checkDownloaded() {
        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> response) {
                data = (response.getData());
                if (mMainStoreListAdapterTemplate != null) {
                    mMainStoreListAdapterTemplate.setData(data, mTemplatePosition);
                    mMainStoreListAdapterTemplate.notifyDataSetChanged();
                }

                // The id is re-read from the intent extra, which holds the same value as
                // templateID. A match hides both buy and download and shows use, whatever the
                // price or bought flag.
                if (data.contains(getIntent().getStringExtra("id"))) {
                    buyLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    templateUseLayout.setVisibility(View.VISIBLE);
                } else {
                    // For a template that is not downloaded, download stays hidden only when the
                    // template is priced and unbought. For example, a price tier with
                    // bought_template false gives GONE, leaving the buy layout from
                    // getTemplateData, while a template with no tier gives VISIBLE. mData must
                    // already be set here, which is why getTemplateData calls this only after
                    // assigning it.
                    downloadLayout.setVisibility(mData.getPrice_tire() != null && !mBoughtTemplate ? View.GONE : View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getTemplateData() {
        TemplateManager.getInstance().getTemplateItem(templateID, new CallbackAdapter<StickerMarketResponse<ArrayList<StickerInfoItemResponse>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<StickerInfoItemResponse>> response) {
                mLoadingProgress.setVisibility(View.GONE);
                mContentScroll.setVisibility(View.VISIBLE);
                // Only the first element of the returned list is used as the template record.
                mData = response.getData().get(0);
                // The owner checks start as soon as mData is set, because both read the owner's
                // slug. They run alongside the rest of this method and only set flags.
                checkStickerExistence(1, true);

                checkGifExistence();
                FrescoImageLoader loader = new FrescoImageLoader(TemplateInfoActivity.this, itemImage, false);
                loader.load(mData.getMainImage());

                mStickerInfoTitle.setText(mData.getName());
                stickerTitleTextView.setText(mData.getName());
                // With no price tier, this block leaves the layouts unchanged and checkDownloaded
                // alone decides download visibility. With a tier, the bought extra chooses between
                // the download layout and the buy layout with its cost text.
                if (mData.getPrice_tire() != null) {
                    if (mBoughtTemplate) {
                        downloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        downloadLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        // Cost text is the tier's count followed by the word from
                        // getTextFromPrice, so 1 becomes "1 Sticky" and 3 becomes "3 Stickies".
                        stickerCost.setText(mData.getPrice_tire().getStickies() + " " + getTextFromPrice(mData.getPrice_tire().getStickies()));
                    }
                }
                // Called after the price branch, so its response overrides these choices. For
                // example, a priced, unbought template that is already downloaded still ends up
                // showing only the use layout.
                checkDownloaded();
                companyTitleTextView.setText(mData.getOwner().getName());
                // The rating gets a plus sign appended, so 12 is shown as "12+".
                pgTextView.setText(mData.getPg() + "+");
                ltd.setText("\u00a9 " + mData.getOwner().getName());
                stickerDescriptionTextView.setText(mData.getDescription());

                // Each tag becomes one chip in the flow layout, and tapping a chip opens
                // SearchActivity with type "template" and the tag name as the title. When there
                // are tags, similar templates are looked up by templateID; when there are none,
                // the tag section is hidden and the lookup uses the categories' toString.
                if (mData.getTags().size() > 0) {

                    final List<TagBean> tags = mData.getTags();
                    for (int i = 0; i < tags.size(); i++) {

                        final TagBean tag = tags.get(i);

                        // The chip is inflated without a parent, so it gets no layout params from
                        // one, and FlowLayout params are set explicitly before it is added.
                        View view = LayoutInflater.from(TemplateInfoActivity.this).inflate(R.layout.item_tags_list, null, false);
                        view.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TemplateInfoActivity.this, SearchActivity.class);
                                intent.putExtra("type", "template");
                                intent.putExtra("title", tag.getName());
                                startActivity(intent);
                            }
                        });
                        TextView tagValue = (TextView) view.findViewById(R.id.tagValue);
                        tagValue.setText(tag.getName());
                        tagsFlowLayout.addView(view);

                    }

                    getSimilarData(templateID);

                } else {
                    tagsLayout.setVisibility(View.GONE);
                    getSimilarData(mData.getCategories().toString());

                }


                // Each image becomes a preview item built from its source and first frame. The
                // list feeds the three-column grid.
                List<StickerInfoResponse.DataBean.ImagesBean> images = mData.getImages();

                ArrayList<StickerInfoItem> templateURLs = new ArrayList<>();

                for (int i = 0; i < images.size(); i++) {
                    templateURLs.add(new StickerInfoItem(images.get(i).getSrc(), images.get(i).getFirst_frame(), null, false));
                }

                mTemplateInfoAdapter = new TemplateInfoAdapter(templateURLs, TemplateInfoActivity.this, R.layout.item_sticker_preview);

                infoItems.setAdapter(mTemplateInfoAdapter);
                // Nested scrolling is turned off so the grid moves with the enclosing ScrollView
                // instead of scrolling on its own.
                infoItems.setNestedScrollingEnabled(false);
                mReloadLastRequest = false;

            }

            @Override
            public void failure(Throwable throwable) {
                // The spinner is hidden on every failure. Only when offline is a GET_TEMPLATE_DATA
                // request for templateID queued and the reload flag set.
                mLoadingProgress.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    mLoadingProgress.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_TEMPLATE_DATA, TemplateManager.class);
                    List<String> paramList = new ArrayList<>();
                    paramList.add(templateID);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(TemplateInfoActivity.class, request);
                }
            }
        });

        // Started right after the template request without waiting for it, asking for page 1 of 10
        // popular stickers. Success wraps the items in a local CategoryListItem titled "Popular"
        // and clears the reload flag.
        StickerManager.getInstance().getPopular("popular", 1, 10, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(StickerMarketResponse<StickerResponse> response) {
                CategoryListItem temp = new CategoryListItem();
                temp.setTitle("Popular");
                temp.setmCategoryStickers(response.getData().getItems());

                mReloadLastRequest = false;

            }

            @Override
            public void failure(Throwable throwable) {
                // Failure hides the download progress bar and shows the snackbar when offline;
                // nothing is queued.
                resultProgressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
            }

        });

    }

    private String getTextFromPrice(int price) {
        // Only counts above 1 take the plural, so 0 and 1 both give "Sticky" and 2 gives
        // "Stickies".
        return price > 1 ? "Stickies" : "Sticky";
    }


    /**
     * Fetches templates similar to the given key. The first success creates the adapter with the
     * returned items, the item layout and the current downloaded list. Later successes reuse that
     * adapter and update only its downloaded list and position.
     */
    private void getSimilarData(String templateId) {
        TemplateManager.getInstance().getSimilarTemplatesByTag(templateId, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> response) {

                if (mMainStoreListAdapterTemplate == null) {
                    mMainStoreListAdapterTemplate = new MainStoreListAdapterTemplate(response.getData().getItems(), R.layout.item_sticker_store, TemplateInfoActivity.this, data);
                } else {
                    mMainStoreListAdapterTemplate.setData(data, mTemplatePosition);

                }

                // The adapter is attached to the horizontal list on every success, including when
                // it is being reused.
                templatesSimilar.setAdapter(mMainStoreListAdapterTemplate);

                resultProgressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                // The progress bar is hidden on every failure; when offline, the reload flag is
                // set and the snackbar is shown.
                resultProgressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Builds the same camera intent as the use button, carrying the template id.
        final Intent intent = new Intent(TemplateInfoActivity.this, EmojiCameraActivity.class);
        intent.putExtra("EXTRA_TEMPLATE_ID", templateID);
        switch (requestCode) {

            case 10:
                // With two or more results, the first two must both be granted. With exactly one
                // result, that one must be granted. Either way the intent goes to DownloadHelper
                // and the method returns. Any other outcome falls through to the denial loop; for
                // example, [GRANTED, DENIED] reaches the loop and shows the snackbar at index 1.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        DownloadHelper.getInstance(getApplicationContext()).checkDownload(this, intent);

                        return;
                    }

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DownloadHelper.getInstance(getApplicationContext()).checkDownload(this, intent);

                    return;
                }

                for (int i = 0; i < permissions.length; i++) {
                    // Only the first denied permission produces a snackbar, because the break ends
                    // the loop right after it.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions),
                                Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The Settings action opens the system app-details page
                                        // for this package through a "package" URI.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                })
                                .show();
                        break;
                    }
                }
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            // Sharing happens only once mData is loaded. For the fixed owner slug checked here,
            // the link omits the owner segment; for any other owner, the owner's slug comes before
            // "/template/" and the template slug.
            case R.id.action_share:
                if (mData != null) {
                    if ("sticker-market".equals(mData.getOwner().getSlug())) {
                        IntentHelper.launchShareIntent("https://share-site.example/#!/" + "template/" + mData.getSlug(), this);
                    } else {
                        IntentHelper.launchShareIntent("https://share-site.example/#!/" + mData.getOwner().getSlug() + "/template/" + mData.getSlug(), this);
                    }

                }
                break;
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it follows the same
                // fragment-aware back logic.
                onBackPressed();
                break;
        }
        // Returns true for every item, so any selection is treated as handled here.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);

        // Posted to the main looper so the lookup runs after the current pass, once the action bar
        // may have created the share view. The null check covers the case where that view does not
        // exist yet.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View v = TemplateInfoActivity.this.findViewById(R.id.action_share);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm;
        FragmentTransaction ft;
        // A visible fragment in template_info_container is removed with fade animations and the
        // activity stays open. A fragment that is present but not visible finishes the activity.
        // With no fragment there, the default back behaviour runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.template_info_container);
        if (fragment != null) {
            if (fragment.isVisible()) {
                fm = getSupportFragmentManager();
                ft = fm.beginTransaction();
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

    @Override
    public void onEvent(Event event) {
        // On a network change, this activity's queued requests are replayed only if the network is
        // now available and an earlier offline failure set the reload flag. Every other event type
        // goes to BaseActivity.
        switch (event.getEventType()) {

            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest) {
                        RequestManager.getInstance().reload(TemplateInfoActivity.class);
                    }
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    public void onEvent(PurchaseStatusEvent event) {
        final TransactionDetails details = event.getDetails();

        // Only completed purchases are acted on. The screen switches to a downloading state before
        // the purchase is reported to the backend with the item type, id, price and raw purchase
        // response.
        if (event.isPurchased()) {

            buyLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(R.string.string_downloading);
            resultProgressBar.setVisibility(View.VISIBLE);
            StickerManager.getInstance().purchaseFromBackend(details.getBillingItemInfo().getItemType(), details.getBillingItemInfo().getItemId(), details.getBillingItemInfo().getPrice(), details.getPurchaseInfo().getRawResponse(), new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse response) {
                    resultProgressBar.setVisibility(View.GONE);
                    templateUseButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    // The purchase is consumed only after the backend call succeeds, so a failed
                    // backend call leaves it unconsumed.
                    BillingManager.getInstance().consumePurchase(details.getProductId());
                    showMessage(R.string.download_completed);
                    mReloadLastRequest = false;
                }

                @Override
                public void failure(Throwable throwable) {
                    // Failure brings back the buy layout, hides the download controls and resets
                    // the label to the buy text.
                    buyLayout.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    downloadButton.setText(R.string.placeholder_buy);
                    resultProgressBar.setVisibility(View.GONE);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        Request request = new Request(this, RequestMethod.STICKER_PURCHASE, StickerManager.class);
                        // The queued STICKER_PURCHASE request carries the same four values in the
                        // same order as the direct call above: type, id, price, then raw response.
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(details.getBillingItemInfo().getItemType());
                        paramList.add(details.getBillingItemInfo().getItemId());
                        paramList.add(details.getBillingItemInfo().getPrice());
                        paramList.add(details.getPurchaseInfo().getRawResponse());
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(TemplateInfoActivity.class, request);
                    }
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to BillingManager first, along with the stored billing info,
        // whatever its result code.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data, mBillingItemInfo);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only a RESULT_OK result for request code 15477 refreshes the similar templates,
            // looked up by templateID.
            case 15477:
                getSimilarData(templateID);
                break;
        }
    }

}
