/*
 * Input method keyboard logic that runs between the key view and the editor. Press and release
 * drive key feedback and the shift state. onCodeInput then dispatches each key code to an editor
 * edit, a keyboard change through the KeyboardSwitcher, or a dialog or page. Most paths end in
 * handleShift and reloadSuggestions. Suggestions flow from the word before the cursor into
 * Prediction, then through setSuggestions into mSuggestions and the three strip slots. Space reads
 * that list to auto-correct, and AutoCorrectionHelper keeps the typed and corrected words so that
 * a delete right after can undo it. The strip exists only after setCustomCandidatesView has run.
 */
package com.velnenor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.dictionaries.AutoCorrectionHelper;
import com.velnenor.dictionaries.Prediction;
import com.velnenor.dictionaries.PredictionHelper;
import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.ime.CursorHelper;
import com.velnenor.ime.VelneNorBase;
import com.velnenor.ime.VoiceRecognitionTrigger;
import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.keyboards.KeyboardAddOnAndBuilder;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.keyboards.typing.InputPointers;
import com.velnenor.keyboards.utils.KeyboardSwipeDirection;
import com.velnenor.keyboards.views.AnyKeyboardView;
import com.velnenor.theme.CandidateViewTheme;
import com.velnenor.theme.ThemeHelper;
import com.velnenor.theme.ThemeType;
import com.velnenor.utils.ModifierKeyState;
import com.velronix.R;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.data.UserSettings;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard engine of the input method: chooses keyboards through the KeyboardSwitcher, turns
 * key codes from the key view into text in the editor (letters with the shift state, space with
 * auto-correction, delete, enter, mode and language keys), gives key feedback and fills the
 * suggestion strip from Prediction. Subclasses add the pages around the keyboard.
 */
public abstract class VelneNor extends VelneNorBase {
    /**
     * Function keys use negative codes. Tab, enter and space use their character values, and any
     * other positive code is typed as that character.
     */
    private static final int KEYCODE_SHIFT = -1;
    private static final int KEYCODE_MODE_CHANGE = -2;
    private static final int KEYCODE_DELETE = -5;
    private static final int KEYCODE_ALT_SYMBOLS = -6;
    private static final int KEYCODE_STICKERS = -10;
    private static final int KEYCODE_ARROW_RIGHT = -21;
    private static final int KEYCODE_ARROW_UP = -22;
    private static final int KEYCODE_HOME = -24;
    private static final int KEYCODE_END = -25;
    private static final int KEYCODE_MODE_CHANGE_SAMSUNG = -94;
    private static final int KEYCODE_LANGUAGE = -99;
    private static final int KEYCODE_NUMBERS = -120;
    private static final int KEYCODE_TAB = 9;
    private static final int KEYCODE_ENTER = 10;
    private static final int KEYCODE_SPACE = 32;
    /**
     * A second tap on shift within this time locks it.
     */
    private static final int SHIFT_LOCK_TIMEOUT = 300;
    /**
     * Number of word slots in the strip; entries of a longer list past the third are not shown.
     */
    private static final int SUGGESTION_COUNT = 3;
    /**
     * Limit on the text read before the cursor. A longer word is seen as its last 48 characters,
     * for suggestions, auto-correction and replacement alike.
     */
    private static final int MAX_WORD_LENGTH = 48;

    /**
     * Used by handleDelete for an ordinary delete, one emoji or text before the cursor.
     */
    protected final CursorHelper mCursorHelper = new CursorHelper();
    /**
     * Repeats of the held delete key; back to 0 when a key is released.
     */
    protected int sCounter;
    /**
     * The suggestion strip container, filled by setCustomCandidatesView.
     */
    protected View mContainerSuggestions;
    protected VoiceRecognitionTrigger mVoiceRecognitionTrigger;

