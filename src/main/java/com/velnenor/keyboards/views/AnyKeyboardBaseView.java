/*
 * Renders the current AnyKeyboard and routes touches to it. setKeyboard runs prepareKeys, which
 * fills per-key icons, guessed labels and corner hints. onDraw then paints these key by key, using
 * drawable states for pressed and shift. onTouchEvent converts each pointer to keyboard
 * coordinates and passes it to that pointer's PointerTracker, which calls back findKeyAt,
 * setKeyPressed and showMoreKeysKeyboard. The long-press panel is a nested MiniKeyboardView that
 * copies this view's theme objects and sits in the same root-view layer as the previews; it gets
 * the opening finger's events through the tracker.
 */
package com.velnenor.keyboards.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.keyboards.AnyPopupKeyboard;
import com.velnenor.keyboards.GenericKeyboard;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.keyboards.typing.KeyboardActionListener;
import com.velnenor.keyboards.typing.PointerTracker;
import com.velnenor.keyboards.views.preview.KeyPreviewChoreographer;
import com.velnenor.keyboards.views.preview.MoreKeysPanel;
import com.velnenor.theme.KeyTheme;
import com.velnenor.theme.KeyboardTheme;
import com.velnenor.theme.KeyboardThemeFactory;
import com.velnenor.theme.LanguageDialogTheme;
import com.velnenor.theme.PreviewPopupTheme;
import com.velnenor.theme.ThemeHelper;
import com.velnenor.theme.ThemeType;
import com.velnenor.ui.KeyboardViewHelper;
import com.velnenor.utils.ViewLayoutUtils;
import com.velronix.R;
import com.velronix.model.data.KeyboardSwitchMethodType;
import com.velronix.model.network.manager.UserManager;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Draws an AnyKeyboard with the current keyboard theme (R.styleable.KeyboardViewTheme values read
 * into ThemeHelper) and turns touches into KeyboardActionListener calls through one PointerTracker
 * per finger. Key previews and the long-press mini keyboard are placed in a layer added to the
 * window's root view; their vertical position comes from setYCorrector (the top of this view in
 * that root).
 */
public abstract class AnyKeyboardBaseView extends View {
    /**
     * Key codes compared with getPrimaryCode. Shift gets the shifted drawable states and its own
     * icon, enter and functional keys get their own backgrounds, and a label-less space key shows
     * the keyboard name.
     */
    private static final int KEYCODE_SHIFT = -1;
    private static final int KEYCODE_ENTER = 10;
    private static final int KEYCODE_SPACE = 32;
    /**
     * Drawable state sets that getKeyState picks from. A shifted shift key adds checkable and
     * checked, a locked shift also adds active, and any pressed key adds pressed.
     */
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SHIFTED = {android.R.attr.state_checkable, android.R.attr.state_checked};
    private static final int[] STATE_SHIFTED_PRESSED = {android.R.attr.state_checkable, android.R.attr.state_checked,
            android.R.attr.state_pressed};
    private static final int[] STATE_SHIFT_LOCKED = {android.R.attr.state_checkable, android.R.attr.state_checked,
            android.R.attr.state_active};
    private static final int[] STATE_SHIFT_LOCKED_PRESSED = {android.R.attr.state_checkable, android.R.attr.state_checked,
            android.R.attr.state_active, android.R.attr.state_pressed};

    /**
     * Copied into mini keyboards made from this view, and passed to guessLabelForKey when
     * functional keys are labelled.
     */
    protected KeyboardSwitcher mSwitcher;

