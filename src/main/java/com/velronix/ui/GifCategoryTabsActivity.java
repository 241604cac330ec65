/*
 * Shows GIF categories as swipeable tabs, with one ViewPager page per category that holds that
 * category's tags. onCreate finds the views, sets up the toolbar and requests the first page of
 * categories. The success callback turns each category into a Bundle for GifCategoryPagerAdapter
 * and links the tab layout to the pager. A failure shows a snackbar whose Retry action repeats the
 * same request. The search menu item reads the category behind the pager's current page from
 * mGifCategoryItems, which the success callback fills.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velronix.R;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.data.gif.GifExtendedCategoryItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.ui.adapters.GifCategoryPagerAdapter;
import com.velronix.ui.layouts.ModifiedTabLayout;
import com.velronix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoryTabsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private Toolbar mToolbar;
    private ModifiedTabLayout mTabLayout;
    private ViewPager mPager;
    private MaterialProgressBar mProgressBar;
    /**
     * Replaced by the server's list on success and empty until then, which the search handler
     * checks before indexing.
     */
    private List<GifExtendedCategoryItem> mGifCategoryItems = new ArrayList<>();
    /**
     * Tab titles, appended in the same order as the pages built from the response.
     */
    private List<String> categoryTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_gif_category_tiles);

        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mTabLayout = (ModifiedTabLayout) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.categoryPager);
        mProgressBar = (MaterialProgressBar) findViewById(R.id.searchResultProgressBar);

        configureToolBar();
        requestItems(1);
    }

    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Shows the progress bar, then fetches categories with their tags; pageCount is captured so
     * Retry repeats exactly this page.
     */
    private void requestItems(final int pageCount) {
        mProgressBar.setVisibility(View.VISIBLE);
        GifManager.getInstance().getGifCategoriesAndTags(pageCount, 20, new CallbackAdapter<List<GifExtendedCategoryItem>>() {
            @Override
            public void success(List<GifExtendedCategoryItem> gifCategoryItems) {
                mProgressBar.setVisibility(View.GONE);
                // The tab strip becomes visible only once there are categories to show.
                mTabLayout.setVisibility(View.VISIBLE);
                mGifCategoryItems = gifCategoryItems;
                List<Bundle> bundles = new ArrayList<>();
                // One pager page per category, each holding that category's tags.
                for (int i = 0; i < gifCategoryItems.size(); i++) {
                    GifExtendedCategoryItem gifCategoryItem = gifCategoryItems.get(i);
                    categoryTitles.add(gifCategoryItems.get(i).getName());
                    ArrayList<GifCategoryListItem> tagItems = new ArrayList<>();
                    for (int j = 0; j < gifCategoryItem.getTags().size(); j++) {
                        if (!gifCategoryItem.getTags().isEmpty()) {
                            GifExtendedCategoryItem.TagsBean gifTag = (GifExtendedCategoryItem.TagsBean) gifCategoryItem.getTags().get(j);
                            // The slug stays empty when the tag has no gif; in that case getGifX()
                            // inside the try below throws, and the tag is left out.
                            String slug = "";
                            if (gifTag.getGifX() != null) {
                                slug = gifTag.getSlugX();
                            }
                            try {
                                tagItems.add(new GifCategoryListItem(gifTag.getName(), slug, gifTag.getGifX().getGifSmall().getImage(), gifTag.getGifX()));
                            } catch (Exception e) {
                                // Any tag whose gif or small gif is missing throws and is only
                                // logged, so a category can end up with fewer tags or an empty
                                // page.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Each page's Bundle carries the tag list under "categoryItemList" and the
                    // category name under "categoryName"; the ArrayList is stored as a
                    // Serializable.
                    Bundle bundleList = new Bundle();
                    bundleList.putSerializable("categoryItemList", tagItems);
                    bundleList.putString("categoryName", gifCategoryItems.get(i).getName());
                    bundles.add(bundleList);
                }

                // Pages and titles go to the adapter as parallel lists, so index i of each
                // describes the same category.
                mPager.setAdapter(new GifCategoryPagerAdapter(bundles, categoryTitles, getSupportFragmentManager()));
                mTabLayout.setupWithViewPager(mPager);
                mTabLayout.addOnTabSelectedListener(GifCategoryTabsActivity.this);
            }

            @Override
            public void failure(Throwable throwable) {
                mProgressBar.setVisibility(View.GONE);
                String message = getString(R.string.something_went_wrong);
                if (!NetworkUtil.isNetworkAvailable()) {
                    message = getString(R.string.text_snack_bar_no_connection);
                }
                // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or Retry is
                // tapped; Retry calls requestItems with the same page, which shows the progress
                // bar again.
                Snackbar.make(mPager, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestItems(pageCount);
                            }
                        }).show();
            }
        });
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
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so default
                            // handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                // Guards the index: before a successful load the list is empty, so search does
                // nothing but still reports the item as handled. Example: with 5 categories and
                // page 2 showing, the slug and name of category index 2 go to SearchActivity.
                if (mGifCategoryItems.size() > mPager.getCurrentItem()) {
                    Intent intent = new Intent(GifCategoryTabsActivity.this, SearchActivity.class);
                    intent.putExtra("type", "gif");
                    intent.putExtra("fromInnerCategory", true);
                    intent.putExtra("title", mGifCategoryItems.get(mPager.getCurrentItem()).getSlug());
                    intent.putExtra("searchImmediately", false);
                    intent.putExtra("category", mGifCategoryItems.get(mPager.getCurrentItem()).getName());
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's position.
        mPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Unselecting and reselecting a tab need no action.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