    /**
     * Created in onCreate, so it is null before that.
     */
    private KeyboardSwitcher mKeyboardSwitcher;
    /**
     * Holds whether shift is pressed, active or locked. It is reset when input starts and on every
     * keyboard change.
     */
    private final ModifierKeyState mShiftKeyState = new ModifierKeyState(true);
    /**
     * Gives both the suggestion lists and the isCorrectedWord flag that the strip highlight and
     * auto-correction check.
     */
    private final Prediction mPrediction = new Prediction();
    private KeyboardPageType mCurrentKeyboardType = KeyboardPageType.ALPHABET;
    private TextView[] mSuggestionViews;
    private View mMicView;
    /**
     * Last list passed to setSuggestions; it is replaced whole and never changed in place. It
     * starts empty, so a space typed before any suggestions arrive does not auto-correct.
     */
    private List<CharSequence> mSuggestions = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mKeyboardSwitcher = new KeyboardSwitcher(this);
        mVoiceRecognitionTrigger = new VoiceRecognitionTrigger(this);
        // This service listens for preference changes from now until onDestroy unregisters it.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        mVoiceRecognitionTrigger.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        final View inputView = super.onCreateInputView();
        // The view from super is returned unchanged. It is only given the switcher and this
        // listener here.
        getInputView().setKeyboardSwitcher(mKeyboardSwitcher);
        getInputView().setOnKeyboardActionListener(this);
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Steps run in order. Shift and any pending auto-correction undo are cleared first. The
        // keyboard mode is set next. handleShift can then turn shift on for a sentence start, and
        // the suggestions are rebuilt last.
        mShiftKeyState.reset();
        AutoCorrectionHelper.getInstance().setCorrectedWord(null);
        if (getInputView() != null) {
            // The mask keeps only the action bits. For example, imeOptions of
            // IME_FLAG_NO_EXTRACT_UI | IME_ACTION_SEARCH gives IME_ACTION_SEARCH.
            getInputView().setKeyboardActionType(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        mKeyboardSwitcher.setKeyboardMode(info);
        handleShift();
        resetSuggestions();
        reloadSuggestions(false, false);
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // Loads the dictionary of the language shown, if it is not loaded yet.
        StickerDictHelper.getInstance(this).initStickerDict(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH), false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getInputView() != null) {
            // Every changed key goes to the key view. Only candidates_on also re-checks whether
            // the strip shows.
            getInputView().onSharedPreferenceChanged(sharedPreferences, key);
        }
        if ("candidates_on".equals(key)) {
            checkPrediction();
        }
    }

    public KeyboardSwitcher getKeyboardSwitcher() {
        return mKeyboardSwitcher;
    }

    public AnyKeyboard getCurrentKeyboard() {
        return mKeyboardSwitcher.getCurrentKeyboard();
    }

    public AnyKeyboard getCurrentAlphabetKeyboard() {
        return mKeyboardSwitcher.getCurrentAlphabetKeyboard();
    }

    /**
     * The page shown in place of the letters (alphabet, stickers, emoji…); suggestions show only
     * on the alphabet page.
     */
    public void setCurrentKeyboardType(KeyboardPageType keyboardType) {
        mCurrentKeyboardType = keyboardType;
    }

    /**
     * Opens the sticker page (key -10 and the stickers row of the language dialog).
     */
    protected abstract void showStickers();

    /**
     * Told when the phone pad is shown for a phone number field.
     */
    public abstract void onPhoneKeyboardSet(@NonNull AnyKeyboard keyboard);

    /**
     * Types text into the editor (voice input results).
     */
    public boolean commitText(String text) {
        final InputConnection inputConnection = getCurrentInputConnection();
        // Returns false when no editor is connected.
        return inputConnection != null && inputConnection.commitText(text, 1);
    }

    /**
     * Sends the key as a hardware key press to the editor (arrows, home, end, tab).
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        // Sends a down and an up event, and always reports the key as handled.
        sendDownUpKeyEvents(keyCode);
        return true;
    }

    /**
     * Feedback for a key press and the shift state when shift or another key goes down.
     */
    public void onPress(int primaryCode) {
        final UserSettings settings = UserManager.getInstance().getUserSettings();
        // The vibration length comes from the user's settings.
        if (settings.isKeyboardSettingsVibration()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(settings.getKeyboardSettingsVibrationDuration());
        }
        if (settings.isKeyboardSettingsSound()) {
            // For example, code -5 plays the delete click, and any code other than delete, space
            // or enter plays the standard click.
            final int effect = primaryCode == KEYCODE_DELETE ? AudioManager.FX_KEYPRESS_DELETE
                    : primaryCode == KEYCODE_SPACE ? AudioManager.FX_KEYPRESS_SPACEBAR
                    : primaryCode == KEYCODE_ENTER ? AudioManager.FX_KEYPRESS_RETURN : AudioManager.FX_KEYPRESS_STANDARD;
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(effect, -1);
        }
        // Only shift redraws the shift display on press. Other keys only update the state; their
        // display change comes on release through handleShift.
        if (primaryCode == KEYCODE_SHIFT) {
            mShiftKeyState.onPress();
            updateShiftDisplay();
        } else {
            mShiftKeyState.onOtherKeyPressed();
        }
    }

