package com.velronix;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.AnyKey;
import com.velnenor.theme.KeyboardThemeFactory;
import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.theme.ThemeHelper;
import com.velnenor.theme.ThemeType;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.utils.view.SamsungSwipeViewPager;
import com.velronix.utils.view.ViewUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    private ImageButton mCheckedImageButton;

    private RecyclerView mStickerSearchRecyclerView;
    private LinearLayout mKeyboardTabLayout;

    private MaterialProgressBar mLoadingProgressImageView;

    private ImageButton mStickerImageButton;
    private ImageButton mGifsImageButton;
    private ImageButton mSmileImageButton;
    private ImageButton mPatternImageButton;
    private ImageButton mRecentImageButton;

    private EditText mSearchEditText;
    private ImageButton mMarketButton;
    private ViewGroup mKeyboardContainer;
    private ViewGroup mStickerSearchContainer;
    private ViewGroup mClearButtonLayout;
    private ViewGroup mMicButtonLayout;
    private ViewGroup mStubParentView;
    private ViewStub mKeyboardContainerMain;
    private ViewStub mEmojiContainer;
    private ViewStub mGifContainer;
    private ViewStub mSmileContainer;
    private ViewStub mPatternContainer;
    private ViewStub mRecentContainer;
    private ViewGroup mView;
    private View mNotClickableView;

    private boolean mStickerSearching;
    private boolean mGifSearching;
    private boolean mIgnoreTyping;
    private SamsungSwipeViewPager mSamsungSwipePager;
    private SamsungSwipePagerAdapter mSamsungSwipePagerAdapter;
    private KeyboardPageType mCurrentBottomTab;
    private KeyboardPagerAdapter mEmojiconPagerAdapter;
    private Runnable mSamsungSwipeVisibilityRunnable;

    public String[] mSamsungActiveLanguages;

    @Override
    public void onCodeInput(AnyKey key, int x, int y, boolean isKeyRepeat) {

        // While search is active, primary code -5 edits the search field's text instead of
        // reaching the base keyboard. An empty field only advances the counter.
        if (key.getPrimaryCode() == -5 && mIgnoreTyping) {
            CharSequence rawInput = mSearchEditText.getText();
            String text = rawInput.toString();
            // onPress fires only when the counter first reaches 1; later repeats skip it.
            sCounter++;
            if (sCounter == 1) {
                onPress(key.getPrimaryCode());
            }

            if (text.length() > 0) {
                mClearButtonLayout.setVisibility(View.GONE);
                mMicButtonLayout.setVisibility(View.GONE);
                mLoadingProgressImageView.setVisibility(View.VISIBLE);
                // Removes exactly one trailing character, e.g. "cats" becomes "cat".
                text = text.substring(0, text.length() - 1);
                mSearchEditText.setText(text);
                // Keeps the cursor at the end, so a selection end of 0 below means the field is
                // now empty.
                mSearchEditText.setSelection(text.length());
                updateText(text);
                // Once the text is gone, the default sticker or GIF listing comes back, the
                // spinner is hidden and the mic replaces the clear button.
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
            super.onCodeInput(key, x, y, isKeyRepeat);
        }
    }

    @Override
    public boolean onKeyDown(int keyEventKeyCode, @NonNull KeyEvent event) {
        boolean handled = true;
        // Back first closes an open search and resets all three search flags. It only falls
        // through to the base class when no search is shown and no emoji popup is open.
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

            // The hint tells which search was open. If that tab's stub was never set, the keyboard
            // falls back to the alphabet page.
            if ((mSearchEditText.getHint()).equals(getResources().getString(R.string.search_stickers))) {
                if (mEmojiContainer != null) {
                    showSelectedTab(KeyboardPageType.STICKER);
                } else {
                    showSelectedTab(KeyboardPageType.ALPHABET);
                }
            } else {
                mKeyboardContainerMain.setVisibility(View.GONE);
                mKeyboardTabLayout.setVisibility(View.VISIBLE);
                if (mGifContainer != null) {
                    showSelectedTab(KeyboardPageType.GIF);
                } else {
                    showSelectedTab(KeyboardPageType.ALPHABET);
                }
            }
        } else if (mEmojiconPagerAdapter != null && mEmojiconPagerAdapter.isPopupActive()) {
            mEmojiconPagerAdapter.dismissPopup();
        } else {
            handled = super.onKeyDown(keyEventKeyCode, event);
        }
        return handled;
    }

    @Override
    public View onCreateInputView() {
        View inputView = super.onCreateInputView();
        // Inflated with no parent, because the returned view is attached by the input method
        // framework.
        mView = (ViewGroup) getLayoutInflater().inflate(R.layout.keyboard, null);
        // Theme values are loaded into StickerThemeHelper before initView runs on the new layout.
        updateTheme();
        // A re-created input view rebuilds its tab pages. The old children are removed and their
        // stub references cleared so none of them point into the previous layout.
        if (mStubParentView != null) {
            mStubParentView.removeAllViews();
            mEmojiContainer = null;
            mGifContainer = null;
            mSmileContainer = null;
            mPatternContainer = null;
            mRecentContainer = null;
        }

        initView(mView);
        initKeyboardView(mView);
        // The base class's keyboard view is hosted inside this layout rather than being returned
        // directly.
        mKeyboardContainer.addView(inputView);
        KeyboardManager.getInstance().setFirstLoaded(false);
        if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
            // Only STICKER, GIF and PATTERN set the tab button state. Any other preview tab is
            // still shown, but with no button selected.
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
            mCheckedImageButton = mStickerImageButton;
        }

        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
            mSamsungSwipePagerAdapter = new SamsungSwipePagerAdapter(this);
            mSamsungSwipePager = (SamsungSwipeViewPager) mView.findViewById(R.id.samsung_swipe_pager);
            // A factor of 0 makes page changes jump instead of animating.
            mSamsungSwipePager.setScrollDurationFactor(0);
            mSamsungSwipePager.setBackground(ContextCompat.getDrawable(this, ThemeHelper.getInstance(getApplicationContext()).getSamsungSwipePopupBackground()));
            // A limit of 3 keeps the left, centre and right pages alive together. Page 1 is the
            // centre.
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
                    // As soon as a drag starts, the hidden pager is shown. Further touches are
                    // blocked until fingers lift, and the space key is drawn pressed.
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
                        // Settling back on the centre page means no language change, so the pager
                        // just hides.
                        boolean isCenterPage = (mSamsungSwipePager.getCurrentItem() == 1);
                        if (isCenterPage) {
                            hideSamsungPager();
                        } else {
                            if (getKeyboardSwitcher() != null && mSamsungSwipePagerAdapter != null && getInputView() != null
                                    && getInputView().getKeyboard() != null && !(getKeyboardSwitcher().getEnabledKeyboardsBuilders().length < 1)
                                    && mSamsungActiveLanguages != null) {

                                if (getKeyboardSwitcher().getEnabledKeyboardsBuilders().length == 1) {

                                    hideSamsungPager();
                                } else {
                                    boolean isLeftPage = (mSamsungSwipePager.getCurrentItem() == 0);
                                    boolean isRightPage = (mSamsungSwipePager.getCurrentItem() == 2);

                                    // mSamsungActiveLanguages must hold at least 3 entries in
                                    // left, centre, right order.
                                    String[] tempList = {"", "", ""};

                                    tempList[0] = mSamsungActiveLanguages[0];
                                    tempList[1] = mSamsungActiveLanguages[1];
                                    tempList[2] = mSamsungActiveLanguages[2];

                                    // With two languages both side pages show the other one. From
                                    // [B,A,B], a swipe either way gives [A,B,A].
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

                                    // With three languages the array rotates: from [A,B,C] a left
                                    // swipe gives [C,A,B] and a right swipe gives [B,C,A].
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
                                    mSamsungSwipePagerAdapter.notifyDataSetChanged();
                                    // Jumps back to the centre without animation, so the next
                                    // swipe again has a page on each side.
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
        if (mCurrentBottomTab != null) {
            showSelectedTab(mCurrentBottomTab);
        }
        super.setCustomCandidatesView(mView.findViewById(R.id.container_suggestions));
        setMicClickListener(this);
        return mView;
    }

    /**
     * Hides the pager 100 ms later instead of at once. It requires mSamsungSwipePager, which is
     * only set under the Samsung theme.
     */
    public void hideSamsungPager() {
        // drop any pending run before scheduling a new one
        mSamsungSwipePager.removeCallbacks(mSamsungSwipeVisibilityRunnable);
        mSamsungSwipePager.postDelayed(mSamsungSwipeVisibilityRunnable, 100);
    }

    private void updateTheme() {
        final int[] remoteStyleable = KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getResourceMapping().getRemoteStyleableArrayFromLocal(R.styleable.StickerViewTheme);

        final TypedArray remoteTypedArray = KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getPackageContext().obtainStyledAttributes(KeyboardThemeFactory.getCurrentKeyboardTheme(getApplicationContext()).getStickerThemeResId(), remoteStyleable);

        // getIndexCount covers only attributes the theme actually defines, so unset attributes
        // keep their current values.
        for (int remoteAttrIndex = 0, N = remoteTypedArray.getIndexCount(); remoteAttrIndex < N; remoteAttrIndex++) {
            final int remoteStyleableAttr = remoteTypedArray.getIndex(remoteAttrIndex);
            // Relies on the remote array being built from StickerViewTheme in the same order, so a
            // remote index also indexes the local array.
            final int localStyleableAttr = R.styleable.StickerViewTheme[remoteStyleableAttr];
            StickerThemeHelper.getInstance().setValueFromTheme(remoteTypedArray, localStyleableAttr, remoteStyleableAttr);
        }
        // The TypedArray is released once all values are copied; it must not be read after this.
        remoteTypedArray.recycle();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Only a change to the "theme" key reloads sticker theme values.
        if (key.equals("theme")) {
            updateTheme();
        }
    }

    private void selectTab(KeyboardPageType keyboardPageType) {
        // Clearing every button first leaves at most one selected. ALPHABET and other types leave
        // none selected.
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

    private void deSelectAllTab() {
        mStickerImageButton.setSelected(false);
        mGifsImageButton.setSelected(false);
        mSmileImageButton.setSelected(false);
        mPatternImageButton.setSelected(false);
        mRecentImageButton.setSelected(false);
    }
}
