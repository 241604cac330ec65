package com.velronix;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerSearchResponse;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.GifGridAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.SettingsHelper;

import de.greenrobot.event.EventBus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Input method service built on VelneNor that adds sticker, GIF and face-pattern panels
 * above the keys, plus an in-keyboard search field that the keys can type into instead of the host
 * app.
 */
public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {
    private ImageButton mPatternImageButton;
    private ImageButton mStickerImageButton;
    private ImageButton mGifsImageButton;
    private ImageButton mKeyboardImageButton;
    private StickerSearchAdapter mStickerSearchAdapter;
    private ArrayList<ImagesBean> mStickerSearchList;
    /**
     * While true, released keys edit mSearchEditText and are not sent through the normal key
     * handling, apart from the few control codes listed in onReleaseKey.
     */
    private boolean mIgnoreTyping;
    private EditText mSearchEditText;
    private CustomTextView mStickerEmptyView;
    private ViewPager mPatternMainPager;
    private ViewGroup mPatternTabContainer;
    private ViewGroup mPatternViewContainer;
    private MaterialProgressBar mPatternLoadingProgress;
    private SmartTabLayout mPatternTabLayout;
    private SmartTabLayout mPatternImageTabLayout;
    private SimpleDraweeView mShareView;
    private MaterialProgressBar mLoadingProgressImageView;
    private ViewGroup mCameraButtonLayout;
    private Button mCameraButton;
    private ViewGroup mMicButtonLayout;
    private ViewStub mPatternContainer;
    private RecyclerView mStickerSearchRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private KeyboardPagerAdapter mPagerAdapter;
    private KeyboardPageType mCurrentBottomTab;
    private ImageButton mCheckedImageButton;
    private boolean mEnableStickerKeyCode;
    private View mNotClickableView;
    private Boolean mLoggedIn;
    private BroadcastReceiver mKeyboardStateReceiver;
    private ViewGroup mStickerSearchContainer;
    private ViewGroup mClearButtonLayout;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private StickerMarketApplication mApplication;
    /**
     * Cleared when a sticker or GIF search response has no next page. It is static, so every
     * instance of this service sees the same value.
     */
    public static boolean sNext = true;
    private boolean mPhoneKeyboard;
    private boolean mGifSearching;
    private GifGridAdapter mGifItemAdapter;
    private List<ImageButton> mBottomTabButtonArray;

    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN, STATE_LOGOUT, STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION, NO_ALLOWED_STORAGE_PERMISSION
    }

    private void initPatternView(View mainView){
        mPatternContainer = (ViewStub)mainView.findViewById(R.id.container_pattern);
        mPatternContainer.setLayoutResource(R.layout.pattern_view_container);
        View parentView = mPatternContainer.inflate();
        mPatternMainPager = (ViewPager)parentView.findViewById(R.id.patternMainPager);
        mPatternTabContainer = (ViewGroup)parentView.findViewById(R.id.patternTabContainer);
        mPatternViewContainer = (ViewGroup)parentView.findViewById(R.id.patternView);
        mPatternLoadingProgress = (MaterialProgressBar) parentView.findViewById(R.id.loadingProgress);
        mPatternTabLayout = (SmartTabLayout)parentView.findViewById(R.id.patternTabLayout);
        mPatternImageTabLayout = (SmartTabLayout)parentView.findViewById(R.id.patternImageTabLayout);
        mPatternImageTabLayout.setLoaderResId(R.layout.layout_tablayout_loadmore);
        // Loads the next page of face items, 10 per page, when the image tab strip is scrolled to
        // its end.
        mPatternImageTabLayout.setOnEndScrollListener(new SmartTabLayout.EndScrollListener() {
            @Override
            public void onScrolledToEnd(final int page) {
                // The strip is disabled before the request starts so it takes no further input
                // while a page is loading. It is enabled again on success.
                mPatternImageTabLayout.setEnabled(false);
                // The pager position is captured before showPatterns rebuilds the pages, so it can
                // be restored after new items are added.
                final int pagerPosition = mPatternMainPager.getCurrentItem();
                final KeyboardManager keyboardManager = KeyboardManager.getInstance();
                keyboardManager.getEmojiFaceItems(page, 10, new CallbackAdapter<ArrayList<ArrayList<ImagesBean>>>() {
                    @Override
                    public void success(ArrayList<ArrayList<ImagesBean>> loadMoreList) {
                        mPatternImageTabLayout.setEnabled(true);
                        if (loadMoreList.size() > 0) {
                            showPatterns(loadMoreList);
                            mPatternMainPager.setCurrentItem(pagerPosition);
                            mPatternTabLayout.getTabAt(2).setVisibility(View.GONE);
                            mPatternImageTabLayout.resumeCurrentScrollPosition();
                        }
                        // On success the load flag stays set for 750 ms. An end-of-scroll reported
                        // while the new tabs settle therefore does not start another page at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPatternImageTabLayout.setLoadInProgress(false);
                            }
                        }, 750);
                    }

                    @Override
                    public void failure(Throwable body) {
                        // On failure the load flag is cleared at once, so the next end-of-scroll
                        // can try the same page again.
                        mPatternImageTabLayout.setLoadInProgress(false);
                    }
                });
            }
        });
        mCameraButtonLayout = (ViewGroup)parentView.findViewById(R.id.cameraButtonlayout);
        mCameraButton = (Button)parentView.findViewById(R.id.camera_btn);
        mCameraButtonLayout.setOnClickListener(this);
        mCameraButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getCameraButton()));
        mPatternTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mPatternTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mPatternImageTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mPatternImageTabLayout.setDefaultTabTextColor(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mPatternViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getTabContainerColor()));
        mPatternLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
    }

    private void enableTabs(){
        for(int i = 0; i < mBottomTabButtonArray.size(); i++) {
            mBottomTabButtonArray.get(i).setEnabled(true);
        }
    }
    /**
     * Disables every bottom tab and deselects the checked one. Only the first entry of
     * mBottomTabButtonArray is left enabled, and nothing is enabled when the array is empty.
     */
    private void disableTabs(){
        for (int i = 0; i < mBottomTabButtonArray.size(); i++) {
            mBottomTabButtonArray.get(i).setEnabled(false);
            if (mCheckedImageButton != null) {
                mCheckedImageButton.setSelected(false);
            }
        }
        if(mBottomTabButtonArray.size() > 0) {
            mBottomTabButtonArray.get(0).setEnabled(true);
        }
    }

    /**
     * Leaves enabled only the first bottom tab and the asked tab. mKeyboardImageButton is disabled
     * after disableTabs, so it stays off even if it is the first entry. An unknown ID leaves just
     * the first tab.
     */
    private void enableOnlyAskedTab(ImageButton askedTab){
        int imageButtonID = askedTab.getId();
        disableTabs();
        mKeyboardImageButton.setEnabled(false);
        switch (imageButtonID){
            case R.id.faceTab: mPatternImageButton.setEnabled(true);
                break;
            case R.id.gifsTab: mGifsImageButton.setEnabled(true);
                break;
            case R.id.stickersTab: mStickerImageButton.setEnabled(true);
                mStickerImageButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the sticker page only when the network is up, storage write permission is granted and
     * mLoggedIn is true. Otherwise it falls back to the SMILE page and records a missing
     * permission.
     */
    @Override
    protected void showStickers() {
        setCurrentKeyboardType(KeyboardPageType.STICKER);
        if(NetworkUtil.isNetworkAvailable() && PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&  mLoggedIn){
            if(mLoggedIn != null && !mLoggedIn && Preferences.ACCESS_TOKEN.get("").isEmpty()) {
                notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, KeyboardPageType.STICKER);
            }else if (mLoggedIn != null && mLoggedIn && NetworkUtil.isNetworkAvailable() && !(PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.STICKER);
            } else {
                // The search container is hidden only once a pager adapter exists. The mic button
                // comes back when it is hidden.
                if(mPagerAdapter != null && mStickerSearchContainer.isShown()){
                    mStickerSearchContainer.setVisibility(View.GONE);
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                    mLoadingProgressImageView.setVisibility(View.GONE);
                }
                showSelectedTab(KeyboardPageType.STICKER);
                mStickerImageButton.setSelected(true);
                mGifsImageButton.setSelected(false);
                selectTab(KeyboardPageType.STICKER);
                mCheckedImageButton = mStickerImageButton;
                // The overlay stays visible while the sticker page is shown. onPhoneKeyboardSet
                // hides it again.
                mNotClickableView.setVisibility(View.VISIBLE);
            }
        }else {
            showSelectedTab(KeyboardPageType.SMILE);
            if(!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.setPermissionAllow(false);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHelper.setLocalization(this);
        AuthorisationManager.getInstance().downloadCacheData();
        // Unregister first so that a second onCreate does not leave the same receiver registered
        // twice. Android throws IllegalArgumentException for a receiver that was never registered,
        // which is why the exception is swallowed.
        try {
            if (mKeyboardStateReceiver != null) {
                unregisterReceiver(mKeyboardStateReceiver);
            }
        } catch (Exception e) {
        }
        // One receiver handles both system connectivity broadcasts and the local
        // "action_login_state" broadcast.
        registerReceiver(mKeyboardStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mKeyboardStateReceiver, new IntentFilter("action_login_state"));
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mApplication = StickerMarketApplication.getInstance();

    }

    /**
     * A phone keyboard always shows the alphabet page and drops the overlay that blocks clicks.
     */
    @Override
    public void onPhoneKeyboardSet(@NonNull AnyKeyboard keyboard) {
        mPhoneKeyboard = true;
        mNotClickableView.setVisibility(View.GONE);
        showSelectedTab(KeyboardPageType.ALPHABET);
    }

    @Override
    public void onReleaseKey(AnyKey primaryKey, boolean withSliding) {
        // In search mode, codes -1, -94, -99 and -2 still reach the base release handling. -120
        // and -6 switch keyboards, and every other code edits the search text.
        int primaryCode = primaryKey.getPrimaryCode();
        if(mIgnoreTyping){
            onPress(primaryKey.getPrimaryCode());
            if (primaryCode == -1
                    || primaryCode == -94
                    || primaryCode == -99
                    || primaryCode == -2) {
                super.onRelease(primaryCode);
            } else if (primaryCode == -120) {
                getKeyboardSwitcher().nextNumberKeyboard(getCurrentInputEditorInfo());
                setKeyboardFinalStuff();
            }
            else if (primaryCode == -6) {
                nextAlterKeyboard(getCurrentInputEditorInfo());
            } else if(primaryCode == -7){//-7 - clears the search text
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
            }else if(primaryCode == 10 && mGifSearching){//10 - enter key code, starts the search
                updateGifItemSearchData(1, true, mSearchEditText.getText().toString());
            }else if(primaryCode == 10){
                updateStickerSearchData(1, true, mSearchEditText.getText().toString());
            }else if(primaryCode == -10){//-10 - custom code for leaving search mode
                showStickers();
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                mIgnoreTyping = false;
            }else{
                // The key code is appended as a single char at the end of the text. The selection
                // is then moved to the end, so typing always appends wherever the caret was.
                String manufacturedText = mSearchEditText.getText().toString()+Character.toString((char)primaryCode);
                mSearchEditText.setText(manufacturedText);
                mSearchEditText.setSelection(manufacturedText.length());
                updateText(manufacturedText);
            }
        }else{
            super.onReleaseKey(primaryKey, withSliding);
        }
    }

    /**
     * Requests one page of 10 sticker results. createNewSearch replaces the shown results, and
     * false appends to them.
     */
    private void updateStickerSearchData(int page, final boolean createNewSearch, String keyword) {
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        keyboardManager.getStickerSearchList(page, 10, keyword, new CallbackAdapter<StickerSearchResponse>() {

            @Override
            public void success(StickerSearchResponse stickerSearchResponse) {
                if(stickerSearchResponse.getNext() == null){
                    sNext = false;
                }
                // The list is rebuilt on every response, so in append mode it holds only the new
                // page.
                mStickerSearchList = new ArrayList<>();
                // Clearing the loading flag lets the endless scroll listener ask for the next
                // page.
                mEndlessScrollListener.setLoading(false);
                mStickerSearchList.addAll(stickerSearchResponse.getItems());
                if(mStickerSearchAdapter != null) {
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    // A new search resets the listener's paging and replaces the adapter data. A
                    // follow-up page first drops the loader row and then appends.
                    if (createNewSearch) {
                        mEndlessScrollListener.resetListener();
                        mStickerSearchAdapter.refreshData(mStickerSearchList);
                        mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
                    } else {
                        mStickerSearchAdapter.removeLoader();
                        mStickerSearchAdapter.addMore(mStickerSearchList);
                    }
                }else{
                    mStickerSearchAdapter = new StickerSearchAdapter(mStickerSearchList, getApplicationContext(), mShareView);
                    mStickerSearchRecyclerView.setLayoutManager(mLayoutManager);
                    mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                }
                mLoadingProgressImageView.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.VISIBLE);
                // The "no stickers" message appears only for an empty new search. An empty
                // follow-up page keeps the results already shown.
                if (mStickerSearchList.isEmpty() && createNewSearch) {
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mStickerEmptyView.setText(R.string.no_stickers_to_show);
                    mStickerEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(Throwable body) {
            }
        });
    }

    /**
     * Same paging scheme as updateStickerSearchData, but for GIFs, shown in the same RecyclerView.
     */
    private void updateGifItemSearchData(int page, final boolean newSearch, String keyword){
        final KeyboardManager keyboardManager = KeyboardManager.getInstance();
        keyboardManager.getGifItem(page, 10, keyword, new CallbackAdapter<GifResponse>() {
            @Override
            public void success(GifResponse gifResponse) {
                if(gifResponse.getNext() == null){
                    sNext = false;
                }
                ArrayList<GifItem> searchList = gifResponse.getGifItems();
                mEndlessScrollListener.setLoading(false);
                if(mGifItemAdapter != null) {
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    if (newSearch) {
                        mEndlessScrollListener.resetListener();
                        mGifItemAdapter.refreshData(searchList);
                        // The layout manager and adapter are set again because the RecyclerView
                        // may currently hold the sticker adapter.
                        mStickerSearchRecyclerView.setLayoutManager(mLayoutManager);
                        mStickerSearchRecyclerView.setAdapter(mGifItemAdapter);
                    } else {
                        mGifItemAdapter.removeLoader();
                        mGifItemAdapter.addMore(searchList);
                    }
                }else{
                    mGifItemAdapter = new GifGridAdapter(searchList, R.layout.item_gif_grid_list, getApplicationContext());
                    mGifItemAdapter.setShareView(mShareView);
                    mStickerSearchRecyclerView.setLayoutManager(mLayoutManager);
                    mStickerSearchRecyclerView.setAdapter(mGifItemAdapter);
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                }
                mLoadingProgressImageView.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.VISIBLE);
                if (searchList.isEmpty() && newSearch) {
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mStickerEmptyView.setText(R.string.no_gifs_to_show);
                    mStickerEmptyView.setVisibility(View.VISIBLE);
                }
                // If the field was emptied while the request ran, the mic button returns and the
                // clear button is hidden, overriding the visibility set above.
                if(mSearchEditText.getText().toString().isEmpty()) {
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                    mClearButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Throwable body) {

            }
        });
    }

    /**
     * When the alphabet preview setting is on, -10 is taken out of normal handling and opens the
     * sticker tab, but only if mEnableStickerKeyCode is set. When the setting is off, -10 goes
     * through the same search-mode filter as every other key.
     */
    @Override
    public void onPressKey(AnyKey primaryKey, int repeatCount, boolean isSinglePointer) {
        if(UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()){
            if(primaryKey.getPrimaryCode() != -10){
                // while searching, only these control keys reach the keyboard
                if(!mIgnoreTyping ||
                        primaryKey.getPrimaryCode() == -1 ||
                        primaryKey.getPrimaryCode() == -94 ||
                        primaryKey.getPrimaryCode() == -99 ||
                        primaryKey.getPrimaryCode() == -2) {
                    super.onPressKey(primaryKey, repeatCount, isSinglePointer);
                }
            }else if(mEnableStickerKeyCode){
                enableOnlyAskedTab(mStickerImageButton);
                // If no bottom tab has been chosen yet, showTab is used; otherwise showSelectedTab
                // switches to the sticker page.
                if(mCurrentBottomTab == null) {
                    showTab(KeyboardPageType.STICKER);
                }else{
                    showSelectedTab(KeyboardPageType.STICKER);
                }
                // Subscribers are told the sticker icon was chosen with its window open.
                Event chooseStickerIcon = new Event(EventType.CHOOSE_STICKER_ICON);
                chooseStickerIcon.setWindowOpen(true);
                EventBus.getDefault().post(chooseStickerIcon);
            }
        }else if(!mIgnoreTyping ||
                primaryKey.getPrimaryCode() == -1 ||
                primaryKey.getPrimaryCode() == -94 ||
                primaryKey.getPrimaryCode() == -99 ||
                primaryKey.getPrimaryCode() == -2) {
            super.onPressKey(primaryKey, repeatCount, isSinglePointer);
        }
    }

}
