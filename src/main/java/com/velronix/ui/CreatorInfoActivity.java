/*
 * Shows a creator profile: a logo, the creator name in three text views, and a tabbed pager built
 * from boolean and presence flags in the launching Intent's extras. As the app bar collapses,
 * onOffsetChanged turns the offset into a 0–1 fraction that drives two fades. The title container
 * fades out at full collapse, and the collapsed name fades in from 0.9. Two flags record the
 * current state so each fade starts once per threshold crossing. The share menu item builds its
 * text from the creatorSlug extra.
 */
package com.velronix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.NestedScrollViewEvent;
import com.velronix.ui.adapters.ViewPagerAdapter;
import com.velronix.ui.fragments.GifsTrendingFragment;
import com.velronix.ui.fragments.StickersCreatorFragment;
import com.velronix.ui.fragments.TemplatesCreatorFragment;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.ModifiedTabLayout;
import com.velronix.utils.IntentHelper;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

public class CreatorInfoActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.image)
    SimpleDraweeView mCreatorLogo;

    @BindView(R.id.infoText)
    CustomTextView mInfoText;

    @BindView(R.id.creatorName)
    CustomTextView mCreatorName;

    @BindView(R.id.title)
    CustomTextView mCreatorTitle;

    @BindView(R.id.creatorNameCollapsed)
    CustomTextView mCreatorNameCollapsed;

    @BindView(R.id.tabs)
    ModifiedTabLayout mTabLayout;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;

    @BindView(R.id.main_appbar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.main_linearlayout_title)
    LinearLayout mTitleContainer;

    @BindView(R.id.fragmentPager)
    CustomViewPager mFragmentPager;

    @BindView(R.id.nested_view)
    NestedScrollView mNestedScrollView;

    /**
     * Both thresholds compare against abs(offset) divided by the total scroll range, where 1.0
     * means fully collapsed.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 100;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 1.0f;

    /**
     * These flags record what the last animation left on screen, because fill-after changes only
     * alpha, never View visibility.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    /**
     * Tab titles come from R.array.fragment_titles. Indexes 0 to 2 are read, so the array needs at
     * least three entries.
     */
    String[] mFragmentArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_info);
        ButterKnife.bind(this);

        FrescoImageLoader mFrescoImageLoader = new FrescoImageLoader(this, mCreatorLogo, false);

        // getExtras() must be non-null here, or this line throws NullPointerException; every later
        // extras read relies on the same.
        if (getIntent().getExtras().getString("creatorImage") != null) {
            mFrescoImageLoader.load(getIntent().getExtras().getString("creatorImage"));
        } else {
            // Fresco's res:/ scheme loads a bundled drawable by resource id as the fallback logo.
            mFrescoImageLoader.load("res:/" + R.drawable.placeholder_creator_info_no_creator);
        }

        mCreatorTitle.setText(getIntent().getExtras().getString("creatorName"));
        mCreatorName.setText(getIntent().getExtras().getString("creatorName"));
        mCreatorNameCollapsed.setText(getIntent().getExtras().getString("creatorName"));

        mAppBarLayout.addOnOffsetChangedListener(this);

        mFragmentArrays = getResources().getStringArray(R.array.fragment_titles);

        // Zero duration with fill-after hides the collapsed name at once, matching the initial
        // mIsTheTitleVisible of false.
        startAlphaAnimation(mCreatorNameCollapsed, 0, View.INVISIBLE);

        configureToolBar();
        configureTabs();
    }

    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void configureTabs() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Hides the indicator when the launching section would be the only tab. For example,
        // fromTemplates with stickersExist and gifsExist both false adds just the templates tab
        // below.
        if (!getIntent().getExtras().getBoolean("templatesExist") && !getIntent().getExtras().getBoolean("gifsExist") && getIntent().getExtras().containsKey("fromStickers")) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
        } else if (!getIntent().getExtras().getBoolean("stickersExist") && !getIntent().getExtras().getBoolean("gifsExist") && getIntent().getExtras().containsKey("fromTemplates")) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
        } else if (!getIntent().getExtras().getBoolean("stickersExist") && !getIntent().getExtras().getBoolean("templatesExist") && getIntent().getExtras().containsKey("fromGifs")) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
        }
        // A from* key adds its own tab even when the matching *Exist flag is false. Tabs are added
        // in the order stickers, templates, GIFs.
        if (getIntent().getExtras().getBoolean("stickersExist") || getIntent().getExtras().containsKey("fromStickers")) {
            adapter.addFragment(new StickersCreatorFragment(), mFragmentArrays[0]);
        }
        if (getIntent().getExtras().getBoolean("templatesExist") || getIntent().getExtras().containsKey("fromTemplates")) {
            adapter.addFragment(new TemplatesCreatorFragment(), mFragmentArrays[1]);
        }
        if (getIntent().getExtras().getBoolean("gifsExist") || getIntent().getExtras().containsKey("fromGifs")) {
            adapter.addFragment(new GifsTrendingFragment(), mFragmentArrays[2]);
        }

        // The adapter is filled before it is attached, so the pager and setupWithViewPager see
        // every page at once.
        adapter.notifyDataSetChanged();
        mFragmentPager.setAdapter(adapter);
        mFragmentPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mFragmentPager);
        mTabLayout.addOnTabSelectedListener(this);
        // setCurrentItem takes an adapter position. Positions follow the order in which tabs were
        // added above: templates come after stickers when that tab exists, GIFs come last.
        if (getIntent().getExtras().containsKey("fromStickers")) {
            mFragmentPager.setCurrentItem(0);
        } else if (getIntent().getExtras().containsKey("fromTemplates")) {
            mFragmentPager.setCurrentItem(getIntent().getExtras().getBoolean("stickersExist") ? 1 : 0);
        } else if (getIntent().getExtras().containsKey("fromGifs")) {
            // For example, with only the stickers and GIF tabs added, getCount() is 2 and position
            // 1 is selected.
            mFragmentPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is 0 when expanded and the negative range when collapsed. For example, -270
        // over a range of 300 gives 0.9, which shows the collapsed name but keeps the container
        // until 1.0. A range of 0 gives 0/0, which is NaN and fails both >= tests.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                // The share text is a fixed base address plus the creatorSlug extra. Other items
                // go to the superclass, whose result is returned.
                IntentHelper.launchShareIntent("https://appsite.example/#!/creator/" + getIntent().getExtras().getString("creatorSlug") ,this);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);

        // Posting defers the lookup until after the menu is laid out, when the share item's view
        // may exist; the null check covers the case where it does not.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View v = findViewById(R.id.action_share);

                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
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

    private void handleToolbarTitleVisibility(float percentage) {
        // Only crossing 0.9 starts an animation; further offsets on the same side are ignored by
        // the flag check.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mCreatorNameCollapsed, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mCreatorNameCollapsed, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                // Posted once each time the bar reaches full collapse, before the container fades
                // out.
                EventBus.getDefault().post(new NestedScrollViewEvent());
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }


    public static void startAlphaAnimation(View v, long duration, int visibility) {
        // The visibility argument only picks the fade direction and leaves the view's visibility
        // property unchanged. Fill-after holds the final alpha, so a faded view stays transparent.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with tab taps. Tab positions match adapter positions because the
        // tabs were built from that adapter.
        mFragmentPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