    /**
     * Shift turns on, locks or off when released; another key ends a one-shot shift.
     */
    public void onRelease(int primaryCode) {
        // Any release ends delete repeating, so the next held delete counts from 0.
        sCounter = 0;
        if (primaryCode == KEYCODE_SHIFT) {
            // A second tap within SHIFT_LOCK_TIMEOUT ms locks shift.
            mShiftKeyState.onRelease(SHIFT_LOCK_TIMEOUT);
            updateShiftDisplay();
        } else {
            mShiftKeyState.onOtherKeyReleased();
            // Run after every non-shift key, so auto-caps is checked again at the new cursor
            // position.
            handleShift();
        }
    }

    @Override
    public void onPressKey(AnyKey primaryCode, int repeatCount, boolean isLongPressEnabled) {
        // The key view reports keys as AnyKey; only the primary code is used.
        onPress(primaryCode.getPrimaryCode());
    }

    @Override
    public void onReleaseKey(AnyKey primaryCode, boolean withSliding) {
        onRelease(primaryCode.getPrimaryCode());
    }

    /**
     * The key view opens the popup keys itself.
     */
    @Override
    public void onLongPressKey(AnyKey primaryCode) {
    }

    @Override
    public void onFirstDownKey(int primaryCode) {
    }

    @Override
    public void onCodeInput(AnyKey key, int x, int y, boolean isMultiTapContinuation) {
        // May be null. Delete, space and characters each check for null before editing.
        final InputConnection inputConnection = getCurrentInputConnection();
        final int primaryCode = key.getPrimaryCode();
        switch (primaryCode) {
            case KEYCODE_SHIFT:
                // Handled on press and release.
                break;
            case KEYCODE_DELETE:
                handleDelete(inputConnection);
                break;
            case KEYCODE_MODE_CHANGE:
            case KEYCODE_MODE_CHANGE_SAMSUNG:
                // Switches to symbols, then setKeyboardFinalStuff starts shift over on the new
                // keyboard.
                mKeyboardSwitcher.nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Symbols);
                setKeyboardFinalStuff();
                break;
            case KEYCODE_ALT_SYMBOLS:
                // nextAlterKeyboard already resets shift itself.
                nextAlterKeyboard(getCurrentInputEditorInfo());
                break;
            case KEYCODE_NUMBERS:
                mKeyboardSwitcher.nextNumberKeyboard(getCurrentInputEditorInfo());
                setKeyboardFinalStuff();
                break;
            case KEYCODE_LANGUAGE:
                showLanguageDialog();
                break;
            case KEYCODE_STICKERS:
                showStickers();
                break;
            case KEYCODE_ARROW_RIGHT:
                // Arrow, home, end and tab keys reach the editor as hardware key events.
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case KEYCODE_ARROW_UP:
                onKeyDown(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case KEYCODE_HOME:
                onKeyDown(KeyEvent.KEYCODE_MOVE_HOME);
                break;
            case KEYCODE_END:
                onKeyDown(KeyEvent.KEYCODE_MOVE_END);
                break;
            case KEYCODE_TAB:
                onKeyDown(KeyEvent.KEYCODE_TAB);
                break;
            case KEYCODE_ENTER:
                // Performs the editor action when the editor has one, otherwise a new line.
                sendKeyChar('\n');
                // A line break ends the word, so next-word suggestions are asked for.
                reloadSuggestions(false, true);
                break;
            case KEYCODE_SPACE:
                if (inputConnection != null) {
                    // Must run before the space is committed, because it reads the word ending at
                    // the cursor. After the space, that word would be empty.
                    autoCorrectLastWord(inputConnection);
                    inputConnection.commitText(" ", 1);
                }
                reloadSuggestions(false, true);
                break;
            default:
                // Codes of zero, and negative codes not matched above, type nothing.
                if (primaryCode > 0 && inputConnection != null) {
                    inputConnection.commitText(getTypedText(key), 1);
                    // After new typing, a later delete must delete normally and must not restore
                    // an auto-corrected word.
                    AutoCorrectionHelper.getInstance().setCorrectedWord(null);
                    reloadSuggestions(false, false);
                }
                break;
        }
    }

