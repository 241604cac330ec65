/*
 * Shows a two-column, endlessly scrolling grid of GIF tags for one category, whose slug and
 * display name arrive as the intent extras "slug" and "name". onCreate binds the views, attaches
 * the scroll listener to the grid layout manager and requests page 1. Each later page is requested
 * by the listener's onLoadMore through the same getOfficialData method. The success callback
 * creates the adapter for page 1 and appends to it for later pages. When a request fails while
 * offline, the failure callback queues the same request with RequestManager and sets
 * mReloadLastRequest, so that a later NETWORK_CHANGE event replays it.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifTagsResultAdapter;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoriesInnerActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView tagGifList;
    @BindView(R.id.gifResultProgressBar)
    MaterialProgressBar progressBar;
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.categoryName)
    TextView categoryNameTextView;
    /**
     * Shared by the scroll listener and the span-size lookup; the lookup is installed only once
     * the first page arrives.
     */
    private GridLayoutManager mGridLayoutManager;
    /**
     * Null until page 1 succeeds; it is created in the page-1 success branch and reused for every
     * later page, and failure checks it for null before removing the loader.
     */
    private GifTagsResultAdapter mGifResultAdapter;
    /**
     * Set when a request fails while offline and cleared by any success; onEvent replays queued
     * requests only while it is true.
     */
    private boolean mReloadLastRequest;
    private EndlessRecyclerViewScrollListener mScrollListener;
    /**
     * The category slug from the "slug" extra; it serves as the request argument, the adapter's
     * category and the search screen's "title" extra.
     */
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_categories_inner);
        ButterKnife.bind(this);

        categoryName = getIntent().getStringExtra("slug");
        categoryNameTextView.setText(getIntent().getStringExtra("name"));

        mGridLayoutManager = new GridLayoutManager(this, 2);
        // onLoadMore adds a loader row before requesting, so both callbacks remove it;
        // setLoading(false) in both callbacks lets the listener fire again.
        mScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                mGifResultAdapter.addBottomLoader();
                getOfficialData(page);
            }
        };

        tagGifList.addOnScrollListener(mScrollListener);
        tagGifList.setLayoutManager(mGridLayoutManager);

        configureToolBar();
        // The first page is requested only after the listener and layout manager are in place,
        // because the success callback sets the span lookup on mGridLayoutManager.
        getOfficialData(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports "Category Tags" through the application singleton on every resume, not only on
        // creation.
        StickerMarketApplication.getInstance().sendScreenName("Category Tags");
    }

    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back. Search opens SearchActivity for GIFs inside this category
        // without searching immediately, passing the slug as "title" and the display name as
        // "category".
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                Intent intent = new Intent(GifCategoriesInnerActivity.this, SearchActivity.class);
                intent.putExtra("type", "gif");
                intent.putExtra("fromInnerCategory", true);
                intent.putExtra("title", categoryName);
                intent.putExtra("searchImmediately", false);
                intent.putExtra("category", getIntent().getStringExtra("name"));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu item view only exists after layout, so its long-click handling is set up afterwards.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.action_search);
                if (view != null) {
                    // Returning false leaves the long click unconsumed, so default handling still
                    // runs.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fetches one page of tags for categoryName; pageCount 1 builds a new adapter and any other
     * value appends, with all UI changes made in the callbacks.
     */
    private void getOfficialData(final int pageCount) {
        GifManager.getInstance().getGifTagsFromCategory(categoryName, pageCount, 14, new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory<GIfExtended> gifResponse) {
                // Cleared first, so the listener can ask for the next page even if building some
                // items below fails.
                mScrollListener.setLoading(false);
                ArrayList<GifCategoryListItem> gifItems = new ArrayList<>();
                for (GifCategory<GIfExtended> gifCategory : gifResponse.getItems()) {
                    // A tag with no small gif or no first frame gets a single-space image string
                    // in its place.
                    try {
                        gifItems.add(new GifCategoryListItem(gifCategory.getName(), gifCategory.getSlug(), gifCategory.getGifItem() != null && gifCategory.getGifItem().getGifSmall() != null ? gifCategory.getGifItem().getGifSmall().getImage() : " ", gifCategory.getGifItem() != null && gifCategory.getGifItem().getFirstFrameSmall() != null ? gifCategory.getGifItem().getFirstFrameSmall().getImage() : " "));
                    } catch (Exception e) {
                        // A tag whose item construction throws is only logged and left out, so one
                        // bad entry does not drop the rest of the page.
                        e.printStackTrace();
                    }
                }

                // Example: the first call passes 1 and builds the adapter; when onLoadMore later
                // passes page 2, the loader row it added is removed and page 2's items are
                // appended.
                if (pageCount == 1) {
                    mGifResultAdapter = new GifTagsResultAdapter(gifItems, GifCategoriesInnerActivity.this, R.layout.item_gif_tags_result, categoryName);
                    // Regular items take one column; other view types (e.g. the loader) span the full row.
                    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return mGifResultAdapter.getItemViewType(position) == Constants.ItemType.ITEM.value() ? 1 : 2;
                        }
                    });
                    tagGifList.setAdapter(mGifResultAdapter);
                } else {
                    mGifResultAdapter.removeLoader();
                    mGifResultAdapter.addMore(gifItems);
                }
                progressBar.setVisibility(View.GONE);
                // A success clears the replay flag, so a later network change does not repeat a
                // request that has already completed.
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                mScrollListener.setLoading(false);
                // On a first-page failure no adapter exists yet, so there is no loader row to
                // remove.
                if (mGifResultAdapter != null) {
                    mGifResultAdapter.removeLoader();
                }
                progressBar.setVisibility(View.GONE);
                // Only an offline failure is queued for replay; other failures just hide the
                // progress bar and leave the grid as it was.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(mSnackBarView, getString(R.string.text_snack_bar_no_connection), Snackbar.LENGTH_LONG).show();
                    // The request carries this callback object, and its parameter list repeats
                    // getGifTagsFromCategory's arguments in the same order: slug, page, then 14.
                    Request request = new Request(this, RequestMethod.GET_GIFS_FROM_CATEGORIES, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(categoryName);
                    paramList.add(pageCount);
                    paramList.add(14);
                    request.setRequestParameterList(paramList);
                    // Queued under this activity's class, the same key that onEvent passes to
                    // reload.
                    RequestManager.getInstance().addRequest(GifCategoriesInnerActivity.class, request);
                }
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Replays only when connectivity is back and the last failure was an offline one;
                // any other event type falls through to BaseActivity.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(GifCategoriesInnerActivity.class);
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }
}
