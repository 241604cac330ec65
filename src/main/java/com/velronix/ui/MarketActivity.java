/*
 * Builds the store screen from a view pager of four tab fragments tied to a tab strip, a left-menu
 * fragment in the drawer, and a toolbar whose home button opens that drawer. onCreate must set
 * mDrawer and mToggle before onResume syncs the toggle and before Back or menu clicks use the
 * drawer. Detail screens report added sets through onActivityResult, which posts refresh events on
 * the EventBus. Events from that bus can also show a no-connection snackbar.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.ui.adapters.ViewPagerAdapter;
import com.velronix.ui.fragments.GIFsCategoriesFragment;
import com.velronix.ui.fragments.GifsTrendingFragment;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.ui.fragments.StickersFragment;
import com.velronix.ui.fragments.TemplatesFragment;
import com.velronix.ui.layouts.ModifiedTabLayout;

import de.greenrobot.event.EventBus;

/**
 * The store: sticker, template, GIF and GIF category tabs, with the left menu in a drawer. The
 * extra "type" picks the first tab: "sticker", "pattern" (templates) or "gif"; without it the
 * sticker store opens. The extra "market" means HomeActivity opened it, so Back returns there;
 * from anywhere else Back starts HomeActivity afresh, as the other drawer screens do.
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexes into both the pager and R.array.fragment_titles, so they must follow the order of
     * the addFragment calls. The fourth page, GIF categories, has no constant and can only be
     * reached by swiping or tapping its tab.
     */
    private static final int TAB_STICKERS = 0;
    private static final int TAB_TEMPLATES = 1;
    private static final int TAB_GIFS = 2;

    private DrawerLayout mDrawer;
    private View mSnackBarView;
    private ActionBarDrawerToggle mToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSnackBarView = findViewById(R.id.snackBarView);
        ViewPager pager = (ViewPager) findViewById(R.id.mainFragmentPager);
        ModifiedTabLayout tabLayout = (ModifiedTabLayout) findViewById(R.id.tabs);

        // The array must hold at least three titles; the categories tab takes its title from a
        // separate string.
        String[] titles = getResources().getStringArray(R.array.fragment_titles);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StickersFragment(), titles[TAB_STICKERS]);
        adapter.addFragment(new TemplatesFragment(), titles[TAB_TEMPLATES]);
        adapter.addFragment(new GifsTrendingFragment(), titles[TAB_GIFS]);
        adapter.addFragment(new GIFsCategoriesFragment(), getString(R.string.title_categories));
        // A limit of 2 keeps up to two pages on each side of the current one alive. From the
        // sticker tab, the templates and trending GIF pages therefore stay created.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        // A missing or unknown type falls through to TAB_STICKERS. For example, "gif" selects page
        // 2 and null selects page 0.
        pager.setCurrentItem(tabOf(getIntent().getStringExtra("type")));

        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in that container, so the drawer holds a single
        // left menu.
        transaction.replace(R.id.fragmentLM_market, leftMenuFragment);
        transaction.commit();
        configureToolBar();
    }

    /**
     * The literal is compared on the left, so a null type needs no separate check.
     */
    private static int tabOf(String type) {
        if ("pattern".equals(type)) {
            return TAB_TEMPLATES;
        } else if ("gif".equals(type)) {
            return TAB_GIFS;
        }
        return TAB_STICKERS;
    }

    private void configureToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // No toolbar is passed here, so the toggle works on the action bar's home button. Its
        // clicks reach onOptionsItemSelected.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close);
        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Aligns the drawer icon with the drawer's actual open state each time the screen returns.
        mToggle.syncState();
        StickerMarketApplication.getInstance().sendScreenName("Market");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only opens the drawer and never toggles it; closing is left to Back, a swipe or
        // closeDrawer.
        if (item.getItemId() == android.R.id.home) {
            mDrawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed, and nothing else happens on that press.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (getIntent().getBooleanExtra("market", false)) {
            // Opened from HomeActivity, which is still underneath.
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            // Clearing the task leaves the new HomeActivity as the only screen, and
            // super.onBackPressed then finishes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    /**
     * Store rows open a detail screen for a result (15476 sticker, 15477 template); it answers
     * RESULT_OK once its set was added, and the store pages then reload their "downloaded" marks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result other than RESULT_OK, is left to the base class
        // alone.
        if (resultCode == RESULT_OK && (requestCode == 15476 || requestCode == 15477)) {
            boolean sticker = requestCode == 15476;
            Event event = new Event(sticker ? EventType.REFRESH_STICKER_MAIN_STORE : EventType.REFRESH_TEMPLATES_STORE);
            // data is read without a null check, so an OK reply to these two codes must carry an
            // intent. A missing position extra gives 0.
            event.setStickerOrTemplatePosition(data.getIntExtra(sticker ? "sticker_position" : "template_position", 0));
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onEvent(Event event) {
        // The base handler sees every event first; SHOW_SNACKBAR is the only type handled here.
        super.onEvent(event);
        switch (event.getEventType()) {
            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The left menu hands its row clicks here; the drawer closes behind the next screen.
        mDrawer.closeDrawer(GravityCompat.START);
    }
}