    /**
     * True only for views built by the private constructor. It turns off hints, previews and swipe
     * reporting, ignores the parent's width spec, and selects the popup text color and plain key
     * backgrounds.
     */
    private final boolean mMiniKeyboard;
    private AnyKeyboard mKeyboard;
    /**
     * Added to every touch y in getY; each setKeyboard call in this file passes 0f.
     */
    private float mVerticalCorrection;
    /**
     * Set from outside through setYCorrector. Previews, popup placement and translateY add it to
     * convert between this view's coordinates and the root layer's.
     */
    private int mYCorrector;
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    private ThemeHelper mThemeHelper;
    private KeyTheme mKeyTheme;
    private PreviewPopupTheme mPreviewPopupTheme;
    private KeyPreviewChoreographer mPreviewChoreographer;
    private boolean mPreviewEnabled = true;
    private KeyboardDimensFromTheme mKeyboardDimens;
    /**
     * One tracker per pointer id, created on first use and kept for later gestures, so
     * cancelAllTrackers reaches every tracker ever made.
     */
    private final SparseArray<PointerTracker> mPointerTrackers = new SparseArray<>();
    /**
     * The open long-press panel; it is set and cleared only through the mMoreKeysController
     * callbacks.
     */
    private MoreKeysPanel mMoreKeysPanel;
    /**
     * Full-size FrameLayout added to the root view on first use; it hosts key previews and mini
     * keyboards.
     */
    private FrameLayout mPreviewPlacer;
    /**
     * Set by disableTouchesTillFingersAreUp and cleared on the next up or cancel action.
     */
    private boolean mTouchesDisabled;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean mSamsungSwipe;
    private int mImeAction = EditorInfo.IME_ACTION_UNSPECIFIED;
    /**
     * Per-key arrays indexed in the same order as mKeyboard.getKeys(). prepareKeys rebuilds them
     * and onDraw reads them by that index, so they must be rebuilt whenever the keyboard changes.
     */
    private String[] mHints;
    private CharSequence[] mGuessedLabels;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Keeps mMoreKeysPanel in step with the panel: a panel registers itself when shown, and a
     * cancel or dismiss forgets it, so later dismissMoreKeysPanel calls here skip a panel that is
     * already closed.
     */
    private final MoreKeysPanel.Controller mMoreKeysController = new MoreKeysPanel.Controller() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel panel) {
            mMoreKeysPanel = panel;
        }

        @Override
        public void onCancelMoreKeysPanel() {
            mMoreKeysPanel = null;
        }

        @Override
        public void onDismissMoreKeysPanel() {
            mMoreKeysPanel = null;
        }
    };

    /**
     * Constructor for inflated views. loadTheme must run here, because drawing, previews and the
     * mini constructor all read the theme fields it fills.
     */
    public AnyKeyboardBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMiniKeyboard = false;
        mPaint.setTextAlign(Paint.Align.CENTER);
        loadTheme();
    }

    /**
     * A mini keyboard view sharing the theme of its parent view.
     */
    private AnyKeyboardBaseView(Context context, AnyKeyboardBaseView parent) {
        // No loadTheme here: the theme objects and the preview choreographer are taken from the
        // parent, and previews are turned off for the panel.
        super(context);
        mMiniKeyboard = true;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mThemeHelper = parent.mThemeHelper;
        mKeyTheme = parent.mKeyTheme;
        mPreviewPopupTheme = parent.mPreviewPopupTheme;
        mPreviewChoreographer = parent.mPreviewChoreographer;
        mPreviewEnabled = false;
        mSwitcher = parent.mSwitcher;
        if (mKeyTheme.getPreviewBorderKeyBackground() != null) {
            setBackground(mKeyTheme.getPreviewBorderKeyBackground());
        }
    }

    /**
     * The style holding the R.styleable.KeyboardViewTheme values of the theme.
     */
    protected abstract int getKeyboardStyleResId(KeyboardTheme theme);

    private void loadTheme() {
        // Reads every KeyboardViewTheme attribute that the current theme defines into a new
        // ThemeHelper. The key theme, preview theme, background and preview choreographer are then
        // derived from it.
        final KeyboardTheme theme = KeyboardThemeFactory.getCurrentKeyboardTheme(getContext());
        // A fresh helper, so values of a previous theme (or border setting) do not linger.
        ThemeHelper.setInstance(null);
        mThemeHelper = ThemeHelper.getInstance(getContext());
        // The theme's resources may live in another package, so the local styleable array is
        // mapped to that package's attribute ids. The loop uses the same index for the local
        // array, so both arrays are taken to share positions.
        final int[] remoteStyleable = theme.getResourceMapping().getRemoteStyleableArrayFromLocal(R.styleable.KeyboardViewTheme);
        final TypedArray remoteTypedArray = theme.getPackageContext().obtainStyledAttributes(getKeyboardStyleResId(theme), remoteStyleable);
        for (int i = 0, count = remoteTypedArray.getIndexCount(); i < count; i++) {
            final int remoteIndex = remoteTypedArray.getIndex(i);
            mThemeHelper.setValueFromTheme(remoteTypedArray, R.styleable.KeyboardViewTheme[remoteIndex], remoteIndex);
        }
        // Recycled only after the loop, because every value is read inside it.
        remoteTypedArray.recycle();
        mKeyTheme = mThemeHelper.getKeyTheme();
        mPreviewPopupTheme = mThemeHelper.getPreviewPopupTheme();
        mPreviewPopupTheme.setKeyStyle(mKeyTheme.getKeyTypeFace());
        // The key-border setting picks one of the two keyboard backgrounds; a null drawable leaves
        // the current background in place.
        final Drawable background = isShowKeyBorder() ? mThemeHelper.getKeyboardBorderBackground() : mThemeHelper.getKeyboardBackground();
        if (background != null) {
            setBackground(background);
        }
        // Previews of the old choreographer are dismissed before it is replaced, because the new
        // one does not know about them.
        if (mPreviewChoreographer != null && mPreviewPlacer != null) {
            mPreviewChoreographer.dismissAllPreview(mPreviewPlacer);
        }
        mPreviewChoreographer = new KeyPreviewChoreographer(mPreviewPopupTheme, mPreviewEnabled);
    }

    private static boolean isShowKeyBorder() {
        return UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder();
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return mKeyboardActionListener;
    }

    public AnyKeyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Shows the keyboard; verticalCorrection is added to the y of every touch.
     */
    public void setKeyboard(AnyKeyboard keyboard, float verticalCorrection) {
        // Ongoing touches, the long-press panel and previews all refer to keys of the old
        // keyboard, so they end before the swap.
        cancelAllTrackers();
        dismissMoreKeysPanel();
        if (mPreviewPlacer != null) {
            mPreviewChoreographer.dismissAllPreview(mPreviewPlacer);
        }
        mKeyboard = keyboard;
        mVerticalCorrection = verticalCorrection;
        if (keyboard != null) {
            // A null keyboard keeps the old arrays, and onDraw returns early in that case.
            prepareKeys();
        }
        // requestLayout is needed because the size reported by onMeasure comes from the keyboard.
        requestLayout();
        invalidate();
    }

    /**
     * Theme icons, guessed labels and corner hints of the keys, and the dimensions of the keyboard.
     */
    private void prepareKeys() {
        final KeyboardViewHelper helper = new KeyboardViewHelper(getContext(), mKeyboard);
        final List<Keyboard.Key> keys = mKeyboard.getKeys();
        mHints = new String[keys.size()];
        mGuessedLabels = new CharSequence[keys.size()];
        // For each key: the theme icon is applied, the shift icon is replaced by the border or
        // plain set, and then either a guessed label (functional keys) or a corner hint (labelled
        // keys of a full keyboard) is stored.
        for (int i = 0; i < keys.size(); i++) {
            final AnyKey key = (AnyKey) keys.get(i);
            helper.getKeyIcon(key, mKeyTheme);
            if (key.getPrimaryCode() == KEYCODE_SHIFT) {
                final Drawable shiftIcon = isShowKeyBorder() ? mKeyTheme.getShiftKeyBorderSet() : mKeyTheme.getShiftKeySet();
                if (shiftIcon != null) {
                    key.icon = shiftIcon;
                }
            }
            if (key.isFunctionalKey()) {
                mGuessedLabels[i] = helper.guessLabelForKey(mImeAction, key.getPrimaryCode(), mSwitcher);
            } else if (!mMiniKeyboard && key.label != null) {
                mHints[i] = helper.getHintText(key);
            }
        }
        // Dimensions used to size and place the mini keyboard; they are rebuilt with each keyboard
        // so they follow its key sizes.
        mKeyboardDimens = new KeyboardDimensFromTheme(mKeyboard.getDefaultHeight(), mKeyboard.getHorizontalGap(),
                mKeyboard.getVerticalGap(), mKeyboard.getDefaultWidth(), mPreviewPopupTheme.getMiniKeyboardMarginBottom(),
                getPaddingLeft());
    }

    /**
     * The IME action of the editor (EditorInfo.IME_ACTION_*), which names the enter key.
     */
    public void setKeyboardActionType(int imeAction) {
        mImeAction = imeAction;
        // Labels were guessed with the old action, so they are rebuilt. Without a keyboard,
        // setKeyboard later runs prepareKeys with the stored action.
        if (mKeyboard != null) {
            prepareKeys();
            invalidateAllKeys();
        }
    }

    public KeyboardDimensFromTheme getThemedKeyboardDimens() {
        return mKeyboardDimens;
    }

    public LanguageDialogTheme getLanguageDialogTheme() {
        return mThemeHelper.getLanguageDialogTheme();
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mPreviewEnabled = previewEnabled;
        // The flag stops setKeyPressed from showing new previews; the choreographer receives the
        // setting too.
        mPreviewChoreographer.enablePreview(previewEnabled);
    }

    /**
     * Top of this view in the window's root view, used to place previews and popups.
     */
    public void setYCorrector(int yCorrector) {
        mYCorrector = yCorrector;
    }

    public boolean isShifted() {
        return mKeyboard != null && mKeyboard.isShifted();
    }

    public void setShifted(boolean shifted) {
        // Redraws only when setShifted reports a change.
        if (mKeyboard != null && mKeyboard.setShifted(shifted)) {
            invalidateAllKeys();
        }
    }

    public Keyboard.Key getSpaceKey() {
        // Returns the first key with the space code in getKeys order, or null when there is none
        // or no keyboard is set.
        if (mKeyboard != null) {
            for (Keyboard.Key key : mKeyboard.getKeys()) {
                if (key.getPrimaryCode() == KEYCODE_SPACE) {
                    return key;
                }
            }
        }
        return null;
    }

    public void invalidateAllKeys() {
        // Redraws the whole view, since onDraw paints every key on each pass.
        invalidate();
    }

    public void invalidateKey(Keyboard.Key key) {
        if (key != null) {
            // Key coordinates are relative to the keyboard, so the padding is added to get the
            // view's dirty rectangle.
            invalidate(getPaddingLeft() + key.x, getPaddingTop() + key.y,
                    getPaddingLeft() + key.x + key.width, getPaddingTop() + key.y + key.height);
        }
    }

    /**
     * Rereads the theme when the theme or the key border preference changes.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the theme key and the key-border key matter; other preference changes are ignored.
        if (getContext().getString(R.string.settings_key_keyboard_theme_key).equals(key)
                || getContext().getString(R.string.keyboard_settings_show_border).equals(key)) {
            loadTheme();
            if (mKeyboard != null) {
                // Setting the same keyboard again reruns prepareKeys, so the new theme's icons
                // apply, and keeps the touch correction.
                setKeyboard(mKeyboard, mVerticalCorrection);
            }
        }
    }

    /**
     * The service drops this view: touches, popups and previews end.
     */
    public void onViewNotRequired() {
        cancelAllTrackers();
        dismissMoreKeysPanel();
        // Unlike onDetachedFromWindow, this also takes the preview layer out of the root view.
        removePreviewPlacer();
    }

    /**
     * The preview layer stays in the window (its parent is detaching its children right now); only
     * what it shows goes.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelAllTrackers();
        dismissMoreKeysPanel();
        if (mPreviewPlacer != null) {
            mPreviewChoreographer.dismissAllPreview(mPreviewPlacer);
        }
        super.onDetachedFromWindow();
    }

    private void removePreviewPlacer() {
        if (mPreviewPlacer != null) {
            mPreviewChoreographer.dismissAllPreview(mPreviewPlacer);
            // The layer is removed from its parent and then forgotten, so the next
            // getPreviewPlacer adds a new one.
            if (mPreviewPlacer.getParent() != null) {
                ((ViewGroup) mPreviewPlacer.getParent()).removeView(mPreviewPlacer);
            }
            mPreviewPlacer = null;
        }
    }

    private FrameLayout getPreviewPlacer() {
        // The layer is added to the root view at full size, so previews and panels can be drawn
        // outside this view's bounds; the root view is cast to ViewGroup.
        if (mPreviewPlacer == null) {
            mPreviewPlacer = new FrameLayout(getContext());
            ((ViewGroup) getRootView()).addView(mPreviewPlacer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mPreviewPlacer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            // Without a keyboard, only the padding is measured.
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int width = mKeyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
        // A full keyboard takes the width its parent offers unless the spec is UNSPECIFIED. A mini
        // keyboard always keeps its keyboard's minimum width plus padding.
        if (!mMiniKeyboard && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyboard == null) {
            return;
        }
        // Keys are laid out in keyboard coordinates, so each one is offset by the padding. Each
        // key draws its background, then its icon or its text, then its hint.
        final boolean showKeyBorder = isShowKeyBorder();
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final List<Keyboard.Key> keys = mKeyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            final AnyKey key = (AnyKey) keys.get(i);
            final int[] state = getKeyState(key);
            final Drawable background = getKeyBackground(key, showKeyBorder);
            if (background != null) {
                background.setState(state);
                background.setBounds(left + key.x, top + key.y, left + key.x + key.width, top + key.y + key.height);
                background.draw(canvas);
            }
            final float centerX = left + key.x + key.width / 2f;
            final float centerY = top + key.y + key.height / 2f;
            if (key.icon != null) {
                // The icon takes its intrinsic size, capped by the key's size, and a missing
                // intrinsic size (0 or less) uses the key size. Example: a 48-wide icon on a
                // 30-wide key gets 30. A key with an icon skips its label and hint.
                final int iconWidth = Math.min(key.icon.getIntrinsicWidth() > 0 ? key.icon.getIntrinsicWidth() : key.width, key.width);
                final int iconHeight = Math.min(key.icon.getIntrinsicHeight() > 0 ? key.icon.getIntrinsicHeight() : key.height, key.height);
                key.icon.setState(state);
                key.icon.setBounds((int) (centerX - iconWidth / 2f), (int) (centerY - iconHeight / 2f),
                        (int) (centerX + iconWidth / 2f), (int) (centerY + iconHeight / 2f));
                key.icon.draw(canvas);
                continue;
            }
            // A non-empty guessed label of a functional key replaces the key's own label.
            final CharSequence label = mGuessedLabels[i] != null && mGuessedLabels[i].length() > 0 ? mGuessedLabels[i] : key.label;
            if (label != null && label.length() > 0) {
                // Code points, not chars, decide the single-character size, so a letter outside
                // the BMP, stored as two chars, still counts as one.
                final boolean singleCharacter = Character.codePointCount(label, 0, label.length()) == 1;
                float textSize = singleCharacter ? mKeyTheme.getKeyTextSize() : mKeyTheme.getKeyLabelTextSize();
                // With no size from the theme, the text scales with the key: a 100-pixel-high key
                // gets 50 for one character and 30 for longer labels.
                if (textSize <= 0) {
                    textSize = key.height * (singleCharacter ? 0.5f : 0.3f);
                }
                // Labels that start with a digit use the numeric typeface when the theme has one.
                final boolean numeric = Character.isDigit(label.charAt(0));
                drawText(canvas, label, centerX, centerY, textSize, getTextColor(state),
                        numeric && mKeyTheme.getKeyNumericTypeFace() != null ? mKeyTheme.getKeyNumericTypeFace() : mKeyTheme.getKeyTypeFace(), true);
            } else if (key.getPrimaryCode() == KEYCODE_SPACE && !(mKeyboard instanceof GenericKeyboard) && mKeyboard.getKeyboardName() != null) {
                final ColorStateList nameColor = mThemeHelper.getKeyboardNameTextColor();
                final float nameSize = mThemeHelper.getKeyboardNameTextSize() > 0 ? mThemeHelper.getKeyboardNameTextSize() : key.height * 0.3f;
                drawText(canvas, mKeyboard.getKeyboardName(), centerX, centerY, nameSize,
                        nameColor != null ? nameColor.getColorForState(state, nameColor.getDefaultColor()) : getTextColor(state),
                        mKeyTheme.getKeyTypeFace(), false);
            }
            if (mHints[i] != null && mHints[i].length() > 0) {
                drawHint(canvas, mHints[i], key, left, top, state);
            }
        }
    }

    private void drawHint(Canvas canvas, String hint, AnyKey key, int left, int top, int[] state) {
        final boolean numeric = Character.isDigit(hint.charAt(0));
        // Hints that start with a digit use the numeric hint size when it is set. A size of zero
        // or less falls back to a fifth of the key height.
        float textSize = numeric && mKeyTheme.getNumericHintTextSize() > 0 ? mKeyTheme.getNumericHintTextSize() : mKeyTheme.getHintTextSize();
        if (textSize <= 0) {
            textSize = key.height * 0.2f;
        }
        final Typeface typeface = numeric && mKeyTheme.getNumericHintTypeFace() != null ? mKeyTheme.getNumericHintTypeFace() : mKeyTheme.getHintTypeFace();
        final ColorStateList hintColors = mKeyTheme.getHintTextColor();
        final int color = hintColors != null ? hintColors.getColorForState(state, hintColors.getDefaultColor()) : getTextColor(state);
        // Paddings default to a tenth of the key's width and height when the theme gives none.
        final float paddingRight = mKeyTheme.getHintPaddingRight() > 0 ? mKeyTheme.getHintPaddingRight() : key.width * 0.1f;
        final float paddingTop = mKeyTheme.getHintPaddingTop() > 0 ? mKeyTheme.getHintPaddingTop() : key.height * 0.1f;
        // START (and LEFT) keep the LEFT bits in the horizontal mask; END and RIGHT keep RIGHT.
        final int horizontalGravity = mKeyTheme.getHintLabelAlign() & Gravity.HORIZONTAL_GRAVITY_MASK;
        final boolean atBottom = (mKeyTheme.getHintLabelVAlign() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        // x and y give the center of the hint. Example: right-aligned, left 0, key x 0, width 100,
        // padding 10, size 20 gives 0 + 100 - 10 - 10 = 80.
        final float x = horizontalGravity == Gravity.LEFT ? left + key.x + paddingRight + textSize / 2f
                : left + key.x + key.width - paddingRight - textSize / 2f;
        // The hint is top-aligned unless the vertical gravity is exactly BOTTOM.
        final float y = atBottom ? top + key.y + key.height - paddingTop - textSize / 2f : top + key.y + paddingTop + textSize / 2f;
        drawText(canvas, hint, x, y, textSize, color, typeface, false);
    }

    private void drawText(Canvas canvas, CharSequence text, float centerX, float centerY, float textSize, int color,
                          Typeface typeface, boolean withShadow) {
        // The shared mPaint has its size, color, typeface and shadow reset on every call, so no
        // setting carries over between keys.
        mPaint.setTextSize(textSize);
        mPaint.setColor(color);
        mPaint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        if (withShadow && mKeyTheme.getShadowRadius() > 0) {
            mPaint.setShadowLayer(mKeyTheme.getShadowRadius(), mKeyTheme.getShadowOffsetX(), mKeyTheme.getShadowOffsetY(), mKeyTheme.getShadowColor());
        } else {
            mPaint.clearShadowLayer();
        }
        final String string = text.toString();
        // Ascent is negative, so half of descent plus ascent centers the glyphs on centerY.
        // Example: ascent -30 and descent 8 give a baseline at centerY + 11.
        canvas.drawText(string, centerX, centerY - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }

    private int getTextColor(int[] state) {
        // Mini keyboards prefer the popup text color; the text is black when the theme defines no
        // color at all.
        final ColorStateList colors = mMiniKeyboard && mKeyTheme.getPopupKeyTextColor() != null
                ? mKeyTheme.getPopupKeyTextColor() : mKeyTheme.getKeyTextColor();
        return colors != null ? colors.getColorForState(state, colors.getDefaultColor()) : Color.BLACK;
    }

    private int[] getKeyState(AnyKey key) {
        // Only a shifted shift key gets the checked states, and a locked shift adds active.
        if (key.getPrimaryCode() == KEYCODE_SHIFT && mKeyboard.isShifted()) {
            if (mKeyboard.isShiftLocked()) {
                return key.pressed ? STATE_SHIFT_LOCKED_PRESSED : STATE_SHIFT_LOCKED;
            }
            return key.pressed ? STATE_SHIFTED_PRESSED : STATE_SHIFTED;
        }
        return key.pressed ? STATE_PRESSED : STATE_NORMAL;
    }

    private Drawable getKeyBackground(AnyKey key, boolean showKeyBorder) {
        // Every key of a mini keyboard uses the plain key background.
        if (mMiniKeyboard) {
            return mKeyTheme.getKeyBackground();
        }
        // A pressed key uses the selected background only when borders are on. Otherwise enter and
        // functional non-space keys use their own backgrounds, and anything still null falls back
        // to the border or plain key background.
        if (key.pressed && showKeyBorder && mKeyTheme.getSelectedKeyBackground() != null) {
            return mKeyTheme.getSelectedKeyBackground();
        }
        Drawable background = null;
        if (key.getPrimaryCode() == KEYCODE_ENTER) {
            background = mKeyTheme.getEnterKeyBackground();
        } else if (key.isFunctionalKey() && key.getPrimaryCode() != KEYCODE_SPACE) {
            background = mKeyTheme.getFuncKeyBackground();
        }
        if (background == null) {
            background = showKeyBorder && mKeyTheme.getKeyBorder() != null ? mKeyTheme.getKeyBorder() : mKeyTheme.getKeyBackground();
        }
        return background;
    }

    /**
     * The key under a point in keyboard coordinates: the key containing it, else the nearest key
     * within one key height (touches in the gaps between keys), else null.
     */
    public AnyKey findKeyAt(int x, int y) {
        if (mKeyboard == null) {
            return null;
        }
        AnyKey nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (Keyboard.Key key : mKeyboard.getKeys()) {
            final int distance = key.squaredDistanceFrom(x, y);
            // The strict less-than keeps the first of several equally near keys.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = (AnyKey) key;
            }
        }
        // Example: a default height of 50 allows squared distances up to 2500; a touch farther
        // from every key hits no key.
        final int maxDistance = mKeyboard.getDefaultHeight();
        return nearestDistance <= maxDistance * maxDistance ? nearest : null;
    }

    /**
     * Draws the key pressed or released and shows or hides its preview.
     */
    public void setKeyPressed(AnyKey key, boolean pressed) {
        if (pressed) {
            key.onPressed();
            // Previews appear only on full keyboards with previews enabled, placed at the
            // keyboard's top inside the root layer. A release always asks the choreographer to
            // dismiss the key's preview.
            if (mPreviewEnabled && !mMiniKeyboard) {
                mPreviewChoreographer.placeAndShowKeyPreview(this, key, mYCorrector + getPaddingTop(), getPreviewPlacer(), true);
            }
        } else {
            key.onReleased(true);
            mPreviewChoreographer.dismissKeyPreview(key, true);
        }
        // Only the key's rectangle is redrawn.
        invalidateKey(key);
    }

    public int getKeyHysteresisDistance() {
        return (int) mKeyTheme.getKeyHysteresisDistance();
    }

    /**
     * Language swipes are reported when the user picked swiping as the switch method; the Samsung
     * theme switches through its own pager instead (onSamsungSwipe).
     */
    public boolean isSwipeEnabled() {
        // Needs a full keyboard, the SWIPE switch method in the user settings, and a theme other
        // than the one isSamsungTheme checks.
        return !mMiniKeyboard && !isSamsungTheme()
                && KeyboardSwitchMethodType.SWIPE.equals(UserManager.getInstance().getUserSettings().getKeyboardSwitchMethod());
    }

    private static boolean isSamsungTheme() {
        return ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The space-key test runs on each first finger down, before the disabled check, so
            // that drag is forwarded even while touches are disabled.
            final AnyKey downKey = findKeyAt(getX(event, 0), getY(event, 0));
            mSamsungSwipe = isSamsungTheme() && downKey != null && downKey.getPrimaryCode() == KEYCODE_SPACE;
        }
        // Under the Samsung theme a drag that starts on the space key moves the language pager.
        if (mSamsungSwipe) {
            mKeyboardActionListener.onSamsungSwipe(event);
        }
        // While touches are disabled, every event is consumed without reaching the trackers. The
        // first up or cancel re-enables them, but that lift itself is still swallowed.
        if (mTouchesDisabled) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchesDisabled = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                // Only ACTION_DOWN counts as the first pointer; fingers added later pass false.
                getPointerTracker(event.getPointerId(index)).onDownEvent(getX(event, index), getY(event, index),
                        action == MotionEvent.ACTION_DOWN);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A MOVE event carries every pointer, so each tracker gets its current position.
                for (int index = 0; index < event.getPointerCount(); index++) {
                    getPointerTracker(event.getPointerId(index)).onMoveEvent(getX(event, index), getY(event, index), event.getEventTime());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = event.getActionIndex();
                getPointerTracker(event.getPointerId(index)).onUpEvent(getX(event, index), getY(event, index), event.getEventTime());
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends every tracker, not just one.
                cancelAllTrackers();
                break;
        }
        return true;
    }

    private int getX(MotionEvent event, int index) {
        // The padding is removed so that trackers and findKeyAt work in keyboard coordinates; y
        // also gets the vertical correction before the padding comes off.
        return (int) event.getX(index) - getPaddingLeft();
    }

    private int getY(MotionEvent event, int index) {
        return (int) (event.getY(index) + mVerticalCorrection) - getPaddingTop();
    }

    private PointerTracker getPointerTracker(int pointerId) {
        PointerTracker tracker = mPointerTrackers.get(pointerId);
        if (tracker == null) {
            tracker = new PointerTracker(pointerId, this);
            mPointerTrackers.put(pointerId, tracker);
        }
        return tracker;
    }

    private void cancelAllTrackers() {
        // Each tracker clears its own pressed key, panel and timers.
        for (int i = 0; i < mPointerTrackers.size(); i++) {
            mPointerTrackers.valueAt(i).onCancelEvent();
        }
    }

    /**
     * Ends the current touches without typing and ignores touches until every finger is up.
     */
    public void disableTouchesTillFingersAreUp() {
        cancelAllTrackers();
        mTouchesDisabled = true;
    }

    private void dismissMoreKeysPanel() {
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.dismissMoreKeysPanel();
        }
    }

    /**
     * Opens the mini keyboard of the key (its popup keyboard resource, its popup characters or
     * its long-press code) above it.
     */
    @NotNull
    public MoreKeysPanel showMoreKeysKeyboard(@NotNull AnyKey key, @NotNull PointerTracker tracker) {
        // Only one panel is open at a time, so any open panel closes first.
        dismissMoreKeysPanel();
        final AnyPopupKeyboard popupKeyboard;
        if (key.popupResId != 0) {
            popupKeyboard = new AnyPopupKeyboard(getContext(), key.popupResId, mKeyboard.getKeyboardName(), mKeyboard.isShifted());
        } else {
            // Without a popup resource, the panel is built from the popup characters, or from the
            // long-press code as a single character when there are none.
            final CharSequence characters = key.popupCharacters != null && key.popupCharacters.length() > 0
                    ? key.popupCharacters : new String(Character.toChars(key.mLongPressCode));
            final int keyWidth = mKeyboardDimens.getMiniKeyboardKeyWidth();
            // Keys per row are the view width divided by the mini key width, at least 1: a width
            // of 1080 and a key width of 100 give 10.
            popupKeyboard = new AnyPopupKeyboard(getContext(), characters, keyWidth, mKeyboard.getDefaultHeight(),
                    Math.max(1, getWidth() / keyWidth), mKeyboard.getKeyboardName(), mKeyboard.isShifted());
        }
        final MiniKeyboardView miniKeyboardView = new MiniKeyboardView(getContext(), this);
        miniKeyboardView.setKeyboard(popupKeyboard, 0f);
        // Measured UNSPECIFIED so it keeps its keyboard's own size, which placement needs before
        // the panel is shown.
        miniKeyboardView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The position is computed in root-layer coordinates, from the keyboard's offset inside
        // that layer.
        final Point position = PopupKeyboardPositionCalculator.calculatePositionForPopupKeyboard(key, this, miniKeyboardView,
                mKeyboardDimens, mPreviewPopupTheme, new int[]{getPaddingLeft(), mYCorrector + getPaddingTop()},
                mKeyboard.getKeyboardName());
        miniKeyboardView.showMoreKeysPanel(key, this, mMoreKeysController, position.x, position.y, mKeyboardActionListener);
        // Returned to the tracker, which feeds it the moves and the lift of the finger that opened
        // it.
        return miniKeyboardView;
    }

    /**
     * The long-press mini keyboard. It gets the events of the finger that opened it (already
     * translated to its own coordinates) and types the key under that finger when it lifts.
     */
    private static class MiniKeyboardView extends AnyKeyboardBaseView implements MoreKeysPanel {
        private final AnyKeyboardBaseView mParentView;
        /**
         * Placeholders until showMoreKeysPanel stores the caller's controller and listener.
         */
        private Controller mController = EMPTY_CONTROLLER;
        private KeyboardActionListener mListener = KeyboardActionListener.EMPTY_LISTENER;
        /**
         * Top-left corner of the panel in the preview layer; translateX and translateY subtract
         * it.
         */
        private int mOriginX;
        private int mOriginY;
        /**
         * The key currently drawn pressed under the finger; at most one key at a time.
         */
        private AnyKey mSelectedKey;

        MiniKeyboardView(Context context, AnyKeyboardBaseView parentView) {
            super(context, parentView);
            mParentView = parentView;
        }

        @Override
        protected int getKeyboardStyleResId(KeyboardTheme theme) {
            // Not called for a mini keyboard, because its constructor copies the parent's themes
            // instead of loading them.
            return theme.getThemeResId();
        }

        @Override
        public void showMoreKeysPanel(AnyKey parentKey, View parentView, Controller controller, int pointX, int pointY,
                                      KeyboardActionListener listener) {
            mController = controller;
            mListener = listener;
            mOriginX = pointX;
            mOriginY = pointY;
            // Added to the parent's preview layer, then reported so the parent's mMoreKeysPanel
            // points to this panel.
            showInParent(mParentView.getPreviewPlacer());
            controller.onShowMoreKeysPanel(this);
        }

        @Override
        public void dismissMoreKeysPanel() {
            // Checking the parent first makes a second dismiss do nothing, so the controller is
            // told only once.
            if (isShowingInParent()) {
                removeFromParent();
                mController.onDismissMoreKeysPanel();
            }
        }

        @Override
        public void showInParent(ViewGroup container) {
            container.addView(this, ViewLayoutUtils.newLayoutParam(container, getMeasuredWidth(), getMeasuredHeight()));
            // Placed at the stored origin at its measured size.
            ViewLayoutUtils.placeViewAt(this, mOriginX, mOriginY, getMeasuredWidth(), getMeasuredHeight());
        }

        @Override
        public void removeFromParent() {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }

        @Override
        public boolean isShowingInParent() {
            return getParent() != null;
        }

        @Override
        public void onDownEvent(int x, int y, int pointerId, long eventTime) {
            // Events arrive in panel coordinates that include padding; removing the padding gives
            // keyboard coordinates for findKeyAt.
            selectKey(findKeyAt(x - getPaddingLeft(), y - getPaddingTop()));
        }

        @Override
        public void onMoveEvent(int x, int y, int pointerId, long eventTime) {
            selectKey(findKeyAt(x - getPaddingLeft(), y - getPaddingTop()));
        }

        @Override
        public void onUpEvent(int x, int y, int pointerId, long eventTime) {
            selectKey(findKeyAt(x - getPaddingLeft(), y - getPaddingTop()));
            // The key is read before it is cleared, because selectKey(null) releases it; the panel
            // closes before typing.
            final AnyKey key = mSelectedKey;
            selectKey(null);
            dismissMoreKeysPanel();
            if (key != null) {
                // The x and y passed here are in panel coordinates.
                mListener.onCodeInput(key, x, y, false);
                mListener.onReleaseKey(key, false);
            }
        }

        @Override
        public int translateX(int x) {
            // Maps the parent's keyboard coordinates to the panel: the parent's padding is added
            // back, and the panel origin is subtracted. Example: parent x 200, left padding 10 and
            // origin 150 give 60.
            return x + mParentView.getPaddingLeft() - mOriginX;
        }

        @Override
        public int translateY(int y) {
            // For y, the parent's offset in the root layer is added as well, since the origin is
            // in root-layer coordinates.
            return y + mParentView.mYCorrector + mParentView.getPaddingTop() - mOriginY;
        }

        /**
         * A finger put straight on the open panel picks a key too.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Direct touches are already in this view's coordinates. Every action other than up
            // and cancel, including down, is handled as a move.
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    onUpEvent(x, y, event.getPointerId(0), event.getEventTime());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    selectKey(null);
                    dismissMoreKeysPanel();
                    break;
                default:
                    onMoveEvent(x, y, event.getPointerId(0), event.getEventTime());
                    break;
            }
            return true;
        }

        private void selectKey(AnyKey key) {
            // Selecting the same key again changes nothing, so moves within one key cause no
            // redraw.
            if (key == mSelectedKey) {
                return;
            }
            if (mSelectedKey != null) {
                mSelectedKey.onReleased(true);
                invalidateKey(mSelectedKey);
            }
            mSelectedKey = key;
            if (key != null) {
                key.onPressed();
                invalidateKey(key);
            }
        }
    }
}
