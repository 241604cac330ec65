package com.velronix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.graphics.PixelFormat;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.views.AnyKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's part of an input method: what Android does to start the keyboard service and bind
 * it to an editor. The editor is an EditText in a plain activity; the service is created, its
 * input method interface is bound to the editor's InputConnection (so that
 * getCurrentInputConnection() returns it) and input is started, then the input view is created,
 * laid out at a phone's size and input view and window are started, as InputMethodService does
 * when the window shows. Test code only; no reflection and no subclass of the service.
 */
public class KeyboardHost {
    /** The size the input view is laid out at (360 x 640 dp screen at xhdpi = 720 px wide). */
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    public final ServiceController<SoftKeyboard> controller;
    public final SoftKeyboard service;
    public final Activity activity;
    public EditText editor;
    public EditorInfo editorInfo;
    public View inputView;
    private final InputMethod mInputMethod;

    private KeyboardHost() {
        // The app being typed in: its window has the focus, as it has while the user types.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        controller = Robolectric.buildService(SoftKeyboard.class).create();
        service = controller.get();
        mInputMethod = service.onCreateInputMethodInterface();
    }

    /** Starts the keyboard for a plain text editor of the app "com.example.notes". */
    public static KeyboardHost start() {
        return start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_UNSPECIFIED,
                "com.example.notes");
    }

    public static KeyboardHost start(int inputType, int imeOptions, String hostPackage) {
        final KeyboardHost host = new KeyboardHost();
        host.bindEditor(inputType, imeOptions, hostPackage);
        host.inputView = host.service.onCreateInputView();
        host.service.setInputView(host.inputView);
        host.showWindow();
        host.startInputView(false);
        return host;
    }

    /**
     * A new editor gets the focus: the old input is finished, the service is bound to the new
     * editor and input (and the input view) start again.
     */
    public void switchEditor(int inputType, int imeOptions, String hostPackage) {
        service.onFinishInputView(true);
        service.onFinishInput();
        bindEditor(inputType, imeOptions, hostPackage);
        startInputView(false);
    }

    private void bindEditor(int inputType, int imeOptions, String hostPackage) {
        editor = new EditText(activity);
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        final LinearLayout root = new LinearLayout(activity);
        root.addView(editor);
        activity.setContentView(root);
        editor.requestFocus();
        editorInfo = new EditorInfo();
        final InputConnection connection = editor.onCreateInputConnection(editorInfo);
        editorInfo.packageName = hostPackage;
        editorInfo.fieldId = editor.getId();
        mInputMethod.bindInput(new InputBinding(connection, null, 0, 0));
        mInputMethod.startInput(connection, editorInfo);
    }

    /**
     * Puts the service's input window (its decor view, which holds the input view) on the screen.
     * Robolectric cannot give an input method its own window token, so the window is added through
     * the activity's window manager, above the editor.
     */
    private void showWindow() {
        final View decor = service.getWindow().getWindow().getDecorView();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WIDTH, HEIGHT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(decor, params);
        // InputMethodService shows the input area when the input view is requested (updateInputViewShown).
        decor.findViewById(android.R.id.inputArea).setVisibility(View.VISIBLE);
        idle();
    }

    private void startInputView(boolean restarting) {
        service.onStartInputView(editorInfo, restarting);
        idle();
        service.onWindowShown();
        idle();
    }

    public AnyKeyboardView keyboardView() {
        return service.getInputView();
    }

    /** The first key of the current keyboard with this code. */
    public AnyKey key(int code) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.getPrimaryCode() == code) {
                return (AnyKey) key;
            }
        }
        throw new AssertionError("no key " + code + " on " + keyboardView().getKeyboard().getKeyboardName());
    }

    /** Taps the key with this code with a finger on the keyboard view. */
    public void tap(int code) {
        final AnyKey key = key(code);
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, key, down);
        idle();
        touch(MotionEvent.ACTION_UP, key, down);
        idle();
    }

    /** Types each character of the text by tapping its key. */
    public void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            tap(text.charAt(i));
        }
    }

    /** Holds the key down for the given time, then lifts the finger. */
    public void hold(int code, long millis) {
        final AnyKey key = key(code);
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, key, down);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, key, down);
        idle();
    }

    /** Sends one touch event at the centre of the key. */
    public void touch(int action, AnyKey key, long downTime) {
        final AnyKeyboardView view = keyboardView();
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                key.x + key.width / 2f + view.getPaddingLeft(), key.y + key.height / 2f + view.getPaddingTop(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The editor's text. */
    public String text() {
        return editor.getText().toString();
    }

    /** Clicks a view of the keyboard layout found by id. */
    public void click(int id) {
        final View view = inputView.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id);
        }
        view.performClick();
        idle();
    }

    /** The device loses its network; Android tells the registered receivers. */
    public static void goOffline() {
        final Application application = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
