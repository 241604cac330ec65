/*
 * Shows the user's downloaded templates in a list that can be refreshed by swiping and reordered
 * in an edit mode, with a side drawer and a drag hint. The fetch starts from onCreateOptionsMenu,
 * so the edit and done items exist before its success callback uses them. The first successful
 * fetch also creates the list adapter, touch helper and drag callback that changeMod,
 * onDragStarted and the done action rely on. Pressing done sends the new order if anything moved
 * and leaves edit mode either way. A fetch or order that fails while offline is queued with
 * RequestManager under this class and replayed on a NETWORK_CHANGE event once the network is back.
 */
package com.velronix.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.template.TemplateOrderItem;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.SimpleItemTouchHelperCallback;
import com.velronix.ui.adapters.TemplateAnimationHintAdapter;
import com.velronix.ui.adapters.TemplatesDownloadedAdapter;
import com.velronix.ui.fragments.LeftMenuFragment;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as its own swipe-refresh listener, as the click listener for the hint overlay and the
 * empty-state view, and as the drag-start listener for the template adapter.
 */
public class TemplatesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TemplatesDownloadedAdapter.OnStartDragListener {
    @BindView(R.id.templates_drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.templatesToolbar)
    Toolbar mToolbar;
    @BindView(R.id.loadingProgress)
    MaterialProgressBar mLoadingProgress;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.progressLayout)
    ViewGroup mProgressLayout;
    @BindView(R.id.no_templates)
    ViewGroup mNoTemplates;
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.hint_transparent_view)
    View mHintTransparentView;
    @BindView(R.id.templates_downloaded_list)
    RecyclerView mTemplatesDownloadedRV;
    @BindView(R.id.ordering_animated)
    RecyclerView mOrderingAnimated;
    @BindView(R.id.hint_layout)
    LinearLayout mHintLayout;
    private TemplatesDownloadedAdapter mTemplatesDownloadedAdapter;
    private TemplateAnimationHintAdapter mTemplateAnimationHintAdapter;
    private MenuItem editItem;
    private MenuItem doneItem;
    private ActionBarDrawerToggle mToggle;
    /**
     * True while the list is in reorder mode; the edit and done actions flip it, and it is forced
     * false once an order request returns.
     */
    private boolean inEditMode;
    /**
     * Created with the adapter on the first successful fetch and told the edit mode in changeMod,
     * so changeMod must not run before that fetch.
     */
    private SimpleItemTouchHelperCallback callback;
    private ItemTouchHelper itemTouchHelper;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mAnimatedLayoutManager;
    /**
     * Set only by a successful fetch and cleared when a swipe refresh starts, so the edit action
     * does nothing until templates have loaded.
     */
    private boolean isReadyForEdit;
    /**
     * Holds the two templates the hint animates; it is cleared on every successful fetch and
     * refilled only while the hint setting is on and there are at least two templates.
     */
    private ArrayList<TemplatesDownloadedListItem> templateDownloadedItemsForAnimation = new ArrayList<>();
    /**
     * Layout params of the hint, kept so the fetch callback can move the hint from its 164 dp top
     * margin to 96 dp when exactly two templates exist.
     */
    private CoordinatorLayout.LayoutParams params;
    /**
     * Set when a request fails without network and cleared on success, so a network change replays
     * queued requests only after such a failure.
     */
    private boolean mReloadLastRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        ButterKnife.bind(this);
        // The hint starts 164 dp below the top; dpToPx converts this for the current screen
        // density.
        params = (CoordinatorLayout.LayoutParams) mHintLayout.getLayoutParams();
        params.setMargins(0, ViewUtils.dpToPx(this, 164), 0, 0);
        mHintLayout.setLayoutParams(params);
        // Puts the left menu into the drawer's container; the transaction is committed
        // asynchronously.
        LeftMenuFragment mLeftMenuFragment = new LeftMenuFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentLM_Templates, mLeftMenuFragment);
        transaction.commit();
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        // The transparent overlay and the empty-state view both send taps to onClick, which tells
        // them apart by view ID.
        mHintTransparentView.setOnClickListener(this);
        mNoTemplates.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        configureToolBar();
        // The open and close overrides only call through; adding the toggle as a drawer listener
        // and calling syncState keeps the toolbar icon in step with the drawer.
        mToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        mToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(mToggle);
        mToggle.syncState();
    }

    /**
     * Loads the downloaded templates and updates the list, the empty view, the edit item and the
     * hint data; it is called from onCreateOptionsMenu and on swipe refresh.
     */
    public void getDownloadedTemplates() {
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
            @Override
            public void success(ArrayList<TemplatesDownloadedListItem> templatesDownloadedListItems) {
                // On each success the hint list is emptied and a fresh hint adapter and layout
                // manager are set, before the list is refilled further down.
                templateDownloadedItemsForAnimation.clear();
                mTemplateAnimationHintAdapter = new TemplateAnimationHintAdapter(templateDownloadedItemsForAnimation);
                mAnimatedLayoutManager = new LinearLayoutManager(TemplatesActivity.this);
                mAnimatedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mOrderingAnimated.setLayoutManager(mAnimatedLayoutManager);
                mOrderingAnimated.setAdapter(mTemplateAnimationHintAdapter);
                isReadyForEdit = true;
                mRefreshLayout.setRefreshing(false);
                mLoadingProgress.setVisibility(View.INVISIBLE);
                // The list adapter, touch helper and layout manager are built only once; later
                // fetches hand the new items to the existing adapter.
                if (mTemplatesDownloadedAdapter == null) {
                    mTemplatesDownloadedAdapter = new TemplatesDownloadedAdapter(templatesDownloadedListItems, getApplicationContext(), TemplatesActivity.this, TemplatesActivity.this);
                    callback = new SimpleItemTouchHelperCallback(mTemplatesDownloadedAdapter);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(mTemplatesDownloadedRV);
                    mLayoutManager = new LinearLayoutManager(TemplatesActivity.this);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mTemplatesDownloadedRV.setLayoutManager(mLayoutManager);
                    mTemplatesDownloadedRV.setAdapter(mTemplatesDownloadedAdapter);
                } else {
                    mTemplatesDownloadedAdapter.refreshData(templatesDownloadedListItems);
                }
                // With no templates the empty view is shown and the hint adapter is dropped, so
                // changeMod will not animate; the edit item is left as it was.
                if (mTemplatesDownloadedAdapter.getItemCount() == 0) {
                    mNoTemplates.setVisibility(View.VISIBLE);
                    mTemplateAnimationHintAdapter = null;
                } else {
                    mNoTemplates.setVisibility(View.GONE);
                    editItem.setVisible(true);
                    // With the hint setting on and, for example, five templates, the hint gets the
                    // items at indexes 1 and 2; with exactly two it gets indexes 0 and 1 and moves
                    // up to 96 dp; with one template it stays empty.
                    if (mTemplatesDownloadedAdapter.getItemCount() > 2 && UserManager.getInstance().getUserSettings().isHintShowTemplates()) {
                        for (int i = 1; i <= 2; i++) {
                            templateDownloadedItemsForAnimation.add(templatesDownloadedListItems.get(i));
                        }
                    } else if (mTemplatesDownloadedAdapter.getItemCount() == 2 && UserManager.getInstance().getUserSettings().isHintShowTemplates()) {
                        params.setMargins(0, ViewUtils.dpToPx(TemplatesActivity.this, 96), 0, 0);
                        mHintLayout.setLayoutParams(params);
                        for (int i = 0; i <= 1; i++) {
                            templateDownloadedItemsForAnimation.add(templatesDownloadedListItems.get(i));
                        }
                    }
                }
                // The list is current, so a later network change need not replay this fetch.
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {
                mRefreshLayout.setRefreshing(false);
                mLoadingProgress.setVisibility(View.INVISIBLE);
                mRefreshLayout.setRefreshing(false);
                // Only a failure while offline is reported and queued; other failures just stop
                // the spinners. The Request is given this callback object, the anonymous adapter,
                // not the activity.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    RequestManager.getInstance().addRequest(TemplatesActivity.class, new Request(this, RequestMethod.GET_DOWNLAODED_TEMPLATES, TemplateManager.class));
                }
            }
        });
    }

    private void configureToolBar() {
        // Looks the toolbar up again by ID, then hides the title and shows the home button, which
        // onOptionsItemSelected maps to opening the drawer.
        mToolbar = (Toolbar) findViewById(R.id.templatesToolbar);
        setSupportActionBar(mToolbar);
        if (!(getSupportActionBar() == null)) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_templates_activity, menu);
        // Both items are read before the fetch starts, because the fetch's success callback shows
        // the edit item.
        editItem = menu.findItem(R.id.action_edit);
        doneItem = menu.findItem(R.id.action_done);
        getDownloadedTemplates();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // consumed is returned only for the home case; the edit and done cases fall through to the
        // superclass result.
        boolean consumed = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mDrawer.openDrawer(Gravity.START);
                return consumed;
            case R.id.action_done:
                // Turns swipe refresh back on, since edit mode turns it off, and shows a
                // white-tinted spinner over the list while the order is sent.
                mRefreshLayout.setEnabled(true);
                mLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_white), android.graphics.PorterDuff.Mode.SRC_IN);
                mProgressLayout.setVisibility(View.VISIBLE);
                mLoadingProgress.setVisibility(View.VISIBLE);
                mHintTransparentView.setVisibility(View.GONE);
                mHintLayout.setVisibility(View.GONE);
                // An empty order list means nothing moved, so edit mode is left here at once;
                // otherwise the callbacks in sendTemplateOrder leave it and hide the spinner.
                if (mTemplatesDownloadedAdapter.getOrderList().size() > 0) sendTemplateOrder();
                else {
                    mProgressLayout.setVisibility(View.GONE);
                    mLoadingProgress.setVisibility(View.GONE);
                    inEditMode = !inEditMode;
                    editItem.setVisible(!inEditMode);
                    doneItem.setVisible(inEditMode);
                    changeMod();
                }
                break;
            case R.id.action_edit:
                // Ignored until a fetch has succeeded, since changeMod needs the adapter and
                // callback that fetch creates; swipe refresh stays off while editing.
                if (isReadyForEdit) {
                    inEditMode = !inEditMode;
                    changeMod();
                    editItem.setVisible(!inEditMode);
                    doneItem.setVisible(inEditMode);
                    mRefreshLayout.setEnabled(false);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then removes any fragment in content_frame with a
        // fade, and otherwise returns to HomeActivity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else if (fragment != null) {
            if (fragment.isAdded()) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                ft.remove(fragment);
                ft.commit();
            } else startHomeActivity();
        } else startHomeActivity();
    }

    private void startHomeActivity() {
        Intent activity = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so HomeActivity becomes its
        // only activity and back will not return here.
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the drawer icon again on resume and reports the screen name through the
        // application object.
        mToggle.syncState();
        StickerMarketApplication.getInstance().sendScreenName("My Templates");
    }

    private void sendTemplateOrder() {
        // Wraps the adapter's order list in a request object; it is final so the failure callback
        // can queue the same object for a later resend.
        final TemplateOrderItem orderRequest = new TemplateOrderItem();
        orderRequest.setOrders(mTemplatesDownloadedAdapter.getOrderList());
        TemplateManager.getInstance().sendTemplateOrder(orderRequest, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean o) {
                // Success and failure both leave edit mode and call changeMod, so edit mode ends
                // whatever the outcome, also when an order queued offline is sent later.
                inEditMode = false;
                changeMod();
                mProgressLayout.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                editItem.setVisible(!inEditMode);
                // Resetting the order list to empty means a later done with no moves skips the
                // request.
                mTemplatesDownloadedAdapter.setOrderList(new ArrayList<>());
                doneItem.setVisible(inEditMode);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                inEditMode = false;
                changeMod();
                editItem.setVisible(!inEditMode);
                doneItem.setVisible(inEditMode);
                mProgressLayout.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                // As with the fetch, only an offline failure is queued, with the order object as
                // the request's single parameter.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                    Request request = new Request(this, RequestMethod.SEND_TEMPLATES_ORDER, TemplateManager.class);
                    List paramList = new ArrayList<>();
                    paramList.add(orderRequest);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(TemplatesActivity.class, request);
                }
            }
        });
    }

    /**
     * Applies inEditMode to the adapter and the drag callback, then shows the hint when edit mode
     * starts with the hint setting on and at least two hint items. The setting is turned off on
     * any such start, even when the hint could not be shown; in every other case the hint adapter
     * is dropped.
     */
    public void changeMod() {
        mTemplatesDownloadedAdapter.toggleEditMode(inEditMode);
        callback.setInEditMode(this.inEditMode);
        if (inEditMode && UserManager.getInstance().getUserSettings().isHintShowTemplates()) {
            if (templateDownloadedItemsForAnimation.size() >= 2 && mTemplateAnimationHintAdapter != null) {
                mTemplateAnimationHintAdapter.swapItems();
                mHintLayout.setVisibility(View.VISIBLE);
                mHintTransparentView.setVisibility(View.VISIBLE);
            }
            UserManager.getInstance().updateUserSettings("show_templates_hint", false, Boolean.class);
        } else mTemplateAnimationHintAdapter = null;
    }

    /**
     * Shows or hides the same white-tinted spinner and overlay used while an order is sent, as the
     * event asks.
     */
    public void onEvent(ShowProgressBarEvent event) {
        if (event.isShowProgress()) {
            mLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_white), android.graphics.PorterDuff.Mode.SRC_IN);
            mLoadingProgress.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mLoadingProgress.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(Event e) {
        switch (e.getEventType()) {
            // Replays the requests queued under this class only when the network is back and an
            // earlier offline failure set mReloadLastRequest.
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest)
                    RequestManager.getInstance().reload(TemplatesActivity.class);
                break;
            case SHOW_SNACKBAR:
                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                break;
            // Hides both the edit and the done item and shows the empty view.
            case DISABLE_TEMPLATES_MENU_ITEM_SWITCHING_EDIT_TO_DONE:
                editItem.setVisible(false);
                doneItem.setVisible(false);
                mNoTemplates.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during edit mode only stops the spinner; otherwise edit is blocked until the new
        // fetch succeeds.
        if (!inEditMode) {
            isReadyForEdit = false;
            getDownloadedTemplates();
        } else mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // A tap on the hint overlay dismisses the hint, a tap on the empty view opens
        // MarketActivity with a type extra of pattern, and any other view closes the drawer.
        switch (v.getId()) {
            case R.id.hint_transparent_view:
                mHintTransparentView.setVisibility(View.GONE);
                mHintLayout.setVisibility(View.GONE);
                break;
            case R.id.no_templates:
                Intent intent = new Intent(this, MarketActivity.class);
                intent.putExtra("type", "pattern");
                startActivity(intent);
                break;
            default:
                mDrawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
