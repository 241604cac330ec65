/*
 * Sets up the generated-items screen in onCreate: its views, the left menu, the toolbar drawer and
 * a two-tab pager, and picks the starting tab from the intent extras. The Edit and Done items are
 * derived in updateMenuItems from the current tab, isReadyForEdit, mCanEditEmojiFaces and
 * inEditMode. It is called again whenever one of these changes: on page changes, in
 * setReadyForEdit, on menu creation and on events. Edit posts EditModeToggleEvent(true), Done
 * posts SEND_EMOJI_FACE_ORDER, and the list's DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE
 * reply ends edit mode. Permission results are either passed on to the fragments or acted on here
 * by request code.
 */
package com.velronix.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.EditModeToggleEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.adapters.ViewPagerAdapter;
import com.velronix.ui.fragments.EmojiFaceDetailsFragment;
import com.velronix.ui.fragments.GeneratedEmojiFaceFragment;
import com.velronix.ui.fragments.ICropStoreDetailsFragment;
import com.velronix.ui.fragments.ICropStoreFragment;
import com.velronix.ui.fragments.LeftMenuFragment;

import de.greenrobot.event.EventBus;

import io.imoji.sdk.editor.fragment.TagImojiFragment;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The user's generated items: a Crop-me tab and an Emoji-face tab, with a left drawer. The tab is
 * chosen by the extra "type" ("iCrop" or "emojiFace") or "emojiFace_position"; with
 * "check_set_downloaded" the emoji-face model download is checked on arrival. Emoji-face sets can
 * be reordered in edit mode; Done sends the new order. Details and tag editing open in
 * imoji_tag_container above the tabs.
 */
public class GeneratedActivity extends BaseActivity implements View.OnClickListener {

    private static final int CROP_ME_TAB = 0;
    private static final int EMOJI_FACE_TAB = 1;

