/*
 * Implements the input method service that adds sticker, GIF, emoji, generated-image and
 * recent-item panels beside the alphabet keyboard handled by the VelneNor base class.
 * onCreateInputView wraps the base keyboard view in one root layout. Each panel sits in a ViewStub
 * that showTab inflates and loads on first use and afterwards only shows or hides; showSelectedTab
 * hides the page named by mCurrentBottomTab and then delegates to showTab. Connectivity and login
 * broadcasts, and EventBus events posted by adapters, go through notifyKeyboard and the onEvent
 * overloads, which all read and write the same shared fields. While mIgnoreTyping is set, key
 * handlers send typed characters to the search field, and updateText debounces the network search.
 * Chosen media leave either through the content commit API or through a send intent aimed at the
 * host package.
 */
package com.velronix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnenor.VelneNor;
import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.KeyboardAddOnAndBuilder;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.keyboards.utils.KeyboardSwipeDirection;
import com.velnenor.theme.KeyboardThemeFactory;
import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.theme.ThemeHelper;
import com.velnenor.theme.ThemeType;
import com.velnenor.ui.VoiceInputNotInstalledActivity;
import com.velnenor.utils.PermissionUtils;
import com.velnenor.utils.ViewLayoutUtils;
import com.velnenor.utils.ViewOutlineProviderCompatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.ApplyGifEvent;
import com.velronix.events.ApplyImageEvent;
import com.velronix.events.ApplyTextEvent;
import com.velronix.events.ChangeGifLayoutEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.events.ShowStickerPreviewEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.ImageListSet;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentEmojiconDbManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.gif.GifTagItem;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerSearchResponse;
import com.velronix.model.network.data.smile.SmileRequestItem;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerNameAndMainImage;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.MarketActivity;
import com.velronix.ui.MyCameraActivity;
import com.velronix.ui.SignInActivity;
import com.velronix.ui.UserStickersActivity;
import com.velronix.ui.adapters.EmojiAdapter;
import com.velronix.ui.adapters.GifCategoriesAdapter;
import com.velronix.ui.adapters.GifGridAdapter;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.GifTagsAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.adapters.PatternAdapter;
import com.velronix.ui.adapters.RecentPagerAdapter;
import com.velronix.ui.adapters.SmilesAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.OvalImageView;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.SettingsHelper;
import com.velronix.utils.Util;
import com.velronix.utils.view.FrescoImageLoader;
import com.velronix.utils.view.SamsungSwipeViewPager;
import com.velronix.utils.view.ViewUtils;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import de.greenrobot.event.EventBus;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener,
        View.OnLongClickListener {

    private final String ANALYTICS_PREFIX = "Keyboard: ";
    /**
     * Extra key under which a KeyboardStateAction travels in broadcasts read by
     * mKeyboardStateReceiver. onCreate also registers that receiver on the local broadcast manager
     * for an action with this same string value, so senders use one constant for both the action
     * and the extra.
     */
    public static final String KEYBOARD_STATE_CHANGE_ACTION = "action_login_state";
    /**
     * Run by hideSamsungPager 100 ms after a language swipe settles. It undoes what the
     * page-change listener did when the swipe began: it releases and redraws the space key that
     * was drawn pressed, then hides the pager. The input view or the pager may be gone by the time
     * it runs, hence the null checks.
     */
    private Runnable mSamsungSwipeVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (getInputView() != null && getInputView().getSpaceKey() != null) {
                getInputView().getSpaceKey().onReleased(true);
                getInputView().invalidateKey(getInputView().getSpaceKey());
            }
            if (mSamsungSwipePager != null) {
                mSamsungSwipePager.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * True while the shared search bar serves GIF search, as mStickerSearching does for sticker
     * search. The two search buttons set them as opposites, and back, -10 and the back button
     * clear both. commitText, updateText, onReleaseKey and the endless listener branch on them.
     */
    private boolean mGifSearching;
    /**
     * The long-press hint dialog, kept so a repeat of showLongPressHintDialog, a tap on its
     * transparent view or a configuration change can dismiss it.
     */
    private AlertDialog mHintDialog;
    /**
     * The sticker preview dialog. A ShowStickerPreviewEvent that is not a long press dismisses it,
     * and a new preview dismisses the old one before replacing it.
     */
    private AlertDialog mOptionsDialog;
    /**
     * Names on the language swipe pager's pages, built by initSamsungSwipe: one entry with one
     * enabled keyboard, otherwise three with the current language at index 1. It is null until
     * built and set back to null after a second failed build; the adapter then reports zero pages.
     */
    public String[] mSamsungActiveLanguages = null;
    /**
     * Looked up lazily in showUserStatusView, so it stays null until a status view has been shown
     * once on this root; every caller checks for null before hiding it.
     */
    private ViewGroup mPermissionAllowMessageLayout;
    private Button mSearchButton;
    private ViewGroup mSearchButtonLayout;
    private Button mDeleteButton;
    private Button mSearchBackButton;
    private ViewGroup mSearchBackButtonLayout;
    private Button mCameraButton;
    private ViewGroup mDeleteButtonContainer;
    private ViewGroup mCameraButtonLayout;
    private MaterialProgressBar mProgressBar;
    private EditText mSearchEditText;
    private ViewPager mMainPager;
    private SmartTabLayout mTabLayout;
    private SmartTabLayout mOuterTabLayout;
    private ImageButton mMarketButton;
    private CustomTextView mLongPressForOrdering;
    /**
     * Bottom tab buttons in the fixed order that initView fills. disableTabs relies on index 0
     * being the keyboard tab, which is the one it leaves enabled.
     */
    private List<ImageButton> mBottomTabButtonArray = new ArrayList<>();
    private LinearLayout mKeyboardTabLayout;
    private ViewGroup mStickerViewContainer;
    private ViewGroup mStickerTabContainer;
    /**
     * Page type last passed to showTab. It stays null until the first showTab call, which is why
     * callers pick showTab when it is null (nothing to hide yet) and showSelectedTab otherwise
     * (hide this page first).
     */
    private KeyboardPageType mCurrentBottomTab;
    private SimpleDraweeView mShareView;
    /**
     * The sticker panel's ViewStub. Each of the five panel stubs is null until its panel is first
     * shown. onCreateInputView and onConfigurationChanged clear all five after emptying
     * mStubParentView, so the next showTab finds and inflates a fresh stub.
     */
    private ViewStub mEmojiContainer;
    private ViewStub mGifContainer;
    private ViewStub mPatternContainer;
    private ViewStub mRecentContainer;
    private ViewStub mSmileContainer;
    private ViewStub mKeyboardContainerMain;
    private ViewGroup mKeyboardContainer;
    private KeyboardPagerAdapter mEmojiconPagerAdapter;
    private RelativeLayout mKeyboardInnerContainer;
    private StickerMarketApplication mApplication;
    private ImageView mMicButton;
    private ViewGroup mMicButtonLayout;
    /**
     * Becomes true when the face-set strip moves off the first face set (position 2), or returns
     * below position 2 after mEmojiFaceFirstItemScrolled was set. Only then does selecting a face
     * set delete its own and the first set's "New" rows. showPatterns resets both flags to false.
     */
    private boolean mCanHideNewItem;
    /**
     * Number of rows StickerDbManager.getTabList returned in initStickerLayout. It drops by one
     * each time a "New" set is first viewed; at zero the sticker tab button loses its new badge.
     */
    private int mNewStickerCount;
    /**
     * Sticker pager position selected before the current one. The page listener greys the tab
     * image at this position before colouring the new one. Recent-sticker refreshes only rebuild
     * the visible recent list when it equals 1.
     */
    private int mStickerPreviousPosition;
    private boolean mEmojiFaceFirstItemScrolled;
    private boolean mStickerRemoved;
    /**
     * Set in onStartInput when the editor's content MIME types include image/png or image/jpeg.
     * ApplyImageEvent then commits the file as content instead of sending an intent.
     */
    public boolean mImageSupported;
    /**
     * Set in onStartInput when the editor accepts image/gif. ApplyGifEvent then commits GIFs as
     * content instead of sharing them by intent.
     */
    private boolean mGifSupported;
    /**
     * Three states: null until showTab first resolves it from the stored access token, then true
     * or false, also set by login and logout broadcasts. Several checks unbox it directly, so it
     * must be resolved before they run.
     */
    private Boolean mLoggedIn;
    private ImageView mClearButton;
    private ViewGroup mClearButtonLayout;
    private MaterialProgressBar mLoadingProgressImageView;
    /**
     * Created on the first long press of the emoji delete button, on the thread that runs
     * onLongClick. Each empty message it receives deletes one emoji or character, so deletions
     * requested from the timer thread run on that thread.
     */
    public Handler mDeleteButtonHandler;
    /**
     * Latest touch event on the delete button container, stored by its touch listener. The
     * long-press delete loop polls it to learn when the finger lifts or the gesture is cancelled.
     */
    public MotionEvent mEvent;
    private ViewGroup mView;
    private ViewGroup mStubParentView;
    /**
     * Load-more listener for the search result list, shared by sticker and GIF search. Its
     * onLoadMore sends the next page of whichever search flag is set, using mSearchText.
     */
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private EndlessRecyclerViewScrollListener mMyGifEndlessScrollListener;
    private GifGridAdapter mGifItemAdapter;
    private GifPagerAdapter mGifPagerAdapter;
    private GifCategoriesAdapter mGifCategoriesAdapter;
    /**
     * While true, keys go to the search field instead of the host editor; only the codes listed in
     * onPressKey, onCodeInput and onReleaseKey reach the base keyboard. Set by both search buttons
     * and by touching the search field; cleared by back, key -10, the back button and every
     * onWindowShown.
     */
    private boolean mIgnoreTyping;
    /**
     * Created only in onCreateInputView when the current theme is ThemeType.SAMSUNG, and null
     * otherwise. hideSamsungPager, initSamsungSwipe and onSamsungSwipe use it.
     */
    private SamsungSwipeViewPager mSamsungSwipePager;
    private SamsungSwipePagerAdapter mSamsungSwipePagerAdapter;
    /**
     * Copies of the images on sticker page 1, the first set after the recent page.
     * createAndShowStickerSearchLayout offers them as search suggestions when there are no recent
     * stickers.
     */
    private ArrayList<ImagesBean> mFirstTabStickerImages;
    /**
     * The batch sendOfflineEmojiList is sending. Its size tells the success callback how many
     * queued items to drop before sending the next batch.
     */
    private List<SmileRequestItem> mOfflineSmileRequestList;
    private ArrayList<ImagesBean> mStickerSearchList;
    private StickerSearchAdapter mStickerSearchAdapter;
    private ViewGroup mStickerSearchContainer;
    private RecyclerView mStickerSearchRecyclerView;
    private CustomViewPager mGifMainPager;
    private ViewPager mPatternMainPager;
    private ViewPager mRecentPager;
    /**
     * Last search text, stored by updateText or a tag selection. Load-more requests reuse it for
     * the following pages.
     */
    private String mSearchText;
    private CustomViewPager mSmileMainPager;
    /**
     * Category slug from the last forward ChangeGifLayoutEvent in state 0. getGifTagsData requests
     * this category's tags, and the back-to-tags button reloads them with it.
     */
    private String gifTagSlug;
    private View mNotClickableView;
    private boolean mStickerSearching;
    /**
     * Set from the last KEYBOARD_SELECT_STICKER_TAB event. In preview mode key -10 opens the
     * sticker tab only while this is true.
     */
    private boolean mEnableStickerKeyCode;
    /**
     * Horizontal layout manager shared by the endless listener and the search results. The
     * listener measures scroll through this instance, so the search callbacks put it back on the
     * list before showing results.
     */
    private LinearLayoutManager mLayoutManager;
    private List<AddToKeyboardItem> mAddToKeyboardItems;
    private ImageButton mGifsImageButton;
    private ViewGroup mGifsViewContainer;
    private int mGifsPreviousPosition;
    private ImageButton mBackToCategoriesBtn;
    private ImageButton mBackToTagsBtn;
    private ArrayList<ArrayList<?>> recentList;
    private ViewGroup mGifsTabContainer;
    private StaggeredGridLayoutManager mGifPortraitLayoutManager;
    private StaggeredGridLayoutManager mGifLandscapeLayoutManager;
    private boolean mAlphabetKeyboardShown;
    /**
     * Set when voice input starts from the mic, and cleared by commitText. While it is set,
     * onWindowShown restores the last used page instead of following the start-page setting.
     */
    private boolean mVoiceRecActive;
    /**
     * Set once a page of the user's own GIFs comes back empty, which stops further load-more
     * requests; showGifs resets it for each new GIF pager.
     */
    private boolean mFullMyGifList;
    private ImageButton mKeyboardImageButton;
    private ImageButton mRecentImageButton;
    private RecentPagerAdapter mRecentPagerAdapter;
    private ViewGroup mRecentViewContainer;
    private KeyboardPagerAdapter mPagerAdapter;
    private ImageButton mStickerImageButton;
    private ImageButton mSmileImageButton;
    private ImageButton mPatternImageButton;
    private MaterialProgressBar mStickerLoadingProgress;
    private CustomTextView mStickerEmptyView;
    private SmartTabLayout mRecentTabLayout;
    private SmartTabLayout mGifsTabLayout;
    private SmartTabLayout mPatternImageTabLayout;
    private SmartTabLayout mSmileTabLayout;
    private ViewGroup mGifSearchButtonLayout;
    private Button mGifSearchButton;
    private Button mUploadGifButton;
    private ViewGroup mUploadGifButtonLayout;
    private MaterialProgressBar mGifLoadingProgress;
    private ViewGroup mConnectionInfoView;
    private ViewGroup mRecentTabContainer;
    private int mEmojiPreviousPosition;
    /**
     * Static, so the preview page survives rebuilding the input view. In preview mode
     * onCreateInputView and onWindowShown open this tab, and showTab records each media or
     * alphabet page it shows.
     */
    private static KeyboardPageType mKeyboardPreviewCurrentTab = KeyboardPageType.ALPHABET;
    /**
     * The last Event received on EventBus. onWindowShown replays it when it is one of the three
     * tab-select events.
     */
    private Event mKeyboardPreviewLogicEvent;
    private EmojiAdapter mStickerAdapter;
    private SmartTabLayout mPatternTabLayout;
    private ViewGroup mPatternTabContainer;
    private ViewGroup mPatternViewContainer;
    private ViewGroup mSmileTabContainer;
    private ViewGroup mSmileViewContainer;
    private SmilesAdapter mSmilesAdapter;
    private KeyboardPagerAdapter mPatternPagerAdapter;
    /**
     * When true, showUserStatusView swaps the message for the storage-permission layout as long as
     * that permission is missing. NO_ALLOWED_STORAGE_PERMISSION sets it; logout and the
     * no-internet view clear it.
     */
    private boolean mPermissionAllow;
    private MaterialProgressBar mPatternLoadingProgress;
    private ImageButton mCheckedImageButton;
    /**
     * Lower pattern tab last settled on, 0 or 1. Selecting the other of the two clears the crop
     * tab's "New" row.
     */
    private int mCheckedPosition;
    private int mFaceEmojisPreviousPosition;
    /**
     * Set by onPhoneKeyboardSet and cleared at the end of onWindowShown. While set, onWindowShown
     * skips opening the start page, so the phone layout stays in front for that one showing.
     */
    private boolean mPhoneKeyboard;
    private List<AddToKeyboardItem> mEmojiFaceSetAddToKeyboardItems;
    /**
     * Outline provider updater for the input view, created in setInputView; onComputeInsets passes
     * each new inset set to it.
     */
    private ViewOutlineProviderCompatUtils.InsetsUpdater mInsetsUpdater;
    private boolean showStickerHint;
    private ArrayList<ImagesBean> mRecentStickerResult = new ArrayList<>();
    /**
     * Composing buffer, emptied in onFinishInput so nothing carries over into the next editor.
     */
    private StringBuilder mComposing = new StringBuilder();
    /**
     * Pager index of the first page after the recent page. The sticker, emoji and GIF pagers jump
     * there when their recent list is empty.
     */
    private int mWithoutRecentItemPosition = 1;

    /**
     * Package of the focused editor's app, taken in onStartInput. Send intents target it with
     * setPackage, and the file URI form for images depends on it.
     */
    private String mAppPackageName;
    /**
     * Host from the previous onStartInput. Comparing it with the new host decides whether to post
     * RESET_LOADER.
     */
    private AppPackageName mLastPackageName;
    private AppPackageName mSendingPackage;
    /**
     * Sticker sets from the last getStickerList response, one map per pager page. The tab
     * providers and the page listener index it by pager position and read the last entry of that
     * map.
     */
    private volatile List<Map<StickerNameAndMainImage, List<ImagesBean>>> mMaps;



    /**
     * Always false, so the keyboard never enters the extract-text fullscreen mode, even in
     * landscape; updateSoftInputWindowLayoutParameters therefore always uses MATCH_PARENT for the
     * input area.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    /**
     * Recolours the search field's cursor through reflection on TextView's private fields. It
     * reads the cursor drawable resource id, tints that drawable with SRC_IN, and stores it twice
     * in the editor's two-slot cursor array. Any reflection failure is swallowed and the default
     * cursor stays.
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            // The resource id is read from this view's field, so the tint starts from the drawable
            // the current theme assigned.
            int drawableResId = field.getInt(view);
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the editor's cursor array.
            Drawable[] drawables = {drawable, drawable};
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {

        }
    }

    public KeyboardPageType getKeyboardPreviewCurrentTab() {
        return mKeyboardPreviewCurrentTab;
    }

    public static void setKeyboardPreviewCurrentTab(KeyboardPageType keyboardPreviewCurrentTab) {
        mKeyboardPreviewCurrentTab = keyboardPreviewCurrentTab;
    }

    /**
     * Handles two long presses. On the market button it shows the ordering hint and sets a touch
     * listener that opens UserStickersActivity when the finger lifts. On the emoji delete
     * container it starts a timer thread that keeps deleting while the press lasts. Returning true
     * consumes the long press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.marketButton:
                mLongPressForOrdering.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.home_buttons_start);
                mLongPressForOrdering.startAnimation(animation);
                // Long-click is off until ACTION_UP, so a second long press cannot stack another
                // listener; the touch listener removes itself and restores long-click before
                // opening the activity.
                mMarketButton.setLongClickable(false);
                mMarketButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mMarketButton.setOnTouchListener(null);
                            mMarketButton.setLongClickable(true);
                            Intent marketIntent = new Intent(SoftKeyboard.this, UserStickersActivity.class);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(marketIntent);
                        }
                        // Returning false leaves the button's own touch handling in place.
                        return false;
                    }
                });
                break;
            case R.id.smileDelateButtonLayout:
                // The handler is created only once and reused by later long presses.
                if (mDeleteButtonHandler == null) {
                    mDeleteButtonHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            mCursorHelper.deleteEmojiOrText(0, getCurrentInputConnection());
                        }
                    };
                }
                // A one-shot timer runs the polling loop off the main thread, so sleeping between
                // deletions does not block the UI; the loop cancels the timer itself when the
                // press ends.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Repeats deletion every 60 ms, about 16 per second, until mEvent reports
                        // ACTION_UP or ACTION_CANCEL. mEvent must be set before the long press and kept current by
                        // the touch handling, or this loop never ends.
                        while (mEvent.getAction() != MotionEvent.ACTION_UP && mEvent.getAction() != MotionEvent.ACTION_CANCEL) {
                            mDeleteButtonHandler.sendEmptyMessage(1);
                            try {
                                TimeUnit.MILLISECONDS.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        timer.cancel();
                    }
                };
                // Delay 0 starts the loop at once, so deleting begins as soon as the long press is
                // detected.
                timer.schedule(timerTask, 0);
                break;
        }
        return true;
    }

    public void setPermissionAllow(boolean permissionAllow) {
        mPermissionAllow = permissionAllow;
    }

    /**
     * States carried as Serializable extras under KEYBOARD_STATE_CHANGE_ACTION, or raised by this
     * class itself, and dispatched by notifyKeyboard.
     */
    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN,
        STATE_LOGOUT,
        STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION,
        NO_ALLOWED_STORAGE_PERMISSION
    }

    public boolean isAlphabetKeyboardShown() {
        return mAlphabetKeyboardShown;
    }

    public void setAlphabetKeyboardShown(boolean alphabetKeyboardShown) {
        mAlphabetKeyboardShown = alphabetKeyboardShown;
    }

    /**
     * Applies a state change to the page of type type. With a null type only a login is recorded.
     * No internet shows the status view unless the emoji page is current; internet back returns to
     * stickers or to the alphabet; login reloads every panel already inflated; logout shows the
     * sign-in view; a missing storage permission shows the permission view.
     */
    private void notifyKeyboard(KeyboardStateAction changeState, KeyboardPageType type) {
            if (type != null) {
                switch (changeState) {
                    case STATE_NO_INTERNET_CONNECTION:
                        if (!type.equals(KeyboardPageType.ALPHABET)) {
                            // The emoji page stays in place without internet; only its tab button
                            // is reselected and the alphabet flag set.
                            if (mCurrentBottomTab != null && mCurrentBottomTab == KeyboardPageType.SMILE) {
                                mSmileImageButton.setSelected(true);
                                setAlphabetKeyboardShown(true);
                            } else {
                                showNoInternetView();
                            }
                        }
                        break;
                    case STATE_INTERNET_CONNECTION:
                        if (mConnectionInfoView != null) {
                            mConnectionInfoView.setVisibility(View.GONE);
                        }
                        // mView.isShown separates a visible keyboard from a broadcast that arrives
                        // while it is hidden. A hidden keyboard, or the alphabet page, falls back
                        // to the alphabet with suggestions; a visible media page returns to
                        // stickers with all tabs enabled.
                        if (!type.equals(KeyboardPageType.ALPHABET) && mView.isShown()) {
                            selectTab(KeyboardPageType.STICKER);
                            showSelectedTab(KeyboardPageType.STICKER);
                            enableTabs();
                        } else {
                            setCurrentKeyboardType(KeyboardPageType.ALPHABET);
                            showSuggestions();
                        }
                        break;
                    case STATE_LOGIN:
                        if (mConnectionInfoView != null) {
                            mConnectionInfoView.setVisibility(View.GONE);
                        }
                        // Only panels already inflated are reloaded; the others load when first
                        // shown.
                        if (mEmojiContainer != null) {
                            initStickerLayout();
                        }
                        if (mGifContainer != null) {
                            initGifLayout();
                        }
                        if (mPatternContainer != null) {
                            // The generated-image panel clears the first-loaded flag and its
                            // cached face images, then reloads from offset 1 with limit 10, as on
                            // first showing.
                            KeyboardManager.getInstance().setFirstLoaded(false);
                            KeyboardManager.getInstance().setEmojiFaceMainImageList(new ArrayList<>());
                            initPatternsLayout(1, 10);
                        }
                        mLoggedIn = true;
                        break;
                    case STATE_LOGOUT:
                        mLoggedIn = false;

                        // Clearing mPermissionAllow makes showUserStatusView show the sign-in
                        // message rather than the permission layout.
                        mPermissionAllow = false;

                        if (mPermissionAllowMessageLayout != null) {
                            mPermissionAllowMessageLayout.setVisibility(View.GONE);
                        }

                        if (!type.equals(KeyboardPageType.ALPHABET) && mPermissionAllowMessageLayout != null) {
                            mPermissionAllowMessageLayout.setVisibility(View.GONE);
                        }

                        showSelectedTab(KeyboardPageType.NO_SIGNED_IN);
                        showUserStatusView(R.string.you_are_not_logged_in, getString(R.string.sign_in), false);
                        break;
                    case NO_ALLOWED_STORAGE_PERMISSION:
                        // Set before showUserStatusView so that call shows the permission layout.
                        // mConnectionInfoView is used without a null check here, so this case
                        // needs the root from initView.
                        mPermissionAllow = true;

                        mConnectionInfoView.setVisibility(View.VISIBLE);
                        showUserStatusView(R.string.allow_permission_custom, "", true);
                        break;
                }
            } else if (KeyboardStateAction.STATE_LOGIN.equals(changeState)) {
                mLoggedIn = true;
            }
    }

    /**
     * Shared flag. It is cleared when a sticker or GIF search response has no next page, and set
     * again by updateText, a tag selection and onDestroy.
     */
    public static boolean sNext = true;

    /**
     * One receiver serves both the system connectivity broadcast and the local login-state
     * broadcast; both end in notifyKeyboard with the current bottom tab.
     */
    private BroadcastReceiver mKeyboardStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handle the event only once the keyboard view exists
             if (mView != null) {


                // For connectivity changes the network state is checked again rather than read
                // from the intent.
                if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    notifyKeyboard(NetworkUtil.isNetworkAvailable()
                            ? KeyboardStateAction.STATE_INTERNET_CONNECTION
                            : KeyboardStateAction.STATE_NO_INTERNET_CONNECTION, mCurrentBottomTab);
                } else if (intent.hasExtra(KEYBOARD_STATE_CHANGE_ACTION)
                        && intent.getSerializableExtra(KEYBOARD_STATE_CHANGE_ACTION) != null) {
                    notifyKeyboard((KeyboardStateAction) intent.getSerializableExtra(KEYBOARD_STATE_CHANGE_ACTION), mCurrentBottomTab);
                }
            }
        }
    };

    /**
     * Wires the search bar and the market button to this service. showTab calls it on every
     * successful page switch; setOnClickListener replaces the previous listener, so repeated calls
     * do not add more.
     */
    private void setListeners() {
        mMarketButton.setOnClickListener(this);
        mLongPressForOrdering.setOnClickListener(this);
        mMarketButton.setOnLongClickListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        mMicButtonLayout.setOnClickListener(this);
        mClearButtonLayout.setOnClickListener(this);
        mSearchBackButtonLayout.setOnClickListener(this);
        // Touching the search field enters search typing mode. The touch is consumed, so the field
        // only takes focus and is filled with keys from this keyboard through onReleaseKey.
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mIgnoreTyping = true;
                mSearchEditText.requestFocus();
                return true;
            }
        });
    }

    /**
     * Wires the GIF panel's search, upload and back buttons; it runs only after initGifView has
     * inflated that panel.
     */
    private void setGifListener() {
        mGifSearchButtonLayout.setOnClickListener(this);
        mUploadGifButtonLayout.setOnClickListener(this);
        mBackToCategoriesBtn.setOnClickListener(this);
        mBackToTagsBtn.setOnClickListener(this);
    }

    /**
     * Host applications recognised by package name. getValue gives the package string that
     * onStartInput stores in Preferences, and DEFAULT stands for every other package.
     */
    public enum AppPackageName {
        FACEBOOK("com.facebook.katana"),
        MESSENGER("com.facebook.orca"),
        SNAPCHAT("com.snapchat.android"),
        GOOGLE_ALO("com.google.android.apps.fireball"),
        KIK("kik.android"),
        WHATSAPP("com.whatsapp"),
        WECHAT("com.tencent.mm"),
        VIBER("com.viber.voip"),
        TELEGRAMM("org.telegram.messenger"),
        HANGOUTS("com.google.android.talk"),
        VK("com.vkontakte.android"),
        SLACK("com.Slack"),
        GOOGLE_QUICK_SEARCH("com.google.android.googlequicksearchbox"),
        DEFAULT("default");

        private final String value;

        AppPackageName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Looks up the persistent views of a newly inflated root, themes the search bar from
     * StickerThemeHelper, clears the search adapters and builds the endless listener for search
     * results. It must run for each new root before any panel is shown, since tab handlers and
     * search code use these fields.
     */
    private void initView(View v) {
        mShareView = (SimpleDraweeView) v.findViewById(R.id.share_view);
        mKeyboardInnerContainer = (RelativeLayout) v.findViewById(R.id.keyboard_inner_container);
        mStubParentView = (ViewGroup) v.findViewById(R.id.dataContainer);
        mConnectionInfoView = (ViewGroup) v.findViewById(R.id.connectionInfoContainer);
        mKeyboardTabLayout = (LinearLayout) v.findViewById(R.id.keyboard_bottom_tab_layout);
        mLongPressForOrdering = (CustomTextView) v.findViewById(R.id.long_press_for_ordering);
        mNotClickableView = v.findViewById(R.id.notClickableView);
        mStickerImageButton = (ImageButton) v.findViewById(R.id.stickersTab);
        mPatternImageButton = (ImageButton) v.findViewById(R.id.faceTab);
        mRecentImageButton = (ImageButton) v.findViewById(R.id.recentEmojiTab);
        mGifsImageButton = (ImageButton) v.findViewById(R.id.gifsTab);
        mSmileImageButton = (ImageButton) v.findViewById(R.id.smileTab);
        mKeyboardImageButton = (ImageButton) v.findViewById(R.id.keyboardTab);
        mMarketButton = (ImageButton) v.findViewById(R.id.marketButton);
        mSearchEditText = (EditText) v.findViewById(R.id.searchStickerEditText);
        mClearButton = (ImageView) v.findViewById(R.id.keyboardClearSearch);
        mSearchBackButton = (Button) v.findViewById(R.id.searchBackButton);
        mMicButton = (ImageView) v.findViewById(R.id.keyboardSearchMicrophone);
        mMicButtonLayout = (ViewGroup) v.findViewById(R.id.keyboardSearchMicrophoneLayout);
        mClearButtonLayout = (ViewGroup) v.findViewById(R.id.keyboardClearSearchLayout);

        mSearchBackButtonLayout = (ViewGroup) v.findViewById(R.id.backButtonLayout);
        mLoadingProgressImageView = (MaterialProgressBar) v.findViewById(R.id.keyboardSearchProgressBar);
        mStickerSearchRecyclerView = (RecyclerView) v.findViewById(R.id.searchList);
        mStickerSearchContainer = (ViewGroup) v.findViewById(R.id.searchContainerNew);
        mStickerEmptyView = (CustomTextView) v.findViewById(R.id.no_searching_sticker);

        mBackToTagsBtn = (ImageButton) v.findViewById(R.id.backToTagsGifButton);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifProgressBar);
        mStickerSearchContainer = (ViewGroup) v.findViewById(R.id.searchContainerNew);
        mStickerEmptyView = (CustomTextView) v.findViewById(R.id.no_searching_sticker);
        mBackToCategoriesBtn = (ImageButton) v.findViewById(R.id.backToCategoriesGifButton);

        mSearchEditText.setTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchTextColor()));
        mSearchEditText.setHintTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchHintTextColor()));
        setCursorColor(mSearchEditText, ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchCursorColor()));
        mMicButton.setImageDrawable(ThemeHelper.getInstance(SoftKeyboard.this).getCandidateViewTheme().getMicrophone());
        mSearchBackButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackBtn()));
        mClearButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchClearBtn()));
        mLoadingProgressImageView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        mBackToCategoriesBtn.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackToCategoriesBtn()));
        mBackToTagsBtn.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackToTagsBtn()));
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        // Clearing the adapters makes the first search after a new root build them against the new
        // RecyclerView.
        mGifCategoriesAdapter = null;
        mStickerSearchAdapter = null;
        mGifItemAdapter = null;
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Load-more serves whichever search mode is active. The search buttons always set the two
        // flags as opposites, so one scroll sends one request, for page page of mSearchText.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mStickerSearchAdapter != null && mStickerSearching) {
                    mStickerSearchAdapter.addBottomLoader();
                    updateStickerSearchData(page, false, mSearchText);
                }
                if (mGifItemAdapter != null && mGifSearching) {
                    mGifItemAdapter.addBottomLoader();
                    updateGifItemSearchData(page, false, mSearchText);

                }
            }
        };
        mStickerSearchRecyclerView.addOnScrollListener(mEndlessScrollListener);
        mStickerSearchContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));

        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = d.getWidth();
        // In landscape without a navigation bar, move the ordering hint clear of the bar area on 2560 and 1920 px wide screens
        if (!Util.isNavigationBarAvailable(getApplicationContext())) {
            if (!Util.isPortrait(this)) {
                Resources resources = getApplicationContext().getResources();
                // The landscape navigation bar height comes from the platform's own dimen
                // resource, looked up by name in the android package.
                int resourceId = resources.getIdentifier("navigation_bar_height_landscape",
                        "dimen", "android");
                int navigationBarSize = resources.getDimensionPixelSize(resourceId);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLongPressForOrdering.getLayoutParams();
                // Example: on a 2560 px wide screen with density 3, the right margin is 420 px
                // plus the bar height and the bottom margin 240 px; widths other than 2560 and
                // 1920 keep the layout's margins.
                if (width == 2560) {
                    layoutParams.setMargins(0, 0, ViewUtils.dpToPx(this, 140) + navigationBarSize, ViewUtils.dpToPx(this, 80));
                    mLongPressForOrdering.setLayoutParams(layoutParams);
                } else if (width == 1920) {
                    layoutParams.setMargins(0, 0, ViewUtils.dpToPx(this, 120) + navigationBarSize, ViewUtils.dpToPx(this, 60));
                    mLongPressForOrdering.setLayoutParams(layoutParams);
                }

            }
        }
        // The hint starts hidden; only a long press on the market button shows it.
        mLongPressForOrdering.setVisibility(View.GONE);

        // The order here sets each tab's index in the list: keyboard 0, recent 1, smile 2, sticker
        // 3, gifs 4, pattern 5. The list must already exist, and each call refills it with these
        // six entries.
        mBottomTabButtonArray.clear();
        mBottomTabButtonArray.add(mKeyboardImageButton);
        mBottomTabButtonArray.add(mRecentImageButton);
        mBottomTabButtonArray.add(mSmileImageButton);
        mBottomTabButtonArray.add(mStickerImageButton);
        mBottomTabButtonArray.add(mGifsImageButton);
        mBottomTabButtonArray.add(mPatternImageButton);
        // The pattern tab shows its new badge when any emoji-face row is flagged new; showTab and
        // showPatterns refresh it again later.
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
        }
        // All six bottom tabs route through onClick; each case there selects its button and shows
        // its page.
        mStickerImageButton.setOnClickListener(this);
        mRecentImageButton.setOnClickListener(this);
        mGifsImageButton.setOnClickListener(this);
        mPatternImageButton.setOnClickListener(this);
        mKeyboardImageButton.setOnClickListener(this);
        mSmileImageButton.setOnClickListener(this);

    }


    /**
     * Init keyboard container and view by setting ViewStub
     */
    private void initKeyboardView(View view) {
        // ViewStub.inflate works once, so this runs once per root. After inflation, setVisibility
        // on the stub reference still shows or hides the inflated layout, which is how showTab and
        // showSelectedTab toggle it.
        mKeyboardContainerMain = (ViewStub) view.findViewById(R.id.container_keyboard_main);
        //set layout to ViewStub container
        mKeyboardContainerMain.setLayoutResource(R.layout.keyboard_view_container);
        //inflate the layout
        mKeyboardContainer = (ViewGroup) mKeyboardContainerMain.inflate().findViewById(R.id.container_keyboard);
    }

    /**
     * Init sticker container and view by setting ViewStub
     */
    private void initStickerView(View view) {
        //all tabs container
        if (mEmojiContainer == null) {
            // The stub is found once per root. If the lookup fails, mStubParentView is emptied and
            // the lookup repeated.
            mEmojiContainer = (ViewStub) view.findViewById(R.id.container_sticker);
            if (mEmojiContainer == null) {
                mStubParentView.removeAllViews();
                mEmojiContainer = (ViewStub) view.findViewById(R.id.container_sticker);
            }
            //set layout to ViewStub container
            mEmojiContainer.setLayoutResource(R.layout.sticker_view_container);
        }
        //inflate the layout
        View inflatedView = mEmojiContainer.inflate();
        mTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.tabLayout);
        mOuterTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.outerTabLayout);
        mMainPager = (ViewPager) inflatedView.findViewById(R.id.mainPager);
        mSearchButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.searchButtonLayout);
        mSearchButton = (Button) inflatedView.findViewById(R.id.search_btn);
        mStickerLoadingProgress = (MaterialProgressBar) inflatedView.findViewById(R.id.loadingProgress);
        //stickers container
        mStickerViewContainer = (ViewGroup) inflatedView.findViewById(R.id.emojiView);
        mStickerTabContainer = (ViewGroup) inflatedView.findViewById(R.id.stickerTabContainer);
        // Only the search button is wired here; the tab strips and pager get their adapters from
        // initStickerLayout once the data arrives.
        mSearchButtonLayout.setOnClickListener(this);

        mStickerTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()));
        mOuterTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()));
        mOuterTabLayout.setDefaultTabTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getDefaultTabTextColor()));
        mStickerViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));
        mSearchButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchButton()));
        mStickerLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);


    }

    /**
     * Init smile container and view by setting ViewStub
     */
    private void initSmileView(View view) {
        mSmileContainer = (ViewStub) view.findViewById(R.id.container_smile);
        mSmileContainer.setLayoutResource(R.layout.smile_view_container);
        View inflatedView = mSmileContainer.inflate();
        mSmileMainPager = (CustomViewPager) inflatedView.findViewById(R.id.smileMainPager);
        mSmileTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.smileTabLayout);
        mSmileTabContainer = (ViewGroup) inflatedView.findViewById(R.id.smileTabContainer);
        mSmileViewContainer = (ViewGroup) inflatedView.findViewById(R.id.smileView);
        mDeleteButton = (Button) inflatedView.findViewById(R.id.delete_btn);
        // Long-click on this container starts the repeated delete in onLongClick; a plain click,
        // handled in onClick, deletes once.
        mDeleteButtonContainer = (ViewGroup) inflatedView.findViewById(R.id.smileDelateButtonLayout);
        mDeleteButtonContainer.setOnLongClickListener(this);
        // Every touch event is stored and false returned, so long-click and click detection still
        // run; the delete loop reads mEvent to know when the finger lifts.
        mDeleteButtonContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        mEvent = event;
                        return false;
                }
            }
        });
        mDeleteButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSmileDeleteIcon()));
        mDeleteButtonContainer.setOnClickListener(this);
        mSmileTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mSmileViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getTabContainerColor()));
        mSmileTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));


    }

    /**
     * Init gif container and view by setting ViewStub
     */
    private void initGifView(View view) {
        // Inflated once per root from showTab; setGifListener and initGifLayout must follow, since
        // the buttons and pager exist only after this call.
        mGifContainer = (ViewStub) view.findViewById(R.id.container_gif);
        mGifContainer.setLayoutResource(R.layout.gif_view_container);
        View inflatedView = mGifContainer.inflate();

        mGifsViewContainer = (ViewGroup) inflatedView.findViewById(R.id.gifsView);
        mGifsTabContainer = (ViewGroup) inflatedView.findViewById(R.id.gifsTabContainer);
        mGifMainPager = (CustomViewPager) inflatedView.findViewById(R.id.gifMainPager);
        mGifSearchButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.gif_search_btn_layout);
        mGifSearchButton = (Button) inflatedView.findViewById(R.id.gif_search_btn);
        mGifsTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.gifsTabLayout);
        mGifLoadingProgress = (MaterialProgressBar) inflatedView.findViewById(R.id.loadingProgress);
        mUploadGifButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.gif_upload_btn_layout);
        mUploadGifButton = (Button) inflatedView.findViewById(R.id.gif_upload_btn);

        mGifsTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mGifsTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mGifsTabLayout.setDefaultTabTextColor(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mGifsViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));
        mGifLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        mGifSearchButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchButton()));
        mUploadGifButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getGifUploadButton()));
    }

    /**
     * Init recent container and view by setting ViewStub
     */
    private void initRecentView(View view) {
        // Inflated once per root; initRecentLayout then fills the pager.
        mRecentContainer = (ViewStub) view.findViewById(R.id.container_recent);
        mRecentContainer.setLayoutResource(R.layout.recent_view_container);
        View inflatedView = mRecentContainer.inflate();
        mRecentPager = (ViewPager) inflatedView.findViewById(R.id.recentPager);
        mRecentTabContainer = (ViewGroup) inflatedView.findViewById(R.id.recentTabContainer);
        mRecentViewContainer = (ViewGroup) inflatedView.findViewById(R.id.recentView);
        mRecentTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.recentTabLayout);

        mRecentTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mRecentTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mRecentTabLayout.setDefaultTabTextColor(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mRecentViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));

    }

    private void initPatternView(View mainView){
        // Inflates the generated-image panel. Its face-set strip loads 10 more sets when scrolled
        // to its end, through showPatterns, which rebuilds both strips.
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
        // The strip is disabled during the request, so reaching the end again cannot send a second
        // request for the same page.
        mPatternImageTabLayout.setOnEndScrollListener(new SmartTabLayout.EndScrollListener() {
            @Override
            public void onScrolledToEnd(final int page) {
                mPatternImageTabLayout.setEnabled(false);
                // The current page is remembered because showPatterns sets a new adapter, which
                // resets the pager, and the position is restored afterwards.
                final int pagerPosition = mPatternMainPager.getCurrentItem();
                final KeyboardManager keyboardManager = KeyboardManager.getInstance();
                keyboardManager.getEmojiFaceItems(page, 10, new CallbackAdapter<ArrayList<ArrayList<ImagesBean>>>() {
                    @Override
                    public void success(ArrayList<ArrayList<ImagesBean>> loadMoreList) {
                        mPatternImageTabLayout.setEnabled(true);
                        if (loadMoreList.size() > 0) {
                            showPatterns(loadMoreList);
                            mPatternMainPager.setCurrentItem(pagerPosition);
                            // The rebuilt lower strip shows tab 2 again, so it is hidden once
                            // more, as it is while the face-set strip is in use.
                            mPatternTabLayout.getTabAt(2).setVisibility(View.GONE);
                            mPatternImageTabLayout.resumeCurrentScrollPosition();
                        }
                        // On success the loader flag clears 750 ms later, on the looper of the
                        // thread running this callback; on failure it clears at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPatternImageTabLayout.setLoadInProgress(false);
                            }
                        }, 750);
                    }

                    @Override
                    public void failure(Throwable body) {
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

    /**
     * Enables all six bottom tab buttons.
     */
    private void enableTabs(){
        for(int i = 0; i < mBottomTabButtonArray.size(); i++) {
            mBottomTabButtonArray.get(i).setEnabled(true);
        }
    }
    /**
     * Disables every bottom tab, clears the checked button's selection, then re-enables index 0,
     * the keyboard tab.
     */
    private void disableTabs(){
        for (int i = 0; i < mBottomTabButtonArray.size(); i++) {
            mBottomTabButtonArray.get(i).setEnabled(false);
            if (mCheckedImageButton != null) {
                mCheckedImageButton.setSelected(false);
            }
        }
        // An empty list skips re-enabling, which happens only before initView has filled it.
        if(mBottomTabButtonArray.size() > 0) {
            mBottomTabButtonArray.get(0).setEnabled(true);
        }
    }

    /**
     * Leaves only the requested media tab enabled; the keyboard tab is disabled too. Any id other
     * than the face, GIF or sticker tab leaves every tab disabled. Preview mode uses it to lock
     * the keyboard to one page.
     */
    private void enableOnlyAskedTab(ImageButton askedTab){
        int imageButtonID = askedTab.getId();
        disableTabs();
        // disableTabs re-enables the keyboard tab, so it is disabled again here.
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
     * Reached from the base keyboard. Stickers open only with network, storage permission and a
     * login; any open search is closed first and the sticker page shown, selected and covered. In
     * every other case the emoji page opens, and a missing storage permission clears
     * mPermissionAllow.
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
                // A visible search container means sticker search is still open; it is closed and
                // the mic restored before the sticker page returns.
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
                // The cover view goes up with every media page and down for the alphabet page.
                mNotClickableView.setVisibility(View.VISIBLE);
            }
        }else {
            showSelectedTab(KeyboardPageType.SMILE);
            if(!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.setPermissionAllow(false);
            }
        }
    }

    /**
     * Registers the state receiver twice, once for system connectivity broadcasts and once on the
     * local broadcast manager for login-state broadcasts, and registers this service on EventBus.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHelper.setLocalization(this);
        AuthorisationManager.getInstance().downloadCacheData();
        try {
            // An earlier registration is removed first; unregisterReceiver throws when there is
            // none, and that is ignored.
            if (mKeyboardStateReceiver != null) {
                unregisterReceiver(mKeyboardStateReceiver);
            }
        } catch (Exception e) {
        }
        registerReceiver(mKeyboardStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mKeyboardStateReceiver, new IntentFilter("action_login_state"));
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mApplication = StickerMarketApplication.getInstance();

    }

    /**
     * Called by the base class when it sets the phone layout; it shows the alphabet page and makes
     * the next onWindowShown skip the start page.
     */
    @Override
    public void onPhoneKeyboardSet(@NonNull AnyKeyboard keyboard) {
        mPhoneKeyboard = true;
        mNotClickableView.setVisibility(View.GONE);
        showSelectedTab(KeyboardPageType.ALPHABET);
    }

    @Override
    public void onReleaseKey(AnyKey primaryKey, boolean withSliding) {
        // In search mode, codes -1, -94, -99, -2 and -5 still reach the base release handling. -120
        // and -6 switch keyboards, and every other code edits the search text.
        int primaryCode = primaryKey.getPrimaryCode();
        if(mIgnoreTyping){
            // In search mode onPress is called for every key before it is dispatched below.
            onPress(primaryKey.getPrimaryCode());
            if (primaryCode == -1 || primaryCode == -5
                    || primaryCode == -94
                    || primaryCode == -99
                    || primaryCode == -2) {
                // These codes get the base release handling, so they keep working while search
                // typing is on.
                super.onRelease(primaryCode);
            } else if (primaryCode == -120) {
                // Here -120 switches to the next number keyboard and -6 to the next alternate
                // keyboard, neither touching the search text.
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
                // Example: with "ca" in the field and code 116, the field becomes "cat", the caret
                // moves to 3 and updateText schedules a search for "cat".
                String manufacturedText = mSearchEditText.getText().toString()+Character.toString((char)primaryCode);
                mSearchEditText.setText(manufacturedText);
                mSearchEditText.setSelection(manufacturedText.length());
                updateText(manufacturedText);
            }
        }else{
            // Outside search mode every key goes to the base keyboard unchanged.
            super.onReleaseKey(primaryKey, withSliding);
        }
    }

    /**
     * Requests page page of sticker results, 10 per page, for keyword. A new search refreshes the
     * adapter and resets the endless listener; a later page removes the bottom loader and appends.
     * The first response builds the adapter on mLayoutManager. An empty first page shows the empty
     * text; a failure only ends the loading state.
     */
    private void updateStickerSearchData(int page, final boolean createNewSearch, String keyword) {
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        keyboardManager.getStickerSearchList(page, 10, keyword, new CallbackAdapter<StickerSearchResponse>() {

            @Override
            public void success(StickerSearchResponse stickerSearchResponse) {
                // A null next link marks the last page in sNext; later pages do not set it back.
                if(stickerSearchResponse.getNext() == null){
                    sNext = false;
                }
                mStickerSearchList = new ArrayList<>();
                // Loading is cleared first, so the endless listener can ask for the next page once
                // this one is added.
                mEndlessScrollListener.setLoading(false);
                mStickerSearchList.addAll(stickerSearchResponse.getItems());
                if(mStickerSearchAdapter != null) {
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    // A new search replaces the list and resets the listener's page count, so
                    // load-more starts from page 2 again.
                    if (createNewSearch) {
                        mEndlessScrollListener.resetListener();
                        mStickerSearchAdapter.refreshData(mStickerSearchList);
                        mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
                    } else {
                        mStickerSearchAdapter.removeLoader();
                        mStickerSearchAdapter.addMore(mStickerSearchList);
                    }
                }else{
                    // The first response creates the adapter and attaches mLayoutManager, the
                    // instance the endless listener tracks.
                    mStickerSearchAdapter = new StickerSearchAdapter(mStickerSearchList, getApplicationContext(), mShareView);
                    mStickerSearchRecyclerView.setLayoutManager(mLayoutManager);
                    mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
                    mStickerEmptyView.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                }
                mLoadingProgressImageView.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.VISIBLE);
                // The empty text is shown only for an empty first page; an empty later page just
                // appends nothing.
                if (mStickerSearchList.isEmpty() && createNewSearch) {
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mStickerEmptyView.setText(R.string.no_stickers_to_show);
                    mStickerEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(Throwable body) {
                mEndlessScrollListener.setLoading(false);
                mLoadingProgressImageView.setVisibility(View.GONE);
                // A failed later page removes the loader row that onLoadMore added; a failed new
                // search has none.
                if (!createNewSearch && mStickerSearchAdapter != null) {
                    mStickerSearchAdapter.removeLoader();
                }
            }
        });
    }

    /**
     * GIF counterpart of updateStickerSearchData: same paging of 10, same listener and result
     * list, with a GifGridAdapter. It also puts mLayoutManager back on a new search, since the
     * category and tag views may have set a grid manager.
     */
    private void updateGifItemSearchData(int page, final boolean newSearch, String keyword){
        final KeyboardManager keyboardManager = KeyboardManager.getInstance();
        keyboardManager.getGifItem(page, 10, keyword, new CallbackAdapter<GifResponse>() {
            @Override
            public void success(GifResponse gifResponse) {
                // As with stickers, a null next link clears sNext.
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
                        // Categories and tags leave a grid layout manager on the shared list, so
                        // it is replaced before results show.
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
                // If the field was cleared while the request ran, the mic comes back and the clear
                // button goes away.
                if(mSearchEditText.getText().toString().isEmpty()) {
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                    mClearButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Throwable body) {
                mEndlessScrollListener.setLoading(false);
                mLoadingProgressImageView.setVisibility(View.GONE);
                if (!newSearch && mGifItemAdapter != null) {
                    mGifItemAdapter.removeLoader();
                }
            }
        });
    }

    /**
     * In preview mode key -10 never reaches the base keyboard. When the sticker tab is enabled it
     * locks the tabs to stickers, opens that page and posts CHOOSE_STICKER_ICON with the window
     * open. All other keys, in and out of preview mode, reach the base only outside search or as
     * one of the listed control codes.
     */
    @Override
    public void onPressKey(AnyKey primaryKey, int repeatCount, boolean isSinglePointer) {
        if(UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()){
            // -10 is handled only in this preview branch; outside preview mode it follows the same
            // search filter as other keys.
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
                // With no current page, showTab opens stickers directly; otherwise showSelectedTab
                // hides the current page first.
                enableOnlyAskedTab(mStickerImageButton);
                if(mCurrentBottomTab == null) {
                    showTab(KeyboardPageType.STICKER);
                }else{
                    showSelectedTab(KeyboardPageType.STICKER);
                }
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

    /**
     * In search mode code -5 is handled here and removes the last character of the search field;
     * other keys reach the base only outside search or as one of the listed control codes.
     */
    @Override
    public void onCodeInput(AnyKey key, int x, int y, boolean isKeyRepeat) {

        // A -5 with an empty field does nothing beyond the counter step.
        if (key.getPrimaryCode() == -5 && mIgnoreTyping) {
            CharSequence rawInput = mSearchEditText.getText();
            String text = rawInput.toString();
            // onPress runs only when the counter reaches 1, so a held key gives feedback once
            // rather than on every repeat.
            sCounter++;
            if (sCounter == 1) {
                onPress(key.getPrimaryCode());
            }

            if (text.length() > 0) {
                mClearButtonLayout.setVisibility(View.GONE);
                mMicButtonLayout.setVisibility(View.GONE);
                mLoadingProgressImageView.setVisibility(View.VISIBLE);
                // Example: "cat" becomes "ca", the caret moves to 2 and updateText schedules a
                // search for "ca".
                text = text.substring(0, text.length() - 1);
                mSearchEditText.setText(text);
                mSearchEditText.setSelection(text.length());
                updateText(text);
                // Once the field is empty, the results go back to the active mode's default list:
                // recent or first-set stickers, or GIF categories, with the mic restored.
                if (mSearchEditText.getSelectionEnd() == 0) {

                    if (mStickerSearching) {
                        mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                        createAndShowStickerSearchLayout();
                    } else {
                        mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                        getGifCategoryData();
                    }
                    mLoadingProgressImageView.setVisibility(View.GONE);

                    mClearButtonLayout.setVisibility(View.GONE);
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ((!mIgnoreTyping) || (key.getPrimaryCode() == (-1)) || key.getPrimaryCode() == (-94) || key.getPrimaryCode() == (-99) || key.getPrimaryCode() == (-2)) {
            // Key input that is neither a search delete nor a listed control code is dropped while
            // searching.
            super.onCodeInput(key, x, y, isKeyRepeat);
        }
    }

    /**
     * Back while the search container is visible leaves search mode and returns to the panel that
     * opened it; back with an emoji popup open dismisses the popup. Both consume the key; every
     * other case goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyEventKeyCode, @NonNull KeyEvent event) {
        boolean handled = true;
        // Back clears every search flag and control before choosing the page to return to.
        if (keyEventKeyCode == KeyEvent.KEYCODE_BACK && mStickerSearchContainer != null && mStickerSearchContainer.getVisibility() == View.VISIBLE) {
            mIgnoreTyping = false;
            mStickerSearching = false;
            mGifSearching = false;
            mClearButtonLayout.setVisibility(View.GONE);
            mMicButtonLayout.setVisibility(View.VISIBLE);
            mNotClickableView.setVisibility(View.VISIBLE);
            mLoadingProgressImageView.setVisibility(View.GONE);
            mSearchEditText.setText("");
            mStickerSearchContainer.setVisibility(View.GONE);

            // The field's hint tells which search was open: the sticker hint returns to stickers,
            // any other hint to GIFs, and each falls back to the alphabet when that panel was
            // never inflated on this root.
            if ((mSearchEditText.getHint()).equals(getResources().getString(R.string.search_stickers))) {
                if (mEmojiContainer != null) {
                    showSelectedTab(KeyboardPageType.STICKER);
                } else {
                    showSelectedTab(KeyboardPageType.ALPHABET);
                }
            } else {
                // GIF search hides the alphabet container and restores the bottom tab bar before
                // the GIF page is shown.
                mKeyboardContainerMain.setVisibility(View.GONE);
                mKeyboardTabLayout.setVisibility(View.VISIBLE);
                if (mGifContainer != null) {
                    showSelectedTab(KeyboardPageType.GIF);
                } else {
                    showSelectedTab(KeyboardPageType.ALPHABET);
                }
            }
        } else if (mEmojiconPagerAdapter != null && mEmojiconPagerAdapter.isPopupActive()) {
            // A visible emoji popup takes back before the base class does.
            mEmojiconPagerAdapter.dismissPopup();
        } else {
            handled = super.onKeyDown(keyEventKeyCode, event);
        }
        return handled;
    }

    /**
     * Wraps the base keyboard view in the app's root layout. The base view is created first, then
     * the root, the theme values and the persistent views, and the base view goes into the
     * keyboard container. Stubs from an older root are dropped; preview mode opens and locks
     * mKeyboardPreviewCurrentTab; the ThemeType.SAMSUNG theme adds the language swipe pager.
     */
    @Override
    public View onCreateInputView() {
        // The base class builds the keyboard view first; it is added into this root's keyboard
        // container further down.
        View inputView = super.onCreateInputView();
        mView = (ViewGroup) getLayoutInflater().inflate(R.layout.keyboard, null);
        // Theme values are copied into StickerThemeHelper before initView, which reads them to
        // colour the search bar.
        updateTheme();
        if (mStubParentView != null) {
            // mStubParentView still points into the previous root here, because initView has not
            // yet run for the new one; emptying it and nulling the stubs makes each panel inflate
            // again on the new root.
            mStubParentView.removeAllViews();
            mEmojiContainer = null;
            mGifContainer = null;
            mSmileContainer = null;
            mPatternContainer = null;
            mRecentContainer = null;
        }

        initView(mView);
        initKeyboardView(mView);
        mKeyboardContainer.addView(inputView);
        KeyboardManager.getInstance().setFirstLoaded(false);
        // In preview mode the preview tab is enabled and selected before it is shown; the market
        // button keeps long-click only on the sticker tab.
        if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
            switch (getKeyboardPreviewCurrentTab()) {
                case STICKER:
                    mMarketButton.setLongClickable(true);
                    enableOnlyAskedTab(mStickerImageButton);
                    mStickerImageButton.setSelected(true);

                    break;
                case GIF:
                    enableOnlyAskedTab(mGifsImageButton);
                    mGifsImageButton.setSelected(true);
                    break;
                case PATTERN:
                    enableOnlyAskedTab(mPatternImageButton);
                    mPatternImageButton.setSelected(true);
                    break;
            }
            showSelectedTab(getKeyboardPreviewCurrentTab());
        } else if (mCheckedImageButton == null) {
            // Outside preview mode the sticker button is the default checked tab the first time.
            mCheckedImageButton = mStickerImageButton;
        }

        // The language pager exists only for the ThemeType.SAMSUNG theme.
        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
            mSamsungSwipePagerAdapter = new SamsungSwipePagerAdapter(this);
            mSamsungSwipePager = (SamsungSwipeViewPager) mView.findViewById(R.id.samsung_swipe_pager);
            mSamsungSwipePager.setScrollDurationFactor(0);
            mSamsungSwipePager.setBackground(ContextCompat.getDrawable(this, ThemeHelper.getInstance(getApplicationContext()).getSamsungSwipePopupBackground()));
            // Three pages, left, current and right language, so an offscreen limit of 3 keeps all
            // of them built.
            mSamsungSwipePager.setOffscreenPageLimit(3);
            mSamsungSwipePager.setAdapter(mSamsungSwipePagerAdapter);
            mSamsungSwipePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // When a swipe starts, the pager appears over the keys, touches are held off
                    // until all fingers lift, and the space key is drawn pressed; the delayed
                    // runnable undoes this.
                    if (state != SamsungSwipeViewPager.SCROLL_STATE_IDLE) {
                        if (mSamsungSwipePager != null && !ViewUtils.isShown(mSamsungSwipePager)) {
                            mSamsungSwipePager.setVisibility(View.VISIBLE);
                            if (getInputView() != null) {
                                getInputView().disableTouchesTillFingersAreUp();
                                if (getInputView().getSpaceKey() != null) {
                                    getInputView().getSpaceKey().onPressed();
                                    getInputView().invalidateKey(getInputView().getSpaceKey());
                                }
                            }
                        }
                    }
                    if (state == SamsungSwipeViewPager.SCROLL_STATE_IDLE) {
                        // Page 1 is the current language, so settling there means the swipe went
                        // nowhere.
                        boolean isCenterPage = (mSamsungSwipePager.getCurrentItem() == 1);
                        if (isCenterPage) {
                            hideSamsungPager();
                        } else {
                            if (getKeyboardSwitcher() != null && mSamsungSwipePagerAdapter != null && getInputView() != null
                                    && getInputView().getKeyboard() != null && !(getKeyboardSwitcher().getEnabledKeyboardsBuilders().length < 1)
                                    && mSamsungActiveLanguages != null) {

                                // With one enabled keyboard there is nothing to switch to.
                                if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 1) {

                                    hideSamsungPager();
                                } else {
                                    boolean isLeftPage = (mSamsungSwipePager.getCurrentItem() == 0);
                                    boolean isRightPage = (mSamsungSwipePager.getCurrentItem() == 2);

                                    // The old order is copied first because the array is rewritten
                                    // in place.
                                    String[] tempList = {"", "", ""};

                                    tempList[0] = mSamsungActiveLanguages[0];
                                    tempList[1] = mSamsungActiveLanguages[1];
                                    tempList[2] = mSamsungActiveLanguages[2];

                                    // With two keyboards, A current and B other, the array is {B,
                                    // A, B}; either swipe makes it {A, B, A} and switches the
                                    // keyboard.
                                    if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 2) {
                                        if (isLeftPage) {

                                            mSamsungActiveLanguages[0] = tempList[1];
                                            mSamsungActiveLanguages[1] = tempList[0];
                                            mSamsungActiveLanguages[2] = tempList[1];
                                            onSwipeLeft(false);
                                        }
                                        if (isRightPage) {
                                            mSamsungActiveLanguages[0] = tempList[1];
                                            mSamsungActiveLanguages[1] = tempList[2];
                                            mSamsungActiveLanguages[2] = tempList[1];
                                            onSwipeRight(false);
                                        }
                                    }

                                    // With three keyboards the array rotates: {C, A, B} becomes
                                    // {B, C, A} after a left swipe and {A, B, C} after a right
                                    // swipe, keeping the new current language in the middle.
                                    if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 3) {
                                        if (isLeftPage) {
                                            mSamsungActiveLanguages[0] = tempList[2];
                                            mSamsungActiveLanguages[1] = tempList[0];
                                            mSamsungActiveLanguages[2] = tempList[1];
                                            onSwipeLeft(false);
                                        }
                                        if (isRightPage) {
                                            mSamsungActiveLanguages[0] = tempList[1];
                                            mSamsungActiveLanguages[1] = tempList[2];
                                            mSamsungActiveLanguages[2] = tempList[0];
                                            onSwipeRight(false);
                                        }
                                    }
                                    // getItemPosition returns POSITION_NONE, so notifying rebuilds
                                    // every page with the new names; jumping back to item 1
                                    // without animation recentres the pager before it hides.
                                    mSamsungSwipePagerAdapter.notifyDataSetChanged();
                                    mSamsungSwipePager.setCurrentItem(1, false);
                                    hideSamsungPager();
                                }
                            } else {
                                hideSamsungPager();
                            }
                        }
                    }
                }
            });
        }
        // A page that was open before the root was rebuilt is shown again on the new views.
        if (mCurrentBottomTab != null) {
            showSelectedTab(mCurrentBottomTab);
        }
        // The suggestion strip is this root's container, not one from the base layout.
        super.setCustomCandidatesView(mView.findViewById(R.id.container_suggestions));
        setMicClickListener(this);
        return mView;
    }

    /**
     * Schedules the hide-and-release runnable on the pager; the pager must exist, so this is only
     * reached with the ThemeType.SAMSUNG theme.
     */
    public void hideSamsungPager() {
        // drop any pending run before scheduling a new one
        mSamsungSwipePager.removeCallbacks(mSamsungSwipeVisibilityRunnable);
        // The pager hides and the space key is released 100 ms later, on the pager's UI thread.
        mSamsungSwipePager.postDelayed(mSamsungSwipeVisibilityRunnable, 100);
    }

    /**
     * Copies the sticker-panel attributes of the current keyboard theme into StickerThemeHelper.
     * The theme may live in another package, so the local StickerViewTheme attribute ids are
     * mapped to that package's ids before reading, and each index found is mapped back to a local
     * attribute.
     */
    private void updateTheme() {
        final int[] remoteStyleable = KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getResourceMapping().getRemoteStyleableArrayFromLocal(R.styleable.StickerViewTheme);

        // The styled attributes are read through the theme package's own context and sticker style
        // resource.
        final TypedArray remoteTypedArray = KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getPackageContext().obtainStyledAttributes(KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getStickerThemeResId(), remoteStyleable);

        for (int remoteAttrIndex = 0, N = remoteTypedArray.getIndexCount(); remoteAttrIndex < N; remoteAttrIndex++) {
            final int remoteStyleableAttr = remoteTypedArray.getIndex(remoteAttrIndex);
            // remoteStyleable is built in the order of the local array, so an index into it is
            // also an index into R.styleable.StickerViewTheme.
            final int localStyleableAttr = R.styleable.StickerViewTheme[remoteStyleableAttr];
            StickerThemeHelper.getInstance().setValueFromTheme(remoteTypedArray, localStyleableAttr, remoteStyleableAttr);
        }
        // The TypedArray is recycled once all values are copied.
        remoteTypedArray.recycle();
    }

    /**
     * Only the "theme" key refreshes the sticker colours. Views already themed take the new values
     * when they are next built.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key.equals("theme")) {
            updateTheme();
        }
    }

    /**
     * Marks exactly one media tab selected after clearing all five. ALPHABET and other types leave
     * all of them cleared, and the keyboard tab button is never touched.
     */
    private void selectTab(KeyboardPageType keyboardPageType) {
        deSelectAllTab();
        switch (keyboardPageType) {
            case STICKER:
                mStickerImageButton.setSelected(true);
                break;
            case GIF:
                mGifsImageButton.setSelected(true);
                break;
            case PATTERN:
                mPatternImageButton.setSelected(true);
                break;
            case SMILE:
                mSmileImageButton.setSelected(true);
                break;
            case RECENT:
                mRecentImageButton.setSelected(true);
                break;
        }
    }

    /**
     * Clears the five media tab buttons; the keyboard tab keeps its state.
     */
    private void deSelectAllTab() {
        mStickerImageButton.setSelected(false);
        mGifsImageButton.setSelected(false);
        mSmileImageButton.setSelected(false);
        mPatternImageButton.setSelected(false);
        mRecentImageButton.setSelected(false);
    }

    /**
     * Decides the page each time the window appears. It first refreshes the mic, GIF pages and
     * popups, and leaves search typing. Preview mode replays a tab-select event or opens the
     * preview tab. After voice input the last used page returns. Otherwise the start-page setting
     * (STICKER, ALPHABET or DYNAMIC) applies, unless the phone keyboard was just set. The
     * ThemeType.SAMSUNG theme then builds the language list.
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();
        if (mView != null) {
            changeMicVisibility();
            if (mGifPagerAdapter != null) {
                mGifPagerAdapter.notifyDataSetChanged();
            }

            if (mEmojiconPagerAdapter != null) {
                if (mEmojiconPagerAdapter.isPopupActive()) {
                    mEmojiconPagerAdapter.dismissPopup();
                }
            }

            if (mLoggedIn != null) {
                if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                    if (PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mConnectionInfoView.setVisibility(View.GONE);
                    }
                }

            }

            // Every showing starts outside search mode, so keys go to the host editor again.
            mIgnoreTyping = false;

            if (mLongPressForOrdering != null) {
                mLongPressForOrdering.setVisibility(View.GONE);
            }

            if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                if (mPermissionAllowMessageLayout != null) {
                    mPermissionAllowMessageLayout.setVisibility(View.GONE);
                }
                if (mKeyboardPreviewLogicEvent != null) {
                    // A pending tab-select event is replayed through onEvent, which locks the
                    // matching tab.
                    if (mKeyboardPreviewLogicEvent.getEventType() == EventType.KEYBOARD_SELECT_STICKER_TAB || mKeyboardPreviewLogicEvent.getEventType() == EventType.KEYBOARD_SELECT_GIFS_TAB || mKeyboardPreviewLogicEvent.getEventType() == EventType.KEYBOARD_SELECT_PATTERN_TAB) {
                        onEvent(mKeyboardPreviewLogicEvent);
                    } else {
                        switch (getKeyboardPreviewCurrentTab()) {
                            case STICKER:
                                mMarketButton.setLongClickable(true);
                                if (mLoggedIn != null) {
                                    if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                                        if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.STICKER);
                                        }
                                    }

                                }
                                enableOnlyAskedTab(mStickerImageButton);
                                mStickerImageButton.setSelected(true);
                                break;
                            case GIF:
                                enableOnlyAskedTab(mGifsImageButton);
                                mGifsImageButton.setSelected(true);
                                break;
                            case PATTERN:
                                enableOnlyAskedTab(mPatternImageButton);
                                mPatternImageButton.setSelected(true);
                                break;
                            case ALPHABET:
                                mLongPressForOrdering.setVisibility(View.GONE);
                                mNotClickableView.setVisibility(View.GONE);
                                break;
                        }
                    }
                    if (mCurrentBottomTab != null) {
                        showSelectedTab(getKeyboardPreviewCurrentTab());
                    } else {
                        showTab(getKeyboardPreviewCurrentTab());
                    }

                    if (getKeyboardPreviewCurrentTab() == KeyboardPageType.ALPHABET) {
                        showLongPressHintDialog();
                    }
                }
            } else {
                // Voice input left the window, so the page used before it comes back rather than
                // the start page.
                if (mVoiceRecActive) {
                    KeyboardPageType lastTab = UserManager.getInstance().getUserSettings().getLastUsedKeyboard();
                    if (mCurrentBottomTab == null) {
                        showTab(lastTab);
                    } else {
                        showSelectedTab(lastTab);
                    }

                    if (lastTab == KeyboardPageType.ALPHABET) {
                        showLongPressHintDialog();
                    }

                    selectTab(lastTab);
                    mNotClickableView.setVisibility(KeyboardPageType.ALPHABET.equals(lastTab) ? View.GONE : View.VISIBLE);
                } else {
                    if (mStickerSearchContainer != null && mStickerSearchContainer.getVisibility() == View.VISIBLE) {
                        mStickerSearchContainer.setVisibility(View.GONE);
                    }
                    // Outside preview mode every tab is usable again.
                    enableTabs();
                    // A phone layout set just before this showing keeps the alphabet page.
                    if (!mPhoneKeyboard) {
                        switch (UserManager.getInstance().getUserSettings().getKeyboardStartPage()) {
                            case STICKER:
                                mMarketButton.setLongClickable(true);
                                if (mConnectionInfoView != null) {
                                    // The sticker page opens only while no status view covers the
                                    // panel.
                                    if (mConnectionInfoView.getVisibility() != View.VISIBLE) {
                                        if (mCurrentBottomTab == null) {
                                            showTab(KeyboardPageType.STICKER);
                                        } else {
                                            showSelectedTab(KeyboardPageType.STICKER);
                                        }
                                    }
                                }
                                hideSuggestions();
                                selectTab(KeyboardPageType.STICKER);
                                mNotClickableView.setVisibility(View.VISIBLE);
                                if (mLoggedIn != null) {
                                    if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                                        if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.STICKER);
                                        }
                                    }
                                }
                                break;
                            case ALPHABET:
                                if (mCurrentBottomTab == null) {
                                    showTab(KeyboardPageType.ALPHABET);
                                } else {
                                    showSelectedTab(KeyboardPageType.ALPHABET);
                                }

                                showLongPressHintDialog();
                                mNotClickableView.setVisibility(View.GONE);
                                break;
                            case DYNAMIC:
                                KeyboardPageType lastUsedKeyboard = UserManager.getInstance().getUserSettings().getLastUsedKeyboard();
                                if (mConnectionInfoView != null) {
                                    if (mConnectionInfoView.getVisibility() != View.VISIBLE) {
                                        if (mCurrentBottomTab == null) {
                                            showTab(lastUsedKeyboard);
                                        } else {
                                            showSelectedTab(lastUsedKeyboard);
                                        }
                                        selectTab(lastUsedKeyboard);
                                    }
                                }
                                // Media pages hide suggestions; the alphabet page offers the
                                // long-press hint instead.
                                if (lastUsedKeyboard != KeyboardPageType.ALPHABET) {
                                    hideSuggestions();
                                } else {
                                    showLongPressHintDialog();
                                }
                                mNotClickableView.setVisibility(KeyboardPageType.ALPHABET.equals(lastUsedKeyboard) ? View.GONE : View.VISIBLE);
                                if (mLoggedIn != null) {
                                    if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                                        if (mCurrentBottomTab != KeyboardPageType.SMILE) {
                                            if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.STICKER);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

            }
        }
        // The language list needs the keyboard switcher and input view; a first failure is retried
        // once 600 ms later.
        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
            try {
                initSamsungSwipe();
            } catch (Exception e) {
                Log.e("initSamsungSwipe", "cannot init first time");
                // retry once after a short delay
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            initSamsungSwipe();
                        } catch (Exception e) {
                            Log.e("initSamsungSwipe", "cannot init seccond time :(");
                            // After the second failure the list is cleared, so the adapter reports
                            // zero pages.
                            mSamsungActiveLanguages = null;
                            if (mSamsungSwipePagerAdapter != null) mSamsungSwipePagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, 600);
            }
        }
        // The phone-keyboard flag only applies to one showing.
        mPhoneKeyboard = false;
    }

    /**
     * Builds mSamsungActiveLanguages from the enabled keyboards with the current one at index 1
     * and its neighbours on either side. The current one is found by case-insensitive name match
     * and defaults to position 0. Example with three keyboards and the second current: {first,
     * second, third}; with the first current: {third, first, second}. One keyboard gives a single
     * entry, and any other count leaves the array unchanged.
     */
    private void initSamsungSwipe() {
        KeyboardAddOnAndBuilder[] langs = getKeyboardSwitcher().getEnabledKeyboardsBuilders();
        String currentLangName = getInputView().getKeyboard().getKeyboardName();

        int currentLanguagePossition = 0;

        // The first name match wins.
        for (int i = 0; i < langs.length; i++) {
            if (currentLangName.equalsIgnoreCase((langs[i]).getName())) {
                currentLanguagePossition = i;
                break;
            }
        }


        // A single keyboard gives a one-entry list, so the pager has one page and cannot swipe.
        if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 1) {
            mSamsungActiveLanguages = new String[1];

            mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[currentLanguagePossition].getName();
        }

        // With two keyboards both sides show the other language, so a swipe either way switches to
        // it.
        if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 2) {
            mSamsungActiveLanguages = new String[3];

            if (currentLanguagePossition == 0) {
                mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();
                mSamsungActiveLanguages[1] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
                mSamsungActiveLanguages[2] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();
            }

            if (currentLanguagePossition == 1) {
                mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
                mSamsungActiveLanguages[1] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();
                mSamsungActiveLanguages[2] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
            }

            // The pager is recentred without animation so the current language is on screen.
            mSamsungSwipePager.setCurrentItem(1, false);
        }

        // With three keyboards each side shows a different neighbour, wrapping around at the ends.
        if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 3) {
            mSamsungActiveLanguages = new String[3];

            if (currentLanguagePossition == 0) {
                mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[2].getName();
                mSamsungActiveLanguages[1] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
                mSamsungActiveLanguages[2] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();

            }

            if (currentLanguagePossition == 1) {
                mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
                mSamsungActiveLanguages[1] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();
                mSamsungActiveLanguages[2] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[2].getName();
            }

            if (currentLanguagePossition == 2) {
                mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[1].getName();
                mSamsungActiveLanguages[1] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[2].getName();
                mSamsungActiveLanguages[2] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[0].getName();
            }

            mSamsungSwipePager.setCurrentItem(1, false);
        }

        mSamsungSwipePagerAdapter.notifyDataSetChanged();
    }

    /**
     * Also hides the candidates view when the editor finishes input.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        mComposing.setLength(0);
        setCandidatesViewShown(false);
    }

    /**
     * Records the host package and which content types its editor accepts. Both support flags are
     * reset and saved before any check, so an editor with no content MIME types, or the
     * AppPackageName.SLACK package, which is skipped outright, counts as accepting neither. A
     * change of host posts RESET_LOADER, and the short and full package names go into Preferences.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        mAppPackageName = attribute.packageName;
        // Flags from the previous editor are cleared before this editor's types are read.
        mGifSupported = false;
        mImageSupported = false;

        Preferences.NATIVE_GIF_SUPPORTED.set(mGifSupported);
        Preferences.NATIVE_IMAGE_SUPPORTED.set(mImageSupported);

        // EditorInfoCompat returns the MIME types the editor declared for committed content, so
        // the loop below sees only that editor's list.
        String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(attribute);

        // The AppPackageName.SLACK package keeps both flags false, so its media always goes
        // through send intents.
        if (!mAppPackageName.equals(AppPackageName.SLACK.getValue())) {
            for (String mimeType : mimeTypes) {
                // Each declared type is compared with the three concrete types; image/png and
                // image/jpeg both count as image support.
                if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
                    mGifSupported = true;
                }

                if (ClipDescription.compareMimeTypes(mimeType, "image/png") || ClipDescription.compareMimeTypes(mimeType, "image/jpeg")) {
                    mImageSupported = true;
                }
            }
            Preferences.NATIVE_GIF_SUPPORTED.set(mGifSupported);
            Preferences.NATIVE_IMAGE_SUPPORTED.set(mImageSupported);
        }

        AppPackageName sendingPackage;

        // Known package strings map to their constant; every other package becomes DEFAULT.
        switch (mAppPackageName) {
            case "com.facebook.katana":
                sendingPackage = AppPackageName.FACEBOOK;
                break;
            case "com.facebook.orca":
                sendingPackage = AppPackageName.MESSENGER;
                break;
            case "com.snapchat.android":
                sendingPackage = AppPackageName.SNAPCHAT;
                break;
            case "com.google.android.apps.fireball":
                sendingPackage = AppPackageName.GOOGLE_ALO;
                break;
            case "kik.android":
                sendingPackage = AppPackageName.KIK;
                break;
            case "com.whatsapp":
                sendingPackage = AppPackageName.WHATSAPP;
                break;
            case "com.tencent.mm":
                sendingPackage = AppPackageName.WECHAT;
                break;
            case "com.viber.voip":
                sendingPackage = AppPackageName.VIBER;
                break;
            case "org.telegram.messenger":
                sendingPackage = AppPackageName.TELEGRAMM;
                break;
            case "com.google.android.talk":
                sendingPackage = AppPackageName.HANGOUTS;
                break;
            case "com.google.android.googlequicksearchbox":
                sendingPackage = AppPackageName.GOOGLE_QUICK_SEARCH;
                break;
            default:
                sendingPackage = AppPackageName.DEFAULT;
                break;
        }

        mSendingPackage = sendingPackage;

        // The first input after start only records the host; later ones post RESET_LOADER when the
        // host changes.
        if (mLastPackageName != null) {
            if (mLastPackageName != mSendingPackage) {
                EventBus.getDefault().post(new Event(EventType.RESET_LOADER));
            }

        }

        mLastPackageName = sendingPackage;

        // PACKAGE_NAME gets the constant's value, "default" for unknown hosts, while
        // FULL_PACKAGE_NAME keeps the real package.
        Preferences.PACKAGE_NAME.set(sendingPackage.getValue());
        Preferences.FULL_PACKAGE_NAME.set(mAppPackageName);

        changeMicVisibility();
    }

    /**
     * Builds this service's input-method id in the short component form, package/class.
     */
    @Override
    protected String getSettingsInputMethodId() {
        return new ComponentName(getApplication(), SoftKeyboard.class).flattenToShortString();
    }

    /**
     * Resets sNext and unregisters the state receiver from both broadcast sources and this service
     * from EventBus before the base class tears down.
     */
    @Override
    public void onDestroy() {
        sNext = true;

        // Unregistering failures are ignored.
        try {
            if (mKeyboardStateReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mKeyboardStateReceiver);
                SoftKeyboard.this.unregisterReceiver(mKeyboardStateReceiver);
            }
        } catch (Exception e) {

        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every Event is stored in mKeyboardPreviewLogicEvent before its type is handled, so
     * onWindowShown can replay it; types not listed are only stored.
     */
    @SuppressWarnings("unused")
    public void onEvent(Event event) {
        // The stored event is replayed by onWindowShown only for the three tab-select types.
        mKeyboardPreviewLogicEvent = event;

        switch (mKeyboardPreviewLogicEvent.getEventType()) {
            case KEYBOARD_SELECT_STICKER_TAB:
                mEnableStickerKeyCode = event.isEnableStickerTab();
                break;
            case KEYBOARD_SELECT_GIFS_TAB:
                enableOnlyAskedTab(mGifsImageButton);
                mGifsImageButton.setSelected(true);
                break;
            case KEYBOARD_SELECT_PATTERN_TAB:
                enableOnlyAskedTab(mPatternImageButton);
                mPatternImageButton.setSelected(true);
                break;
            // These two pause and resume paging of the emoji pager.
            case DISABLE_SMILE_SCROLLING:
                mSmileMainPager.setPagingEnabled(false);
                break;
            case ENABLE_SMILE_SCROLLING:
                mSmileMainPager.setPagingEnabled(true);
                break;
            case SHARE_SET:
                // SHARE_SET commits the set's share link straight into the host editor.
                getCurrentInputConnection().commitText(event.getSetShareLink(), 1);
                break;
            case ORDER_LANGUAGES:
                getKeyboardSwitcher().setOrderedAlphabetKeyboard();
                break;
            case CHECK_PREDICTION:
                checkPrediction();
                break;
        }
    }

    /**
     * This event is called when recently used items change,
     * for the sticker, gif and generated pages
     *
     * @param event contains the type of the recently used items
     */

    @SuppressWarnings("unused")
    public void onEvent(FillRecentEvent event) {
        // updateRecentItemsByType returns lists indexed 0 for stickers, 1 for GIFs and 2 for
        // generated images. Each case refills the recent list in place when its pager's previous
        // position is 1, then gives the same data to its pager adapter and to the global recent
        // pager.
        switch (event.getRecentItemType()) {
            case STICKER:
                // The recent sticker page is looked up by tag 0 and rebuilt only when the stored
                // position is 1.
                if (mStickerPreviousPosition == 1) {
                    View stickerRecentPage = mMainPager.findViewWithTag(0);
                    CustomTextView emptyTextView = (CustomTextView) stickerRecentPage.findViewById(R.id.no_dataList);
                    RecyclerView stickerRecyclerView = (RecyclerView) stickerRecentPage.findViewById(R.id.emojiContainer);
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                    if (mStickerAdapter == null) {
                        mStickerAdapter = new EmojiAdapter((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0), this, R.layout.item_emoji_list, false);
                        // Recent stickers use 4 columns in portrait and 7 in landscape.
                        if (Util.isPortrait(this)) {
                            stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                        } else {
                            stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
                        }
                        stickerRecyclerView.setAdapter(mStickerAdapter);
                    } else {
                        mStickerAdapter.setImageListSet((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0));
                        stickerRecyclerView.setAdapter(mStickerAdapter);
                    }
                    mStickerAdapter.setShareView(mShareView);
                    mStickerAdapter.notifyDataSetChanged();
                }
                // The second argument matches the kind each KeyboardPagerAdapter was built with: 1
                // for stickers, 2 for emoji, 3 for generated images.
                mPagerAdapter.setRecentPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0), 1);
                break;
            case GIF:
                if (mGifsPreviousPosition == 1) {
                    View gifRecentPage = mGifMainPager.findViewWithTag(0);

                    CustomTextView serachTextView = (CustomTextView) gifRecentPage.findViewById(R.id.no_dataList);
                    serachTextView.setVisibility(View.GONE);
                    /*Recent adapter for fill correct data into the recently used tab*/

                    GifResultAdapter gifAdapter = new GifResultAdapter((ArrayList) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(1), SoftKeyboard.this, R.layout.item_gif_result);
                    gifAdapter.setShareView(mShareView);
                    RecyclerView gifRcyclerView = (RecyclerView) gifRecentPage.findViewById(R.id.gifContainer);
                    gifRcyclerView.setVisibility(View.VISIBLE);
                    if (Util.isPortrait(this)) {
                        gifRcyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        gifRcyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                    }
                    gifRcyclerView.setAdapter(gifAdapter);
                }
                // The GIF pager adapter is null until the GIF panel has loaded, and after a
                // configuration change.
                if(mGifPagerAdapter != null) {
                    mGifPagerAdapter.setPageData(0,
                        (ArrayList) KeyboardManager.getInstance()
                        .updateRecentItemsByType(event.getRecentItemType()).get(1));
                }
                break;
            case GENERATED:
                if (mFaceEmojisPreviousPosition == 1) {
                    View patternRecentPage = mPatternMainPager.findViewWithTag(0);
                    CustomTextView serachTextView = (CustomTextView) patternRecentPage.findViewById(R.id.no_dataList);
                    serachTextView.setVisibility(View.GONE);
                    PatternAdapter patternAdapter = new PatternAdapter((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(2), this, R.layout.item_icrop_keyboard, 3, mShareView);
                    RecyclerView patternRecyclerView = (RecyclerView) patternRecentPage.findViewById(R.id.patternContainer);
                    patternRecyclerView.setVisibility(View.VISIBLE);
                    if (Util.isPortrait(this)) {
                        patternRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
                    } else {
                        patternRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));
                    }
                    patternRecyclerView.setAdapter(patternAdapter);
                }
                // Generated images use 5 columns in portrait and 7 in landscape, and the pattern
                // adapter takes kind 3.
                mPatternPagerAdapter.setRecentPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(2), 3);
                break;
        }
        // The global recent pager gets all three lists whenever any of them changes.
        if (mRecentPagerAdapter != null) {
            mRecentPagerAdapter.setPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()));
        }
    }

    /**
     * This event reloads the keyboard data of the given type
     *
     * @param event UpdateKeyboardDataEvent
     */

    @SuppressWarnings("unused")
    public void onEvent(UpdateKeyboardDataEvent event) {
        // Reloads only panels whose adapter already exists, that is panels loaded on this root;
        // panels not yet shown load fresh when opened.
        switch (event.getType()) {

            case STICKER:
                if (mPagerAdapter != null) {
                    initStickerLayout();
                }
                break;
            case GIF:
                if (mPagerAdapter != null) {
                    initGifLayout();
                }
                break;
            case PATTERN:
                if (mPatternPagerAdapter != null) {
                    KeyboardManager.getInstance().setEmojiFaceMainImageList(new ArrayList<>());
                    KeyboardManager.getInstance().setFirstLoaded(false);
                    initPatternsLayout(1, 10);
                }
                break;
            case ALL:
                if (mPagerAdapter != null) {
                    initStickerLayout();
                    if (mRecentPager != null) {
                        initRecentLayout();
                    }
                }
                // The emoji recent page is refreshed from the database for ALL, whether or not
                // stickers were reloaded.
                List<Emojicon> emojicons = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                if (mEmojiconPagerAdapter != null) {
                    mEmojiconPagerAdapter.setRecentPageData(emojicons, 2);
                    mEmojiconPagerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyImageEvent event) {
        // The format is the text after the last dot of the path, for example "webp" for
        // "/a/b.webp", and becomes image/<format>. A path without a dot yields the whole path.
        String format = event.getImageUrl()
                .substring(event.getImageUrl().lastIndexOf(".") + 1);

        Uri contentUri;

        // VK gets a plain file uri instead of a FileProvider uri
        if (mAppPackageName.equals(AppPackageName.VK.getValue())) {
            contentUri = Uri.fromFile(new File(event.getImageUrl()));
        } else {
            // FileProvider gives a content URI under the app's authority; it only resolves files
            // in the paths that provider is set up to share.
            contentUri = FileProvider.getUriForFile(
                    this,
                    "com.velronix.fileprovider",
                    new File(event.getImageUrl()));
        }

        // Editors accepting png or jpeg get the content committed directly; the others receive a
        // send intent aimed at their package.
        if (mImageSupported) {
            shareNativeImage(contentUri, format);
        } else {
            startIntent(contentUri, format);
        }
    }

    /**
     * Makes a panel as tall as the alphabet keyboard, its padding and the suggestion strip, but
     * only when that sum is larger than the _200sdp dimension; otherwise the panel keeps its
     * layout height. Example: keys 600 px, padding 10 and 10, strip 100 give 720 px.
     */
    private void setStickerKeyboardContainerHeightDynamically(View view) {
        if (getCurrentKeyboard() != null && view != null && getInputView() != null) {
            ViewGroup.LayoutParams stickerKeyboardLayaoutparams = view.getLayoutParams();
            /*calculate dynamic sticker keyboard height*/
            int alphabetKeyboardHeight = getCurrentKeyboard().getHeight() + getInputView().getPaddingTop() + getInputView().getPaddingBottom() + mContainerSuggestions.getHeight();
            // After resizing, the window layout is refreshed so the new height takes effect.
            if (alphabetKeyboardHeight > getResources().getDimension(R.dimen._200sdp)) {
                stickerKeyboardLayaoutparams.height = alphabetKeyboardHeight;
                view.setLayoutParams(stickerKeyboardLayaoutparams);
                updateSoftInputWindowLayoutParameters(mView);
            }
        }
    }

    /**
     * Reports one emoji use, with the editor's package, to SmileManager; both callbacks only call
     * super.
     */
    private void sendEmoji(String emojiCode, String emojiUnicode) {
        SmileManager.getInstance().sendEmoji(new SmileRequestItem(emojiCode, emojiUnicode, getCurrentInputEditorInfo().packageName), new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse o) {
                super.success(o);
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
            }
        });
    }
    /**
     * This method sends offline smiles in batches of at most Constants.OFFLINE_SMILE_COUNT
     *
     * @param offlineSmileList list of offline smiles
     */

    private void sendOfflineEmojiList(List<SmileRequestItem> offlineSmileList) {
        // Example: with a limit of 20 and 45 queued items, 20 are sent; success drops 20 from the
        // queue and recurses on the remaining 25, then 5, and stops when the queue is empty. A
        // failure stops the chain until the next online showTab.
        mOfflineSmileRequestList = new ArrayList<>();
        // Longer queues are cut to the first OFFLINE_SMILE_COUNT items; the count keeps running,
        // but no item past the limit is added.
        if (offlineSmileList.size() > Constants.OFFLINE_SMILE_COUNT) {
            int count = 0;
            for (SmileRequestItem smileRequestItem : offlineSmileList) {
                if (count < Constants.OFFLINE_SMILE_COUNT) {
                    mOfflineSmileRequestList.add(smileRequestItem);
                }
                count++;
            }
        } else {
            mOfflineSmileRequestList = offlineSmileList;
        }
        // An empty queue ends the recursion without a request.
        if (mOfflineSmileRequestList.size() >= 1) {
            SmileManager.getInstance().sendOfflineEmojiList(mOfflineSmileRequestList, new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse o) {
                    // The queue is read again after trimming, so items queued meanwhile go in the
                    // next batch.
                    SmileManager.getInstance().clearSomeSmileList(mOfflineSmileRequestList.size());
                    sendOfflineEmojiList(SmileManager.getInstance().getOfflineSmileList());
                }

                @Override
                public void failure(Throwable error) {
                    super.failure(error);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyTextEvent event) {
        // Emoji use is reported only for a signed-in user who is online; the text is committed
        // either way.
        if (UserManager.getInstance().getUser() != null && NetworkUtil.isNetworkAvailable()) {
            sendEmoji(event.getText(), event.getText());
        }
        // The text goes into the host editor before the recent emoji page is refreshed.
        InputConnection ic = getCurrentInputConnection();
        ic.commitText(event.getText(), 1);

        // GIF text events do not touch the emoji recent page.
        if (event.getType() != KeyboardPageType.GIF) {
            if (mEmojiconPagerAdapter != null) {
                List<Emojicon> emojicons = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                // The recent emoji list is rebuilt in place only when the stored emoji position is
                // 1; the adapter is updated in every non-GIF case.
                if (mEmojiPreviousPosition == 1) {
                    View stickerRecentPage = mSmileMainPager.findViewWithTag(0);
                    if (stickerRecentPage != null && mEmojiconPagerAdapter != null) {
                        CustomTextView emptytextview = (CustomTextView) stickerRecentPage.findViewById(R.id.no_dataList);
                        RecyclerView emojiRecyclerView = (RecyclerView) stickerRecentPage.findViewById(R.id.smileContainer);
                        emptytextview.setVisibility(View.GONE);
                        emojiRecyclerView.setVisibility(View.VISIBLE);
                        // The adapter is built once, with 7 columns in portrait or 13 in
                        // landscape, and the pager adapter learns the same span count.
                        if (mSmilesAdapter == null) {
                            mSmilesAdapter = new SmilesAdapter(this, mEmojiconPagerAdapter);
                            if (Util.isPortrait(this)) {
                                emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
                                mEmojiconPagerAdapter.setSpanCount(7);
                            } else {
                                emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 13));
                                mEmojiconPagerAdapter.setSpanCount(13);
                            }
                        }
                        mSmilesAdapter.setEmojisListSet(emojicons);
                        emojiRecyclerView.setAdapter(mSmilesAdapter);
                    }
                }
                // Kind 2 matches the emoji pager adapter built in initEmotionsLayout.
                mEmojiconPagerAdapter.setRecentPageData(emojicons, 2);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShowStickerPreviewEvent event) {
        // A long press opens the preview; the following release event closes it.
        if (event.getLongPressed()) {
            showStickerPreviewDialog(event);
        } else {
            if (mOptionsDialog != null) {
                mOptionsDialog.dismiss();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyGifEvent event) {
        // The format is taken from the file extension as for images; a path without a dot yields
        // the whole path.
        String format = event.getPath()
                .substring(event.getPath().lastIndexOf(".") + 1);
        Uri contentUri = FileProvider.getUriForFile(
                this,
                "com.velronix.fileprovider",
                new File(event.getPath()));

        // GIFs go in as content when the editor accepts image/gif. Otherwise the event's own URI
        // is shared by intent, and a download-only event sends nothing.
        if (mGifSupported && !event.isDownloadOnly()) {
            shareNativeImage(contentUri, format);
        } else {
            // A download-only event ends here with nothing sent.
            if (!event.isDownloadOnly()) {
                shareGif(event.getUri());
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShowSomethingEvent event) {
        // Events with isShow false are ignored.
        if(event.isShow()){
            showWriteExternalStoragePermissionDialog();
        }
    }

    /** dialog for activation permission */
    private void showWriteExternalStoragePermissionDialog() {

        // A service has no activity window, so this dialog is attached to the keyboard view's
        // window token as TYPE_APPLICATION_ATTACHED_DIALOG. Allow opens this app's details page in
        // system settings in a new task.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.write_external_storage_permission);
        alertDialogBuilder
                .setMessage(R.string.activate_your_permission)
                .setCancelable(false)
                .setPositiveButton("Allow",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SoftKeyboard.this.startActivity(settingsIntent);
                    }
                })
                .setNegativeButton("Deny",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        // The token comes from mView, so the keyboard root has to be attached to a window when
        // this runs.
        lp.token = mView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog's window from being treated as needing the input
        // method.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.show();
    }

    /**
     * This method shares animated sticker and gif image if support Media Content API
     *
     * @param uri    current gif item uri
     * @param format gif item extension
     */

    public void shareNativeImage(Uri uri, String format) {

        // Wraps the URI with an image/<format> description and commits it to the current editor;
        // the commit result is not checked.
        InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                uri, new ClipDescription("Sticker Market Keyboard", new String[]{"image/" + format}), null);
        InputConnection inputConnection = getCurrentInputConnection();
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int flags = 0;
        // From API 25 the read grant travels with the commit as a flag; below that the URI is
        // granted to the editor's package, and a failed grant is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                // Below API 25 the read permission is granted to the target application directly.
                grantUriPermission(editorInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
        }
        InputConnectionCompat.commitContent(
                inputConnection, editorInfo, inputContentInfo, flags, null);
    }

    /**
     * This method shares gif image if not support Media Content API
     *
     * @param uri current gif image uri
     */

    public void shareGif(Uri uri) {

        // Sends the URI with ACTION_SEND to the host package only.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setPackage(mAppPackageName);
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("image/gif");
        // When that package has no matching activity nothing is sent, instead of starting a
        // chooser or failing.
        if (sharingIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sharingIntent);
        }
    }

    @SuppressLint("InflateParams")
    private void showStickerPreviewDialog(ShowStickerPreviewEvent event) {

        // Shows a full-screen preview over the keyboard. The medium image loads first; only once
        // it finishes does the full source load into the second view, which then hides the first
        // view and the progress bar. Any preview already open is dismissed and replaced.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_NoActionBarFullScreen);
        builder.setCancelable(true);
        View dialogView = this.getLayoutInflater().inflate(R.layout.keyboard_sticker_preview_dialog, null);
        builder.setView(dialogView);
        final SimpleDraweeView stickerItemPreviewImage = (SimpleDraweeView) dialogView.findViewById(R.id.stickerPreview);
        final SimpleDraweeView stickerItemGifPreviewImage = (SimpleDraweeView) dialogView.findViewById(R.id.stickerGifPreview);
        /*progressbar shown while the full source loads*/
        final ProgressBar animatedStickerProgressBar = (ProgressBar) dialogView.findViewById(R.id.previewProgressBar);
        // The progress bar shows only when a full source exists to load after the medium image.
        animatedStickerProgressBar.setVisibility(event.getFullSource() != null ? View.VISIBLE : View.GONE);
        final FrescoImageLoader imageLoader = new FrescoImageLoader(this, stickerItemPreviewImage, true);
        final FrescoImageLoader gifLoader = new FrescoImageLoader(this, stickerItemGifPreviewImage, true);

        /*load listener for animated sticker after load medium image*/
        imageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                Log.i(SoftKeyboard.class.getSimpleName(), "Preview image load completed");
                // The full source is loaded only after the medium image, so the first image is
                // always visible while the full one loads.
                if (event.getFullSource() != null) {
                    gifLoader.load(event.getFullSource());
                }
            }

            @Override
            public void onShareFinish() {

            }
        });

        /*Load Listener for GIF*/
        gifLoader.setLoadListener(new FrescoImageLoader.LoadListener() {

            @Override
            public void onLoadFinish() {

                Log.i(SoftKeyboard.class.getSimpleName(), "Gif Source is not null");
                // When the full source arrives it takes over from the medium image.
                stickerItemPreviewImage.setVisibility(View.GONE);
                animatedStickerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onShareFinish() {
            }
        });



        // Loading starts before the dialog is created; the listeners above fire whenever loading
        // finishes.
        imageLoader.load(event.getStickeriItem());
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
            mOptionsDialog.dismiss();
        }

        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setLayout is also applied after the attributes are copied, keeping the window at
            // full width and height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.token = mView.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // setFlags with mask LAYOUT_IN_SCREEN|NOT_FOCUSABLE|DIM_BEHIND sets LAYOUT_IN_SCREEN
            // and clears the other two, so this window is focusable and not dimmed.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mOptionsDialog.show();
        }
    }

    /**
     * Shows a one-time hint pointing at the key with code -10, 500 ms later so the input view is
     * laid out. It appears only when logged in, with the hint setting and preference on, and not
     * on the phone or number layouts; showing it turns both off. The highlight goes at the key's x
     * and a y built from padding, row gap, a fifth of the key height and, in portrait, the
     * navigation bar.
     */
    private void showLongPressHintDialog() {
        if (getCurrentKeyboard() != null) {
            // The phone, number and number-symbol layouts are recognised by the keyboard's name.
            if (mLoggedIn && UserManager.getInstance().getUserSettings().isHintLongPressForOption()
                    && Preferences.SHOW_STICKER_LONGPRESS_HINT_DIALOG.get(true)
                    && !(getResources().getString(R.string.phone).equals(getCurrentKeyboard().getKeyboardName()))
                    && !(getResources().getString(R.string.num_keyboard).equals(getCurrentKeyboard().getKeyboardName()))
                    && !(getResources().getString(R.string.num_sym).equals(getCurrentKeyboard().getKeyboardName()))) {
                // The Handler posts to the looper of the thread calling this method.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getInputView() != null) {
                            if (getInputView().isShown()) {
                                // Both the preference and the user setting are turned off before
                                // the dialog is built, so the hint is not offered again.
                                Preferences.SHOW_STICKER_LONGPRESS_HINT_DIALOG.set(false);
                                UserManager.getInstance().updateUserSettings("long_press_for_option_hint", false, Boolean.class);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SoftKeyboard.this, R.style.AppTheme_NoActionBarFullScreen);
                                builder.setCancelable(true);
                                final LayoutInflater inflater = SoftKeyboard.this.getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.long_press_hint_dialog, null);
                                builder.setView(dialogView);
                                final View mHintTransparentView = dialogView.findViewById(R.id.hint_transparent_view);
                                final ImageView mLongPressHintLayout = (ImageView) dialogView.findViewById(R.id.hint_long_press);
                                final ImageView mLongPressButtonHighlighted = (ImageView) dialogView.findViewById(R.id.long_press_button_highlighted);

                                if (getInputView() != null) {
                                    Keyboard.Key mStickerMarketKey = null;
                                    // the sticker market key has primary code -10
                                    for (Keyboard.Key key : getInputView().getKeyboard().getKeys()) {
                                        // The last key with code -10 is used when there are
                                        // several.
                                        if (key.getPrimaryCode() == -10) {
                                            mStickerMarketKey = key;
                                        }
                                    }
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLongPressButtonHighlighted.getLayoutParams();
                                    if (mStickerMarketKey != null) {
                                        // The correction value is only added to x in landscape,
                                        // where the navigation bar height is also dropped from y.
                                        int stickerMarketHintKeyCorrectionX = getInputView().getThemedKeyboardDimens().getStickerMarketHintKeyCorrectionX();
                                        int hintStickerMarketKeyX = mStickerMarketKey.x;
                                        int navigationBarHeight = ViewUtils.getNavigationBarSize(getApplicationContext()).y;

                                        // In landscape the navigation bar height is not counted in
                                        // y.
                                        if (!Util.isPortrait(getApplicationContext())) {
                                            hintStickerMarketKeyX += stickerMarketHintKeyCorrectionX;
                                            navigationBarHeight = 0;
                                        }
                                        // Example: bottom padding 10, row gap 8, key height 150
                                        // and bar 96 in portrait give 10 + 8 + 30 + 96 = 144 px
                                        // from the bottom.
                                        int hintStickerMarketKeyY = (int) (getInputView().getPaddingBottom() + getInputView().getThemedKeyboardDimens().getRowVerticalGap()
                                                + getInputView().getThemedKeyboardDimens().getNormalKeyHeight() / 5 + navigationBarHeight);

                                        // The ThemeType.SAMSUNG theme in landscape with a
                                        // navigation bar moves the highlight 25 dp left.
                                        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())
                                                && Util.isNavigationBarAvailable(getApplicationContext())
                                                && !Util.isPortrait(getApplicationContext())
                                                ) {
                                            hintStickerMarketKeyX -= ViewUtils.dpToPx(getApplicationContext(), 25.0F);
                                        }

                                        // The highlight is placed by its left and bottom margins.
                                        layoutParams.setMargins(hintStickerMarketKeyX, 0, 0, hintStickerMarketKeyY);
                                        mLongPressButtonHighlighted.setLayoutParams(layoutParams);
                                        final RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams) mLongPressHintLayout.getLayoutParams();
                                        // ThemeType.SAMSUNG moves the hint image right by a third
                                        // of the correction and up by two thirds; ThemeType.G_BORD
                                        // moves it right by the whole correction and up by twice
                                        // it. Example: correction 30 gives +10 and +20, or +30 and
                                        // +60.
                                        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                                            hintLayoutParams.setMargins(hintStickerMarketKeyX + stickerMarketHintKeyCorrectionX / 3, 0, 0, hintStickerMarketKeyY + stickerMarketHintKeyCorrectionX * 2 / 3);
                                        }
                                        if (ThemeType.G_BORD.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                                            hintLayoutParams.setMargins(hintStickerMarketKeyX + stickerMarketHintKeyCorrectionX, 0, 0, hintStickerMarketKeyY + stickerMarketHintKeyCorrectionX * 2);
                                        }
                                        mLongPressHintLayout.setLayoutParams(hintLayoutParams);
                                    }
                                }
                                // Tapping the transparent area reaches onClick, which dismisses
                                // mHintDialog.
                                mHintTransparentView.setOnClickListener(SoftKeyboard.this);
                                // Any earlier hint is closed before the new one replaces the
                                // field.
                                if (mHintDialog != null && mHintDialog.isShowing()) {
                                    mHintDialog.dismiss();
                                }
                                mHintDialog = builder.create();
                                final Window window = mHintDialog.getWindow();
                                if (window != null) {
                                    // A transparent window background lets only the hint layout
                                    // show over the keyboard.
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    lp.copyFrom(window.getAttributes());
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                    lp.token = SoftKeyboard.this.mView.getWindowToken();
                                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(lp);
                                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    mHintDialog.show();
                                }
                            }
                        }
                    }
                }, 500);
            }
        }
    }


    /**
     * Fills the status area with message and action text and wires its buttons to onClick. When
     * mPermissionAllow is set and storage permission is missing, it swaps in the permission layout
     * and reuses message as its text. softKeyboardShown false shows the keyboard_screen drawable
     * as background. Callers make mConnectionInfoView visible themselves.
     */
    private void showUserStatusView(int message, String signIn, final boolean softKeyboardShown) {
        // The permission layout is looked up here, which is what makes
        // mPermissionAllowMessageLayout non-null for later checks.
        mPermissionAllowMessageLayout = (ViewGroup) mView.findViewById(R.id.permissionAllowLayout);
        final CustomTextView messageText = (CustomTextView) mView.findViewById(R.id.messageText);
        final CustomTextView signInText = (CustomTextView) mView.findViewById(R.id.signInText);
        final CustomTextView allowPermissionMessage = (CustomTextView) mView.findViewById(R.id.allowPermissionMessage);
        final CustomTextView allowButton = (CustomTextView) mView.findViewById(R.id.allowText);
        final ViewGroup messageLayout = (ViewGroup) mView.findViewById(R.id.messageLayout);
        messageText.setText(message);
        signInText.setText(signIn);
        messageText.setVisibility(View.VISIBLE);
        signInText.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
        // The permission layout replaces the message, the sign-in text and the message layout
        // instead of adding to them.
        if (mPermissionAllow && !PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageText.setVisibility(View.GONE);
            signInText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            mPermissionAllowMessageLayout.setVisibility(View.VISIBLE);
            allowPermissionMessage.setText(message);
            allowButton.setText(R.string.allow_text);
        }
        // The background is hidden first and shown again only when softKeyboardShown is false.
        ImageView background = (ImageView) mView.findViewById(R.id.dialog_bg);
        if (background != null) {
            background.setVisibility(View.GONE);
            if (!softKeyboardShown) {
                background.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.keyboard_screen));
                background.setVisibility(View.VISIBLE);
            }
        }
        final RelativeLayout keyboardScreenButton = (RelativeLayout) mView.findViewById(R.id.keyboardButtonLayout);
        final RelativeLayout smileScreenButton = (RelativeLayout) mView.findViewById(R.id.smileButtonLayout);
        // The buttons are wired on every call; setOnClickListener replaces any earlier listener.
        keyboardScreenButton.setOnClickListener(this);
        smileScreenButton.setOnClickListener(this);
        signInText.setOnClickListener(this);
        allowButton.setOnClickListener(this);
        mView.findViewById(R.id.buttonRetry).setOnClickListener(this);
    }

    /**
     * Drives GIF search navigation through categories, tags and results. Forward from state 0
     * (categories) loads the tags of the chosen slug; forward from state 1 (tags) searches GIFs
     * for that tag. Back to state 1 reloads the categories, and back to state 2 reloads the tags
     * of gifTagSlug.
     */
    public void onEvent(ChangeGifLayoutEvent event) {
        if(event.isNext()){
            // The back-to-categories button is shown on the tag list, and the back-to-tags button
            // on the results.
            switch (event.inState()){
                case 0:
                    mBackToCategoriesBtn.setVisibility(View.VISIBLE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The slug is stored so the back-to-tags button can request the same category
                    // again.
                    gifTagSlug = event.getSlug();
                    getGifTagsData();
                    break;
                case 1:
                    mBackToTagsBtn.setVisibility(View.VISIBLE);
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    // A new search starts with sNext set and mSearchText set to the tag, so
                    // load-more pages through this tag.
                    sNext = true;
                    mSearchText = event.getSlug();
                    updateGifItemSearchData(1, true, event.getSlug());
                    break;
            }
        }else {
            // The back buttons in onClick post states 1 and 2 with an empty slug; only the stored
            // gifTagSlug is used.
            switch (event.inState()) {
                case 1:
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    getGifCategoryData();
                    break;
                case 2:
                    mBackToCategoriesBtn.setVisibility(View.VISIBLE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    getGifTagsData();
                    break;
            }
        }
    }

    /**
     * Sends the image with ACTION_SEND and image/<extension> to the host package only; a failure
     * to start, such as no matching activity, is logged and ignored.
     */
    public void startIntent(Uri path, String extension) {
        Intent wpIntent = new Intent();
        wpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage keeps the share inside the current host app rather than offering a chooser.
        wpIntent.setPackage(mAppPackageName);
        wpIntent.setAction("android.intent.action.SEND");
        wpIntent.putExtra("android.intent.extra.STREAM", path);
        wpIntent.setType("image/" + extension);
        try {
            startActivity(wpIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Central page switch. It refreshes the pattern badge, records the page in mCurrentBottomTab
     * and as the keyboard type, and resolves the login state from the access token when still
     * unknown. Pages open when logged in and online, and NO_SIGNED_IN, ALPHABET and SMILE open
     * regardless; otherwise the first failing condition (offline, logged out, no storage
     * permission) goes to notifyKeyboard. Each media page is inflated and loaded once per root,
     * sized, shown and saved as last used.
     */
    private void showTab(KeyboardPageType keyboardPageType) {
        // The new-set list is read again so the pattern badge follows the database each time a
        // page opens.
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        if (mPatternImageButton != null) {
            if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
                mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
            } else {
                mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
            }
        }
        // The page is recorded even when the checks below refuse to open it, so showSelectedTab
        // later hides this page.
        mCurrentBottomTab = keyboardPageType;
        setCurrentKeyboardType(mCurrentBottomTab);

        // showStickerHint, raised by initStickerLayout when stickers load behind a visible status
        // view, drops once the sticker page opens with login, network and permission in place.
        if (showStickerHint && mCurrentBottomTab == KeyboardPageType.STICKER && mLoggedIn != null && NetworkUtil.isNetworkAvailable()
                && PermissionUtils.checkAllPermissionsGranted(getApplicationContext()
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStickerHint = false;
        }
        if (mCurrentBottomTab == KeyboardPageType.ALPHABET) {
            if (mConnectionInfoView != null) {
                mConnectionInfoView.setVisibility(View.GONE);
            }
        }
        // The first call decides login from whether a stored access token is non-empty.
        if (mLoggedIn == null) {
            mLoggedIn = !Preferences.ACCESS_TOKEN.get("").isEmpty();
        }
        // && binds tighter than ||, so login and network are required together, while the three
        // listed page types open without them.
        if (mLoggedIn && NetworkUtil.isNetworkAvailable() || keyboardPageType.equals(KeyboardPageType.NO_SIGNED_IN)
                || keyboardPageType.equals(KeyboardPageType.ALPHABET) || keyboardPageType.equals(KeyboardPageType.SMILE)) {
            // Queued offline emoji reports are sent whenever a page opens online.
            if (SmileManager.getInstance().getOfflineSmileList().size() > 0 && NetworkUtil.isNetworkAvailable()) {
                sendOfflineEmojiList(SmileManager.getInstance().getOfflineSmileList());
            }
            // Listeners are attached again for the current root on each successful switch.
            setListeners();
            switch (keyboardPageType) {
                case SMILE:
                    resetLoading();

                    // The emoji panel is inflated and filled once per root; later calls only show
                    // it.
                    if (mSmileContainer == null) {
                        initSmileView(mView);
                        List<Emojicon> emojiconList = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                        initEmotionsLayout(emojiconList);
                    }

                    // The panel is sized before it becomes visible.
                    setStickerKeyboardContainerHeightDynamically(mSmileContainer);
                    selectTab(KeyboardPageType.SMILE);
                    mSmileContainer.setVisibility(View.VISIBLE);
                    // Logged-out users start on page 1, past the recent emojis.
                    if (mSmileMainPager != null && !mLoggedIn) {
                        mSmileMainPager.setCurrentItem(1);
                    }
                    // The flag is set for the emoji page as well, which notifyKeyboard and
                    // showNoInternetView read.
                    setAlphabetKeyboardShown(true);
                    // Each page stores itself as last used, which the DYNAMIC start page and the
                    // voice return read.
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.SMILE, Enum.class);
                    break;
                case PATTERN:
                    resetLoading();

                    // The generated-image panel loads its first 10 sets on first inflation.
                    if (mPatternContainer == null) {
                        initPatternView(mView);
                        initPatternsLayout(1, 10);
                    }

                    setStickerKeyboardContainerHeightDynamically(mPatternContainer);
                    mPatternContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.PATTERN, Enum.class);
                    // The page opens first; a missing storage permission then raises the
                    // permission view over it.
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext()
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    // In preview mode the page is recorded and the matching icon event posted with
                    // the window open.
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.PATTERN);
                        Event event = new Event(EventType.CHOOSE_FACEEMOJIS_ICON);
                        event.setWindowOpen(true);
                        EventBus.getDefault().post(event);
                    }
                    break;
                case STICKER:
                    resetLoading();

                    // The sticker panel loads its sets on first inflation; login broadcasts reload
                    // it later.
                    if (mEmojiContainer == null) {
                        initStickerView(mView);
                        initStickerLayout();
                    }

                    setStickerKeyboardContainerHeightDynamically(mEmojiContainer);
                    mEmojiContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.STICKER, Enum.class);
                    // Stickers need storage permission, which is checked after the page is shown.
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.STICKER);
                    }
                    break;
                case RECENT:
                    resetLoading();

                    // The recent panel is built from stored items with no network request.
                    if (mRecentContainer == null) {
                        initRecentView(mView);
                        initRecentLayout();
                    }

                    setStickerKeyboardContainerHeightDynamically(mRecentContainer);
                    mRecentContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.RECENT, Enum.class);
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    break;
                case GIF:
                    resetLoading();

                    // The GIF panel also needs its button listeners and data once, right after
                    // inflation.
                    if (mGifContainer == null && mView != null) {
                        initGifView(mView);
                        setGifListener();
                        initGifLayout();
                    }

                    setStickerKeyboardContainerHeightDynamically(mGifContainer);
                    mGifContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.GIF, Enum.class);
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.GIF);
                        Event event = new Event(EventType.CHOOSE_GIF_ICON);
                        event.setWindowOpen(true);
                        EventBus.getDefault().post(event);
                    }
                    break;
                case ALPHABET:
                    resetLoading();
                    // The bottom tab bar hides while the alphabet shows; showSelectedTab brings it
                    // back when another page opens.
                    mKeyboardTabLayout.setVisibility(View.GONE);
                    if (mKeyboardContainerMain == null) {
                        initKeyboardView(mView);
                    }
                    // Suggestions stay hidden while search typing is active, so the search bar
                    // keeps that strip.
                    if (!mIgnoreTyping) {
                        showSuggestions();
                    }
                    mKeyboardContainerMain.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.ALPHABET, Enum.class);
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.ALPHABET);
                    }
                    break;
                // NO_SIGNED_IN only shows the status container and sizes it.
                case NO_SIGNED_IN:
                    mConnectionInfoView.setVisibility(View.VISIBLE);
                    setStickerKeyboardContainerHeightDynamically(mConnectionInfoView);
                    // The sign-in view is filled here only while the root is off screen; visible
                    // roots get it from notifyKeyboard.
                    if (!mView.isShown()) {
                        showUserStatusView(R.string.you_are_not_logged_in, getResources().getString(R.string.sign_in), false);
                    }
                    break;
            }
        } else if (!NetworkUtil.isNetworkAvailable()) {
            notifyKeyboard(KeyboardStateAction.STATE_NO_INTERNET_CONNECTION, mCurrentBottomTab);
        } else if (!mLoggedIn) {
            notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, mCurrentBottomTab);
        } else if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, mCurrentBottomTab);
        }
    }

    /**
     * Tells every existing pager adapter to reset its loading state, so a load started on a page
     * that was left does not block the next one.
     */
    public void resetLoading() {
        if (mGifPagerAdapter != null) {
            mGifPagerAdapter.resetLoading();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.resetLoading();
        }
        if (mPatternPagerAdapter != null) {
            mPatternPagerAdapter.resetLoading();
        }
        if (mEmojiconPagerAdapter != null) {
            mEmojiconPagerAdapter.resetLoading();
        }
    }


    /**
     * Hides the page in mCurrentBottomTab and reports its screen name through mApplication as it
     * closes, then opens keyboardPageType through showTab. Leaving ALPHABET also sets the new page
     * as the keyboard type, hides suggestions and shows the bottom tab bar. With no current page
     * it only calls showTab.
     */
    private void showSelectedTab(final KeyboardPageType keyboardPageType) {


        // Before the first page, nothing is hidden or reported.
        if (mCurrentBottomTab != null) {

            switch (mCurrentBottomTab) {

                case STICKER:
                    if (mEmojiContainer != null) {
                        mEmojiContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Stickers");
                    }

                    break;
                case GIF:
                    if (mGifContainer != null) {
                        mGifContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Gifs");

                    }
                    break;

                case PATTERN:
                    if (mPatternContainer != null) {

                        mPatternContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: FaceEmojis");

                    }
                    break;
                case SMILE:
                    if (mSmileContainer != null) {
                        mSmileContainer.setVisibility(View.GONE);

                        mApplication.sendScreenName("Keyboard: Emojis");


                    }
                    break;
                case RECENT:
                    if (mRecentContainer != null) {
                        mRecentContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Global Recent");

                    }
                    break;

                case ALPHABET:

                    if (mKeyboardContainerMain != null) {


                        mKeyboardContainerMain.setVisibility(View.GONE);



                        // The new type is set before suggestions hide, so the base class already
                        // treats the keyboard as a media page.
                        setCurrentKeyboardType(keyboardPageType);
                        hideSuggestions();

                        mKeyboardTabLayout.setVisibility(View.VISIBLE);
                        mApplication.sendScreenName("Keyboard: Alphabetical");
                    }

                    break;
            }

        }
        // showTab runs in every case, including when the old and new pages are the same.
        showTab(keyboardPageType);

    }

    /**
     * Drops every inflated panel, the GIF pager adapter, the sticker search adapter and any open
     * hint or popup before the base class rebuilds its views, so the next showTab inflates panels
     * with the column counts for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The GIF pager adapter is cleared even when no root exists yet.
        mGifPagerAdapter = null;
        // As in onCreateInputView, the stubs are nulled so each panel inflates again.
        if (mStubParentView != null) {
            mStubParentView.removeAllViews();
            mEmojiContainer = null;
            mGifContainer = null;
            mSmileContainer = null;
            mPatternContainer = null;
            mRecentContainer = null;
            if (mHintDialog != null) {
                mHintDialog.dismiss();
            }
            if (mEmojiconPagerAdapter != null && mEmojiconPagerAdapter.isPopupActive()) {
                mEmojiconPagerAdapter.dismissPopup();
            }

            // The first-loaded flag and the search adapter are reset so both are built again for
            // the new layout.
            KeyboardManager.getInstance().setFirstLoaded(false);
            mStickerSearchAdapter = null;

        }

        // The base class handles the configuration change after the panels are dropped.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the sticker sets and builds the sticker pager with its two tab strips. Page 0 holds
     * recent stickers and every later page one set. The outer strip shows plain tabs; the inner
     * strip shows greyscale set images, an animated mark for .gif sets and a "New" badge. The page
     * listener clears badges and New rows as sets are viewed and colours the selected tab image.
     */
    private void initStickerLayout() {

        // The database tab list drives both the tab button badge and each set's "New" badge.
        mAddToKeyboardItems = StickerDbManager.getInstance().getTabList();

        mNewStickerCount = mAddToKeyboardItems.size();
        if (mNewStickerCount > 0) {

            // The button's image follows the last row's status; for example rows [New, Old] leave
            // the plain icon.
            for (AddToKeyboardItem stickerDbItem : mAddToKeyboardItems) {
                if (stickerDbItem.getStatus().equals("New")) {
                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker_with_new);

                } else {
                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker);

                }
            }

        }

        // Reset before loading; the callback may move it to 1 when there are no recent stickers.
        mStickerPreviousPosition = 0;
        // The callback assumes the response holds at least one set, since page 0's list is read
        // without a size check.
        KeyboardManager.getInstance().getStickerList(new CallbackAdapter<List<Map<StickerNameAndMainImage, List<ImagesBean>>>>() {
            @Override
            public void success(final List<Map<StickerNameAndMainImage, List<ImagesBean>>> maps) {

                // The progress bar hides on success only; a failure leaves it up.
                mStickerLoadingProgress.setVisibility(View.GONE);
                mFirstTabStickerImages = new ArrayList<>();
                mMaps = maps;
                final List<ImageListSet> mStickerImageList = new ArrayList<>();
                // Only the first set, page 0, is reversed.
                boolean isFirstList = true;
                int stickersPosition = 0;

                for (Map<StickerNameAndMainImage, List<ImagesBean>> mapItem : mMaps) {
                    for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mapItem.entrySet()) {

                        List<ImagesBean> stickerImages = entry.getValue();

                        if (isFirstList) {

                            Collections.reverse(stickerImages);
                            isFirstList = false;
                        }


                        // every set after the first one starts with a copy of its first image
                        if (stickersPosition != 0) {
                            // Example: a later set [a, b, c] becomes [a, a, b, c], so its list
                            // shows the first image twice.
                            stickerImages.add(0, stickerImages.get(0));
                        }

                        // Each ImageListSet carries the set's main image, slugs and images for one
                        // pager page.
                        ImageListSet mStickerInfo = new ImageListSet();
                        mStickerInfo.setSetUrl(entry.getKey().getStickerMainImage());
                        mStickerInfo.setStickerSetSlug(entry.getKey().getStickerSetSlug());
                        mStickerInfo.setOwnerSlug(entry.getKey().getOwnerSlug());
                        mStickerInfo.setImageUris((ArrayList<ImagesBean>) stickerImages);
                        mStickerImageList.add(mStickerInfo);

                    }
                    // The page position advances per map, so every entry in one map shares the
                    // same position.
                    stickersPosition++;
                }

                // mFirstTabStickerImages copies page 1's images, the first set after recent, for
                // the empty-search suggestions; the copies keep only src, original src and social.
                if (mStickerImageList.size() > 1) {
                    for (ImagesBean imagesBeen : mStickerImageList.get(1).getImageUris()) {
                        ImagesBean stickerSearchItem = new ImagesBean();
                        stickerSearchItem.setSrc(imagesBeen.getSrc());
                        stickerSearchItem.setOriginalSrc(imagesBeen.getOriginalSrc());
                        stickerSearchItem.setSocial(imagesBeen.getSocial());

                        mFirstTabStickerImages.add(stickerSearchItem);
                    }
                    // Stickers loading behind a visible status view raise showStickerHint, which
                    // showTab lowers when the page opens.
                    if (mCurrentBottomTab == KeyboardPageType.STICKER && mConnectionInfoView.getVisibility() == View.VISIBLE) {
                        showStickerHint = true;
                    }
                }
                if (mStickerImageList.get(0).getImageUris().size() > 0) {
                    Collections.reverse(mStickerImageList.get(0).getImageUris());
                }

                // Kind 1 marks this KeyboardPagerAdapter as the sticker pager; mSmilesAdapter is
                // rebuilt on it.
                mPagerAdapter = new KeyboardPagerAdapter<>(SoftKeyboard.this, mStickerImageList, new String[]{"One, Two"}, R.layout.item_emoji_pager, 1, mShareView);
                mSmilesAdapter = new SmilesAdapter(SoftKeyboard.this, mPagerAdapter);

                // Both tab strips are bound to this pager further down.
                mMainPager.setAdapter(mPagerAdapter);

                final LayoutInflater outerInflater = LayoutInflater.from(mOuterTabLayout.getContext());
                // Outer strip tabs show no set image: position 0 hides the badge and image, and
                // later positions also hide the recent button but still load the set image into
                // the hidden view.
                mOuterTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

                    @Override
                    public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {

                        final LinearLayout layout = (LinearLayout) outerInflater.inflate(R.layout.item_tab_layout, container, false);
                        final SimpleDraweeView stickerImage = (SimpleDraweeView) layout.findViewById(R.id.tabImage);
                        final ImageView stickerRecentButton = (ImageView) layout.findViewById(R.id.recentEmojyButton);
                        stickerRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), StickerThemeHelper.getInstance().getRecentIcon()));

                        final ImageView stickerNewImage = (ImageView) layout.findViewById(R.id.stickerNewItem);

                        // Position 0 is the recent page, which shows the recent button.
                        switch (position) {

                            case 0:
                                stickerNewImage.setVisibility(View.GONE);
                                stickerImage.setVisibility(View.GONE);
                                break;

                        }
                        // Later positions look up their set's main image by page index in mMaps.
                        if (position > 0) {
                            stickerNewImage.setVisibility(View.GONE);
                            stickerImage.setVisibility(View.GONE);
                            stickerRecentButton.setVisibility(View.GONE);

                            String mStickerTabImage = null;
                            // The last entry of the page's map supplies the image.
                            for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                                mStickerTabImage = entry.getKey().getStickerMainImage();

                            }
                            FrescoImageLoader mImageLoaderAsync = new FrescoImageLoader(SoftKeyboard.this, stickerImage, false);
                            mImageLoaderAsync.load(mStickerTabImage);

                        }
                        return layout;
                    }
                });

                final LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());
                mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

                    @Override
                    public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {

                        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_tab_layout, container, false);
                        final SimpleDraweeView stickerImage = (SimpleDraweeView) layout.findViewById(R.id.tabImage);
                        final ImageView stickerRecentButton = (ImageView) layout.findViewById(R.id.recentEmojyButton);
                        final ImageView animatedImageView = (ImageView) layout.findViewById(R.id.animated);
                        stickerRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), StickerThemeHelper.getInstance().getRecentIcon()));
                        // A .gif extension on the page's first image marks the tab as animated.
                        animatedImageView.setVisibility(getItemType(position).equals(".gif") ? View.VISIBLE : View.GONE);
                        final ImageView stickerNewImage = (ImageView) layout.findViewById(R.id.stickerNewItem);
                        // Every tab image starts greyscale; the page listener clears the filter on
                        // the selected tab only.
                        final ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);
                        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        stickerImage.setColorFilter(filter);

                        switch (position) {

                            case 0:
                                stickerNewImage.setVisibility(View.GONE);
                                stickerImage.setVisibility(View.GONE);
                                stickerRecentButton.setVisibility(View.GONE);
                                break;

                        }
                        if (position > 0) {
                            stickerRecentButton.setVisibility(View.GONE);
                            String mStickerTabImage = null;
                            String stickerName = null;
                            for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                                mStickerTabImage = entry.getKey().getStickerMainImage();

                                stickerName = entry.getKey().getStickerName();
                            }
                            // Rows are scanned in order: the first row naming this set with status
                            // New shows the badge and stops the scan; each row not New hides it,
                            // so a New row for another set leaves the badge as it was.
                            for (AddToKeyboardItem item : mAddToKeyboardItems) {

                                if (item.getName().equals(stickerName) && item.getStatus().equals("New")) {
                                    stickerNewImage.setVisibility(View.VISIBLE);

                                    break;
                                } else if (!item.getStatus().equals("New")) {
                                    stickerNewImage.setVisibility(View.GONE);
                                }
                            }

                            FrescoImageLoader mImageLoaderAsync = new FrescoImageLoader(SoftKeyboard.this, stickerImage, false);
                            mImageLoaderAsync.load(mStickerTabImage);

                            return layout;

                        } else
                            return layout;
                    }

                    private String getItemType(final int position) {
                        String url = null;
                        // Pages beyond the list or without images yield no URL.
                        if (mStickerImageList.size() > position) {
                            if (mStickerImageList.get(position).getImageUris().size() > 0) {

                                url = mStickerImageList.get(position).getImageUris().get(0).getSrc();
                            }
                        }

                        // Returns the extension with its dot, such as ".gif", or "" when there is
                        // no URL or no dot.
                        return url != null && url.lastIndexOf(".") >= 0 ? url.substring(url.lastIndexOf(".")) : "";

                    }
                });


                // Both strips follow the same pager, so a tap on either moves both.
                mOuterTabLayout.setViewPager(mMainPager);
                mTabLayout.setViewPager(mMainPager);

                // With sets loaded but an empty recent page, the pager opens on page 1, the first
                // set, and that position is remembered.
                if (mStickerImageList.size() > 1) {

                    if (mStickerImageList.get(0).getImageUris().isEmpty()) {

                        mStickerPreviousPosition = mWithoutRecentItemPosition;
                        mMainPager.setCurrentItem(mWithoutRecentItemPosition);
                    }

                } else
                    mMainPager.setCurrentItem(0);

                // When opening on page 1, tab 1's image is shown in colour at once.
                if (mStickerPreviousPosition == 1) {
                    ImageView mOnlyOneStickerTab = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                    mOnlyOneStickerTab.setColorFilter(null);
                }

                // The page listener is set on the outer strip, and it also updates the inner
                // strip's tabs.
                mOuterTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {

                        // The tab list is read again on each page change, since earlier visits may
                        // have deleted rows.
                        mAddToKeyboardItems = StickerDbManager.getInstance().getTabList();

                        String stickerName = null;
                        for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                            stickerName = entry.getKey().getStickerName();
                        }
                        // Visiting a New set deletes its row once; when the count reaches zero the
                        // sticker tab icon drops its badge.
                        for (AddToKeyboardItem newItem : mAddToKeyboardItems) {

                            if (newItem.getName().equals(stickerName) && newItem.getStatus().equals("New") && (position != mStickerPreviousPosition)) {
                                StickerDbManager.getInstance().deleteStickerFromDB(newItem.getName());
                                mNewStickerCount = mNewStickerCount - 1;
                                if (mNewStickerCount == 0) {
                                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker);
                                }
                                break;
                            }
                        }
                        // With no recent stickers and at most two pages, tab 1's image is coloured
                        // or greyed by its own rule.
                        if (mStickerImageList.get(0).getImageUris().size() == 0 && mMainPager.getAdapter().getCount() <= 2) {

                            final ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                            // Moving to page 0 greys tab 1's image.
                            if (position == 0) {

                                ImageView mCurrentTabImage = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                                mCurrentTabImage.setColorFilter(filter);

                            } else {

                                // Coming from page 1 shows page 0's badge if the set is in the tab
                                // list.
                                if (mStickerPreviousPosition == 1) {

                                    ImageView mNewImage = (ImageView) mTabLayout.getTabAt(0).findViewById(R.id.stickerNewItem);

                                    for (AddToKeyboardItem newItem : mAddToKeyboardItems) {

                                        if (newItem.getName().equals(stickerName)) {

                                            mNewImage.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                    mStickerPreviousPosition = position;

                                } else {
                                    ImageView mOnlyOneStickerTab = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                                    ImageView mNewImage = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.stickerNewItem);

                                    mOnlyOneStickerTab.setColorFilter(null);
                                    if (mNewImage.getVisibility() == View.VISIBLE) {

                                        mNewImage.setVisibility(View.GONE);

                                    }
                                }

                            }
                        } else {
                            // The general case greys the previous tab's image, colours the current
                            // one and clears its badge.
                            ImageView mCurrentTabImage = (ImageView) mTabLayout.getTabAt(position).findViewById(R.id.tabImage);
                            ImageView mPreviousTabImage = (ImageView) mTabLayout.getTabAt(mStickerPreviousPosition).findViewById(R.id.tabImage);
                            ImageView mNewImage = (ImageView) mTabLayout.getTabAt(position).findViewById(R.id.stickerNewItem);


                            final ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            // The previous tab comes from mStickerPreviousPosition, which is
                            // updated at the end of this callback.
                            mPreviousTabImage.setColorFilter(filter);
                            mCurrentTabImage.setColorFilter(null);
                            if (mNewImage.getVisibility() == View.VISIBLE) {
                                mNewImage.setVisibility(View.GONE);
                            }
                        }
                        // Stored last, so the greying above still sees the old position.
                        mStickerPreviousPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            @Override
            public void failure(final Throwable body) {

            }
        });
    }


    /**
     * Builds three recent pages, stickers, GIFs and generated images, from
     * KeyboardManager.getRecentItems, with text tabs for positions 0 to 2.
     */
    private void initRecentLayout() {
        // The stored list is what the market button reads to pick the market screen from the
        // recent page.
        recentList = KeyboardManager.getInstance().getRecentItems();
        mRecentPagerAdapter = new RecentPagerAdapter(recentList, SoftKeyboard.this, mShareView);
        mRecentPager.setAdapter(mRecentPagerAdapter);

        final LayoutInflater inflater = LayoutInflater.from(mRecentTabLayout.getContext());
        // Tabs above 2 get no title.
        mRecentTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_recent_tab_layout, container, false);
                CustomTextView recentTittle = (CustomTextView) layout.findViewById(R.id.tabRecentTittle);
                recentTittle.setTextColor(ContextCompat.getColor(getApplicationContext(), StickerThemeHelper.getInstance().getRecentTitleColor()));


                switch (position) {

                    case 0:
                        recentTittle.setText(R.string.recent_tab_stickers);
                        break;
                    case 1:
                        recentTittle.setText(R.string.recent_tab_gifs);
                        break;
                    case 2:
                        recentTittle.setText(R.string.recent_tab_generated);
                        break;

                }
                return layout;

            }
        });

        // The strip is bound after the custom tab view is set, so tabs are built with titles.
        mRecentTabLayout.setViewPager(mRecentPager);
    }

    /**
     * Requests generated-image sets from offset for limit items; success hides the progress and
     * rebuilds the pager, failure does nothing.
     */
    private void initPatternsLayout(int offset, int limit) {
        KeyboardManager.getInstance().getPatternList(offset, limit,
                new CallbackAdapter<ArrayList<ArrayList<ImagesBean>>>() {
                    @Override
                    public void success(ArrayList<ArrayList<ImagesBean>> patternList) {
                        // Hidden on success only; a failed request leaves the progress shown.
                        mPatternLoadingProgress.setVisibility(View.GONE);
                        showPatterns(patternList);
                    }

                    @Override
                    public void failure(Throwable body) {
                    }
                });
    }

    /**
     * Builds the generated-image pager. Page 0 is recent, page 1 crop and pages from 2 face sets.
     * The lower strip labels pages 0 to 2; a second image strip, built only when page 2 has
     * images, shows one round image per page. Selecting a page above 1 brings up the image strip
     * with its first two tabs hidden and clears "New" rows as sets are viewed; going back below 2
     * restores the lower strip.
     */
    private void showPatterns(ArrayList<ArrayList<ImagesBean>> patternList) {

        // A new pager starts with no face set visited yet.
        mCanHideNewItem = false;
        mEmojiFaceFirstItemScrolled = false;

        // The new-set list drives the pattern tab badge and the tab badges below.
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
        } else mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);

        // Each list becomes one pager page in order.
        ArrayList<ImageListSet> mFullGeneratedList = new ArrayList<>();
        // A stored tab list whose third entry is empty takes precedence over the loaded patterns
        if ((KeyboardManager.getInstance().getPatternTabList() != null &&
                KeyboardManager.getInstance().getPatternTabList().size() > 2) &&
                KeyboardManager.getInstance().getPatternTabList().get(2).size() == 0) {

            // The stored tab list is used as-is, one page per list.
            for (ArrayList<ImagesBean> patternTabLiast : KeyboardManager.getInstance().getPatternTabList()) {
                ImageListSet recentAndCropMeListSet = new ImageListSet();
                recentAndCropMeListSet.setImageUris(patternTabLiast);
                mFullGeneratedList.add(recentAndCropMeListSet);
            }
        } else {
            for (ArrayList<ImagesBean> patterns : patternList) {
                ImageListSet imageListSet = new ImageListSet();
                imageListSet.setImageUris(patterns);
                mFullGeneratedList.add(imageListSet);
            }
        }



        // Kind 3 marks this adapter as the generated-image pager.
        mPatternPagerAdapter =
                new KeyboardPagerAdapter<ImageListSet>(this, mFullGeneratedList, new String[]{"One, Two"},
                        R.layout.item_emoji_pager, 3, mShareView);
        mPatternMainPager.setAdapter(mPatternPagerAdapter);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Tabs 0 to 2 get fixed content; later tabs are blank, since the image strip shows the
        // face sets.
        mPatternTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_pattern_tab_layout,
                        container, false);
                final OvalImageView emojiFaceImage = (OvalImageView) linearLayout.findViewById(R.id.tabPatternImageView);
                final CustomTextView patternTitle = (CustomTextView) linearLayout.findViewById(R.id.tabPatternTittle);
                patternTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                final ImageView patternRecentButton = (ImageView) linearLayout.findViewById(R.id.recentPatternButton);
                patternRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        StickerThemeHelper.getInstance().getPatternRecentButtonBackground()));
                ImageView patternNewImage = (ImageView) linearLayout.findViewById(R.id.patternNewItem);
                ImageView cropMeNewImage = (ImageView) linearLayout.findViewById(R.id.cropMeNewItem);

                // The round image stays hidden in this strip for every position.
                emojiFaceImage.setVisibility(View.GONE);

                // Position 1 is the crop page, which shows its "New" mark when a crop_me row is
                // flagged New.
                switch (position) {
                    case 0:
                        patternRecentButton.setVisibility(View.VISIBLE);
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setVisibility(View.GONE);
                        break;
                    case 1:
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setText(R.string.cropme);
                        patternTitle.setVisibility(View.VISIBLE);
                        patternRecentButton.setVisibility(View.GONE);

                        // Only the crop_me row decides the crop badge.
                        for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                            if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                cropMeNewImage.setVisibility(View.VISIBLE);
                                break;
                            }
                        }

                        break;
                    case 2:
                        patternTitle.setVisibility(View.VISIBLE);
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setText(R.string.emojiface);
                        patternRecentButton.setVisibility(View.GONE);
                        break;
                    default:
                        patternNewImage.setVisibility(View.GONE);
                        patternTitle.setVisibility(View.GONE);
                        patternRecentButton.setVisibility(View.GONE);
                        cropMeNewImage.setVisibility(View.GONE);
                        break;
                }

                return linearLayout;
            }
        });
        // The lower strip is bound before the starting page is chosen, so the selection shows in
        // it.
        mPatternTabLayout.setViewPager(mPatternMainPager);
        // An empty recent page opens the crop page with crop load-more on.
        if (mFullGeneratedList.size() > 0 && mFullGeneratedList.get(0).getImageUris().isEmpty()) {
            mPatternMainPager.setCurrentItem(1);
            mPatternPagerAdapter.setEnableCropLoadMore(true);
            mPatternPagerAdapter.setRecyclerViewScrollListener(false);
            mCheckedPosition = 1;
        } else {
            mCheckedPosition = 0;
            mPatternMainPager.setCurrentItem(0);
        }

        // The image strip is built only when page 2 exists and has images.
        if (mFullGeneratedList.size() > 2 && mFullGeneratedList.get(2).getImageUris() != null &&
                mFullGeneratedList.get(2).getImageUris().size() != 0) {

            LayoutInflater imageInflater = LayoutInflater.from(this);
            // Every tab gets a greyscale image; the page listener turns the selected one back to
            // colour.
            mPatternImageTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LinearLayout linearLayout = (LinearLayout) imageInflater.inflate(R.layout.item_pattern_tab_layout,
                            container, false);
                    final OvalImageView emojiFaceImage = (OvalImageView) linearLayout.findViewById(R.id.tabPatternImageView);
                    final CustomTextView patternTitle = (CustomTextView) linearLayout.findViewById(R.id.tabPatternTittle);
                    patternTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                    final ImageView patternRecentButton = (ImageView) linearLayout.findViewById(R.id.recentPatternButton);
                    patternRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            StickerThemeHelper.getInstance().getRecentIcon()));
                    ImageView patternNewImage = (ImageView) linearLayout.findViewById(R.id.patternNewItem);

                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    emojiFaceImage.setColorFilter(filter);

                    patternRecentButton.setVisibility(View.GONE);
                    patternTitle.setVisibility(View.GONE);

                    // An empty page 2 hides the image for every tab.
                    if (mFullGeneratedList.get(2).getImageUris().size() == 0) {
                        emojiFaceImage.setVisibility(View.GONE);
                    }

                    // Positions 0 and 1 never show an image or title in this strip.
                    if (position >= 2) {
                        emojiFaceImage.setVisibility(View.VISIBLE);
                        // A set is identified by the set id of its first image, matched against
                        // database row names.
                        String emojiFaceSetID = mFullGeneratedList.get(position).getImageUris().get(0).getSetId();
                        for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                            if (addToKeyboardItem.getName().equals(emojiFaceSetID) && addToKeyboardItem.getStatus().equals("New")) {
                                patternNewImage.setVisibility(View.VISIBLE);
                                break;
                            } else if (!addToKeyboardItem.getStatus().equals("New")) {
                                patternNewImage.setVisibility(View.GONE);
                            }
                        }
                    } else patternTitle.setVisibility(View.GONE);

                    // Glide loads the first image of each page, centre-cropped, into its round
                    // tab.
                    if (mFullGeneratedList.get(position).getImageUris().size() > 0) {
                        Glide.with(getApplicationContext()).load(mFullGeneratedList.get(position).getImageUris().get(0).getSrc()).
                                centerCrop().into(emojiFaceImage);
                    }

                    return linearLayout;
                }
            });
            // The image strip shares the pager with the lower strip and starts hidden.
            mPatternImageTabLayout.setViewPager(mPatternMainPager);
            mPatternTabLayout.setVisibility(View.VISIBLE);
            mPatternImageTabLayout.setVisibility(View.GONE);

            // Page changes on this strip drive both strips and the "New" bookkeeping.
            mPatternImageTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Crop load-more is on only for page 1, and setRecyclerViewScrollListener gets
                    // the opposite flag.
                    mPatternPagerAdapter.setEnableCropLoadMore(position == 1);
                    mPatternPagerAdapter.setRecyclerViewScrollListener(position != 1);

                    // Positions above 1 are face sets, shown with the image strip.
                    if (position > 1) {
                        ImageView cropMeNewImage = (ImageView) mPatternTabLayout.getTabAt(1).findViewById(R.id.cropMeNewItem);
                        // Leaving the crop page for a face set deletes the crop_me New row.
                        if (mFaceEmojisPreviousPosition == 1) {
                            cropMeNewImage.setVisibility(View.GONE);
                            for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                    cropMeNewImage.setVisibility(View.GONE);
                                    mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                    if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                        mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                    }
                                    break;
                                }
                            }
                        }

                        // The strips swap only when the stored tab list has face sets on page 2.
                        if (KeyboardManager.getInstance().getPatternTabList() != null &&
                                KeyboardManager.getInstance().getPatternTabList().size() > 2 &&
                                KeyboardManager.getInstance().getPatternTabList().get(2).size() > 0) {
                            mPatternTabLayout.getTabAt(2).setVisibility(View.GONE);
                            mPatternImageTabLayout.getTabAt(0).setVisibility(View.GONE);
                            mPatternImageTabLayout.getTabAt(1).setVisibility(View.GONE);
                            mPatternImageTabLayout.setVisibility(View.VISIBLE);
                            // All face tab images are greyed before the current one is coloured.
                            for (int i = 2; i < mFullGeneratedList.size(); i++) {
                                OvalImageView emojiFaceTabImage = (OvalImageView) mPatternImageTabLayout.getTabAt(i).findViewById(R.id.tabPatternImageView);
                                emojiFaceTabImage.setGreyScaled(true);
                            }

                            OvalImageView currentTabImage = (OvalImageView) mPatternImageTabLayout.getTabAt(position).findViewById(R.id.tabPatternImageView);
                            ImageView patternNewImage = (ImageView) mPatternImageTabLayout.getTabAt(position).findViewById(R.id.patternNewItem);
                            final ImageView patternNewImageFirstEmojiTab = (ImageView) mPatternImageTabLayout.getTabAt(2).findViewById(R.id.patternNewItem);

                            //noinspection ConstantConditions
                            currentTabImage.invalidate();
                            // The current face tab is shown in colour.
                            currentTabImage.setGreyScaled(false);
                            String emojiFaceSetID = mFullGeneratedList.get(position).getImageUris().get(0).getSetId();
                            String emojiFaceFirstSetID = mFullGeneratedList.get(2).getImageUris().get(0).getSetId();

                            // Any face set other than the first allows New rows to be cleared.
                            if (position != 2)
                                mCanHideNewItem = true;

                            // Once allowed, the first set's New row is deleted whenever another
                            // set is selected, and the selected set's own row as well.
                            if (mCanHideNewItem) {
                                if (position != 2) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(emojiFaceFirstSetID);
                                    patternNewImageFirstEmojiTab.setVisibility(View.GONE);
                                }
                                mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                    mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                }

                                // Only the first New row matching the selected set is deleted.
                                for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                    if (addToKeyboardItem.getName().equals(emojiFaceSetID) &&
                                            addToKeyboardItem.getStatus().equals("New")) {
                                        EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                        patternNewImage.setVisibility(View.GONE);
                                        if (position != 2) {
                                            EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(emojiFaceFirstSetID);
                                            patternNewImageFirstEmojiTab.setVisibility(View.GONE);
                                        }
                                        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                        if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Records that a face set was shown, so returning below 2 allows clearing
                        // later.
                        mEmojiFaceFirstItemScrolled = true;
                    } else {
                        // Returning to the lower tabs after a face set also allows clearing.
                        if (mEmojiFaceFirstItemScrolled) {
                            mCanHideNewItem = true;
                        }
                        // The lower strip's tab 2 reappears while the image strip hides.
                        mPatternImageTabLayout.setVisibility(View.GONE);
                        mPatternTabLayout.getTabAt(2).setVisibility(View.VISIBLE);

                        // Switching between pages 0 and 1 clears the crop_me New row.
                        if (position != mCheckedPosition) {
                            ImageView cropMeNewImage = (ImageView) mPatternTabLayout.getTabAt(1).findViewById(R.id.cropMeNewItem);
                            for (AddToKeyboardItem addToKeyboardItem : mEmojiFaceSetAddToKeyboardItems) {
                                if (addToKeyboardItem.getName().equals("crop_me") && addToKeyboardItem.getStatus().equals("New")) {
                                    EmojiFaceDbManager.getInstance().deleteEmojiFaceFromDB(addToKeyboardItem.getName());
                                    cropMeNewImage.setVisibility(View.GONE);
                                    mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
                                    if (EmojiFaceDbManager.getInstance().getNewTabList().size() == 0) {
                                        mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
                                    }
                                    break;
                                }
                            }
                        }
                        // The settled lower tab is remembered for the next comparison.
                        mCheckedPosition = position;
                    }

                    // Every page change updates this, which the recent refresh reads.
                    mFaceEmojisPreviousPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Builds the emoji pager from the recent list plus the standard groups. Page 0 is recent with
     * an icon tab, and each other tab shows its group's first emoji. Logged-out users and an empty
     * recent list start on page 1; scrolling back to page 0 while logged out raises the sign-in
     * view.
     */
    private void initEmotionsLayout(List<Emojicon> recent) {
        // The standard groups come back with the recent list first.
        final List<List<Emojicon>> smileList = KeyboardManager.getInstance().getStandartEmojis(recent);

        mEmojiconPagerAdapter =
                new KeyboardPagerAdapter<>(this, smileList, new String[]{"", ""}, R.layout.item_emoji_pager,
                        2, mShareView);
        mSmileMainPager.setAdapter(mEmojiconPagerAdapter);

        // An empty recent list opens the first standard group.
        if (recent.isEmpty()) {
            mSmileMainPager.setCurrentItem(mWithoutRecentItemPosition);
            mEmojiPreviousPosition = mWithoutRecentItemPosition;
        }

        LayoutInflater inflater = LayoutInflater.from(mSmileTabLayout.getContext());
        mSmileTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_smile_tab_layout, container, false);
                final TextView smileText = (TextView) linearLayout.findViewById(R.id.new_tab_text);
                final ImageView smileRecentButton = (ImageView) linearLayout.findViewById(R.id.recentEmojyButton);

                smileRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        StickerThemeHelper.getInstance().getRecentIcon()));

                // Groups that are null or empty keep the default tab layout.
                if (position == 0) {
                    smileText.setVisibility(View.GONE);
                    smileRecentButton.setVisibility(View.VISIBLE);
                } else if (smileList.get(position) != null && smileList.get(position).size() > 0) {
                    smileText.setText(smileList.get(position).get(0).getEmoji());
                    smileRecentButton.setVisibility(View.GONE);
                    smileText.setVisibility(View.VISIBLE);
                }
                return linearLayout;
            }
        });
        mSmileTabLayout.setViewPager(mSmileMainPager);

        // Page 0 is kept only when logged in and the recent group is non-empty; otherwise page 1
        // opens.
        if (mLoggedIn && smileList.get(0).size() != 0) {
            mEmojiPreviousPosition = 0;
        } else {
            mSmileMainPager.setCurrentItem(1);
            mEmojiPreviousPosition = 1;
        }

        mSmileTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recent emojis are reserved for signed-in users, so page 0 while logged out shows
                // the sign-in view with type STICKER.
                if (!mLoggedIn && position == 0) {
                    notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, KeyboardPageType.STICKER);
                }
                mEmojiPreviousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Loads the first GIF page for the current orientation and hands it to showGifs; only the page
     * size differs between the branches.
     */
    private void initGifLayout() {
        if (Util.isPortrait(this)) {
            // Page sizes fill whole grid rows: 10 is 5 rows of the 2 portrait columns, 12 is 3
            // rows of the 4 landscape columns. loadMoreMyGifs uses the same sizes. On failure
            // only the loading progress is hidden.
            KeyboardManager.getInstance().getGifData(1, 10, new CallbackAdapter<ArrayList<ArrayList<?>>>() {
                @Override
                public void success(ArrayList<ArrayList<?>> arrayLists) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                    showGifs(arrayLists);
                }

                @Override
                public void failure(Throwable body) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                }
            });
        } else if (!Util.isPortrait(this)) {
            // Landscape uses 12 items per page.
            KeyboardManager.getInstance().getGifData(1, 12, new CallbackAdapter<ArrayList<ArrayList<?>>>() {
                @Override
                public void success(ArrayList<ArrayList<?>> arrayLists) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                    showGifs(arrayLists);
                }

                @Override
                public void failure(Throwable body) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the GIF pager: page 0 recent, 1 trending, 2 the user's own GIFs. An empty recent list
     * opens trending. Selecting page 2 rebuilds its list from gifList.get(2) with a new adapter,
     * layout manager and endless listener each time.
     */
    private void showGifs(final ArrayList<ArrayList<?>> gifList) {
        if (mGifMainPager != null) {
            // A new GIF pager allows more of the user's GIFs to load again.
            mFullMyGifList = false;
            mGifPagerAdapter = new GifPagerAdapter(this, gifList, R.layout.item_gif_pager, mShareView);
            mGifMainPager.setAdapter(mGifPagerAdapter);

            // The first list is the recent GIFs; when it is empty the pager starts on trending.
            if (gifList.get(0).isEmpty()) {
                mGifMainPager.setCurrentItem(mWithoutRecentItemPosition);//set first trending
                mGifsPreviousPosition = 1;
            } else {
                mGifMainPager.setCurrentItem(0);
            }
            LayoutInflater inflater = LayoutInflater.from(mGifsTabLayout.getContext());
            mGifsTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LinearLayout tab = (LinearLayout) inflater.inflate(R.layout.item_gifs_tab_layout,
                            container, false);
                    ImageView recentGifsButton = (ImageView) tab.findViewById(R.id.recentGifsButton);
                    recentGifsButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            StickerThemeHelper.getInstance().getRecentIcon()));
                    CustomTextView gifsTitle = (CustomTextView) tab.findViewById(R.id.tabGifsTittle);
                    gifsTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                    // Tabs above 2 keep the default layout.
                    switch (position) {
                        case 0:
                            recentGifsButton.setVisibility(View.VISIBLE);
                            gifsTitle.setVisibility(View.GONE);
                            break;
                        case 1:
                            recentGifsButton.setVisibility(View.GONE);
                            gifsTitle.setVisibility(View.VISIBLE);
                            gifsTitle.setText(R.string.title_trending);
                            break;
                        case 2:
                            recentGifsButton.setVisibility(View.GONE);
                            gifsTitle.setVisibility(View.VISIBLE);
                            gifsTitle.setText(R.string.gifs_tab_my_gifs);
                            break;
                        default:
                            break;
                    }
                    return tab;
                }
            });
            mGifsTabLayout.setViewPager(mGifMainPager);
            mGifsTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mGifsPreviousPosition = position;
                    // Any pending loading state is reset on each page change.
                    mGifPagerAdapter.resetLoading();
                    // The user's GIF page is found by tag 2 and refilled from the initial list.
                    if (position == 2) {
                        View gifRecentPage = mGifMainPager.findViewWithTag(2);
                        CustomTextView emptyGifView = (CustomTextView) gifRecentPage.findViewById(R.id.no_dataList);
                        emptyGifView.setVisibility(View.GONE);
                        // Each selection starts a new adapter from the first page's data; earlier
                        // load-more results are not carried over.
                        GifResultAdapter gifAdapter = new GifResultAdapter((ArrayList) gifList
                                .get(2), SoftKeyboard.this, R.layout.item_gif_result);
                        gifAdapter.setShareView(mShareView);
                        RecyclerView gifRecyclerView = (RecyclerView) gifRecentPage.findViewById(R.id.gifContainer);
                        // An empty list shows the no_my_gifs text instead of the grid.
                        if (gifList.get(2).size() == 0) {
                            emptyGifView.setText(R.string.no_my_gifs);
                            gifRecyclerView.setVisibility(View.GONE);
                            emptyGifView.setVisibility(View.VISIBLE);
                        } else {
                            emptyGifView.setVisibility(View.GONE);
                            gifRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // 2 columns in portrait, 4 in landscape.
                        if (Util.isPortrait(SoftKeyboard.this)) {
                            mGifPortraitLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            gifRecyclerView.setLayoutManager(mGifPortraitLayoutManager);
                        } else {
                            mGifLandscapeLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                            gifRecyclerView.setLayoutManager(mGifLandscapeLayoutManager);
                        }
                        // The endless listener is bound to the layout manager created just above,
                        // so it must be set after that manager.
                        setMyGifEndlessScrollListener(gifRecyclerView, gifAdapter);
                        gifRecyclerView.setAdapter(gifAdapter);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Replaces the my-GIFs load-more listener. The old listener is removed from this RecyclerView
     * first, so repeated selection of page 2 does not stack listeners. Page sizes 10 and 12 match
     * initGifLayout.
     */
    private void setMyGifEndlessScrollListener(RecyclerView recyclerView, final GifResultAdapter gifResultAdapter) {
        // The old listener is removed from the current view only.
        if (mMyGifEndlessScrollListener != null) {
            recyclerView.removeOnScrollListener(mMyGifEndlessScrollListener);
        }
        if (Util.isPortrait(this)) {
            mMyGifEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGifPortraitLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!mFullMyGifList) {
                        loadMoreMyGifs(page, 10, gifResultAdapter);
                    }
                }
            };
            // The same setInKeyboard flag is set in both orientations.
            mMyGifEndlessScrollListener.setInKeyboard(true);
            recyclerView.addOnScrollListener(mMyGifEndlessScrollListener);
        } else {
            mMyGifEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGifLandscapeLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!mFullMyGifList) {
                        loadMoreMyGifs(page, 12, gifResultAdapter);
                    }
                }
            };
            mMyGifEndlessScrollListener.setInKeyboard(true);
            recyclerView.addOnScrollListener(mMyGifEndlessScrollListener);
        }

    }

    /**
     * Loads one more page of the user's GIFs into gifResultAdapter. An empty page marks the list
     * complete and stops further requests; a failure only clears loading.
     */
    private void loadMoreMyGifs(int page, int pageSize, final GifResultAdapter gifResultAdapter) {
        KeyboardManager.getInstance().getOnlyAllUserGif(page, pageSize, new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                mMyGifEndlessScrollListener.setLoading(false);
                gifResultAdapter.addMore(gifItems);
                // The empty page is still passed to addMore before the list is marked complete.
                if (gifItems.size() == 0) {
                    mFullMyGifList = true;
                }
            }

            @Override
            public void failure(Throwable body) {
                mMyGifEndlessScrollListener.setLoading(false);
            }
        });
    }

    //Stickers
    private void createAndShowStickerSearchLayout() {
        // Resets the result list to the sticker default list: recent stickers or, when there are
        // none, the first set's images.
        hideSuggestions();
        mSearchEditText.requestFocus();

        // The keyboard type is set to STICKER while the alphabet keys stay in front for typing.
        setCurrentKeyboardType(KeyboardPageType.STICKER);
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mStickerSearchRecyclerView.setLayoutManager(stickerLayoutManager);
        mEndlessScrollListener.setLoading(true);
        mRecentStickerResult = new ArrayList<>();
        mStickerEmptyView.setVisibility(View.GONE);

        // Recent stickers come from the database each time.
        mRecentStickerResult = RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType
                .STICKER).getImageUris();
        // The adapter is created once and refilled afterwards.
        if (mStickerSearchAdapter == null) {
            mStickerSearchAdapter = new StickerSearchAdapter(mRecentStickerResult, getApplicationContext(), mShareView);
        } else {
            mStickerSearchAdapter.setStickerSearchLoadingItems(mRecentStickerResult);
        }
        // No recent stickers: fall back to the first set's images, or the empty text when none are
        // loaded.
        if (mRecentStickerResult.isEmpty()) {
            if (mFirstTabStickerImages == null || mFirstTabStickerImages.isEmpty()) {
                mStickerEmptyView.setVisibility(View.VISIBLE);
                mStickerEmptyView.setText(R.string.no_stickers_to_show);
            } else {
                // The leading copy that initStickerLayout adds to every set after the first is
                // dropped once; mStickerRemoved keeps it from dropping a second image.
                if (mFirstTabStickerImages.size() > 1 && !mStickerRemoved) {
                    mFirstTabStickerImages.remove(0);
                    mStickerRemoved = true;
                }
                // The first-set images are added to the list already given to the adapter.
                mRecentStickerResult.addAll(mFirstTabStickerImages);
            }
            mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);

        } else {
            mStickerEmptyView.setVisibility(View.GONE);
            mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
            mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows GIF categories in a two-row horizontal grid; the list stays hidden until
     * getGifCategoryData fills it.
     */
    private void createAndShowGifSearchLayout() {
        hideSuggestions();
        setCurrentKeyboardType(KeyboardPageType.GIF);
        mSearchEditText.requestFocus();

        // Two rows scrolling horizontally.
        GridLayoutManager gifLayout = new GridLayoutManager(this, 2);
        gifLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStickerSearchRecyclerView.setLayoutManager(gifLayout);
        mStickerSearchRecyclerView.setVisibility(View.GONE);
        getGifCategoryData();
    }


    /**
     * One handler for every clickable view registered in this class, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard tab shows the alphabet page, deselects all media tabs, drops the cover
            // view, and offers the hint when the preview tab is the alphabet.
            case R.id.keyboardTab:
                mLongPressForOrdering.setVisibility(View.GONE);
                mMarketButton.setLongClickable(false);
                showSelectedTab(KeyboardPageType.ALPHABET);
                mRecentImageButton.setSelected(false);
                mSmileImageButton.setSelected(false);
                mStickerImageButton.setSelected(false);
                mGifsImageButton.setSelected(false);
                mPatternImageButton.setSelected(false);
                mNotClickableView.setVisibility(View.GONE);
                // The keyboard button becomes the checked tab.
                mCheckedImageButton = mKeyboardImageButton;
                changeMicVisibility();
                if (getKeyboardPreviewCurrentTab() == KeyboardPageType.ALPHABET) {
                    showLongPressHintDialog();
                }
                break;
            // The status view's keyboard button closes the status view and returns to the
            // alphabet.
            case R.id.keyboardButtonLayout:
                mConnectionInfoView.setVisibility(View.GONE);
                mNotClickableView.setVisibility(View.GONE);
                showSelectedTab(KeyboardPageType.ALPHABET);
                if (getKeyboardPreviewCurrentTab() == KeyboardPageType.ALPHABET) {
                    showLongPressHintDialog();
                }
                break;
            // Sign-in opens in a new task, since a service has no task of its own.
            case R.id.signInText:
                Intent intentSignIn = new Intent(this, SignInActivity.class);
                intentSignIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSignIn);
                break;
            // Each media tab hides the ordering hint, turns off the market button's long-click
            // (kept only for stickers), shows its page and selects its button.
            case R.id.smileTab:
                mLongPressForOrdering.setVisibility(View.GONE);
                mMarketButton.setLongClickable(false);
                showSelectedTab(KeyboardPageType.SMILE);
                mRecentImageButton.setSelected(false);
                mSmileImageButton.setSelected(true);
                mStickerImageButton.setSelected(false);
                mGifsImageButton.setSelected(false);
                mPatternImageButton.setSelected(false);
                mNotClickableView.setVisibility(View.VISIBLE);
                mCheckedImageButton = mSmileImageButton;
                break;
            case R.id.smileButtonLayout:
                mConnectionInfoView.setVisibility(View.GONE);
                mNotClickableView.setVisibility(View.GONE);
                showSelectedTab(KeyboardPageType.SMILE);
                break;
            case R.id.recentEmojiTab:
                mLongPressForOrdering.setVisibility(View.GONE);
                mMarketButton.setLongClickable(false);
                showSelectedTab(KeyboardPageType.RECENT);
                mRecentImageButton.setSelected(true);
                mSmileImageButton.setSelected(false);
                mStickerImageButton.setSelected(false);
                mGifsImageButton.setSelected(false);
                mPatternImageButton.setSelected(false);
                mNotClickableView.setVisibility(View.VISIBLE);
                mCheckedImageButton = mRecentImageButton;
                break;
            // Only the sticker tab keeps the market button long-clickable, for the ordering hint.
            case R.id.stickersTab:
                mMarketButton.setLongClickable(true);
                showSelectedTab(KeyboardPageType.STICKER);
                mRecentImageButton.setSelected(false);
                mSmileImageButton.setSelected(false);
                mStickerImageButton.setSelected(true);
                mGifsImageButton.setSelected(false);
                mPatternImageButton.setSelected(false);
                mNotClickableView.setVisibility(View.VISIBLE);
                mCheckedImageButton = mStickerImageButton;
                break;
            case R.id.gifsTab:
                mLongPressForOrdering.setVisibility(View.GONE);
                mMarketButton.setLongClickable(false);
                showSelectedTab(KeyboardPageType.GIF);
                mRecentImageButton.setSelected(false);
                mSmileImageButton.setSelected(false);
                mStickerImageButton.setSelected(false);
                mGifsImageButton.setSelected(true);
                mPatternImageButton.setSelected(false);
                mNotClickableView.setVisibility(View.VISIBLE);
                mCheckedImageButton = mGifsImageButton;
                break;
            case R.id.faceTab:
                mLongPressForOrdering.setVisibility(View.GONE);
                mMarketButton.setLongClickable(false);
                showSelectedTab(KeyboardPageType.PATTERN);
                mRecentImageButton.setSelected(false);
                mSmileImageButton.setSelected(false);
                mStickerImageButton.setSelected(false);
                mGifsImageButton.setSelected(false);
                mPatternImageButton.setSelected(true);
                mNotClickableView.setVisibility(View.VISIBLE);
                mCheckedImageButton = mPatternImageButton;
                break;
            // Opens the market screen that matches the current page. From recent: page 0 the
            // sticker market, page 1 the GIF market, page 2 GeneratedActivity. On GIFs: page 2
            // opens CloudGifsActivity, others the GIF market. On patterns: GeneratedActivity with
            // emojiFace above page 1, otherwise iCrop.
            case R.id.marketButton:
                // No network shows the status view, and being logged out the sign-in view, instead
                // of opening the market.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNoInternetView();
                } else if (!mLoggedIn) {
                    notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, KeyboardPageType.STICKER);
                } else {
                    Intent intent = new Intent(this, MarketActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only one tab button is selected at a time, so at most one of these blocks
                    // changes the intent.
                    if (mRecentImageButton.isSelected()) {
                        switch (mRecentPager.getCurrentItem()) {
                            case 0:
                                intent.putExtra("type", "sticker");
                                break;
                            case 1:
                                intent.putExtra("type", "gif");
                                break;
                            case 2:
                                intent = new Intent(this, GeneratedActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                break;
                        }
                    }
                    if (mGifsImageButton.isSelected()) {
                        if (mGifMainPager.getCurrentItem() == 2) {
                            intent = new Intent(this, CloudGifsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent.putExtra("type", "gif");
                        }
                    }
                    if (mPatternImageButton.isSelected()) {
                        intent = new Intent(this, GeneratedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (mPatternMainPager.getCurrentItem() > 1) {
                            intent.putExtra("type", "emojiFace");
                        } else {
                            intent.putExtra("type", "iCrop");
                        }
                    }
                    startActivity(intent);
                }
                break;
            // The search bar mic and the keyboard's voice key share this case.
            case R.id.keyboardSearchMicrophoneLayout:
            case R.id.voice_input:
                // Set before starting voice input, so onWindowShown restores the last page
                // afterwards.
                mVoiceRecActive = true;
                // Without an installed voice input, or without an alphabet keyboard, an
                // explanation screen opens instead.
                if (mVoiceRecognitionTrigger.isInstalled() && getCurrentAlphabetKeyboard() != null) {
                    mVoiceRecognitionTrigger.startVoiceRecognition(getCurrentAlphabetKeyboard().getDefaultDictionaryLocale());
                } else {
                    Intent voiceRecNotInstalledIntent = new Intent(getApplicationContext(), VoiceInputNotInstalledActivity.class);
                    voiceRecNotInstalledIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(voiceRecNotInstalledIntent);
                }
                break;
            // A single tap deletes one emoji or character.
            case R.id.smileDelateButtonLayout:
                mCursorHelper.deleteEmojiOrText(0, getCurrentInputConnection());
                break;
            // Opens GIF search: clears the field, enters search typing with the GIF flag, shows
            // the alphabet page for typing and loads the categories into the result list.
            case R.id.gif_search_btn_layout:
                hideSuggestions();
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                // The GIF flag is set before the field is cleared so later updateText runs search
                // GIFs.
                mGifSearching = true;
                mStickerSearching = false;
                mIgnoreTyping = true;
                if (getInputView().isShifted()) {
                    onRelease(-1);
                }

                mStickerEmptyView.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.GONE);
                mNotClickableView.setVisibility(View.GONE);
                // The alphabet page opens with the search container shown above it.
                showSelectedTab(KeyboardPageType.ALPHABET);
                mSearchEditText.setHint(R.string.search_gifs);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                createAndShowGifSearchLayout();
                // The search container is shown after the categories request starts.
                mStickerSearchContainer.setVisibility(View.VISIBLE);
                break;
            // Opens sticker search: clears the field, enters search typing with the sticker flag,
            // fills the result list with the default stickers and shows the alphabet page.
            case R.id.searchButtonLayout:
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                hideSuggestions();
                mIgnoreTyping = true;
                mGifSearching = false;
                mStickerSearching = true;
                if (getInputView().isShifted()) {
                    onRelease(-1);
                }

                // The default list is shown before the container becomes visible.
                createAndShowStickerSearchLayout();
                mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                mStickerSearchContainer.setVisibility(View.VISIBLE);
                showSelectedTab(KeyboardPageType.ALPHABET);
                mNotClickableView.setVisibility(View.GONE);
                mSearchEditText.setHint(R.string.search_stickers);
                if (mBackToCategoriesBtn != null) {
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mClearButtonLayout.setVisibility(View.GONE);
                }
                // Restarting input on the search field gives that view a fresh input session.
                getInputMethodManager().restartInput(mSearchEditText);
                break;
            // Leaves search and returns to the panel that opened it, judged by the hint: the
            // sticker hint returns to stickers, any other to GIFs; then every search flag and
            // control resets.
            case R.id.backButtonLayout:
                mSearchEditText.setText("");
                if (mStickerSearchContainer.getVisibility() == View.VISIBLE) {
                    mStickerSearchContainer.setVisibility(View.GONE);
                    // The hint is the only record of which search was open.
                    if (mSearchEditText.getHint().equals(getResources().getString(R.string.search_stickers))) {
                        showSelectedTab(KeyboardPageType.STICKER);
                    } else {
                        mKeyboardContainerMain.setVisibility(View.GONE);
                        mKeyboardTabLayout.setVisibility(View.VISIBLE);
                        showTab(KeyboardPageType.GIF);
                    }
                }
                mIgnoreTyping = false;
                mStickerSearching = false;
                mGifSearching = false;
                mBackToCategoriesBtn.setVisibility(View.GONE);
                mBackToTagsBtn.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.GONE);
                mMicButtonLayout.setVisibility(View.VISIBLE);
                mNotClickableView.setVisibility(View.VISIBLE);
                mLoadingProgressImageView.setVisibility(View.GONE);
                break;
            // The back buttons reuse the navigation event with an empty slug: state 1 reloads
            // categories, state 2 reloads the tags of gifTagSlug.
            case R.id.backToCategoriesGifButton:
                onEvent(new ChangeGifLayoutEvent(false, 1, ""));
                break;
            case R.id.backToTagsGifButton:
                onEvent(new ChangeGifLayoutEvent(false, 2, ""));
                break;
            // Clearing the search restores the mic and the default list of the active mode.
            case R.id.keyboardClearSearchLayout:
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                mClearButtonLayout.setVisibility(View.GONE);
                mMicButtonLayout.setVisibility(View.VISIBLE);
                mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                if (mStickerSearching) createAndShowStickerSearchLayout();
                else createAndShowGifSearchLayout();
                break;
            // Retry opens stickers only when online and logged in; offline it shows a toast.
            case R.id.buttonRetry:
                if (NetworkUtil.isNetworkAvailable()) {
                    if (mLoggedIn)
                        showSelectedTab(KeyboardPageType.STICKER);
                } else {
                    Toast.makeText(this, R.string.try_again_later, Toast.LENGTH_SHORT).show();
                }
                break;
            // Without camera permission HomeActivity opens to request it. Page 1, the crop page,
            // always opens MyCameraActivity. Other pages open EmojiCameraActivity once the
            // FILE_UNZIPPED preference is set, and MyCameraActivity before that.
            case R.id.cameraButtonlayout:
                if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(SoftKeyboard.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromKeyboard", "openCameraPermission");
                    startActivity(intent);
                    break;
                }
                // The crop page opens MyCameraActivity without checking FILE_UNZIPPED.
                if (mPatternMainPager.getCurrentItem() == 1) {
                    Intent intent = new Intent(SoftKeyboard.this, MyCameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }
                Intent inte;
                // FILE_UNZIPPED defaults to false.
                if (!Preferences.FILE_UNZIPPED.get(false)) {
                    inte = new Intent(SoftKeyboard.this, MyCameraActivity.class);
                } else {
                    inte = new Intent(SoftKeyboard.this, EmojiCameraActivity.class);
                }
                inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inte);
                break;
            // Asks HomeActivity to request storage permission, only while it is missing.
            case R.id.allowText:
                if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(SoftKeyboard.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromKeyboard", "openStoragePermission");
                    startActivity(intent);
                }
                break;
            // The upload button opens CloudGifsActivity in a new task.
            case R.id.gif_upload_btn_layout:
                Intent intent = new Intent(this, CloudGifsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Tapping the hint's transparent area closes the hint.
            case R.id.hint_transparent_view:
                mHintDialog.dismiss();
                break;
        }
    }


    /**
     * Adds the insets outline provider to the new keyboard view and stretches the window again for
     * it.
     */
    @Override
    public void setInputView(@NonNull View view) {
        super.setInputView(view);
        // The returned updater receives each inset set from onComputeInsets.
        mInsetsUpdater = ViewOutlineProviderCompatUtils.setInsetsOutlineProvider(view);
        updateSoftInputWindowLayoutParameters(mView);
    }

    /**
     * Lets the IME window fill the screen height with the input area pinned to the bottom;
     * onComputeInsets then limits the part that counts as covered and touchable.
     */
    private void updateSoftInputWindowLayoutParameters(View inputRootView) {
        final Window window = getWindow().getWindow();
        // The window itself always fills the height; only the input area and the root depend on
        // fullscreen mode.
        ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);

        if (inputRootView != null) {
            final boolean isFullscreenMode = isFullscreenMode();
            final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
            // onEvaluateFullscreenMode returns false, so this is always MATCH_PARENT here.
            final int layoutHeight = isFullscreenMode ? wrapContent : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);
            ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
            ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
            ViewLayoutUtils.updateLayoutHeightOf(inputRootView, layoutHeight);
        }
    }

    /**
     * Reports how much of the full-height window is keyboard. When the keyboard view shows, the
     * top is its height plus the search bar or suggestion strip; the touchable region runs from
     * there to 100 px below the bottom. Example: root 1200, keyboard 700 and strip 100 give a top
     * of 400. With a panel instead, only visible children tagged required_for_insets_calculation
     * count.
     */
    @Override
    public void onComputeInsets(@NonNull InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);

        final View parentView = mView;
        if (parentView != null) {
            final View visibleKeyboardView = getInputView();
            if (visibleKeyboardView != null) {
                final int keyboardContainerHeight = parentView.getHeight();
                // The first branch also runs when the inner container is missing, though only a
                // shown keyboard sets a touch region.
                if (visibleKeyboardView.isShown() || mKeyboardInnerContainer == null) {
                    // The search container takes precedence over the suggestion strip when both
                    // are shown.
                    final int suggestionHeight = (mStickerSearchContainer != null && mStickerSearchContainer.isShown()) ? mStickerSearchContainer.getHeight() : ((mContainerSuggestions != null && mContainerSuggestions.isShown()) ? mContainerSuggestions.getHeight() : 0);
                    // Example: 1200 - 700 - 100 = 400.
                    final int visibleTopY = keyboardContainerHeight - visibleKeyboardView.getHeight() - suggestionHeight;

                    if (visibleKeyboardView.isShown()) {
                        final int touchLeft = 0;
                        final int touchTop = visibleTopY;
                        final int touchRight = visibleKeyboardView.getWidth();
                        // The region reaches 100 px past the root's height.
                        final int touchBottom = keyboardContainerHeight + 100; // extending a bit more.
                        outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
                        outInsets.touchableRegion.set(touchLeft, touchTop, touchRight, touchBottom);
                    }
                    // setYCorrector gets the y where the keyboard view starts, 500 in the example.
                    getInputView().setYCorrector(visibleTopY + suggestionHeight);

                    // Content and visible insets are equal, so the host app resizes to the top of
                    // the keyboard area.
                    outInsets.contentTopInsets = visibleTopY;
                    outInsets.visibleTopInsets = visibleTopY;
                    mInsetsUpdater.setInsets(outInsets);
                } else {
                    // The keyboard view is not shown: only the visible children tagged
                    // for insets calculation count toward the covered height.
                    int visibleKeyboardHeight = 0;
                    // Example: visible tagged children of 300 and 150 px in a 1200 px root give
                    // insets of 750.
                    for (int childIndex = 0; childIndex < mKeyboardInnerContainer.getChildCount(); childIndex++) {
                        final View childView = mKeyboardInnerContainer.getChildAt(childIndex);
                        if (childView != null && ViewUtils.isShown(childView) && "required_for_insets_calculation".equals(childView.getTag()))
                            visibleKeyboardHeight += childView.getHeight();
                    }

                    // Untagged or hidden children do not count toward the covered height.
                    outInsets.contentTopInsets = keyboardContainerHeight - visibleKeyboardHeight;
                    outInsets.visibleTopInsets = keyboardContainerHeight - visibleKeyboardHeight;
                    mInsetsUpdater.setInsets(outInsets);
                }
            }

        }
    }

    /**
     * Text committed through here ends voice mode. During a search it replaces the search field's
     * text; otherwise it goes to the host editor.
     */
    public boolean commitText(String text) {
        mVoiceRecActive = false;
        // With no search active the result of the editor commit is returned; with a search active
        // it is always true.
        if (!mGifSearching && !mStickerSearching) {
            return getCurrentInputConnection().commitText(text, 1);
        } else {
            mSearchEditText.setText(text);
            return true;
        }
    }


    /**
     * Shows the no-internet status over the panel. Both branches clear the alphabet flag; the
     * keyboard_screen background is used unless the root is on screen and the alphabet flag was
     * clear.
     */
    private void showNoInternetView() {
        setStickerKeyboardContainerHeightDynamically(mConnectionInfoView);
        hideSuggestions();
        // Cleared so showUserStatusView shows the no-internet message rather than the permission
        // layout.
        mPermissionAllow = false;
        mConnectionInfoView.setVisibility(View.VISIBLE);
        if (mPermissionAllowMessageLayout != null) {
            mPermissionAllowMessageLayout.setVisibility(View.GONE);
        }
        // The background choice is passed on as softKeyboardShown.
        if (mView.isShown() && !isAlphabetKeyboardShown()) {
            showUserStatusView(R.string.no_internet_connection, "", true);
            setAlphabetKeyboardShown(false);
        } else {
            showUserStatusView(R.string.no_internet_connection, "", false);
            setAlphabetKeyboardShown(false);
        }
    }


    /**
     * Loads GIF categories into the result list as a two-row horizontal grid; failures leave the
     * list as it is.
     */
    private void getGifCategoryData() {
        GifManager.getInstance().getGifExtendedCategories(new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory extendedCategories) {
                mProgressBar.setVisibility(View.GONE);
                mStickerEmptyView.setVisibility(View.GONE);
                // The old rows are removed from the list before the new adapter is set.
                mStickerSearchRecyclerView.removeAllViewsInLayout();
                // A new categories adapter is built on every load.
                mGifCategoriesAdapter = new GifCategoriesAdapter(extendedCategories.getItems(), R.layout.item_gif_categories_list, SoftKeyboard.this);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(SoftKeyboard.this, 2);
                gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                mStickerSearchRecyclerView.setLayoutManager(gridLayoutManager);
                mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                mStickerSearchRecyclerView.setAdapter(mGifCategoriesAdapter);
            }

            @Override
            public void failure(Throwable error) {

            }
        });
    }


    /**
     * Loads the tags of category gifTagSlug, first page of 10, into a two-row grid. An empty
     * result shows the no-GIFs text; a failure only hides the progress.
     */
    private void getGifTagsData() {
        GifManager.getInstance().getGifTagsFromCategory(gifTagSlug, 1, 10, new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory<GIfExtended> gifResponse) {
                List<GifTagItem> gifItems = new ArrayList<>();
                for (GifCategory<GIfExtended> gifCategory : gifResponse.getItems()) {
                    GIfExtended gifItem = gifCategory.getGifItem();
                    // Each tag's preview is the high-quality small image when present, otherwise
                    // the small image; a tag without a GIF gets a single space as its image.
                    gifItems.add(new GifTagItem(gifCategory.getName(), gifCategory.getGifItem() == null ? " " : gifItem.getGifSmallHq() != null ? gifItem.getGifSmallHq().getImage() : gifItem.getGifSmall().getImage()));
                }
                // With no tags the progress bar stays shown.
                if (gifItems.isEmpty()) {
                    mStickerEmptyView.setVisibility(View.VISIBLE);
                    mStickerEmptyView.setText(R.string.no_gifs_to_show);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                } else {
                    mStickerSearchRecyclerView.setAdapter(new GifTagsAdapter(gifItems,R.layout.item_gif_tags_list, SoftKeyboard.this));
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(SoftKeyboard.this, 2);
                    gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    mStickerSearchRecyclerView.setLayoutManager(gridLayoutManager);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Done or unspecified actions only swap the mic for the progress indicator; updateText starts
     * the search. Returning true consumes every action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions change nothing here.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            mMicButtonLayout.setVisibility(View.GONE);
            mLoadingProgressImageView.setVisibility(View.VISIBLE);
        }
        return true;
    }


    /**
     * Schedules a search 400 ms after the field changes.
     */
    public void updateText(final CharSequence changedText) {
        // The search only runs if the field still holds the same text after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run resets sNext and stores the text for load-more, even when no search
                // follows.
                sNext = true;
                mSearchText = changedText.toString();

                // Example: typing "c" then "a" schedules two runs. The first sees "c", which no
                // longer matches "ca" in the field, and searches nothing; the second searches
                // "ca". Single characters never search.
                if (changedText.toString().length() > 1) {
                    mClearButtonLayout.setVisibility(View.GONE);
                    mMicButtonLayout.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                    mStickerEmptyView.setVisibility(View.GONE);

                } else if (changedText.toString().length() < 2) {
                    mMicButtonLayout.setVisibility(View.VISIBLE);
                    mLoadingProgressImageView.setVisibility(View.GONE);
                }
                // GIF search hides both navigation buttons, since results replace the category and
                // tag views.
                if (changedText.toString().equals(mSearchEditText.getText().toString()) && mGifSearching && changedText.toString().length() > 1) {

                    mLoadingProgressImageView.setVisibility(View.VISIBLE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    updateGifItemSearchData(1, true, mSearchText);

                } else if (changedText.toString().equals(mSearchEditText.getText().toString()) && !mGifSearching && changedText.toString().length() > 1) {

                    // Sticker search drops the default recent list before results arrive.
                    mRecentStickerResult.clear();
                    mLoadingProgressImageView.setVisibility(View.VISIBLE);

                    updateStickerSearchData(1, true, mSearchText);
                }
            }
        }, 400);
    }


    /**
     * In alphabet mode a right swipe moves to the next alphabet keyboard in that direction, then
     * applies shift again and reloads suggestions.
     */
    @Override
    public void onSwipeRight(boolean twoFingersGesture) {
        // Outside alphabet mode the swipe is ignored.
        if (getKeyboardSwitcher().isAlphabetMode()) {
            getKeyboardSwitcher().setSwipeDirection(KeyboardSwipeDirection.RIGHT);
            getKeyboardSwitcher().nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Alphabet);
            handleShift();
            resetSuggestions();
            reloadSuggestions(true, false);
        }
    }

    /**
     * Forwards a copy of the keyboard's swipe to the language pager with x scaled by 4, so a short
     * drag across the keys moves the pager a full page. It works only with more than one language;
     * errors, including a null list, are ignored.
     */
    @Override
    public void onSamsungSwipe(MotionEvent ev) {
        try {
            // A one-entry list, or the absence of alphabet mode, sends nothing to the pager.
            if (mSamsungActiveLanguages.length > 1 && getKeyboardSwitcher().isAlphabetMode()) {
                MotionEvent samsungEvent = MotionEvent.obtain(ev);
                // Example: a drag of 50 px on the keyboard moves the pager by 200 px.
                samsungEvent.setLocation(ev.getX() * 4.0F, ev.getY());
                mSamsungSwipePager.onTouchEvent(samsungEvent);
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Left-swipe counterpart of onSwipeRight, with the direction set to LEFT.
     */
    @Override
    public void onSwipeLeft(boolean twoFingersGesture) {
        if (getKeyboardSwitcher().isAlphabetMode()) {
            getKeyboardSwitcher().setSwipeDirection(KeyboardSwipeDirection.LEFT);
            getKeyboardSwitcher().nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Alphabet);
            handleShift();
            resetSuggestions();
            reloadSuggestions(true, false);
        }
    }

    /**
     * Suggestions stay hidden while search typing is active, so the search bar keeps that space.
     */
    @Override
    protected void showSuggestions() {
        // The base class shows suggestions only outside search typing.
        if (!mIgnoreTyping)
            super.showSuggestions();
    }

    public enum KeyboardTheme {
        LIGHT,
        DARK
    }
    /**
     * Pager adapter over mSamsungActiveLanguages, one page per name. getItemPosition returns
     * POSITION_NONE, so every notifyDataSetChanged rebuilds all pages with the current names.
     */
    public class SamsungSwipePagerAdapter extends PagerAdapter {
        private Context mContext;

        public SamsungSwipePagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Each page is inflated into the pager itself and removed again in destroyItem.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.samsung_swipe_pager_item_layout, collection, false);
            TextView textView = (TextView) layout.findViewById(R.id.language_name);
            // While the list is null the page shows no name, though getCount is then 0.
            if (mSamsungActiveLanguages != null) {
                textView.setText(mSamsungActiveLanguages[position]);
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        ThemeHelper.getInstance(getApplicationContext()).getSamsungSwipePopupTextColor()));
            }
            // The page view doubles as its key, which isViewFromObject compares by identity.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * The page count follows the list: 0 while null, 1 or 3 once built.
         */
        @Override
        public int getCount() {
            return mSamsungActiveLanguages == null ? 0 : mSamsungActiveLanguages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE marks every page as changed, so renamed languages are drawn again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
