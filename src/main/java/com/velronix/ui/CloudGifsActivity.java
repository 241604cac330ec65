/*
 * Builds the GIF screen in onCreate: a pager of three tab fragments, the left menu in the drawer,
 * the toolbar with its drawer toggle, and then a request for the user's data. Tab reloading goes
 * through refreshTab, which asks a tab fragment to refresh itself. onRestart reloads every tab,
 * and a DeleteGifEvent reloads one tab plus the "all" tab. Events reach this screen only between
 * onStart and onStop, when BaseActivity keeps it registered on EventBus. The creator flag loaded
 * by loadUser is read through getUser_2.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.DeleteGifEvent;
import com.velronix.events.Event;
import com.velronix.model.data.User;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.ViewPagerAdapter;
import com.velronix.ui.fragments.CloudGifAllFragment;
import com.velronix.ui.fragments.CloudGifPersonalFragment;
import com.velronix.ui.fragments.CloudGifPublicFragment;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.ui.layouts.ModifiedTabLayout;

/**
 * My GIFs: the user's private, public and all uploaded GIFs in three tabs, with the left menu in a
 * drawer. The tab positions are those DeleteGifEvent names: 0 private, 1 public; 2 holds all.
 * A GIF opened from a tab shows in content_frame on top of the tabs.
 */
public class CloudGifsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabs)
    ModifiedTabLayout mTabLayout;
    @BindView(R.id.mainFragmentPager)
    ViewPager mainFragmentPager;
    @BindView(R.id.snackBarView)
    View mSnackBarView;

    private ActionBarDrawerToggle mToggle;
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Not a creator until the user data says otherwise.
     */
    private User mUser = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_gifs);
        ButterKnife.bind(this);

        String[] privacyTitles = getResources().getStringArray(R.array.cloud_gif_spinner_titles);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page positions, and onEvent(DeleteGifEvent) depends
        // on the "all" tab being added third, at position 2.
        mPagerAdapter.addFragment(new CloudGifPersonalFragment(), privacyTitles[0]);
        mPagerAdapter.addFragment(new CloudGifPublicFragment(), privacyTitles[1]);
        mPagerAdapter.addFragment(new CloudGifAllFragment(), getString(R.string.title_search_filter_button_all));
        // With three pages, a limit of 2 keeps every tab fragment alive whichever tab is showing,
        // so refreshTab can reach each tab's view.
        mainFragmentPager.setOffscreenPageLimit(2);
        mainFragmentPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mainFragmentPager);

        // replace rather than add, so a left menu already in that container is swapped out instead
        // of stacked under a second one.
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentLM_cloud_gifs, leftMenuFragment);
        transaction.commit();
        configureToolBar();
        loadUser();
    }

    private void configureToolBar() {
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // onResume calls syncState on this toggle, so the home indicator matches whether the
        // drawer is open.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close);
        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
    }

    /**
     * Learns whether the user is a creator, which decides what the upload offers.
     */
    private void loadUser() {
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData userData) {
                User user = new User();
                // Any non-null creator id makes the user a creator. Only a successful reply
                // replaces mUser, so until then the default non-creator User stays.
                user.setCreator(userData.getCreatorId() != null);
                mUser = user;
            }
        });
    }

    /**
     * May still return the default User if the request has not answered yet.
     */
    public User getUser_2() {
        return mUser;
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Back from uploading or editing a GIF: the change was posted while this screen was stopped,
     * so every tab reloads.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // getCount covers all three tabs, and refreshTab skips any tab whose view does not exist
        // yet.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            refreshTab(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToggle.syncState();
        StickerMarketApplication.getInstance().sendScreenName("My GIFs");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then pops an opened GIF from the back stack, and only then
        // goes Home.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK with CLEAR_TASK makes Home the only screen of its task; super.onBackPressed
            // then finishes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(Event event) {
        // super runs first so RE_LOGIN is still handled before the switch looks at SHOW_SNACKBAR.
        super.onEvent(event);
        switch (event.getEventType()) {
            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * A GIF was deleted, uploaded or edited: the tab of its privacy and the "all" tab reload.
     */
    public void onEvent(DeleteGifEvent event) {
        // For example, deleting a public GIF reloads tabs 1 and 2. A position of 2 would reload
        // the "all" tab twice.
        refreshTab(event.getPagerPosition());
        refreshTab(2);
    }

    private void refreshTab(int position) {
        // The cast requires every tab fragment to implement OnRefreshListener. A tab without a
        // view is skipped, and it builds its content fresh when its view is created.
        Fragment fragment = mPagerAdapter.getItem(position);
        if (fragment.getView() != null) {
            ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The left menu hands its row clicks here; the drawer closes behind the next screen.
        mDrawer.closeDrawer(GravityCompat.START);
    }
}