    private DrawerLayout mDrawer;
    private ViewPager mPager;
    private MaterialProgressBar mLoadingProgress;
    private ViewGroup mProgressLayout;
    private View mSnackBarView;
    private ActionBarDrawerToggle mToggle;
    /**
     * Null until onCreateOptionsMenu runs, and mDoneItem is set in the same call, so checking
     * mEditItem covers both.
     */
    private MenuItem mEditItem;
    private MenuItem mDoneItem;
    private boolean isReadyForEdit;
    /**
     * Taken from the last DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE event. It is false
     * until the first one arrives, which keeps Edit hidden.
     */
    private boolean mCanEditEmojiFaces;
    private boolean inEditMode;
    /**
     * Set only by Done, so the reply to Done can be told apart from other events of the same type
     * that arrive while editing.
     */
    private boolean mOrderRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generated);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mPager = (ViewPager) findViewById(R.id.mainFragmentPager);
        mLoadingProgress = (MaterialProgressBar) findViewById(R.id.loadingProgress);
        mProgressLayout = (ViewGroup) findViewById(R.id.progressLayout);
        mSnackBarView = findViewById(R.id.snackBarView);

        // replace, so a left menu already in that container is swapped out rather than stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentLM_generated, new LeftMenuFragment())
                .commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close);
        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
        // Synced here and again in onResume so the indicator matches the drawer state.
        mToggle.syncState();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ICropStoreFragment(), getString(R.string.cropme));
        adapter.addFragment(new GeneratedEmojiFaceFragment(), getString(R.string.emojiface));
        mPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mPager);
        // Switching tabs re-runs the menu logic, since Edit and Done show only on the emoji-face
        // tab.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateMenuItems();
            }
        });

        Intent intent = getIntent();
        boolean checkSetDownloaded = intent.getBooleanExtra("check_set_downloaded", false);
        // The tab comes from "emojiFace_position" (default 0) unless "type" or the check flag
        // overrides it. check_set_downloaded is tested first, so type "iCrop" with the flag true
        // still opens tab 1.
        int tab = intent.getIntExtra("emojiFace_position", CROP_ME_TAB);
        if ("emojiFace".equals(intent.getStringExtra("type")) || checkSetDownloaded) {
            tab = EMOJI_FACE_TAB;
        } else if ("iCrop".equals(intent.getStringExtra("type"))) {
            tab = CROP_ME_TAB;
        }
        // false switches tabs without the scroll animation.
        mPager.setCurrentItem(tab, false);
        if (checkSetDownloaded) {
            // Runs after the emoji-face tab is selected, so the download check starts with that
            // tab showing.
            DownloadHelper.getInstance(this).checkDownload(this);
        }
    }

    public MaterialProgressBar getLoadingProgress() {
        return mLoadingProgress;
    }

    public ViewGroup getProgressLayout() {
        return mProgressLayout;
    }

    public View getSnackBarView() {
        return mSnackBarView;
    }

    /**
     * Set once the emoji-face list has loaded; edit mode cannot start before.
     */
    public void setReadyForEdit(boolean readyForEdit) {
        // The menu is updated at once so Edit can appear as soon as the list is ready.
        isReadyForEdit = readyForEdit;
        updateMenuItems();
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the tag editor of a saved crop above the tabs; Back closes it.
     */
    public void replaceFragmentToTagFragment(String icropId, String url, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.imoji_tag_container, TagImojiFragment.newInstance(icropId, url, tag))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generated_activity, menu);
        mEditItem = menu.findItem(R.id.action_edit);
        mDoneItem = menu.findItem(R.id.action_done);
        updateMenuItems();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Edit shows on the emoji-face tab once its sets have loaded; Done shows while editing.
     */
    private void updateMenuItems() {
        // Calls made before the menu exists are dropped; onCreateOptionsMenu calls this again once
        // the items are found.
        if (mEditItem == null) {
            return;
        }
        boolean onEmojiFaces = mPager.getCurrentItem() == EMOJI_FACE_TAB;
        // Example: on tab 1, loaded, editable and not editing, Edit shows and Done hides. After
        // Edit is tapped, inEditMode is true, so Edit hides and Done shows.
        mEditItem.setVisible(onEmojiFaces && isReadyForEdit && mCanEditEmojiFaces && !inEditMode);
        mDoneItem.setVisible(onEmojiFaces && inEditMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_edit:
                // Edit mode is set before posting so that updateMenuItems swaps Edit for Done
                // right away.
                inEditMode = true;
                EventBus.getDefault().post(new EditModeToggleEvent(true));
                updateMenuItems();
                return true;
            case R.id.action_done:
                // The list sends its new order, or just leaves edit mode, and answers with
                // DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE.
                mOrderRequested = true;
                EventBus.getDefault().post(new Event(EventType.SEND_EMOJI_FACE_ORDER));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                break;
            case DISABLE_FACEEMOJIS_MENU_ITEM_SWITCHING_EDIT_TO_DONE:
                // The flag in the event decides whether Edit may show from now on.
                mCanEditEmojiFaces = event.isEnableEdite();
                // Edit mode ends after Done was answered, or when no set is left to edit.
                if (inEditMode && (mOrderRequested || !mCanEditEmojiFaces)) {
                    // mOrderRequested is cleared with edit mode so the next Done starts a fresh
                    // request.
                    inEditMode = false;
                    mOrderRequested = false;
                    EventBus.getDefault().post(new EditModeToggleEvent(false));
                }
                updateMenuItems();
                break;
            default:
                // Only types not handled above reach BaseActivity, such as RE_LOGIN.
                super.onEvent(event);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToggle.syncState();
        StickerMarketApplication.getInstance().sendScreenName("Generated");
    }

    /**
     * Back closes the drawer, then a details or tag screen above the tabs, and only then leaves
     * for Home.
     */
    @Override
    public void onBackPressed() {
        // Looked up before the branches, since a details or tag screen in this container is closed
        // before leaving.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container);
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (fragment != null && fragment.isAdded()) {
            // The tag editor is added with a back-stack entry and is popped. A fragment in the
            // container without one is removed directly.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } else {
            // CLEAR_TASK with NEW_TASK clears the task Home starts in, so Home becomes its only
            // screen.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Code 10 (camera and storage) comes from the empty views of both tabs; code 49 (storage)
     * from saving a crop, a face or a whole set. With the drawer open the left menu asked, so the
     * result goes to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // An open drawer means the left menu asked, so every non-null fragment gets the result and
        // nothing below runs.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
            return;
        }
        // Granted needs at least one result, all of them granted. [GRANTED, DENIED] gives false
        // and shows the snackbar. An empty array, from a cancelled request, gives false with no
        // snackbar.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            if (grantResults.length > 0) {
                showPermissionSnackbar();
            }
            return;
        }
        switch (requestCode) {
            case 10:
                // On the Crop-me tab the grant opens the camera; on the emoji-face tab it checks
                // the model download.
                if (mPager.getCurrentItem() == CROP_ME_TAB) {
                    startActivity(new Intent(this, MyCameraActivity.class));
                } else {
                    DownloadHelper.getInstance(this).checkDownload(this);
                }
                break;
            case 49:
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container);
                // isVisible ensures the details screen is actually showing, not just attached,
                // before its item is saved.
                if (shown instanceof EmojiFaceDetailsFragment && shown.isVisible()) {
                    // The progress bar is shown before the details screen closes and its download
                    // starts.
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    ((EmojiFaceDetailsFragment) shown).closeCurrentFragment();
                    ((EmojiFaceDetailsFragment) shown).downloadEmojiFaceItem();
                } else if (shown instanceof ICropStoreDetailsFragment && shown.isVisible()) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    ((ICropStoreDetailsFragment) shown).closeCurrentFragment();
                    ((ICropStoreDetailsFragment) shown).downloadIcrop();
                } else {
                    // With no details screen showing, the grant came from saving a whole set, so
                    // every emoji-face tab fragment downloads its set.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof GeneratedEmojiFaceFragment) {
                            ((GeneratedEmojiFaceFragment) fragment).downloadEmojiFaceSet();
                        }
                    }
                }
                break;
        }
    }

    private void showPermissionSnackbar() {
        Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's own settings page, where the user can grant the refused
                        // permissions.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * The left menu reports its clicks here.
     */
    @Override
    public void onClick(View v) {
        // Closing the drawer is the only action here; the left menu itself opens the next screen.
        mDrawer.closeDrawer(GravityCompat.START);
    }
}
