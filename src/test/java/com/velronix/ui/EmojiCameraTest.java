package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.panda.dlibnative.Utils.Constants;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.ui.layouts.CustomOpencvCameraView;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EmojiCameraTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepare();
    }

    /** Signed in, template t1 downloaded, the face model in place, a front camera. */
    static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApplication.signIn();
        final boolean[] done = {false};
        TemplateManager.getInstance().downloadTemplateSet("t1", new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        try (FileOutputStream out = new FileOutputStream(Constants.getFaceShapeModelPath(app))) {
            out.write("model".getBytes());
        }
        Preferences.FILE_UNZIPPED.set(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void faceOnTheLivePreviewIsTakenToTheSetPreview() throws Exception {
        final Object[] res = {null};
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<java.util.ArrayList<com.velronix.model.network.data.template.TemplatesDownloadedListItem>>() {
            @Override public void success(java.util.ArrayList<com.velronix.model.network.data.template.TemplatesDownloadedListItem> d) { res[0] = d; }
            @Override public void failure(Throwable t) { t.printStackTrace(); res[0] = t; }
        });
        TestApplication.waitFor(() -> res[0] != null);
        System.out.println("DBG list " + res[0]);
        EmojiCameraActivity activity = Robolectric.buildActivity(EmojiCameraActivity.class).setup().get();
        RecyclerView templates = activity.findViewById(R.id.templates_downloaded_set_list);
        try { TestApplication.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == 2); } finally { System.out.println("DBG " + templates.getAdapter() + " " + (templates.getAdapter() == null ? -1 : templates.getAdapter().getItemCount())); }
        SurfaceView overlay = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(overlay).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(overlay.getHolder());
        }
        TestApplication.waitFor(() -> field(activity, EmojiCameraActivity.class, "isNativeWorkDone").equals(true));
        CameraStandIn camera = new CameraStandIn(activity.findViewById(R.id.cameraView), activity);
        camera.frame();
        templates.measure(2000, 400);
        templates.layout(0, 0, 2000, 400);
        System.out.println("CHILDREN " + templates.getChildCount() + " " + field(activity, EmojiCameraActivity.class, "mChoosedTemplatePosition"));
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        System.out.println("PREVIEW " + preview + " " + (preview == null ? null : preview.getExtras()));
        EmojiPreviewSetActivity p = Robolectric.buildActivity(EmojiPreviewSetActivity.class, preview).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        System.out.println("TIPS " + p.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer_info));
        p.onBackPressed();
        ShadowLooper.idleMainLooper();
        p.findViewById(R.id.select_all_btn).performClick();
        p.findViewById(R.id.done_button).performClick();
        try { TestApplication.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null); } finally {
        System.out.println("PROGRESS " + ((android.widget.TextView) p.findViewById(R.id.progress_text)).getText()); }
        Intent gen = shadowOf(p).getNextStartedActivity();
        System.out.println("GEN " + gen + " " + gen.getExtras() + " tabs=" + com.velronix.model.managers.EmojiFaceDbManager.getInstance().getNewTabList().size());
        GeneratedActivity g = Robolectric.buildActivity(GeneratedActivity.class, gen).setup().get();
        RecyclerView list = g.findViewById(R.id.generated_emoji_face_list);
        TestApplication.waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("LIST " + list.getAdapter().getItemCount());
    }

    static Object field(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The front camera and OpenCV's camera bridge where its native code would run: it opens the
     * device camera for the view at 640x480, gives the view its frame buffers, and for each frame
     * hands the NV21 picture to the view and the frame to the listener.
     */
    static class CameraStandIn {
        static final int WIDTH = 640;
        static final int HEIGHT = 480;
        final CustomOpencvCameraView view;
        final CameraBridgeViewBase.CvCameraViewListener2 listener;
        final Camera camera;

        CameraStandIn(CustomOpencvCameraView view, CameraBridgeViewBase.CvCameraViewListener2 listener) {
            this.view = view;
            this.listener = listener;
            camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            camera.setParameters(parameters);
            set(view, JavaCameraView.class, "mCamera", camera);
            set(view, CameraBridgeViewBase.class, "mFrameWidth", WIDTH);
            set(view, CameraBridgeViewBase.class, "mFrameHeight", HEIGHT);
            set(view, JavaCameraView.class, "mFrameChain", new Mat[]{new FrameMat(), new FrameMat()});
            view.allocateBuffer(WIDTH * HEIGHT * 3 / 2);
            camera.setPreviewCallbackWithBuffer(view);
            camera.startPreview();
        }

        void frame() {
            shadowOf(camera).invokePreviewCallback(new byte[WIDTH * HEIGHT * 3 / 2]);
            final Mat rgba = new FrameMat();
            final Mat gray = new FrameMat();
            listener.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
                @Override
                public Mat rgba() {
                    return rgba;
                }

                @Override
                public Mat gray() {
                    return gray;
                }
            });
        }
    }

    /** A frame buffer whose pixels live in the stand-in, not in OpenCV's native memory. */
    static class FrameMat extends Mat {
        FrameMat() {
            super(1L);
        }

        @Override
        public int put(int row, int col, byte[] data) {
            return data.length;
        }

        @Override
        public void release() {
        }

        @Override
        protected void finalize() {
        }
    }
}
