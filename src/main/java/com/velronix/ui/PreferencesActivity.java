/*
 * Hosts the settings screen, which has a profile header, a menu of rows and a navigation drawer
 * holding LeftMenuFragment. Tapping a row either hides the menu and pushes a fragment into the
 * settings container on the back stack, or starts another activity. onBackPressed undoes those
 * pushes and brings the menu back when the last entry pops. The header's name and picture come
 * from UserManager, or from the local UserTable when offline. EventBus events and
 * runtime-permission results feed back into the same views and drawer state.
 */
package com.velronix.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FragmentTransactionEvent;
import com.velronix.events.GetUserDataEvent;
import com.velronix.model.db.data.UserItem;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.fragments.AccountSettingsFragment;
import com.velronix.ui.fragments.EditUserDataFragment;
import com.velronix.ui.fragments.GeneralSettingsFragment;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The drawer's lock mode follows the menu: onClick locks it closed, and onStart and
     * onBackPressed unlock it once the menu is showing again.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.settingsTitle)
    CustomTextView settingsTitle;
    /**
     * Container at settings_container that receives every pushed settings fragment; its visibility
     * is always toggled opposite to mContentlayout.
     */
    @BindView(R.id.settings_container)
    FrameLayout mChooserFragmentLayout;
    @BindView(R.id.userImage)
    SimpleDraweeView userImage;
    @BindView(R.id.userNameSurname)
    CustomTextView userNameSurname;
    @BindView(R.id.editUserData)
    CustomTextView editUserData;
    @BindView(R.id.account)
    LinearLayout account;
    @BindView(R.id.general)
    LinearLayout general;
    @BindView(R.id.keyboard)
    LinearLayout keyboard;
    @BindView(R.id.faq)
    LinearLayout faq;
    @BindView(R.id.about)
    LinearLayout about;
    @BindView(R.id.logout)
    LinearLayout logout;
    /**
     * The row menu. Its visibility in onStart decides whether the drawer unlocks.
     */
    @BindView(R.id.activity_content)
    LinearLayout mContentlayout;
    @BindView(R.id.progressLayout)
    RelativeLayout mProgressLayout;
    /**
     * Anchor view for every snackbar this activity shows.
     */
    @BindView(R.id.snackBarView)
    View mSnackBarView;

    /**
     * Public accessor for the toolbar title view, whose text onBackPressed also rewrites.
     */
    public CustomTextView getSettingsTitle() {
        return settingsTitle;
    }

    public RelativeLayout getProgressLayout() {
        return mProgressLayout;
    }

    /**
     * Assigned twice in onCreate. The back-stack listener and onResume read the field at call
     * time, so they act on the second, toolbar-less toggle.
     */
    ActionBarDrawerToggle mToggle;
    /**
     * Set by onClick to the fragment it pushes, and overwritten in onBackPressed with whatever
     * currently sits in settings_container.
     */
    private Fragment mFragment;
    /**
     * Created before getUserData runs, because both callbacks load pictures through it.
     */
    private FrescoImageLoader mFrescoImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Must run before the listener setup below, since every bound view field is null until
        // binding fills it.
        ButterKnife.bind(this);
        // All rows share this activity's onClick, which dispatches on the view id.
        userImage.setOnClickListener(this);
        editUserData.setOnClickListener(this);
        account.setOnClickListener(this);
        general.setOnClickListener(this);
        keyboard.setOnClickListener(this);
        faq.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);
        if (mToolbar != null) {
            mToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar,
                    R.string.drawer_open, R.string.drawer_close);
            mToggle.syncState();
            mDrawer.addDrawerListener(mToggle);

            // Picks the toolbar navigation icon by back-stack depth. Any entry gives a back arrow
            // that calls onBackPressed; no entries give the hamburger, which opens the drawer.
            getSupportFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {

                        @Override
                        public void onBackStackChanged() {
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                // Show back button
                                mToggle.setDrawerIndicatorEnabled(false);
                                mToggle.setHomeAsUpIndicator(R.drawable.ic_back);
                                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                });
                            } else {
                                // Remove back button
                                mToggle.setDrawerIndicatorEnabled(true);
                                // Re-syncing redraws the hamburger to match the drawer's current
                                // open or closed state.
                                mToggle.syncState();
                                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mDrawer.openDrawer(GravityCompat.START);
                                    }
                                });
                            }
                        }
                    });

        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The drawer menu gets its own container and no back-stack entry, so it never counts
        // toward the depth checks in the listener or onBackPressed.
        fragmentTransaction.replace(R.id.fragmentLM_settings, leftMenuFragment);
        fragmentTransaction.commit();


        mFrescoImageLoader = new FrescoImageLoader(this, userImage, false);


        // Any extras at all, whatever their keys, open the profile editor at once with the
        // photo-dialog flag, as a tap on userImage does. Unlike onClick, this path leaves the
        // drawer lock mode unchanged.
        if (getIntent().getExtras() != null) {

            mContentlayout.setVisibility(View.GONE);
            mChooserFragmentLayout.setVisibility(View.VISIBLE);
            mFragment = new EditUserDataFragment();
            Bundle args = new Bundle();
            args.putInt("open_edit_photo_dialog", 1);
            mFragment.setArguments(args);
            fragmentTransaction(mFragment);
        }
        // configureToolBar calls setSupportActionBar, which is how home presses reach
        // onOptionsItemSelected.
        configureToolBar();
        // Replaces the toggle built above. This one takes no toolbar, so it drives the indicator
        // of the support action bar that configureToolBar just set.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
        mToggle.syncState();

        // Fills the header at start; a GetUserDataEvent runs the same load again later.
        getUserData();

    }

    private void configureToolBar() {
        // Marquee scrolling only runs on a single-line, selected view, so all three calls are
        // needed; a repeat limit of -1 scrolls indefinitely.
        settingsTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        settingsTitle.setSingleLine(true);
        settingsTitle.setSelected(true);
        settingsTitle.setMarqueeRepeatLimit(-1);
        // Zero insets let the custom title sit flush with the toolbar edges.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because settingsTitle carries the text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(GravityCompat.START);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Home opens the drawer, and the method still returns whatever super reports.
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the profile asynchronously, and its callbacks write straight into the header views.
     */
    public void getUserData() {
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData user) {
                // Only a null picture gets the default image controller. An empty non-null string
                // is still passed to the loader.
                if (user.getProfilePicture() != null) {
                    mFrescoImageLoader.load(user.getProfilePicture());
                } else {
                    userImage.setController(ImageHelper.getDefaultControllerWithListener("res:/2131231557"));
                }


                userNameSurname.setText(user.getName());

            }

            @Override
            public void failure(Throwable body) {
                // Only the offline case is handled: cached UserTable data fills the header and a
                // no-connection snackbar shows. A failure while online leaves the header as it
                // was.
                if (!NetworkUtil.isNetworkAvailable()) {
                    UserItem userItem = UserTable.getInstance().getCurrentUser();
                    // Here both null and empty pictures fall back to the fixed res: URI. It goes
                    // through the image loader, not a controller as in success.
                    if (userItem.getProfilePicture() != null && !userItem.getProfilePicture().isEmpty()) {
                        mFrescoImageLoader.load(UserTable.getInstance().getCurrentUser().getProfilePicture());
                    } else {
                        mFrescoImageLoader.load("res:/2131231557");
                    }
                    userNameSurname.setText(UserTable.getInstance().getCurrentUser().getName());
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * EventBus subscriber that re-runs the profile load into the header.
     */
    public void onEvent(GetUserDataEvent event) {
        getUserData();
    }

    /**
     * Pushes the event's fragment into settings_container with a slide animation and a back-stack
     * entry. It does not hide the menu or set mFragment, unlike onClick.
     */
    public void onEvent(FragmentTransactionEvent event) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.settings_container, event.getFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Only SHOW_SNACKBAR is handled here; every other type goes to BaseActivity.
     */
    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {

            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the drawer indicator each time the screen returns to the foreground.
        mToggle.syncState();
        // Reports the screen name on every resume.
        StickerMarketApplication.getInstance().sendScreenName("Settings");
    }

    @Override
    public void onBackPressed() {
        // Reads the live fragment instead of the field, since event-pushed fragments never update
        // mFragment.
        mFragment = getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // Priority order: an open drawer closes first; otherwise a shown fragment is popped; with
        // nothing in settings_container, HomeActivity starts in a fresh task.
        if (mDrawer.isDrawerOpen(GravityCompat.START))
            mDrawer.closeDrawer(GravityCompat.START);
        else if (mFragment != null) {
            // A fragment that is not attached makes this press do nothing.
            if (mFragment.isAdded()) {
                // Runs on the fragment being left. With a single back-stack entry, the else branch
                // below overwrites this title at once.
                if (mFragment instanceof AccountSettingsFragment) {
                    settingsTitle.setText(R.string.string_toolbar_account);
                }
                // With more than one entry only the top pops and the container stays shown, e.g. a
                // count of 2 drops to 1. With exactly one entry the menu returns, the drawer
                // unlocks and the title resets before the final pop.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    settingsTitle.setText(getResources().getString(R.string.tab_keyboard_settings));
                    mContentlayout.setVisibility(View.VISIBLE);
                    mChooserFragmentLayout.setVisibility(View.GONE);
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else {
            startHomeActivity();
        }
    }

    /**
     * Used to launch the home screen activity
     */
    private void startHomeActivity() {
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task, leaving
        // HomeActivity as the only one.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // While the drawer is closed, results are handled here by request code. While it is open,
        // they are forwarded to every non-null fragment the support manager holds.
        if (!mDrawer.isDrawerOpen(GravityCompat.START)) {
            switch (requestCode) {
                // Success needs both grants when two results arrive, or the single grant when only
                // one arrives. Success posts START_CAMERA_AFTER_PERMISSION and breaks out of the
                // switch, skipping the denial loop.
                case PermissionUtils.USER_DATA_CAMERA_STORAGE_PERMISSIONS:
                    if (grantResults.length > 1) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            EventBus.getDefault().post(new Event(EventType.START_CAMERA_AFTER_PERMISSION));
                            break;
                        }
                    } else if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            EventBus.getDefault().post(new Event(EventType.START_CAMERA_AFTER_PERMISSION));
                            break;
                        }
                    }
                    // Reached only without full success. The first denied permission shows one
                    // snackbar whose action opens the system details page, then the loop stops.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions), Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // A package URI built from this app's own name points the
                                    // details screen at this app.
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).show();
                            break;
                        }
                    }
                    break;
                // A grant here posts CHOOSE_PHOTO_AFTER_PERMISSION; otherwise the same denial
                // snackbar as above is shown.
                case PermissionUtils.USER_DATA_PERMISSION_REQUEST_STORAGE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post(new Event(EventType.CHOOSE_PHOTO_AFTER_PERMISSION));
                        break;
                    }
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Snackbar.make(mSnackBarView, getString(R.string.please_activate_permissions), Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).show();
                            break;
                        }
                    }
                    break;
                // A grant starts KeyboardMainSettingsActivity, the step onClick skipped when
                // ensurePermission returned false.
                case PermissionUtils.PERMISSION_REQUEST_STORAGE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent openPickKeyboard = new Intent(this, KeyboardMainSettingsActivity.class);
                        startActivity(openPickKeyboard);
                        break;
                    }
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Snackbar.make(mSnackBarView, "Please activate permissions", Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).show();
                            break;
                        }
                    }
                    break;

            }
        } else {
            // Forwards the raw result unchanged, so each fragment checks its own request codes.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null)
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

                }
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Undoes the LOCKED_CLOSED set by onClick only when the menu is showing. For example,
        // returning from About finds the menu visible and unlocks the drawer.
        if (mContentlayout != null && mContentlayout.getVisibility() == View.VISIBLE) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first locks the drawer closed and hides the menu. Rows that start an activity
        // or show a snackbar make the menu visible again, while logout leaves it hidden.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        int currentID = v.getId();
        mContentlayout.setVisibility(View.GONE);
        mChooserFragmentLayout.setVisibility(View.VISIBLE);
        switch (currentID) {
            case R.id.userImage:
                // The photo tap opens the editor with the dialog flag, while the editUserData row
                // opens it with no arguments.
                mFragment = new EditUserDataFragment();
                Bundle args = new Bundle();
                args.putInt("open_edit_photo_dialog", 1);
                mFragment.setArguments(args);
                fragmentTransaction(mFragment);
                break;
            case R.id.account:
                mFragment = new AccountSettingsFragment();
                fragmentTransaction(mFragment);
                break;
            case R.id.general:
                mFragment = new GeneralSettingsFragment();
                fragmentTransaction(mFragment);
                break;
            case R.id.keyboard:
                mContentlayout.setVisibility(View.VISIBLE);
                // When ensurePermission returns true, the keyboard settings open at once.
                // Otherwise the PERMISSION_REQUEST_STORAGE branch of onRequestPermissionsResult
                // opens them on a grant.
                if (PermissionUtils.ensurePermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", PermissionUtils.PERMISSION_REQUEST_STORAGE)) {
                    Intent openPickKeyboard = new Intent(this, KeyboardMainSettingsActivity.class);
                    startActivity(openPickKeyboard);
                }
                break;
            case R.id.editUserData:
                mFragment = new EditUserDataFragment();
                fragmentTransaction(mFragment);
                break;
            case R.id.logout:
                // A local broadcast, whose action and extra key are both action_login_state,
                // carries STATE_LOGOUT to in-process receivers before AuthorisationManager logs
                // out.
                Intent loginIntent = new Intent("action_login_state");
                loginIntent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGOUT);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(loginIntent);
                AuthorisationManager.getInstance().logOut(this);
                break;
            case R.id.faq:
                // WebViewActivity opens with webView=faq only when the network is available.
                // Either way the menu is shown again.
                if (NetworkUtil.isNetworkAvailable()) {
                    mContentlayout.setVisibility(View.VISIBLE);
                    Intent openFAQ = new Intent(this, WebViewActivity.class);
                    openFAQ.putExtra("webView", "faq");
                    startActivity(openFAQ);
                } else {
                    mContentlayout.setVisibility(View.VISIBLE);
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
                break;
            case R.id.about:
                mContentlayout.setVisibility(View.VISIBLE);
                Intent openAbout = new Intent(this, AboutActivity.class);
                startActivity(openAbout);
                break;
        }
    }

    /**
     * Replaces the container's fragment and adds an unnamed back-stack entry, which makes the
     * onCreate listener switch the toolbar to a back arrow. The commit runs asynchronously.
     */
    private void fragmentTransaction(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(
                R.id.settings_container, fragment)
                .addToBackStack(null).commit();
    }
}
