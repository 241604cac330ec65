package com.velronix;
import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.views.KeyboardDimensFromTheme;
import com.velnenor.theme.ThemeType;
import com.velnenor.utils.PermissionUtils;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.ChangeGifLayoutEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.managers.RecentEmojiconDbManager;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;
import java.io.Serializable;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    /**
     * Public and static, so every instance shares it; a new GIF tag search sets it back to true.
     */
    public static boolean sNext = true;

    /**
     * States passed to notifyKeyboard together with the page they concern.
     */
    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN,
        STATE_LOGOUT,
        STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION,
        NO_ALLOWED_STORAGE_PERMISSION
        }

    private ViewGroup mView;
    private LinearLayout mKeyboardTabLayout;
    private CustomViewPager mSmileMainPager;
    private ImageButton mPatternImageButton;
    private MaterialProgressBar mProgressBar;
    private ViewStub mKeyboardContainerMain;
    private ViewStub mRecentContainer;
    private ViewStub mSmileContainer;
    private ViewStub mEmojiContainer;
    private ViewStub mGifContainer;
    private ViewStub mPatternContainer;
    private AlertDialog mHintDialog;
    private KeyboardPageType mCurrentBottomTab;

    private ViewGroup mConnectionInfoView;
    private ViewGroup mPermissionAllowMessageLayout;
    private Boolean mLoggedIn;
    private boolean showStickerHint;

    private boolean mIgnoreTyping;
    private boolean mPermissionAllow;
    private String mAppPackageName;
    private List<AddToKeyboardItem> mEmojiFaceSetAddToKeyboardItems;
    private String mSearchText;
    private String gifTagSlug;
    private RecyclerView mStickerSearchRecyclerView;
    private ImageButton mBackToCategoriesBtn;
    private ImageButton mBackToTagsBtn;

    private void showLongPressHintDialog() {
        if (getCurrentKeyboard() != null) {
            if (mLoggedIn && UserManager.getInstance().getUserSettings().isHintLongPressForOption()
                    && Preferences.SHOW_STICKER_LONGPRESS_HINT_DIALOG.get(true)
                    && !(getResources().getString(R.string.phone).equals(getCurrentKeyboard().getKeyboardName()))
                    && !(getResources().getString(R.string.num_keyboard).equals(getCurrentKeyboard().getKeyboardName()))
                    && !(getResources().getString(R.string.num_sym).equals(getCurrentKeyboard().getKeyboardName()))) {
                // The Handler is bound to the looper of the calling thread, so the hint is built
                // there half a second later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The keyboard may have closed during the 500 ms delay, so the input view
                        // is checked again before anything is shown.
                        if(getInputView() != null) {
                            if (getInputView().isShown()) {
                                // Both the local flag and the user setting are cleared before the
                                // dialog is built, so the hint shows at most once even if building
                                // it fails.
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
                                        if (key.getPrimaryCode() == -10) {
                                            mStickerMarketKey = key;
                                        }
                                    }
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLongPressButtonHighlighted.getLayoutParams();
                                    if (mStickerMarketKey != null) {
                                        int stickerMarketHintKeyCorrectionX = ((KeyboardDimensFromTheme) getInputView().getThemedKeyboardDimens()).getStickerMarketHintKeyCorrectionX();
                                        int hintStickerMarketKeyX = mStickerMarketKey.x;
                                        int navigationBarHeight = ViewUtils.getNavigationBarSize(getApplicationContext()).y;

                                        // In landscape the theme's X correction is added and the
                                        // navigation bar height is left out of the bottom offset.
                                        if (!Util.isPortrait(getApplicationContext())) {
                                            hintStickerMarketKeyX += stickerMarketHintKeyCorrectionX;
                                            navigationBarHeight = 0;
                                        }
                                        // The offset from the bottom is padding plus row gap plus
                                        // a fifth of the key height plus the navigation bar; for
                                        // example 10 + 4 + 50/5 + 48 gives 72 px.
                                        int hintStickerMarketKeyY = (int) (getInputView().getPaddingBottom() + getInputView().getThemedKeyboardDimens().getRowVerticalGap()
                                                + getInputView().getThemedKeyboardDimens().getNormalKeyHeight() / 5 + navigationBarHeight);

                                        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())
                                                && Util.isNavigationBarAvailable(getApplicationContext())
                                                && !Util.isPortrait(getApplicationContext())
                                                ) {
                                            hintStickerMarketKeyX -= ViewUtils.dpToPx(getApplicationContext(), 25.0F);
                                        }

                                        // Only the left and bottom margins are set: the highlight
                                        // sits at the key's x and the computed height above the
                                        // bottom.
                                        layoutParams.setMargins(hintStickerMarketKeyX, 0, 0, hintStickerMarketKeyY);
                                        mLongPressButtonHighlighted.setLayoutParams(layoutParams);
                                        final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLongPressHintLayout.getLayoutParams();
                                        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                                            // Samsung nudges the bubble by a third of the
                                            // correction across and two thirds up; with a
                                            // correction of 30 that is +10 and +20 px. Other
                                            // themes, apart from G_BORD below, keep the layout's
                                            // own bubble margins.
                                            layoutParams1.setMargins(hintStickerMarketKeyX + stickerMarketHintKeyCorrectionX / 3, 0, 0, hintStickerMarketKeyY + stickerMarketHintKeyCorrectionX * 2 / 3);
                                        }
                                        if (ThemeType.G_BORD.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                                            // G_BORD uses the full correction across and twice it
                                            // up; with 30 that is +30 and +60 px.
                                            layoutParams1.setMargins(hintStickerMarketKeyX + stickerMarketHintKeyCorrectionX, 0, 0, hintStickerMarketKeyY + stickerMarketHintKeyCorrectionX * 2);
                                        }
                                        mLongPressHintLayout.setLayoutParams(layoutParams1);
                                    }
                                }
                                mHintTransparentView.setOnClickListener(SoftKeyboard.this);
                                // Any hint still on screen is dismissed first, so two hint windows
                                // never stack.
                                if (mHintDialog != null && mHintDialog.isShowing()) {
                                    mHintDialog.dismiss();
                                }
                                mHintDialog = builder.create();
                                final Window window = mHintDialog.getWindow();
                                if (window != null) {
                                    // A colour of 0 is fully transparent, so only the dialog's own
                                    // views are drawn over the keyboard.
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    lp.copyFrom(window.getAttributes());
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                    // An input method service has no activity window, so the
                                    // dialog borrows the window token of the keyboard view; mView
                                    // must already be attached when this runs, or the token is
                                    // null.
                                    lp.token = SoftKeyboard.this.mView.getWindowToken();
                                    lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    window.setAttributes(lp);
                                    // Flags are set under the same mask. Not focusable keeps input
                                    // focus on the edited field, and dim-behind shades the
                                    // keyboard around the highlight.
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


    private void showUserStatusView(int message, String signIn, final boolean softKeyboardShown) {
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
        // With the permission prompt enabled and storage not granted, the sign-in message is
        // swapped for the permission prompt, which shows the same message text.
        if (mPermissionAllow && !PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            messageText.setVisibility(View.GONE);
            signInText.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            mPermissionAllowMessageLayout.setVisibility(View.VISIBLE);
            allowPermissionMessage.setText(message);
            allowButton.setText(R.string.allow_text);
        }
        ImageView background = (ImageView) mView.findViewById(R.id.dialog_bg);
        // The background stays hidden while the keyboard is shown and shows the static keyboard
        // image otherwise.
        if (background != null) {
            background.setVisibility(View.GONE);
            if (!softKeyboardShown) {
                background.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.keyboard_screen));
                background.setVisibility(View.VISIBLE);
            }
        }
        final RelativeLayout keyboardScreenButton = (RelativeLayout) mView.findViewById(R.id.keyboardButtonLayout);
        final RelativeLayout smileScreenButton = (RelativeLayout) mView.findViewById(R.id.smileButtonLayout);
        // Every button here is handled by this service's onClick.
        keyboardScreenButton.setOnClickListener(this);
        smileScreenButton.setOnClickListener(this);
        signInText.setOnClickListener(this);
        allowButton.setOnClickListener(this);
    }

    /**
     * EventBus finds this handler by its onEvent name. Going forward, state 0 loads the tags of
     * the chosen category slug and state 1 starts a fresh GIF search for the tag slug at page 1.
     * Going back, state 1 returns to categories and state 2 returns to tags, using the gifTagSlug
     * kept from the forward step. Other states are ignored.
     */
    public void onEvent(ChangeGifLayoutEvent event) {
        if(event.isNext()){
            switch (event.inState()){
                case 0:
                    mBackToCategoriesBtn.setVisibility(View.VISIBLE);
                    mBackToTagsBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    gifTagSlug = event.getSlug();
                    getGifTagsData();
                    break;
                case 1:
                    mBackToTagsBtn.setVisibility(View.VISIBLE);
                    mBackToCategoriesBtn.setVisibility(View.GONE);
                    mStickerSearchRecyclerView.setVisibility(View.GONE);
                    // A new tag search always starts with sNext set back to true.
                    sNext = true;
                    mSearchText = event.getSlug();
                    updateGifItemSearchData(1, true, event.getSlug());
                    break;
            }
        }else {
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
     * A service has no activity task, so NEW_TASK is needed to start the activity. The share goes
     * only to mAppPackageName, and the type is built from the extension, for example "gif" gives
     * "image/gif".
     */
    public void startIntent(Uri path, String extension) {
        Intent wpIntent = new Intent();
        wpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

    private void showTab(KeyboardPageType keyboardPageType) {
        // The face tab icon shows the "new" badge while the new-tab list is not empty.
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        if (mPatternImageButton != null) {
            if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
                mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
            } else {
                mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face);
            }
        }
        // The requested tab is recorded before any checks, so the offline and logout notices below
        // report the tab the user asked for.
        mCurrentBottomTab = keyboardPageType;
        setCurrentKeyboardType(mCurrentBottomTab);

        // The sticker hint flag is cleared only when the sticker tab opens with login known, a
        // connection and storage permission.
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
        // Filled once from the stored access token: any non-empty token counts as logged in. Later
        // calls keep the cached value.
        if (mLoggedIn == null) {
            mLoggedIn = !Preferences.ACCESS_TOKEN.get("").isEmpty();
        }
        // Because && binds tighter than ||, this reads (logged in and online) or one of
        // NO_SIGNED_IN, ALPHABET, SMILE, so those three pages open even offline or logged out,
        // while the other pages need both.
        if (mLoggedIn && NetworkUtil.isNetworkAvailable() || keyboardPageType.equals(KeyboardPageType.NO_SIGNED_IN)
                || keyboardPageType.equals(KeyboardPageType.ALPHABET) || keyboardPageType.equals(KeyboardPageType.SMILE)) {
            // Offline smiles queued earlier are sent whenever a page opens with the network up.
            if (SmileManager.getInstance().getOfflineSmileList().size() > 0 && NetworkUtil.isNetworkAvailable()) {
                sendOfflineEmojiList(SmileManager.getInstance().getOfflineSmileList());
            }
            setListeners();
            switch (keyboardPageType) {
                case SMILE:
                    resetLoading();

                    // Each page is built only while its container is still null; later visits only
                    // resize and show it.
                    if (mSmileContainer == null) {
                        initSmileView(mView);
                        List<Emojicon> emojiconList = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                        initEmotionsLayout(emojiconList);
                    }

                    setStickerKeyboardContainerHeightDynamically(mSmileContainer);
                    selectTab(KeyboardPageType.SMILE);
                    mSmileContainer.setVisibility(View.VISIBLE);
                    // A logged-out user lands on the second smile page.
                    if (mSmileMainPager != null && !mLoggedIn) {
                        mSmileMainPager.setCurrentItem(1);
                    }
                    setAlphabetKeyboardShown(true);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.SMILE, Enum.class);
                    break;
                case PATTERN:
                    resetLoading();

                    if (mPatternContainer == null) {
                        initPatternView(mView);
                        initPatternsLayout(1, 10);
                    }

                    setStickerKeyboardContainerHeightDynamically(mPatternContainer);
                    mPatternContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.PATTERN, Enum.class);
                    // The page is shown first and the storage notice goes on top, so the page is
                    // ready once permission is granted.
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext()
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.PATTERN);
                        Event event = new Event(EventType.CHOOSE_FACEEMOJIS_ICON);
                        event.setWindowOpen(true);
                        EventBus.getDefault().post(event);
                    }
                    break;
                case STICKER:
                    resetLoading();

                    if (mEmojiContainer == null) {
                        initStickerView(mView);
                        initStickerLayout();
                    }

                    setStickerKeyboardContainerHeightDynamically(mEmojiContainer);
                    mEmojiContainer.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.STICKER, Enum.class);
                    if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        notifyKeyboard(KeyboardStateAction.NO_ALLOWED_STORAGE_PERMISSION, KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION);
                    }
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.STICKER);
                    }
                    break;
                case RECENT:
                    resetLoading();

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

                    // The GIF page also needs mView, since the build works from it.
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
                    // The tab strip is hidden on the alphabet page.
                    mKeyboardTabLayout.setVisibility(View.GONE);
                    if (mKeyboardContainerMain == null) {
                        initKeyboardView(mView);
                    }
                    // Suggestions are left off while typing is being ignored.
                    if (!mIgnoreTyping) {
                        showSuggestions();
                    }
                    mKeyboardContainerMain.setVisibility(View.VISIBLE);
                    UserManager.getInstance().updateUserSettings("keyboard_last_used_keyboard", KeyboardPageType.ALPHABET, Enum.class);
                    if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                        setKeyboardPreviewCurrentTab(KeyboardPageType.ALPHABET);
                    }
                    break;
                case NO_SIGNED_IN:
                    mConnectionInfoView.setVisibility(View.VISIBLE);
                    setStickerKeyboardContainerHeightDynamically(mConnectionInfoView);
                    // The status view is filled only while the keyboard view is not on screen, and
                    // passes false so the static keyboard background is drawn behind it.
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
}
