package com.velronix;
import android.Manifest;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.VelneNor;
import com.velnenor.ui.VoiceInputNotInstalledActivity;
import com.velnenor.utils.PermissionUtils;
import com.velnenor.utils.ViewLayoutUtils;
import com.velnenor.utils.ViewOutlineProviderCompatUtils;
import com.velronix.events.ChangeGifLayoutEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.manager.GifManager;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.MarketActivity;
import com.velronix.ui.MyCameraActivity;
import com.velronix.ui.SignInActivity;
import com.velronix.ui.adapters.GifCategoriesAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.ViewUtils;
import java.io.Serializable;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Input method service that adds sticker, GIF, emoji and pattern tabs and sticker and GIF search
 * on top of the base keyboard.
 */
public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {
    private ViewGroup mView;
    private ImageButton mCheckedImageButton;
    private ImageButton mRecentImageButton;
    private ImageButton mSmileImageButton;
    private ImageButton mStickerImageButton;
    private ImageButton mGifsImageButton;
    private ImageButton mPatternImageButton;
    private ImageButton mKeyboardImageButton;

    private ViewGroup mConnectionInfoView;

    private EditText mSearchEditText;
    private ViewPager mRecentPager;
    private ViewPager mPatternMainPager;
    private CustomViewPager mGifMainPager;
    private AlertDialog mHintDialog;
    private ViewStub mKeyboardContainerMain;

    private ViewGroup mStickerSearchContainer;
    private RecyclerView mStickerSearchRecyclerView;
    private CustomTextView mStickerEmptyView;

    private MaterialProgressBar mProgressBar;
    private GifCategoriesAdapter mGifCategoriesAdapter;

    private boolean mStickerSearching;
    private boolean mGifSearching;
    private boolean mIgnoreTyping;
    private boolean mPermissionAllow;

    private Boolean mLoggedIn;
    private LinearLayout mKeyboardTabLayout;
    private MaterialProgressBar mLoadingProgressImageView;
    private ImageButton mMarketButton;
    private ImageButton mBackToCategoriesBtn, mBackToTagsBtn;
    private CustomTextView mLongPressForOrdering;
    private RelativeLayout mKeyboardInnerContainer;
    private ViewGroup mClearButtonLayout;
    private ViewGroup mMicButtonLayout;
    private ViewGroup mPermissionAllowMessageLayout;
    private View mNotClickableView;
    private boolean mVoiceRecActive;

    private ViewOutlineProviderCompatUtils.InsetsUpdater mInsetsUpdater;


    /**
     * Being Serializable lets these states be placed in Intent extras and Bundles.
     */
    public enum KeyboardStateAction implements Serializable {
        STATE_LOGIN, STATE_LOGOUT, STATE_NO_INTERNET_CONNECTION, STATE_INTERNET_CONNECTION, NO_ALLOWED_STORAGE_PERMISSION
    }


    /**
     * Every tab handler resets all tab buttons and sets only its own, so exactly one stays
     * selected and mCheckedImageButton tracks it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                mCheckedImageButton = mKeyboardImageButton;
                changeMicVisibility();
                // The long-press hint appears only when the preview tab is already the alphabet.
                if (getKeyboardPreviewCurrentTab() == KeyboardPageType.ALPHABET) {
                    showLongPressHintDialog();
                }
                break;
            case R.id.keyboardButtonLayout:
                mConnectionInfoView.setVisibility(View.GONE);
                mNotClickableView.setVisibility(View.GONE);
                showSelectedTab(KeyboardPageType.ALPHABET);
                if (getKeyboardPreviewCurrentTab() == KeyboardPageType.ALPHABET) {
                    showLongPressHintDialog();
                }
                break;
            case R.id.signInText:
                Intent intentSignIn = new Intent(this, SignInActivity.class);
                intentSignIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSignIn);
                break;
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
            // Only the sticker tab leaves the ordering hint alone and makes the market button
            // long-clickable; every other tab turns both off.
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
            case R.id.marketButton:
                // Network is checked before login. When offline, the offline view shows even for a
                // logged-out user.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showNoInternetView();
                } else if (!mLoggedIn) {
                    notifyKeyboard(KeyboardStateAction.STATE_LOGOUT, KeyboardPageType.STICKER);
                } else {
                    Intent intent = new Intent(this, MarketActivity.class);
                    // The service is not an Activity, so every activity started from here needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Later checks overwrite the intent, so the selected tab decides the target.
                    // Pattern wins over GIFs, and GIFs win over recent. With none of them
                    // selected, the market opens with no type extra.
                    if (mRecentImageButton.isSelected()) {
                        // Recent pages map to 0 sticker, 1 gif and 2 generated. Any other page
                        // keeps the plain market intent.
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
                        // Page 2 of the GIF pager opens the cloud GIF screen. Every other page
                        // opens the market on GIFs.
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
                        // Pattern pages above 1 open the emoji face generator. Pages 0 and 1 open
                        // the crop generator.
                        if (mPatternMainPager.getCurrentItem() > 1) {
                            intent.putExtra("type", "emojiFace");
                        } else {
                            intent.putExtra("type", "iCrop");
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.keyboardSearchMicrophoneLayout:
            case R.id.voice_input:
                // The flag is set before the attempt, whichever way it goes. It is cleared again
                // when text is committed.
                mVoiceRecActive = true;
                // Falls back to the not-installed screen when there is no recognizer or no current
                // alphabet keyboard to take a locale from.
                if (mVoiceRecognitionTrigger.isInstalled() && getCurrentAlphabetKeyboard() != null) {
                    mVoiceRecognitionTrigger.startVoiceRecognition(getCurrentAlphabetKeyboard().getDefaultDictionaryLocale());
                } else {
                    Intent voiceRecNotInstalledIntent = new Intent(getApplicationContext(), VoiceInputNotInstalledActivity.class);
                    voiceRecNotInstalledIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(voiceRecNotInstalledIntent);
                }
                break;
            case R.id.smileDelateButtonLayout:
                mCursorHelper.deleteEmojiOrText(0, getCurrentInputConnection());
                break;
            case R.id.gif_search_btn_layout:
                // The field is emptied and its cursor reset, and updateText gets the empty query
                // too, so no old query is left anywhere.
                hideSuggestions();
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                mGifSearching = true;
                mStickerSearching = false;
                // From here on, typing feeds the GIF search. The two search flags are kept
                // mutually exclusive.
                mIgnoreTyping = true;
                // A shifted keyboard is released before the search starts.
                if (getInputView().isShifted()) {
                    onRelease(-1);
                }

                mStickerEmptyView.setVisibility(View.GONE);
                mClearButtonLayout.setVisibility(View.GONE);
                mNotClickableView.setVisibility(View.GONE);
                showSelectedTab(KeyboardPageType.ALPHABET);
                mSearchEditText.setHint(R.string.search_gifs);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                createAndShowGifSearchLayout();
                mStickerSearchContainer.setVisibility(View.VISIBLE);
                break;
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
                // Restarting input on the search field follows the layout swap, after the field
                // has been emptied.
                getInputMethodManager().restartInput(mSearchEditText);
                break;
            case R.id.backButtonLayout:
                mSearchEditText.setText("");
                if (mStickerSearchContainer.getVisibility() == View.VISIBLE) {
                    mStickerSearchContainer.setVisibility(View.GONE);
                    // The hint text is the only record of which search was open. The sticker hint
                    // returns to the sticker tab, and any other hint returns to the GIF tab.
                    if (mSearchEditText.getHint().equals(getResources().getString(R.string.search_stickers))) {
                        showSelectedTab(KeyboardPageType.STICKER);
                    } else {
                        mKeyboardContainerMain.setVisibility(View.GONE);
                        mKeyboardTabLayout.setVisibility(View.VISIBLE);
                        showTab(KeyboardPageType.GIF);
                    }
                }
                // Leaving search always clears all three flags, so typed text goes to the editor
                // again.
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
            case R.id.backToCategoriesGifButton:
                onEvent(new ChangeGifLayoutEvent(false, 1, ""));
                break;
            case R.id.backToTagsGifButton:
                onEvent(new ChangeGifLayoutEvent(false, 2, ""));
                break;
            case R.id.keyboardClearSearchLayout:
                mSearchEditText.setText("");
                mSearchEditText.setSelection(0);
                updateText("");
                mClearButtonLayout.setVisibility(View.GONE);
                mMicButtonLayout.setVisibility(View.VISIBLE);
                mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
                // Rebuilds whichever search is open. When not searching stickers, the GIF layout
                // is assumed.
                if (mStickerSearching) createAndShowStickerSearchLayout();
                else createAndShowGifSearchLayout();
                break;
            case R.id.buttonRetry:
                if (NetworkUtil.isNetworkAvailable()) {
                    // A retry with network reloads the sticker tab only for a logged-in user.
                    // Without network, only a toast is shown.
                    if (mLoggedIn)
                        showSelectedTab(KeyboardPageType.STICKER);
                } else {
                    Toast.makeText(this, R.string.try_again_later, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cameraButtonlayout:
                // Without camera permission, the camera is not opened. HomeActivity is started
                // with an extra naming the permission to ask for.
                if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(SoftKeyboard.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromKeyboard", "openCameraPermission");
                    startActivity(intent);
                    break;
                }
                // Page 1 of the pattern pager always uses the plain camera.
                if (mPatternMainPager.getCurrentItem() == 1) {
                    Intent intent = new Intent(SoftKeyboard.this, MyCameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }
                Intent inte;
                // The flag defaults to false, so the emoji camera opens only once the flag has
                // been set to true.
                if (!Preferences.FILE_UNZIPPED.get(false)) {
                    inte = new Intent(SoftKeyboard.this, MyCameraActivity.class);
                } else {
                    inte = new Intent(SoftKeyboard.this, EmojiCameraActivity.class);
                }
                inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inte);
                break;
            case R.id.allowText:
                // Nothing happens here when storage permission is already granted.
                if (!PermissionUtils.checkAllPermissionsGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(SoftKeyboard.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromKeyboard", "openStoragePermission");
                    startActivity(intent);
                }
                break;
            case R.id.gif_upload_btn_layout:
                Intent intent = new Intent(this, CloudGifsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.hint_transparent_view:
                mHintDialog.dismiss();
                break;
        }
    }


    @Override
    public void setInputView(@NonNull View view) {
        super.setInputView(view);
        mInsetsUpdater = ViewOutlineProviderCompatUtils.setInsetsOutlineProvider(view);
        updateSoftInputWindowLayoutParameters(mView);
    }

    /**
     * The window always fills the parent. In fullscreen mode the input area and root wrap their
     * content; otherwise they fill, with the input area pinned to the bottom. Nothing below the
     * window update runs until a root view exists.
     */
    private void updateSoftInputWindowLayoutParameters(View inputRootView) {
        final Window window = getWindow().getWindow();
        ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);

        if (inputRootView != null) {
            final boolean isFullscreenMode = isFullscreenMode();
            final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
            final int layoutHeight = isFullscreenMode ? wrapContent : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);
            ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
            ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
            ViewLayoutUtils.updateLayoutHeightOf(inputRootView, layoutHeight);
        }
    }

    /**
     * Derives the insets from what is actually on screen, so the host app is only pushed up by the
     * covered part. When the keyboard view is shown, its top is the container height minus the
     * keyboard height minus the bar above it.
     */
    @Override
    public void onComputeInsets(@NonNull InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);

        final View parentView = mView;
        if (parentView != null) {
            final View visibleKeyboardView = getInputView();
            if (visibleKeyboardView != null) {
                final int keyboardContainerHeight = parentView.getHeight();
                if (visibleKeyboardView.isShown() || mKeyboardInnerContainer == null) {
                    // An open search container takes precedence over the suggestions strip, and
                    // neither counts when hidden. For example, a container of 1200 with a keyboard
                    // of 700 and a search bar of 120 gives a visible top of 380.
                    final int suggestionHeight = (mStickerSearchContainer != null && mStickerSearchContainer.isShown()) ? mStickerSearchContainer.getHeight() : ((mContainerSuggestions != null && mContainerSuggestions.isShown()) ? mContainerSuggestions.getHeight() : 0);
                    final int visibleTopY = keyboardContainerHeight - visibleKeyboardView.getHeight() - suggestionHeight;

                    if (visibleKeyboardView.isShown()) {
                        final int touchLeft = 0;
                        final int touchTop = visibleTopY;
                        final int touchRight = visibleKeyboardView.getWidth();
                        // The touch region runs 100 past the container bottom. With the numbers
                        // above it spans 380 to 1300, so touches at the very bottom edge still
                        // reach the keyboard.
                        final int touchBottom = keyboardContainerHeight + 100; // extending a bit more.
                        outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
                        outInsets.touchableRegion.set(touchLeft, touchTop, touchRight, touchBottom);
                    }
                    // The corrector is the keyboard view's own top, 380 + 120 = 500 in the
                    // example, not the top of the search or suggestions bar.
                    getInputView().setYCorrector(visibleTopY + suggestionHeight);

                    outInsets.contentTopInsets = visibleTopY;
                    outInsets.visibleTopInsets = visibleTopY;
                    mInsetsUpdater.setInsets(outInsets);
                } else {
                    // The keyboard view is not shown: only the visible children tagged
                    // for insets calculation count toward the covered height.
                    int visibleKeyboardHeight = 0;
                    for (int childIndex = 0; childIndex < mKeyboardInnerContainer.getChildCount(); childIndex++) {
                        final View childView = mKeyboardInnerContainer.getChildAt(childIndex);
                        if (childView != null && ViewUtils.isShown(childView) && "required_for_insets_calculation".equals(childView.getTag()))
                            visibleKeyboardHeight += childView.getHeight();
                    }

                    // For example, tagged visible children of 300 and 100 in a container of 1200
                    // give insets of 800.
                    outInsets.contentTopInsets = keyboardContainerHeight - visibleKeyboardHeight;
                    outInsets.visibleTopInsets = keyboardContainerHeight - visibleKeyboardHeight;
                    mInsetsUpdater.setInsets(outInsets);
                }
            }

        }
    }

    /**
     * While a sticker or GIF search is active, committed text replaces the search field instead of
     * going to the editor. In that case it always reports success. It also ends any voice session,
     * because this is where recognized text lands.
     */
    public boolean commitText(String text) {
        mVoiceRecActive = false;
        if (!mGifSearching && !mStickerSearching) {
            return getCurrentInputConnection().commitText(text, 0);
        } else {
            mSearchEditText.setText(text);
            return true;
        }
    }


    private void showNoInternetView() {
        // The container is sized before it is shown.
        setStickerKeyboardContainerHeightDynamically(mConnectionInfoView);
        hideSuggestions();
        // Going offline withdraws the storage-permission message and state.
        mPermissionAllow = false;
        mConnectionInfoView.setVisibility(View.VISIBLE);
        if (mPermissionAllowMessageLayout != null) {
            mPermissionAllowMessageLayout.setVisibility(View.GONE);
        }
        // The status view gets true only when the keyboard is on screen on a non-alphabet page.
        // Either way, the alphabet is then marked as not shown.
        if (mView.isShown() && !isAlphabetKeyboardShown()) {
            showUserStatusView(R.string.no_internet_connection, "", true);
            setAlphabetKeyboardShown(false);
        } else {
            showUserStatusView(R.string.no_internet_connection, "", false);
            setAlphabetKeyboardShown(false);
        }
    }


    /**
     * Loads GIF categories into the shared search list.
     */
    private void getGifCategoryData() {
        GifManager.getInstance().getGifExtendedCategories(new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory extendedCategories) {
                mProgressBar.setVisibility(View.GONE);
                mStickerEmptyView.setVisibility(View.GONE);
                // Old rows are dropped before the new adapter is attached, so the two lists never
                // mix.
                mStickerSearchRecyclerView.removeAllViewsInLayout();
                mGifCategoriesAdapter = new GifCategoriesAdapter(extendedCategories.getItems(), R.layout.item_gif_categories_list, SoftKeyboard.this);
                // With horizontal orientation the span of 2 means two rows that scroll sideways.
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
}