    /**
     * The character of the key; while shifted, the shifted label (upper case letter, or the
     * alternate Georgian letter).
     */
    private String getTypedText(AnyKey key) {
        // The label is used only when it is exactly one code point. A shifted key labelled A with
        // code 'a' types A, while a label of several characters falls back to the code.
        if (getInputView() != null && getInputView().isShifted() && key.label != null
                && key.label.length() > 0 && Character.codePointCount(key.label, 0, key.label.length()) == 1) {
            return key.label.toString();
        }
        // toChars turns a code point above U+FFFF into its surrogate pair.
        return new String(Character.toChars(key.getPrimaryCode()));
    }

    @Override
    public void onTextInput(String text) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            // Text is committed as given, without applying shift.
            inputConnection.commitText(text, 1);
        }
        handleShift();
        reloadSuggestions(false, false);
    }

    /**
     * Gesture typing is not offered, so batch input never starts.
     */
    @Override
    public void onStartBatchInput() {
    }

    @Override
    public void onUpdateBatchInput(InputPointers batchPointers) {
    }

    @Override
    public void onEndBatchInput(InputPointers batchPointers) {
    }

    @Override
    public void onCancelBatchInput() {
    }

    /**
     * A cancelled touch types nothing; a shift key held at that moment is let go.
     */
    @Override
    public void onCancelInput() {
        if (mShiftKeyState.isPressed()) {
            mShiftKeyState.reset();
            updateShiftDisplay();
        }
    }

    @Override
    public void onFinishSlidingInput() {
    }

    @Override
    public void onSwipeLeft(boolean twoFingers) {
        // Swipes change language only on the letter keyboards.
        switchLanguage(KeyboardSwipeDirection.LEFT);
    }

    @Override
    public void onSwipeRight(boolean twoFingers) {
        switchLanguage(KeyboardSwipeDirection.RIGHT);
    }

    private void switchLanguage(KeyboardSwipeDirection direction) {
        if (mKeyboardSwitcher.isAlphabetMode()) {
            // The direction is set first, so that nextKeyboard moves that way.
            mKeyboardSwitcher.setSwipeDirection(direction);
            mKeyboardSwitcher.nextKeyboard(getCurrentInputEditorInfo(), KeyboardSwitcher.NextKeyboardType.Alphabet);
            setKeyboardFinalStuff();
            resetSuggestions();
            // true reloads the dictionary for the newly shown language.
            reloadSuggestions(true, false);
        }
    }

    /**
     * The Samsung language pager belongs to the subclass.
     */
    @Override
    public void onSamsungSwipe(MotionEvent swipeEvent) {
    }

    @Override
    public boolean onCustomRequest(int requestCode) {
        // false means the request was not handled.
        return false;
    }

    public void nextAlterKeyboard(EditorInfo editorInfo) {
        mKeyboardSwitcher.nextAlterKeyboard(editorInfo);
        setKeyboardFinalStuff();
    }

    /**
     * After a keyboard change: shift starts over (auto-caps may turn it on).
     */
    public void setKeyboardFinalStuff() {
        // A lock or a one-shot shift from the old keyboard does not carry over to the new one.
        mShiftKeyState.reset();
        handleShift();
    }

    /**
     * Turns shift on at the start of a sentence (auto-caps setting) and shows the shift state on
     * the keys.
     */
    public void handleShift() {
        // This only ever turns shift on; turning it off is left to the shift state itself.
        if (mKeyboardSwitcher.isAlphabetMode() && isAutoCapsPosition()) {
            mShiftKeyState.setActiveState(true);
        }
        updateShiftDisplay();
    }

    private void updateShiftDisplay() {
        final AnyKeyboardView inputView = getInputView();
        if (inputView != null && inputView.getKeyboard() != null) {
            // The view gets the lock state before the shifted state.
            inputView.setShiftLocked(mShiftKeyState.isLocked());
            inputView.setShifted(mShiftKeyState.isActive());
        }
    }

    private boolean isAutoCapsPosition() {
        final InputConnection inputConnection = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        // False when auto-caps is off, when no editor is connected, or for TYPE_NULL editors.
        // Otherwise the editor's caps mode at the cursor decides.
        return UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCaps()
                && inputConnection != null && editorInfo != null && editorInfo.inputType != InputType.TYPE_NULL
                && inputConnection.getCursorCapsMode(editorInfo.inputType) != 0;
    }

    private void handleDelete(InputConnection inputConnection) {
        if (inputConnection == null) {
            return;
        }
        // Delete right after an auto-correction puts the typed word back.
        final AutoCorrectionHelper autoCorrection = AutoCorrectionHelper.getInstance();
        final CharSequence corrected = autoCorrection.getCorrectedWord();
        final CharSequence typed = autoCorrection.getTypedWord();
        // Cleared first, so that a second delete in a row deletes normally.
        autoCorrection.setCorrectedWord(null);
        if (corrected != null && typed != null) {
            final String correctedWithSpace = corrected + " ";
            final CharSequence before = inputConnection.getTextBeforeCursor(correctedWithSpace.length(), 0);
            // Example: typed "teh" was corrected to "the". If the text before the cursor is
            // exactly "the ", four characters are deleted and "teh" is committed. If the cursor
            // moved or more was typed, the check fails and a normal delete runs.
            if (before != null && correctedWithSpace.equals(before.toString())) {
                inputConnection.deleteSurroundingText(correctedWithSpace.length(), 0);
                inputConnection.commitText(typed, 1);
                reloadSuggestions(false, false);
                return;
            }
        }
        mCursorHelper.deleteEmojiOrText(0, inputConnection);
        reloadSuggestions(false, false);
    }

    /**
     * On space: replaces the typed word with the corrected one when prediction marked the second
     * suggestion as the correction of the first.
     */
    private void autoCorrectLastWord(InputConnection inputConnection) {
        // Needs the auto-correction setting, Prediction's corrected-word flag, and at least two
        // suggestions.
        if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCorrection()
                || !mPrediction.isCorrectedWord() || mSuggestions.size() < 2) {
            return;
        }
        final String typedWord = getWordBeforeCursor(inputConnection);
        final CharSequence correction = mSuggestions.get(1);
        // The first suggestion must equal the typed word, so the list belongs to this word. A
        // correction that differs only in case is skipped: with "Teh" and ["Teh", "the"] the word
        // is replaced, but with "the" and ["the", "The"] it is not.
        if (typedWord.length() > 0 && typedWord.equals(mSuggestions.get(0).toString())
                && !typedWord.equalsIgnoreCase(correction.toString())) {
            inputConnection.deleteSurroundingText(typedWord.length(), 0);
            inputConnection.commitText(correction, 1);
            // Both words are kept so handleDelete can put the typed word back.
            AutoCorrectionHelper.getInstance().setTypedWord(typedWord);
            AutoCorrectionHelper.getInstance().setCorrectedWord(correction);
        }
    }

    private static String getWordBeforeCursor(InputConnection inputConnection) {
        final CharSequence before = inputConnection.getTextBeforeCursor(MAX_WORD_LENGTH, 0);
        if (before == null) {
            return "";
        }
        int start = before.length();
        while (start > 0 && isWordCharacter(before.charAt(start - 1))) {
            start--;
        }
        return before.subSequence(start, before.length()).toString();
    }

    private static boolean isWordCharacter(char character) {
        // Apostrophe, hyphen, underscore and @ count as word characters, so "don't" is one word.
        return Character.isLetterOrDigit(character) || character == '\'' || character == '-' || character == '_' || character == '@';
    }

    private void showLanguageDialog() {
        final KeyboardAddOnAndBuilder[] builders = mKeyboardSwitcher.getEnabledKeyboardsBuilders();
        final CharSequence[] names = new CharSequence[builders.length];
        for (int i = 0; i < builders.length; i++) {
            // The list index is the keyboard index that setAlphabetKeyboardIndex receives.
            names[i] = builders[i].getName();
        }
        showOptionsDialogWithData(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stickers row reports index 3; with fewer than four languages no keyboard
                // has that index and it opens the stickers.
                if (which < builders.length) {
                    mKeyboardSwitcher.setAlphabetKeyboardIndex(which);
                    setKeyboardFinalStuff();
                    resetSuggestions();
                    reloadSuggestions(true, false);
                } else {
                    showStickers();
                }
            }
        });
    }

    /**
     * Builds the suggestion strip inside the container: three word slots and the microphone
     * button (id voice_input), styled by the candidate theme.
     */
    protected void setCustomCandidatesView(View containerSuggestions) {
        // The container is kept for showing and hiding the strip. A theme value of 0 means that
        // drawable or resource is left out.
        mContainerSuggestions = containerSuggestions;
        final CandidateViewTheme theme = ThemeHelper.getInstance(this).getCandidateViewTheme();
        final LinearLayout strip = new LinearLayout(this);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        if (theme.getContainerColor() != 0) {
            strip.setBackgroundResource(theme.getContainerColor());
        }
        mSuggestionViews = new TextView[SUGGESTION_COUNT];
        for (int i = 0; i < SUGGESTION_COUNT; i++) {
            // A divider goes before each slot except the first, which gives two dividers for three
            // slots.
            if (i > 0 && theme.getDivider() != 0) {
                final ImageView divider = new ImageView(this);
                divider.setImageResource(theme.getDivider());
                strip.addView(divider);
            }
            final TextView suggestionView = new TextView(this);
            suggestionView.setGravity(Gravity.CENTER);
            suggestionView.setSingleLine();
            if (theme.getCandidateBackground() != 0) {
                suggestionView.setBackgroundResource(theme.getCandidateBackground());
            }
            if (theme.getCandidateMaxTextSize() > 0) {
                suggestionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getCandidateMaxTextSize());
            }
            suggestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the slot's shown text. An empty slot gives "", which pickSuggestion
                    // ignores.
                    pickSuggestion(((TextView) view).getText());
                }
            });
            // A zero width with weight 1 splits the width left after the microphone equally
            // between the slots.
            strip.addView(suggestionView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            mSuggestionViews[i] = suggestionView;
        }
        final ImageView micView = new ImageView(this);
        // The fixed id voice_input lets other code find the microphone view.
        micView.setId(R.id.voice_input);
        micView.setImageDrawable(theme.getMicrophone());
        micView.setPadding(theme.getCandidatePaddingNormal(), 0, theme.getCandidatePaddingNormal(), 0);
        strip.addView(micView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMicView = micView;
        final ViewGroup container = (ViewGroup) containerSuggestions;
        // Old children are removed, so calling this again replaces the strip and does not stack a
        // second one.
        container.removeAllViews();
        container.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                theme.getCandidateHeight() > 0 ? theme.getCandidateHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        // The new slots are filled from the last list, and the microphone visibility is applied.
        setSuggestions(mSuggestions);
        changeMicVisibility();
    }

    public void setMicClickListener(View.OnClickListener listener) {
        // No effect before the strip is built. Each rebuild creates a new microphone view, so the
        // listener has to be set again after setCustomCandidatesView.
        if (mMicView != null) {
            mMicView.setOnClickListener(listener);
        }
    }

    /**
     * The microphone shows when the user wants it, except under the Samsung theme.
     */
    public void changeMicVisibility() {
        if (mMicView != null) {
            // GONE, unlike INVISIBLE, gives the microphone's width back to the word slots.
            final boolean show = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowMic()
                    && !ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme());
            mMicView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static boolean isPredictionOn() {
        final UserSettings settings = UserManager.getInstance().getUserSettings();
        // Either setting turns suggestions on, because auto-correction picks its word from the
        // suggestion list.
        return settings.isKeyboardSettingsPrediction() || settings.isKeyboardSettingsAutoCorrection();
    }

    /**
     * Shows the strip on the alphabet page when suggestions or the microphone are on.
     */
    protected void showSuggestions() {
        // Pages other than the alphabet leave the strip as it is.
        if (mContainerSuggestions == null || mCurrentKeyboardType != KeyboardPageType.ALPHABET) {
            return;
        }
        final boolean micShown = mMicView != null && mMicView.getVisibility() == View.VISIBLE;
        // The strip stays visible for the microphone alone, even with suggestions off.
        mContainerSuggestions.setVisibility(isPredictionOn() || micShown ? View.VISIBLE : View.GONE);
        reloadSuggestions(false, false);
    }

    public void hideSuggestions() {
        if (mContainerSuggestions != null) {
            mContainerSuggestions.setVisibility(View.GONE);
        }
    }

    public void resetSuggestions() {
        // A fresh list clears all three slots.
        setSuggestions(new ArrayList<CharSequence>());
    }

    /**
     * Asks Prediction for suggestions for the text before the cursor. readDictionary first loads
     * the dictionary of the current language (after a language change); forceNextWord asks for
     * next-word suggestions even inside a word.
     */
    public void reloadSuggestions(boolean readDictionary, boolean forceNextWord) {
        if (readDictionary) {
            // Runs before the checks below, so a language change loads its dictionary even while
            // suggestions are off.
            StickerDictHelper.getInstance(this).initStickerDict(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH), true);
        }
        final InputConnection inputConnection = getCurrentInputConnection();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        // Nothing changes while no editor is connected, before the strip exists, or with
        // suggestions off.
        if (inputConnection == null || mSuggestionViews == null || !isPredictionOn()) {
            return;
        }
        if (editorInfo != null && isPasswordInput(editorInfo.inputType)) {
            // Password fields get an empty strip instead of suggestions.
            resetSuggestions();
            return;
        }
        final String typedWord = getWordBeforeCursor(inputConnection);
        mPrediction.getSuggestionList(typedWord, PredictionHelper.getLastTypedSentence(inputConnection),
                forceNextWord || typedWord.isEmpty(), new CallbackAdapter<List<CharSequence>>() {
                    @Override
                    public void success(List<CharSequence> suggestions) {
                        setSuggestions(suggestions);
                    }
                });
    }

    private static boolean isPasswordInput(int inputType) {
        // Keeps class and variation bits and drops flags. For example, TEXT | PASSWORD |
        // NO_SUGGESTIONS still matches, while an email address variation does not.
        final int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private void setSuggestions(List<CharSequence> suggestions) {
        // The list is stored even before the strip exists, so setCustomCandidatesView can show it
        // later.
        mSuggestions = suggestions;
        if (mSuggestionViews == null) {
            return;
        }
        final CandidateViewTheme theme = ThemeHelper.getInstance(this).getCandidateViewTheme();
        for (int i = 0; i < SUGGESTION_COUNT; i++) {
            final TextView suggestionView = mSuggestionViews[i];
            // The auto-correction candidate (second entry) is highlighted.
            final boolean highlighted = i == 1 && mPrediction.isCorrectedWord() && suggestions.size() > 1;
            // Slots past the end of the list are blanked; two suggestions leave the third slot
            // empty.
            suggestionView.setText(i < suggestions.size() ? suggestions.get(i) : "");
            suggestionView.setTextColor(highlighted ? theme.getCandidateWordHighLighted() : theme.getCandidateWordNormal());
            suggestionView.setTypeface(highlighted ? theme.getFontMedium() : theme.getFontRegular());
            final int padding = highlighted ? theme.getCandidatePaddingHighLighted() : theme.getCandidatePaddingNormal();
            suggestionView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Replaces the word before the cursor with the suggestion and a space.
     */
    private void pickSuggestion(CharSequence suggestion) {
        final InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection == null || suggestion.length() == 0) {
            return;
        }
        final UserSettings settings = UserManager.getInstance().getUserSettings();
        final int vibration = ThemeHelper.getInstance(this).getCandidateViewTheme().getCandidateVibration();
        // Uses the theme's vibration length, and only when the user's vibration setting is on.
        if (settings.isKeyboardSettingsVibration() && vibration > 0) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibration);
        }
        final String typedWord = getWordBeforeCursor(inputConnection);
        // The batch groups the delete and the commit, so the editor gets one change. Typed "hel"
        // with the pick "hello" becomes "hello ".
        inputConnection.beginBatchEdit();
        if (typedWord.length() > 0) {
            inputConnection.deleteSurroundingText(typedWord.length(), 0);
        }
        inputConnection.commitText(suggestion + " ", 1);
        inputConnection.endBatchEdit();
        // A pick ends any auto-correction undo.
        AutoCorrectionHelper.getInstance().setCorrectedWord(null);
        handleShift();
        // The committed space ends the word, so next-word suggestions follow.
        reloadSuggestions(false, true);
    }

    /**
     * Shows or hides the strip after the suggestion settings changed or the language was picked.
     */
    @Override
    protected void checkPrediction() {
        if (mCurrentKeyboardType == KeyboardPageType.ALPHABET) {
            showSuggestions();
        } else {
            hideSuggestions();
        }
    }
}
