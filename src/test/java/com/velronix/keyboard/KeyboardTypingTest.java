/*
 * Drives the keyboard through KeyboardHost under Robolectric by tapping, holding and swiping keys
 * by their codes, then checks the editor's text, the keyboard that is shown and the dialogs and
 * panels that open. Each test starts its own host, in most tests with an input type, IME options
 * and a package name, and finishKeyboard finishes it after the test. Gestures are MotionEvents
 * placed at key centres and dispatched to the keyboard view. The main looper is idled between
 * steps so delayed work such as popups, repeats and previews runs. Helpers walk the window's view
 * tree to find the more-keys panel and the key preview, and render the keyboard to a bitmap to
 * compare themes.
 */
package com.velronix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.views.AnyKeyboardBaseView;
import com.velnenor.keyboards.views.AnyKeyboardView;
import com.velnenor.ui.KeyboardViewHelper;
import com.velronix.KeyboardHost;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class KeyboardTypingTest {
    /**
     * Key codes passed to host.tap, hold and key. The negative ones are the keyboard's function
     * keys; ENTER and SPACE are the character codes 10 and 32.
     */
    private static final int SHIFT = -1;
    private static final int DELETE = -5;
    private static final int MODE = -94;
    private static final int LANGUAGE = -99;
    private static final int ENTER = 10;
    private static final int SPACE = 32;

    /**
     * Assigned by each test. It stays null when a test fails before KeyboardHost.start, and
     * finishKeyboard checks for that.
     */
    private KeyboardHost host;

    @After
    public void finishKeyboard() {
        if (host != null) {
            host.finish();
        }
    }

    /**
     * The first letter of an empty field comes out capitalised, but "you" after a plain space
     * stays lowercase: the expected text is "Hello you".
     */
    @Test
    public void typesLettersWithSentenceCaps() {
        host = KeyboardHost.start();
        host.type("hello");
        host.tap(SPACE);
        host.type("you");
        assertEquals("Hello you", host.text());
    }

    @Test
    public void typesDigitsAndSymbolsFromTheSymbolKeyboard() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        // The first MODE tap must show the symbols keyboard, whose name is checked against the
        // resource string. The second tap returns to the letters, so "a" is typed last.
        host.tap(MODE);
        assertEquals(host.service.getString(R.string.symbols_phone_keyboard), host.keyboardView().getKeyboard().getKeyboardName());
        host.type("42#?");
        host.tap(MODE);
        host.type("a");
        assertEquals("42#?a", host.text());
    }

    @Test
    public void shiftTypesOneCapitalAndDoubleShiftLocks() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        // Trace: one SHIFT capitalises only "a", so "b" is lowercase. Two taps lock it, so "c" and
        // "d" are both capitals. A third tap releases it, so "e" is lowercase, giving "AbCDe".
        host.tap(SHIFT);
        host.type("ab");
        host.tap(SHIFT);
        host.tap(SHIFT);
        host.type("cd");
        host.tap(SHIFT);
        host.type("e");
        assertEquals("AbCDe", host.text());
    }

    @Test
    public void deleteRemovesOneCharacterAndRepeatsWhileHeld() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        host.type("abcdefghij");
        // A single tap removes one character. Holding for 1000 ms must repeat enough to clear the
        // other nine.
        host.tap(DELETE);
        assertEquals("abcdefghi", host.text());
        host.hold(DELETE, 1000);
        assertEquals("", host.text());
    }

    @Test
    public void enterPerformsTheEditorsAction() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND, "com.example.chat");
        // A one-element array, so the lambda can write back the action id it receives.
        final int[] action = {0};
        host.editor.setOnEditorActionListener((v, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        host.type("hi");
        // With IME_ACTION_SEND and no multi-line flag, Enter calls the editor's action listener
        // with that id and inserts nothing, so the text stays "hi".
        host.tap(ENTER);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        assertEquals("hi", host.text());
    }

    @Test
    public void enterStartsANewLineInAMultiLineEditor() {
        // The multi-line flag together with IME_FLAG_NO_ENTER_ACTION makes Enter insert "\n"
        // instead of running an action.
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_FLAG_NO_ENTER_ACTION, "com.example.notes");
        host.type("a");
        host.tap(ENTER);
        host.type("b");
        assertEquals("a\nb", host.text());
    }

    @Test
    public void languageDialogSwitchesToAnotherEnabledLanguage() {
        // Both languages are enabled before the host starts, so the dialog lists Russian in its
        // second slot.
        KeyboardViewHelper.enableUserLanguage(LanguageType.ENGLISH);
        KeyboardViewHelper.enableUserLanguage(LanguageType.RUSSIAN);
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        host.tap(LANGUAGE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView second = dialog.findViewById(R.id.select_language_2);
        assertEquals("Russian", second.getText().toString());
        // The dialog also shows a stickers row, which is clicked at the end of this test.
        assertTrue(dialog.findViewById(R.id.stickerTxtView).isShown());
        second.performClick();
        // The language switch from the click runs only after the looper is idled.
        KeyboardHost.idle();
        assertEquals("Russian", host.keyboardView().getKeyboard().getKeyboardName());
        // 0x0444 is the Unicode code point of "ф", which the Russian keyboard types.
        host.tap(0x0444);
        assertEquals("ф", host.text());
        // a swipe across the keys goes on to the next language
        AnyKey a = host.key(0x0444);
        long down = android.os.SystemClock.uptimeMillis();
        host.touchKey(MotionEvent.ACTION_DOWN, a, down);
        // The up event lands half the view's width to the right of the down point. The keyboard
        // takes this horizontal swipe as a move to the next language, not a key press, so the text
        // is unchanged.
        MotionEvent up = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP,
                a.x + a.width / 2f + host.keyboardView().getWidth() / 2f, a.y + a.height / 2f, 0);
        host.keyboardView().dispatchTouchEvent(up);
        assertEquals("English", host.keyboardView().getKeyboard().getKeyboardName());
        assertEquals("ф", host.text());
        // the stickers row of the dialog opens the stickers (the emoji page while signed out)
        host.tap(LANGUAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.stickerTxtView).performClick();
        // Signed out, the stickers row opens the panel with the emoji tab selected.
        KeyboardHost.idle();
        assertTrue(host.inputView.findViewById(R.id.smileTab).isSelected());
    }

    @Test
    public void longPressOpensThePopupOfMoreKeys() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        // lift on the popup's second key ("?")
        assertEquals(3, pickFromPopup('.', 1).size());
        assertEquals("?", host.text());
        // with the number row hidden a hinted letter holds its digit: 'q' gives 1, 'e' 3 and its accents
        pickFromPopup('q', 0);
        assertEquals('3', pickFromPopup('e', 0).get(0).getPrimaryCode());
        assertEquals("?13", host.text());
    }

    /** Holds the key until its popup opens, slides onto the popup's n-th key and lifts; returns the popup's keys. */
    private List<Keyboard.Key> pickFromPopup(int code, int n) {
        // Every event of the gesture shares this down time, so they form one touch stream.
        long down = android.os.SystemClock.uptimeMillis();
        host.touchKey(MotionEvent.ACTION_DOWN, host.key(code), down);
        // Advancing the main looper by 1000 ms passes the long-press delay so the popup opens.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        AnyKeyboardBaseView popup = findPopup(host.keyboardView().getRootView());
        assertNotNull("popup shown", popup);
        AnyKey picked = (AnyKey) popup.getKeyboard().getKeys().get(n);
        int[] popupAt = new int[2];
        popup.getLocationInWindow(popupAt);
        int[] viewAt = new int[2];
        host.keyboardView().getLocationInWindow(viewAt);
        // Converts the picked key's centre into keyboard-view coordinates. Example: popup at (100,
        // 300), view at (0, 400), left padding 10, key x 40, width 60 gives x = 100 - 0 + 10 + 40
        // + 30 = 180. y is negative when the popup sits above the keyboard.
        float x = popupAt[0] - viewAt[0] + popup.getPaddingLeft() + picked.x + picked.width / 2f;
        float y = popupAt[1] - viewAt[1] + popup.getPaddingTop() + picked.y + picked.height / 2f;
        MotionEvent move = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0);
        // Move and up both go to the keyboard view, not to the popup, because the gesture began on
        // the keyboard.
        host.keyboardView().dispatchTouchEvent(move);
        MotionEvent up = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        host.keyboardView().dispatchTouchEvent(up);
        KeyboardHost.idle();
        return popup.getKeyboard().getKeys();
    }

    /** The more-keys panel: a key view other than the keyboard itself, in the input window. */
    private static AnyKeyboardBaseView findPopup(View view) {
        // The main keyboard is also an AnyKeyboardBaseView, so AnyKeyboardView is excluded. The
        // search is depth-first and returns the first match, or null when no panel is open.
        if (view instanceof AnyKeyboardBaseView && !(view instanceof AnyKeyboardView)) {
            return (AnyKeyboardBaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AnyKeyboardBaseView found = findPopup(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keyPreviewShowsWhileAKeyIsDown() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        AnyKey q = host.key('q');
        long down = android.os.SystemClock.uptimeMillis();
        host.touchKey(MotionEvent.ACTION_DOWN, q, down);
        KeyboardHost.idle();
        // The preview is found as a TextView in the window whose text is "q", ignoring case.
        TextView preview = findText(host.keyboardView().getRootView(), "q");
        assertNotNull(preview);
        assertTrue(preview.isShown());
        host.touchKey(MotionEvent.ACTION_UP, q, down);
        // Idling for 1000 ms lets the delayed dismissal run after the key is lifted.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(preview.isShown());
    }

    @Test
    public void noKeyPreviewWhenTheUserTurnedThemOff() {
        // The preview setting is stored per signed-in user, so a user must be signed in before it
        // can be turned off.
        TestApplication.signIn();
        UserManager.getInstance().updateUserSettings("settings_key_popup_on", false, Boolean.class);
        try {
            host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
            AnyKey q = host.key('q');
            long down = android.os.SystemClock.uptimeMillis();
            host.touchKey(MotionEvent.ACTION_DOWN, q, down);
            KeyboardHost.idle();
            assertNull(findText(host.keyboardView().getRootView(), "q"));
            host.touchKey(MotionEvent.ACTION_UP, q, down);
            KeyboardHost.idle();
            // With previews off, the key still types.
            assertEquals("q", host.text());
        } finally {
            // Restores the setting even when an assertion fails, so later tests still get
            // previews.
            UserManager.getInstance().updateUserSettings("settings_key_popup_on", true, Boolean.class);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text, ignoring case; returns
     * null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keyboardIsDrawnWithTheThemeChosenInSettings() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        // Colour sampled under the default theme, before the preference changes.
        int light = pixelBetweenKeys(host);
        // commit writes the theme id at once, and the idle lets the keyboard redraw with it.
        PreferenceManager.getDefaultSharedPreferences(host.service).edit()
                .putString(host.service.getString(R.string.settings_key_keyboard_theme_key), "ac8ea510-ca66-11e1-9b23-0800200c9a66")
                .commit();
        KeyboardHost.idle();
        int dark = pixelBetweenKeys(host);
        assertNotEquals(light, dark);
    }

    private static int pixelBetweenKeys(KeyboardHost host) {
        AnyKeyboardView view = host.keyboardView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Reads the pixel at (2, 2) near the top-left corner, taken as the background between
        // keys. The view must be laid out at a nonzero size for createBitmap to succeed.
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void anotherEditorGetsTheKeyboardForItsType() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        host.type("a");
        // A phone-class editor gets the phone keyboard. The text read is the new editor's, so it
        // is "12", not "a12".
        host.switchEditor(InputType.TYPE_CLASS_PHONE, 0, "com.example.dialer");
        assertEquals(host.service.getString(R.string.phone), host.keyboardView().getKeyboard().getKeyboardName());
        host.type("12");
        assertEquals("12", host.text());
        // Returning to a text editor brings back the English letters with a fresh text, "b".
        host.switchEditor(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        assertEquals("English", host.keyboardView().getKeyboard().getKeyboardName());
        host.type("b");
        assertEquals("b", host.text());
    }

    @Test
    public void signedOutTheStickerKeyOpensEmojiAndTheStickerTabAsksToSignIn() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        // Tapping -10 opens the bottom tab panel with the emoji tab selected.
        host.tap(-10);
        assertTrue(host.inputView.findViewById(R.id.keyboard_bottom_tab_layout).isShown());
        assertTrue(host.inputView.findViewById(R.id.smileTab).isSelected());
        // Signed out, the stickers tab shows the not-logged-in message, and its sign-in text
        // starts SignInActivity.
        host.click(R.id.stickersTab);
        TextView message = host.inputView.findViewById(R.id.messageText);
        assertTrue(message.isShown());
        assertEquals(host.service.getString(R.string.you_are_not_logged_in), message.getText().toString());
        host.click(R.id.signInText);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void offlineTheGifTabShowsTheNoConnectionView() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.notes");
        host.tap(-10);
        // The connection is dropped after the panel opens, so only the gif tab's load sees it.
        KeyboardHost.goOffline();
        host.click(R.id.gifsTab);
        TextView message = host.inputView.findViewById(R.id.messageText);
        assertTrue(message.isShown());
        assertEquals(host.service.getString(R.string.no_internet_connection), message.getText().toString());
        // The keyboard button returns from the panel to the key view.
        host.click(R.id.keyboardButtonLayout);
        assertTrue(host.keyboardView().isShown());
    }
}
