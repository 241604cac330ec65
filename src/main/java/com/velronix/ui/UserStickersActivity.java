/*
 * Shows the user's downloaded stickers in a list that supports pull-to-refresh, an edit mode with
 * drag-to-reorder, and hint overlays that each appear once. onCreate binds the views, positions
 * the hints and builds the toolbar and drawer. The first load starts from onCreateOptionsMenu,
 * once the Edit and Done menu items exist. Done asks the adapter for the new order, sends it
 * through StickerManager and tells the keyboard to refresh over EventBus. When a request fails
 * offline, it is queued in RequestManager under this class and replayed on a NETWORK_CHANGE event
 * while mReloadLastRequest is set.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.SimpleItemTouchHelperCallback;
import com.velronix.ui.adapters.StickerAnimationHintAdapter;
import com.velronix.ui.adapters.StickerDownloadedAdapter;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as its own refresh listener, as the click handler for the hint overlay and the empty-state
 * view, and as the drag-start callback passed to StickerDownloadedAdapter.
 */
public class UserStickersActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        StickerDownloadedAdapter.OnStartDragListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    /**
     * Created in configureToolBar during onCreate, so it already exists when onResume calls
     * syncState.
     */
    private ActionBarDrawerToggle mToggle;
    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.stickersDownloadedList)
    RecyclerView mStickerDownloadedList;
    @BindView(R.id.ordering_animated)
    RecyclerView mOrderingAnimated;
    @BindView(R.id.loadingProgress)
    MaterialProgressBar mLoadingProgress;
    @BindView(R.id.no_stickers)
    ViewGroup mNoStickers;
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.hint_transparent_view)
    View mHintTransparentView;
    @BindView(R.id.hint_ordering_layout)
    LinearLayout mHintOrderingLayout;
    @BindView(R.id.hint_ordering)
    CustomTextView mHintOrdering;
    @BindView(R.id.hint_appear_keyboard_layout)
    LinearLayout mHintAppearLayout;
    @BindView(R.id.hint_appear_keyboard)
    CustomTextView mHintAppearKeyboard;
    @BindView(R.id.switch_animated)
    SimpleDraweeView mSwitchAnimated;
    @BindView(R.id.progressLayout)
    ViewGroup mProgressLayout;
    @BindView(R.id.toolbarHolder)
    AppBarLayout mToolbarHolder;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs; the load callbacks and event
     * handlers use them without a null check.
     */
    private MenuItem mEditItem;
    private MenuItem mDoneItem;
    /**
     * Set only when the adapter is first created after a non-empty load; onDragStarted depends on
     * it.
     */
    private ItemTouchHelper mItemTouchHelper;
    private SimpleItemTouchHelperCallback mSimpleItemTouchHelperCallback;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mAnimatedLayoutManager;
    private StickerDownloadedAdapter mStickerDownloadedAdapter;
    /**
     * Set to true only after an offline failure queues a request; NETWORK_CHANGE replays the queue
     * only while it is true, and each success clears it.
     */
    private boolean mReloadLastRequest;
    /**
     * Shared holder: it first refers to the keyboard hint's params and then to the ordering hint's
     * params, so later edits in showHints move the ordering hint.
     */
    private RelativeLayout.LayoutParams mParams;
    /**
     * Filled by showHints with the two stickers that the ordering hint animation swaps.
     */
    private ArrayList<StickerDownloadedItem> mStickerDownloadedItemsForAnimation = new ArrayList<>();
    /**
     * Gates the Edit action. It becomes true after a non-empty load or when Done finishes, and
     * false while a refresh runs or edit mode is open.
     */
    private boolean isReadyForEdit = false;
    private boolean inEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_stickers);
        ButterKnife.bind(this);

        // The animation controller and the tap-to-dismiss listener are set up only while at least
        // one hint is still pending in the user settings.
        if (UserManager.getInstance().getUserSettings().isHintShowUserSticker()
                ||UserManager.getInstance().getUserSettings().isHintShowUserStickerEdit()) {
            mHintTransparentView.setOnClickListener(this);
            mSwitchAnimated.setController(ImageHelper.getDefaultControllerWithListener("res:/2131231519"));
        }

        mParams = (RelativeLayout.LayoutParams) mHintAppearLayout.getLayoutParams();
        // Top offsets are given in dp and converted to pixels: 150dp for the keyboard hint and
        // 164dp for the ordering hint.
        mParams.setMargins(0, ViewUtils.dpToPx(this, 150), 0, 0);
        mHintAppearLayout.setLayoutParams(mParams);

        mParams = (RelativeLayout.LayoutParams) mHintOrderingLayout.getLayoutParams();
        mParams.setMargins(0, ViewUtils.dpToPx(this, 164), 0, 0);
        mHintOrderingLayout.setLayoutParams(mParams);

        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mRefreshLayout.setOnRefreshListener(this);

        mNoStickers.setOnClickListener(this);

        // Puts a new LeftMenuFragment into the drawer's container; the commit runs asynchronously.
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentLM_sticker, leftMenuFragment);
        transaction.commit();
        // Runs after ButterKnife.bind because it attaches the toggle to the bound mDrawer.
        configureToolBar();
    }

    /**
     * Called after every non-empty load and on entering edit mode. The edit hint wins when
     * inEditMode is true and its flag is set. Each flag is cleared in the user settings as soon as
     * its branch runs, so each hint shows only once.
     */
    private void showHints() {
        if (UserManager.getInstance().getUserSettings().isHintShowUserStickerEdit() && inEditMode) {
            UserManager.getInstance().updateUserSettings("edit_user_sticker_hint", false, Boolean.class);
            // Pick two stickers for the ordering animation
            if (mStickerDownloadedAdapter.getItemCount() > 2) {
                for (int i = 1; i <= 2; i++) {
                    mStickerDownloadedItemsForAnimation.add(mStickerDownloadedAdapter.getItem(i));
                }
            } else if (mStickerDownloadedAdapter.getItemCount() == 2) {
                mParams.setMargins(0, ViewUtils.dpToPx(this, 96), 0, 0);
                mHintOrderingLayout.setLayoutParams(mParams);
                for (int i = 0; i <= 1; i++) {
                    mStickerDownloadedItemsForAnimation.add(mStickerDownloadedAdapter.getItem(i));
                }
            }
            // Ordering hint makes no sense for a single sticker
            if (mStickerDownloadedAdapter.getItemCount() != 1) {
                StickerAnimationHintAdapter mStickerAnimationHintAdapter =
                        new StickerAnimationHintAdapter(mStickerDownloadedItemsForAnimation);
                mAnimatedLayoutManager = new LinearLayoutManager(this);
                mAnimatedLayoutManager.setOrientation(LinearLayout.VERTICAL);
                mOrderingAnimated.setLayoutManager(mAnimatedLayoutManager);
                mOrderingAnimated.setAdapter(mStickerAnimationHintAdapter);
                mHintTransparentView.setVisibility(View.VISIBLE);
                mHintOrdering.setVisibility(View.VISIBLE);
                mOrderingAnimated.setVisibility(View.VISIBLE);
                mStickerAnimationHintAdapter.swapItems();
            }
        } else if (UserManager.getInstance().getUserSettings().isHintShowUserSticker()) {
            UserManager.getInstance().updateUserSettings("user_sticker_hint", false, Boolean.class);
            mAnimatedLayoutManager = new LinearLayoutManager(this);
            mAnimatedLayoutManager.setOrientation(LinearLayout.VERTICAL);
            mHintTransparentView.setVisibility(View.VISIBLE);
            mHintAppearKeyboard.setVisibility(View.VISIBLE);
            mSwitchAnimated.setVisibility(View.VISIBLE);
            mStickerDownloadedAdapter.hideHolderSwitch(1);
        }
    }

    /**
     * Requests the downloaded list through StickerManager. On success it stops both spinners. A
     * non-empty result enables Edit and either builds the adapter or refreshes it, then may show a
     * hint. An empty result shows the no-stickers view.
     */
    public void getDownloadedStickers() {
        StickerManager.getInstance().getStickersDownloaded(true, new CallbackAdapter<ArrayList<StickerDownloadedItem>>() {
            @Override
            public void success(ArrayList<StickerDownloadedItem> stickerDownloadedItems) {
                mLoadingProgress.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                if (stickerDownloadedItems.size() > 0) {
                    mEditItem.setVisible(true);
                    isReadyForEdit = true;
                    mNoStickers.setVisibility(View.GONE);
                    // The adapter, touch helper and layout manager are built only on the first
                    // non-empty result; later loads reuse them through refreshData.
                    if (mStickerDownloadedAdapter == null) {
                        mStickerDownloadedAdapter = new StickerDownloadedAdapter(
                                stickerDownloadedItems, getApplicationContext(),
                                UserStickersActivity.this, UserStickersActivity.this);
                        mSimpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(mStickerDownloadedAdapter);
                        mItemTouchHelper = new ItemTouchHelper(mSimpleItemTouchHelperCallback);
                        mItemTouchHelper.attachToRecyclerView(mStickerDownloadedList);
                        mLayoutManager = new LinearLayoutManager(UserStickersActivity.this);
                        mLayoutManager.setOrientation(LinearLayout.VERTICAL);
                        mStickerDownloadedList.setLayoutManager(mLayoutManager);
                        mOrderingAnimated.setLayoutManager(mAnimatedLayoutManager);
                        mStickerDownloadedList.setAdapter(mStickerDownloadedAdapter);
                    } else {
                        mStickerDownloadedAdapter.refreshData(stickerDownloadedItems);
                    }
                    showHints();
                } else {
                    mNoStickers.setVisibility(View.VISIBLE);
                }
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {
                mLoadingProgress.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                // After a failure, Edit is allowed again only if an earlier load already created
                // the adapter.
                isReadyForEdit = mStickerDownloadedAdapter != null;
                // Only offline failures are queued, as a GET_STICKER_DOWNLOADED request keyed by
                // this class, so the list reloads when the connection returns; online failures
                // only stop the spinners.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    RequestManager.getInstance().addRequest(UserStickersActivity.class,
                            new Request(this, RequestMethod.GET_STICKER_DOWNLOADED, StickerManager.class));
                }
            }
        });
    }

    /**
     * Installs the toolbar as the action bar with zero content insets and no title. Enabling
     * home-as-up shows the drawer indicator, and onOptionsItemSelected turns a tap on it into
     * opening the drawer.
     */
    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // These overrides only call super; the toggle is kept so onResume can sync its indicator.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
    }

    /**
     * Closes the drawer anchored on the start side.
     */
    public void closeDrawer() {
        mDrawer.closeDrawer(Gravity.START);
    }


    /**
     * Starts the first load here instead of in onCreate because the success callback uses
     * mEditItem. Each time the menu is rebuilt, a new load starts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stickers_activity, menu);
        mEditItem = menu.findItem(R.id.action_edit);
        mDoneItem = menu.findItem(R.id.action_done);
        getDownloadedStickers();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_edit:
                // Edit works only when isReadyForEdit is set. Pull-to-refresh is turned off so a
                // reload cannot replace the list during a drag. The adapter gets a fresh
                // JsonObject, and showHints may then show the ordering hint.
                if (isReadyForEdit) {
                    mRefreshLayout.setEnabled(false);
                    isReadyForEdit = false;
                    inEditMode = true;
                    mEditItem.setVisible(!inEditMode);
                    mDoneItem.setVisible(inEditMode);
                    mStickerDownloadedAdapter.toggleEditMode(inEditMode);
                    mStickerDownloadedAdapter.setObject(new JsonObject());
                    showHints();
                }
                result = super.onOptionsItemSelected(item);
                break;
            // Done leaves edit mode at once and shows the white-tinted progress overlay before
            // deciding whether anything needs sending.
            case R.id.action_done:
                mRefreshLayout.setEnabled(true);
                inEditMode = false;
                mLoadingProgress.getIndeterminateDrawable().setColorFilter(
                        ContextCompat.getColor(this, R.color.color_white),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                mProgressLayout.setVisibility(View.VISIBLE);
                mLoadingProgress.setVisibility(View.VISIBLE);
                if (mStickerDownloadedAdapter != null) {
                    mStickerDownloadedAdapter.addOrderedNewStickerList();
                    // Nothing is sent when the adapter's JsonObject has no entries or the list is
                    // empty; the UI then returns to normal mode locally.
                    if (mStickerDownloadedAdapter.getObject().entrySet().isEmpty() || mStickerDownloadedAdapter.getItemCount() == 0) {
                        isReadyForEdit = true;
                        mEditItem.setVisible(!inEditMode);
                        mDoneItem.setVisible(inEditMode);
                        mProgressLayout.setVisibility(View.GONE);
                        mLoadingProgress.setVisibility(View.GONE);
                        mStickerDownloadedAdapter.toggleEditMode(inEditMode);
                        mStickerDownloadedAdapter.setObject(new JsonObject());
                    } else {
                        // Otherwise the JsonObject goes to StickerManager. On success an
                        // UpdateKeyboardDataEvent for the STICKER page is posted, and the adapter
                        // leaves edit mode with a new empty JsonObject.
                        StickerManager.getInstance().sendStickerOrder(mStickerDownloadedAdapter.getObject(),
                                new CallbackAdapter<StickerMarketResponse>() {
                                    @Override
                                    public void success(StickerMarketResponse stickerMarketResponse) {
                                        isReadyForEdit = true;
                                        mLoadingProgress.setVisibility(View.GONE);
                                        mProgressLayout.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
                                        mEditItem.setVisible(!inEditMode);
                                        mDoneItem.setVisible(inEditMode);
                                        mStickerDownloadedAdapter.toggleEditMode(inEditMode);
                                        mStickerDownloadedAdapter.setObject(new JsonObject());
                                        mReloadLastRequest = false;
                                    }

                                    @Override
                                    public void failure(Throwable body) {
                                        // Online errors keep edit mode open so Done can send the order again.
                                        inEditMode = NetworkUtil.isNetworkAvailable();
                                        // Offline, inEditMode is false, so refresh turns back on
                                        // and Edit reappears. Online, edit mode stays open with
                                        // refresh off and Done visible.
                                        mRefreshLayout.setEnabled(!inEditMode);
                                        isReadyForEdit = !inEditMode;
                                        mLoadingProgress.setVisibility(View.GONE);
                                        mProgressLayout.setVisibility(View.GONE);
                                        mEditItem.setVisible(!inEditMode);
                                        mDoneItem.setVisible(inEditMode);
                                        mStickerDownloadedAdapter.toggleEditMode(inEditMode);
                                        if (!NetworkUtil.isNetworkAvailable()) {
                                            mReloadLastRequest = true;
                                            Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                                            // The queued SEND_STICKER_ORDER request takes the
                                            // adapter's current JsonObject as its only parameter,
                                            // and RequestManager replays it after reconnecting.
                                            Request request = new Request(this, RequestMethod.SEND_STICKER_ORDER, StickerManager.class);
                                            List paramList = new ArrayList<>();
                                            paramList.add(mStickerDownloadedAdapter.getObject());
                                            request.setRequestParameterList(paramList);
                                            RequestManager.getInstance().addRequest(UserStickersActivity.class, request);
                                        }
                                    }
                                });
                    }
                } else {
                    isReadyForEdit = true;
                    mEditItem.setVisible(!inEditMode);
                    mDoneItem.setVisible(inEditMode);
                    mLoadingProgress.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.GONE);
                    mStickerDownloadedAdapter.toggleEditMode(inEditMode);
                }
                result = super.onOptionsItemSelected(item);
                break;
            // The toolbar's home button opens the drawer; returning true marks the event as
            // handled.
            case android.R.id.home:
                mDrawer.openDrawer(Gravity.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. If any hint view is visible, Back hides all of them
        // instead of leaving. Only when neither applies does it open HomeActivity.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            if (mHintTransparentView.getVisibility() != View.VISIBLE
                    && mHintAppearKeyboard.getVisibility() != View.VISIBLE
                    && mSwitchAnimated.getVisibility() != View.VISIBLE
                    && mHintOrdering.getVisibility() != View.VISIBLE
                    && mOrderingAnimated.getVisibility() != View.VISIBLE) {
                Intent intent = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task, so HomeActivity becomes its
                // only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                super.onBackPressed();
            } else {
                mHintTransparentView.setVisibility(View.GONE);
                mHintAppearKeyboard.setVisibility(View.GONE);
                mSwitchAnimated.setVisibility(View.GONE);
                mHintOrdering.setVisibility(View.GONE);
                mOrderingAnimated.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the drawer indicator to the drawer's current open or closed state.
        mToggle.syncState();
        StickerMarketApplication.getInstance().sendScreenName("My Stickers");
    }

    /**
     * Receives ShowProgressBarEvent through EventBus. It shows or hides the same white-tinted
     * overlay that Done uses.
     */
    public void onEvent(ShowProgressBarEvent showProgressBarEvent) {
        if (showProgressBarEvent.isShowProgress()) {
            mLoadingProgress.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.color_white),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            mLoadingProgress.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mLoadingProgress.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * NETWORK_CHANGE replays this class's queued requests only when the network is up and a
     * failure set mReloadLastRequest. The third case hides both menu items and shows the empty
     * state. Other event types are ignored.
     */
    @Override
    public void onEvent(com.velronix.events.Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(UserStickersActivity.class);
                }
                break;
            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection,
                        Snackbar.LENGTH_LONG).show();
                break;
            case DISABLE_STICKERS_MENU_ITEM_SWITCHING_EDIT_TO_DONE:
                mEditItem.setVisible(false);
                mDoneItem.setVisible(false);
                mNoStickers.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Passes the permission result to every fragment in the support manager, skipping null entries
     * in the list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Reloads only outside edit mode and blocks Edit until the result arrives. In edit mode
     * refresh is normally off, so the else branch just stops any spinner that started.
     */
    @Override
    public void onRefresh() {
        if (!inEditMode) {
            isReadyForEdit = false;
            getDownloadedStickers();
        } else {
            // Stop refresh animation
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A tap on the overlay hides every hint view and, outside edit mode, calls hideHolderSwitch(1)
     * on the adapter. The empty-state view opens MarketActivity. Any other id closes the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_transparent_view:
                mHintTransparentView.setVisibility(View.GONE);
                mHintAppearKeyboard.setVisibility(View.GONE);
                mSwitchAnimated.setVisibility(View.GONE);
                mHintOrdering.setVisibility(View.GONE);
                mOrderingAnimated.setVisibility(View.GONE);
                if (!inEditMode) {
                    mStickerDownloadedAdapter.hideHolderSwitch(1);
                }
                break;

            case R.id.no_stickers:
                Intent intent = new Intent(this, MarketActivity.class);
                startActivity(intent);
                break;

            default:
                mDrawer.closeDrawer(Gravity.START);
                break;
        }
    }

    /**
     * The adapter calls this when a drag handle is touched. The helper exists once the adapter
     * does, because both are created together.
     */
    @Override
    public void onDragStarted(RecyclerView.ViewHolder holder) {
        mItemTouchHelper.startDrag(holder);
    }
}
