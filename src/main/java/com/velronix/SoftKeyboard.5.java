package com.velronix;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.KeyboardAddOnAndBuilder;
import com.velnenor.theme.ThemeType;
import com.velnenor.utils.PermissionUtils;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.SamsungSwipeViewPager;

import de.greenrobot.event.EventBus;
import java.io.Serializable;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    public boolean mImageSupported;
    public String[] mSamsungActiveLanguages;
    /**
     * Static, so it is shared by all instances. onDestroy resets it to true for the next instance.
     */
    public static boolean sNext = true;
    private StringBuilder mComposing;
    private ImageButton mStickerImageButton;
    private ImageButton mGifsImageButton;
    private ImageButton mPatternImageButton;
    private ImageButton mMarketButton;
    private CustomViewPager mSmileMainPager;
    private SamsungSwipeViewPager mSamsungSwipePager;
    private KeyboardPagerAdapter mEmojiconPagerAdapter;
    private GifPagerAdapter mGifPagerAdapter;
    private SamsungSwipePagerAdapter mSamsungSwipePagerAdapter;
    private ViewGroup mStickerSearchContainer;
    private ViewGroup mConnectionInfoView;
    private boolean mGifSupported;
    private boolean mEnableStickerKeyCode;
    /**
     * Boxed on purpose: null means the login state is not known yet, and every login check skips
     * when it is null.
     */
    private Boolean mLoggedIn;

    private boolean mVoiceRecActive;
    private KeyboardPageType mCurrentBottomTab;

    private AppPackageName mSendingPackage;
    private AppPackageName mLastPackageName;
    private View mNotClickableView;
    private Event mKeyboardPreviewLogicEvent;
    private CustomTextView mLongPressForOrdering;
    private ViewGroup mPermissionAllowMessageLayout;
    private boolean mIgnoreTyping;
    private String mAppPackageName;
    private ViewGroup mView;
    private BroadcastReceiver mKeyboardStateReceiver;
    private boolean mPhoneKeyboard;

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // All tab and page restoring needs the keyboard view. Only the SAMSUNG swipe setup below
        // runs without it.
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

            // The connection banner is hidden only when the login state is known to be true, the
            // network is up and storage permission is granted. Otherwise its visibility is left
            // unchanged.
            if (mLoggedIn != null) {
                if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                    if (PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mConnectionInfoView.setVisibility(View.GONE);
                    }
                }

            }

            mIgnoreTyping = false;

            if (mLongPressForOrdering != null) {
                mLongPressForOrdering.setVisibility(View.GONE);
            }

            // When this setting is on, the tab comes from the stored event or from
            // getKeyboardPreviewCurrentTab() instead of the start-page setting.
            if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                if (mPermissionAllowMessageLayout != null) {
                    mPermissionAllowMessageLayout.setVisibility(View.GONE);
                }
                if (mKeyboardPreviewLogicEvent != null) {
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
                    // showTab is used while mCurrentBottomTab is still null; showSelectedTab is
                    // used once it is set.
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
                // After voice input the last used tab is restored rather than the configured start
                // page.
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
                    // The non-clickable overlay is shown on every tab except ALPHABET.
                    mNotClickableView.setVisibility(KeyboardPageType.ALPHABET.equals(lastTab) ? View.GONE : View.VISIBLE);
                } else {
                    if (mStickerSearchContainer != null && mStickerSearchContainer.getVisibility() == View.VISIBLE) {
                        mStickerSearchContainer.setVisibility(View.GONE);
                    }
                    enableTabs();
                    // When mPhoneKeyboard is set, start-page restoring is skipped for this one
                    // showing. The flag is cleared at the end of this method.
                    if (!mPhoneKeyboard) {
                        switch (UserManager.getInstance().getUserSettings().getKeyboardStartPage()) {
                            case STICKER:
                                mMarketButton.setLongClickable(true);
                                if (mConnectionInfoView != null) {
                                    // The sticker page is only shown while the connection info
                                    // view is hidden. It is still selected and the overlay shown
                                    // either way.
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
                                if (lastUsedKeyboard != KeyboardPageType.ALPHABET) {
                                    hideSuggestions();
                                } else {
                                    showLongPressHintDialog();
                                }
                                mNotClickableView.setVisibility(KeyboardPageType.ALPHABET.equals(lastUsedKeyboard) ? View.GONE : View.VISIBLE);
                                if (mLoggedIn != null) {
                                    if (mLoggedIn && NetworkUtil.isNetworkAvailable()) {
                                        // The storage prompt is skipped while the SMILE tab is
                                        // current. When it does fire, it always targets the
                                        // STICKER page.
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
        // Runs on every showing, even without a view, so the language ring follows the current
        // keyboard.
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
                            mSamsungActiveLanguages = null;
                            if (mSamsungSwipePagerAdapter != null) mSamsungSwipePagerAdapter.notifyDataSetChanged();
                        }
                    }
                }, 600);
            }
        }
        // Cleared last so the flag only affects a single showing.
        mPhoneKeyboard = false;
    }

    /**
     * Builds the language list for the swipe pager as a ring whose middle slot is the current
     * language. With enabled [A, B, C] and current A, the list is [C, A, B]. With current B out of
     * [A, B], it is [A, B, A], so a swipe either way lands on the other language. One language
     * gives a one-entry list. With more than three, the previous list is left in place.
     */
    private void initSamsungSwipe() {
        KeyboardAddOnAndBuilder[] langs = getKeyboardSwitcher().getEnabledKeyboardsBuilders();
        String currentLangName = getInputView().getKeyboard().getKeyboardName();

        // Stays 0 when the current keyboard name matches no enabled builder (the match ignores
        // case), so index 0 is then treated as current.
        int currentLanguagePossition = 0;

        for (int i = 0; i < langs.length; i++) {
            if (currentLangName.equalsIgnoreCase((langs[i]).getName())) {
                currentLanguagePossition = i;
                break;
            }
        }


        if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 1) {
            mSamsungActiveLanguages = new String[1];

            mSamsungActiveLanguages[0] = getKeyboardSwitcher().getEnabledKeyboardsBuilders()[currentLanguagePossition].getName();
        }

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

            // Jumps to the middle slot without animation so that both neighbours can be reached by
            // swiping.
            mSamsungSwipePager.setCurrentItem(1, false);
        }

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

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Empties the composing buffer so the next field starts with no leftover text.
        mComposing.setLength(0);
        setCandidatesViewShown(false);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        mAppPackageName = attribute.packageName;
        // Both flags are cleared and stored before the MIME types are read. This way an editor
        // that declares none, or the SLACK package, never inherits the previous editor's support.
        mGifSupported = false;
        mImageSupported = false;

        Preferences.NATIVE_GIF_SUPPORTED.set(mGifSupported);
        Preferences.NATIVE_IMAGE_SUPPORTED.set(mImageSupported);

        String[] mimeTypes = EditorInfoCompat.getContentMimeTypes(attribute);

        // The SLACK package skips the MIME check, so both flags stay false for it whatever it
        // declares.
        if (!mAppPackageName.equals(AppPackageName.SLACK.getValue())) {
            for (String mimeType : mimeTypes) {
                // Matched with ClipDescription.compareMimeTypes against each type the editor
                // declares. An editor without content types gives an empty array, so the loop does
                // nothing.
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

        // RESET_LOADER is posted only when the mapped app changes between two inputs. Nothing is
        // posted on the first input, on repeated input into the same app, or between two unmapped
        // packages, since both map to DEFAULT.
        if (mLastPackageName != null) {
            if (mLastPackageName != mSendingPackage) {
                EventBus.getDefault().post(new Event(EventType.RESET_LOADER));
            }

        }

        mLastPackageName = sendingPackage;

        // PACKAGE_NAME gets the mapped value, which is "default" for unmapped apps.
        // FULL_PACKAGE_NAME keeps the raw package name.
        Preferences.PACKAGE_NAME.set(sendingPackage.getValue());
        Preferences.FULL_PACKAGE_NAME.set(mAppPackageName);

        changeMicVisibility();
    }

    @Override
    protected String getSettingsInputMethodId() {
        return new ComponentName(getApplication(), SoftKeyboard.class).flattenToShortString();
    }

    @Override
    public void onDestroy() {
        sNext = true;

        // Unregistering a receiver that was never registered throws IllegalArgumentException, and
        // that is ignored here.
        try {
            if (mKeyboardStateReceiver != null) {
                SoftKeyboard.this.unregisterReceiver(mKeyboardStateReceiver);
            }
        } catch (Exception e) {

        }

        // Unregistered before super.onDestroy so no events reach a service that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Invoked by EventBus through its onEvent naming convention, so no direct caller exists.
     */
    @SuppressWarnings("unused")
    public void onEvent(Event event) {
        // Every event is stored, not only tab selections. onWindowShown replays the stored event
        // only when it is one of the three tab-selection types.
        mKeyboardPreviewLogicEvent = event;

        switch (mKeyboardPreviewLogicEvent.getEventType()) {
            case KEYBOARD_SELECT_STICKER_TAB:
                mEnableStickerKeyCode = event.isEnableStickerTab();
                break;
            case KEYBOARD_SELECT_GIFS_TAB:
                enableOnlyAskedTab(mGifsImageButton);
                mStickerImageButton.setSelected(true);
                break;
            case KEYBOARD_SELECT_PATTERN_TAB:
                enableOnlyAskedTab(mPatternImageButton);
                mGifsImageButton.setSelected(true);
                break;
            case DISABLE_SMILE_SCROLLING:
                mSmileMainPager.setPagingEnabled(false);
                break;
            case ENABLE_SMILE_SCROLLING:
                mSmileMainPager.setPagingEnabled(true);
                break;
            case SHARE_SET:
                // newCursorPosition 1 puts the cursor just after the inserted link.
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

    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN,
        STATE_LOGOUT,
        STATE_NO_INTERNET_CONNECTION,
        STATE_INTERNET_CONNECTION,
        NO_ALLOWED_STORAGE_PERMISSION,
    }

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

        /**
         * The exact package name reported in EditorInfo.packageName, matched in onStartInput.
         * DEFAULT stands for every unmapped app.
         */
        private final String value;

        AppPackageName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
