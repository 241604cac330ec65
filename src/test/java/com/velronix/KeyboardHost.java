package com.velronix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.views.AnyKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of an input method: what Android does to start the keyboard service, bind it
 * to an editor and show its window. The editor is an EditText in a plain activity of another app
 * (EditorInfo.packageName). The service is created; its input method interface
 * (onCreateInputMethodInterface) is bound to the editor's InputConnection, so that
 * getCurrentInputConnection() returns it, and input is started (InputMethod.bindInput and
 * startInput, no subclass of the service). Then the input view is created and set, the service's
 * input window is put on the screen, and input view and window are started.
 *
 * <p>Robolectric has no window token for an input method, so the window is added through the
 * activity's window manager; the window manager's "app visible" report and the input area that
 * InputMethodService shows when it shows the input view are also done here. Fresco runs on Java
 * buffers, and FileProvider's static folder cache is emptied (one reflective call), because each
 * test is a fresh start of the app in new folders.
 *
 * <p>For a PNG of the keyboard: {@code KeyboardHost.start()}, then draw {@link #window()}.
 */
public class KeyboardHost {
    /** The size of the input window: a 360 x 640 dp screen at xhdpi. */
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;

    public final ServiceController<SoftKeyboard> controller;
    public final SoftKeyboard service;
    public final Activity activity;
    public EditText editor;
    public EditorInfo editorInfo;
    /** The view the service gave as its input view (SoftKeyboard's whole layout). */
    public View inputView;
    /** Images the editor received through commitContent. */
    public final List<Uri> committedContent = new ArrayList<>();
    private final InputMethod mInputMethod;
    private String[] mContentMimeTypes = {};

    private KeyboardHost() {
        useJavaImagePipeline();
        // Each test starts the app afresh, with new folders; FileProvider keeps the folders it
        // read first in a static cache, which a new process would not have.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The app being typed in: its window has the focus, as it has while the user types.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        controller = Robolectric.buildService(SoftKeyboard.class).create();
        service = controller.get();
        mInputMethod = service.onCreateInputMethodInterface();
    }

    /**
     * Fresco's default pipeline needs Android's native libraries (native memory chunks, a
     * platform decoder that reuses bitmaps); on the JVM Fresco is started again with Java heap
     * buffers and a plain BitmapFactory decoder (after the app's own Fresco.initialize, which runs
     * for each test's application).
     */
    public static void useJavaImagePipeline() {
        final Context context = RuntimeEnvironment.getApplication();
        Fresco.shutDown();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(encodedImage.getInputStream()), bitmap -> bitmap.recycle(), qualityInfo,
                        encodedImage.getRotationAngle()))
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    /** Starts the keyboard for a plain text editor (sentences capitalised) of the app "com.example.notes". */
    public static KeyboardHost start() {
        return start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_UNSPECIFIED,
                "com.example.notes");
    }

    /**
     * Starts the keyboard for an editor of the given type in the app hostPackage. With content
     * types the editor accepts images of those types the way apps do with the support library
     * (EditorInfoCompat.setContentMimeTypes, InputConnectionCompat.createWrapper); each committed
     * image lands in committedContent.
     */
    public static KeyboardHost start(int inputType, int imeOptions, String hostPackage, String... contentMimeTypes) {
        final KeyboardHost host = new KeyboardHost();
        host.mContentMimeTypes = contentMimeTypes;
        host.bindEditor(inputType, imeOptions, hostPackage);
        host.inputView = host.service.onCreateInputView();
        host.service.setInputView(host.inputView);
        host.showWindow();
        host.startInputView();
        return host;
    }

    /** The input window's root view (what is on the screen of the keyboard). */
    public View window() {
        return service.getWindow().getWindow().getDecorView();
    }

    /**
     * A new editor gets the focus: the old input is finished, the service is bound to the new
     * editor and input (and the input view) start again.
     */
    public void switchEditor(int inputType, int imeOptions, String hostPackage) {
        service.onFinishInputView(true);
        service.onFinishInput();
        bindEditor(inputType, imeOptions, hostPackage);
        startInputView();
    }

    /**
     * The keyboard goes down (the user leaves the editor for a while) and comes up again in the
     * same editor: the input view and window are finished, then started and shown again.
     */
    public void hideAndShow() {
        service.onFinishInputView(true);
        service.onWindowHidden();
        idle();
        startInputView();
    }

    /**
     * The user leaves the editor and Android stops the keyboard: input finishes, the window
     * goes and the service is destroyed (it unregisters from the app's event bus).
     */
    public void finish() {
        service.onFinishInputView(true);
        service.onFinishInput();
        mInputMethod.unbindInput();
        activity.getWindowManager().removeViewImmediate(window());
        controller.destroy();
        idle();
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
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        if (mContentMimeTypes.length > 0) {
            EditorInfoCompat.setContentMimeTypes(editorInfo, mContentMimeTypes);
            connection = InputConnectionCompat.createWrapper(connection, editorInfo, (content, flags, options) -> {
                committedContent.add(content.getContentUri());
                return true;
            });
        }
        editorInfo.packageName = hostPackage;
        editorInfo.fieldId = editor.getId();
        mInputMethod.bindInput(new InputBinding(connection, null, 0, 0));
        mInputMethod.startInput(connection, editorInfo);
    }

    /** Puts the service's input window (its decor view, which holds the input view) on the screen. */
    private void showWindow() {
        final View decor = window();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WIDTH, HEIGHT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(decor, params);
        idle();
        // The window manager tells the window it is visible (Robolectric's session does not), so
        // that views in it see a visible window (Fresco's drawees load only then).
        decor.getViewRootImpl().dispatchAppVisibility(true);
        // InputMethodService shows the input area when it shows the input view (updateInputViewShown).
        decor.findViewById(android.R.id.inputArea).setVisibility(View.VISIBLE);
        idle();
    }

    private void startInputView() {
        service.onStartInputView(editorInfo, false);
        idle();
        service.onWindowShown();
        idle();
    }

    public AnyKeyboardView keyboardView() {
        return service.getInputView();
    }

    /** The editor's text. */
    public String text() {
        return editor.getText().toString();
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

    /**
     * Taps the key with this code with a finger on the keyboard view. The finger lifts before the
     * main looper runs: while it runs, each frame an animation asks for moves Robolectric's clock
     * on, which could pass the long-press timeout in the middle of a tap.
     */
    public void tap(int code) {
        final AnyKey key = key(code);
        final long down = SystemClock.uptimeMillis();
        touchKey(MotionEvent.ACTION_DOWN, key, down);
        touchKey(MotionEvent.ACTION_UP, key, down);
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
        touchKey(MotionEvent.ACTION_DOWN, key, down);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        touchKey(MotionEvent.ACTION_UP, key, down);
        idle();
    }

    /** Sends one touch event at the centre of the key to the keyboard view. */
    public void touchKey(int action, AnyKey key, long downTime) {
        final AnyKeyboardView view = keyboardView();
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                key.x + key.width / 2f + view.getPaddingLeft(), key.y + key.height / 2f + view.getPaddingTop(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a view of the keyboard's layout found by id. */
    public void click(int id) {
        final View view = inputView.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id);
        }
        touch(view);
    }

    /** Taps the view on screen in the input view that shows this text. */
    public void clickText(String text) {
        // Tabs filled from the server's answers, such as the GIF panel's, show a moment later.
        TestApplication.waitFor(() -> findText(inputView, text) != null);
        touch(findText(inputView, text));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger taps the middle of the view: the touch goes through the input window. */
    public void touch(View view) {
        final long down = press(view);
        lift(view, down + 50);
        settle();
    }

    /** A finger goes down on the middle of the view; returns the time it went down. */
    public long press(View view) {
        final long down = SystemClock.uptimeMillis();
        sendTouch(view, MotionEvent.ACTION_DOWN, down, down);
        return down;
    }

    /** The finger that went down at downTime lifts off the view. */
    public void lift(View view, long downTime) {
        sendTouch(view, MotionEvent.ACTION_UP, downTime, Math.max(downTime, SystemClock.uptimeMillis()));
    }

    private void sendTouch(View view, int action, long downTime, long eventTime) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        final MotionEvent event = MotionEvent.obtain(downTime, eventTime, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        window().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device loses its network; Android tells the registered receivers. */
    public static void goOffline() {
        final Application application = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The device has its network back; Android tells the registered receivers. */
    public static void goOnline() {
        final Application application = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Lets half a second pass on the main looper, so that page scrolls and animations end. */
    public static void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
