package com.velronix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.utils.ViewOutlineProviderCompatUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.events.Event;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.data.smile.SmileRequestItem;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerNameAndMainImage;
import com.velronix.ui.UserStickersActivity;
import com.velronix.ui.adapters.EmojiAdapter;
import com.velronix.ui.adapters.GifCategoriesAdapter;
import com.velronix.ui.adapters.GifGridAdapter;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.adapters.RecentPagerAdapter;
import com.velronix.ui.adapters.SmilesAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.SamsungSwipeViewPager;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener,
        View.OnLongClickListener {

    private final String ANALYTICS_PREFIX = "Keyboard: ";
    public static final String KEYBOARD_STATE_CHANGE_ACTION = "action_login_state";
    /**
     * Releases the space key and redraws it, then hides the swipe pager. Each step checks for null
     * because this can run when the input view or pager does not exist.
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
    private boolean mGifSearching;
    private AlertDialog mHintDialog;
    private AlertDialog mOptionsDialog;
    public String[] mSamsungActiveLanguages = null;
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
    private List<ImageButton> mBottomTabButtonArray = new ArrayList<>();
    private LinearLayout mKeyboardTabLayout;
    private ViewGroup mStickerViewContainer;
    private ViewGroup mStickerTabContainer;
    private KeyboardPageType mCurrentBottomTab;
    private SimpleDraweeView mShareView;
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
    private boolean mCanHideNewItem;
    private int mNewStickerCount;
    private int mStickerPreviousPosition;
    private boolean mEmojiFaceFirstItemScrolled;
    private boolean mStickerRemoved;
    public boolean mImageSupported;
    private boolean mGifSupported;
    private Boolean mLoggedIn;
    private ImageView mClearButton;
    private ViewGroup mClearButtonLayout;
    private MaterialProgressBar mLoadingProgressImageView;
    public Handler mDeleteButtonHandler;
    public MotionEvent mEvent;
    private ViewGroup mView;
    private ViewGroup mStubParentView;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private EndlessRecyclerViewScrollListener mMyGifEndlessScrollListener;
    private GifGridAdapter mGifItemAdapter;
    private GifPagerAdapter mGifPagerAdapter;
    private GifCategoriesAdapter mGifCategoriesAdapter;
    private boolean mIgnoreTyping;
    private SamsungSwipeViewPager mSamsungSwipePager;
    private SamsungSwipePagerAdapter mSamsungSwipePagerAdapter;
    private ArrayList<ImagesBean> mFirstTabStickerImages;
    private List<SmileRequestItem> mOfflineSmileRequestList;
    private ArrayList<ImagesBean> mStickerSearchList;
    private StickerSearchAdapter mStickerSearchAdapter;
    private ViewGroup mStickerSearchContainer;
    private RecyclerView mStickerSearchRecyclerView;
    private CustomViewPager mGifMainPager;
    private ViewPager mPatternMainPager;
    private ViewPager mRecentPager;
    private String mSearchText;
    private CustomViewPager mSmileMainPager;
    private String gifTagSlug;
    private View mNotClickableView;
    private boolean mStickerSearching;
    private boolean mEnableStickerKeyCode;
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
    private boolean mVoiceRecActive;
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
     * Static, so the value is shared by every instance and outlives a single keyboard view. The
     * instance getter reads the same field.
     */
    private static KeyboardPageType mKeyboardPreviewCurrentTab = KeyboardPageType.ALPHABET;
    private Event mKeyboardPreviewLogicEvent;
    private EmojiAdapter mStickerAdapter;
    private SmartTabLayout mPatternTabLayout;
    private ViewGroup mPatternTabContainer;
    private ViewGroup mPatternViewContainer;
    private ViewGroup mSmileTabContainer;
    private ViewGroup mSmileViewContainer;
    private SmilesAdapter mSmilesAdapter;
    private KeyboardPagerAdapter mPatternPagerAdapter;
    private boolean mPermissionAllow;
    private MaterialProgressBar mPatternLoadingProgress;
    private ImageButton mCheckedImageButton;
    private int mCheckedPosition;
    private int mFaceEmojisPreviousPosition;
    private boolean mPhoneKeyboard;
    private List<AddToKeyboardItem> mEmojiFaceSetAddToKeyboardItems;
    private ViewOutlineProviderCompatUtils.InsetsUpdater mInsetsUpdater;
    private boolean showStickerHint;
    private ArrayList<ImagesBean> mRecentStickerResult = new ArrayList<>();
    private StringBuilder mComposing = new StringBuilder();
    private int mWithoutRecentItemPosition = 1;

    private String mAppPackageName;
    private AppPackageName mLastPackageName;
    private AppPackageName mSendingPackage;
    /**
     * Volatile so that a new list assigned on one thread is seen by other threads. It does not
     * guard changes made inside the list.
     */
    private volatile List<Map<StickerNameAndMainImage, List<ImagesBean>>> mMaps;



    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    /**
     * Tints the text cursor through private TextView fields found by reflection. If any field is
     * missing or access fails, the exception is swallowed and the cursor keeps its default look.
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor holds two cursor drawables, and both get the same tinted one.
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

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.marketButton:
                mLongPressForOrdering.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.home_buttons_start);
                mLongPressForOrdering.startAnimation(animation);
                // Long click stays off until that release, so holding the button cannot show the
                // hint twice.
                mMarketButton.setLongClickable(false);
                // The next ACTION_UP, which is normally the release of this same press, opens the
                // sticker screen and then removes this listener. Returning false lets the button's
                // normal touch handling continue.
                mMarketButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mMarketButton.setOnTouchListener(null);
                            mMarketButton.setLongClickable(true);
                            Intent marketIntent = new Intent(SoftKeyboard.this, UserStickersActivity.class);
                            // Required because the activity is started from a service context, not
                            // from an activity.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(marketIntent);
                        }
                        return false;
                    }
                });
                break;
            case R.id.smileDelateButtonLayout:
                if (mDeleteButtonHandler == null) {
                    // Created lazily on the first long press, on the thread that calls
                    // onLongClick, so handleMessage runs there too.
                    mDeleteButtonHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            mCursorHelper.deleteEmojiOrText(0, getCurrentInputConnection());
                        }
                    };
                }
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Repeats deletion every 60 ms, about 16 per second, until mEvent reports
                        // ACTION_UP. mEvent must be set before the long press and kept current by
                        // the touch handling, or this loop never ends.
                        while (mEvent.getAction() != MotionEvent.ACTION_UP) {
                            // This runs on the timer thread, so deletion is passed through the
                            // handler and done on the thread that created it.
                            mDeleteButtonHandler.sendEmptyMessage(1);
                            try {
                                TimeUnit.MILLISECONDS.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                timer.schedule(timerTask, 0);
                break;
        }
        // Every id, including unhandled ones, consumes the long click.
        return true;
    }

    public void setPermissionAllow(boolean permissionAllow) {
        mPermissionAllow = permissionAllow;
    }

    /**
     * Sent as a Serializable intent extra under KEYBOARD_STATE_CHANGE_ACTION and read back by the
     * state receiver.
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
     * A null page type only records a login; every other action is then ignored. With a type, the
     * branch depends on both the action and the current bottom tab.
     */
    private void notifyKeyboard(KeyboardStateAction changeState, KeyboardPageType type) {
            if (type != null) {
                switch (changeState) {
                    case STATE_NO_INTERNET_CONNECTION:
                        // On the alphabet tab, losing connection changes nothing.
                        if (!type.equals(KeyboardPageType.ALPHABET)) {
                            // On the smile tab the smile button stays selected and no offline view
                            // is shown. Every other non-alphabet tab switches to the offline view.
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
                        // The sticker tab is restored only when a non-alphabet tab was active and
                        // the view is on screen. Otherwise the alphabet keyboard and suggestions
                        // come back.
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
                        // Only layouts whose ViewStub field is non-null are rebuilt after login.
                        if (mEmojiContainer != null) {
                            initStickerLayout();
                        }
                        if (mGifContainer != null) {
                            initGifLayout();
                        }
                        if (mPatternContainer != null) {
                            // The first-loaded flag and the face image list are cleared before the
                            // pattern layout is rebuilt, so it does not start from data that was
                            // cached before login.
                            KeyboardManager.getInstance().setFirstLoaded(false);
                            KeyboardManager.getInstance().setEmojiFaceMainImageList(new ArrayList<>());
                            initPatternsLayout(1, 10);
                        }
                        mLoggedIn = true;
                        break;
                    case STATE_LOGOUT:
                        mLoggedIn = false;

                        // Logging out also clears the permission flag, and the permission message
                        // is hidden whatever the tab.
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
                        mPermissionAllow = true;

                        // mConnectionInfoView is not checked for null here, unlike in the other
                        // branches.
                        mConnectionInfoView.setVisibility(View.VISIBLE);
                        showUserStatusView(R.string.allow_permission_custom, "", true);
                        break;
                }
            } else if (KeyboardStateAction.STATE_LOGIN.equals(changeState)) {
                mLoggedIn = true;
            }
    }

    public static boolean sNext = true;

    private BroadcastReceiver mKeyboardStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handle the event only once the keyboard view exists
             if (mView != null) {


                // Connectivity broadcasts are turned into connected or offline states using the
                // current network check. Any other intent is handled only if it carries a non-null
                // state extra.
                if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    notifyKeyboard(NetworkUtil.isNetworkAvailable()
                            ? KeyboardStateAction.STATE_INTERNET_CONNECTION
                            : KeyboardStateAction.STATE_NO_INTERNET_CONNECTION, mCurrentBottomTab);
                } else if (intent.hasExtra(KEYBOARD_STATE_CHANGE_ACTION)
                        && intent.getSerializableExtra(KEYBOARD_STATE_CHANGE_ACTION) != null) {
                    // The extra must be a KeyboardStateAction; any other Serializable makes this
                    // cast throw.
                    notifyKeyboard((KeyboardStateAction) intent.getSerializableExtra(KEYBOARD_STATE_CHANGE_ACTION), mCurrentBottomTab);
                }
            }
        }
    };

    /**
     * The views used here must already be inflated; any of them being null throws.
     */
    private void setListeners() {
        mMarketButton.setOnClickListener(this);
        mLongPressForOrdering.setOnClickListener(this);
        mMarketButton.setOnLongClickListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        mMicButtonLayout.setOnClickListener(this);
        mClearButtonLayout.setOnClickListener(this);
        mSearchBackButtonLayout.setOnClickListener(this);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the search field marks typed input to be ignored and moves focus to the
                // field by hand. Returning true consumes the touch, so the EditText's own touch
                // handling, such as cursor placement, does not run.
                mIgnoreTyping = true;
                mSearchEditText.requestFocus();
                return true;
            }
        });
    }

    /**
     * The GIF layout must be inflated before this is called, since none of these buttons is
     * checked for null.
     */
    private void setGifListener() {
        mGifSearchButtonLayout.setOnClickListener(this);
        mUploadGifButtonLayout.setOnClickListener(this);
        mBackToCategoriesBtn.setOnClickListener(this);
        mBackToTagsBtn.setOnClickListener(this);
    }

    /**
     * Maps known apps to their package names. DEFAULT holds "default", which is not a package name
     * and serves as the fallback entry.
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
}
