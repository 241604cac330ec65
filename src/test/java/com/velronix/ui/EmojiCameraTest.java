package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.panda.dlibnative.Utils.Constants;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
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
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The live emoji-face camera. The device camera is Robolectric's; OpenCV's loader finds no native
 * library on the JVM, so OpenCV's camera bridge never opens the camera, converts frames or draws
 * them: {@link CameraStandIn} does what it would, handing the view its camera and each NV21 frame,
 * and the screen each frame. The face-landmark library is the dlibnative stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EmojiCameraTest {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    @Test
    public void tappingTheChosenTemplateTakesTheFaceToTheSetPreview() throws Exception {
        Intent preview = takePicture();

        assertEquals(EmojiPreviewSetActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("t1", ((TemplatesDownloadedListItem) preview.getSerializableExtra("setInfo")).getSetInfo().getId());
        assertEquals(68, preview.getBundleExtra("EXTRA_SELECT_SET_PARAMS").getParcelableArrayList("EXTRA_LANDMARK").size());
    }

    @Test
    public void withoutTheFaceModelNoPictureIsTaken() throws Exception {
        Constants.getFaceShapeModelPath(RuntimeEnvironment.getApplication()).delete();
        EmojiCameraActivity activity = start();
        new CameraStandIn(activity).frame();

        tapTemplate(activity, tile("t1"));

        assertEquals("can't find face", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Signed in, template t1 downloaded, the face model unzipped, a front camera. */
    static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApplication.signIn();
        TemplateInfoActivityTest.download("t1");
        try (FileOutputStream out = new FileOutputStream(Constants.getFaceShapeModelPath(app))) {
            out.write("model".getBytes());
        }
        Preferences.FILE_UNZIPPED.set(true);
        cameras();
    }

    /** A phone's two cameras: 0 at the back, 1 at the front. */
    static void cameras() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * The camera screen opened for template t1, as "use template" opens it, with its templates
     * listed, its overlay surface made and its detector ready.
     */
    static EmojiCameraActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiCameraActivity.class).putExtra("EXTRA_TEMPLATE_ID", "t1");
        EmojiCameraActivity activity = Robolectric.buildActivity(EmojiCameraActivity.class, intent).setup().get();
        RecyclerView templates = activity.findViewById(R.id.templates_downloaded_set_list);
        TestApplication.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() == downloaded().size() + 1);
        SurfaceView overlay = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(overlay).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(overlay.getHolder());
        }
        TestApplication.waitFor(() -> Boolean.TRUE.equals(field(activity, EmojiCameraActivity.class, "isNativeWorkDone")));
        return activity;
    }

    /** The camera job up to the intent that opens the set preview. */
    static Intent takePicture() {
        EmojiCameraActivity activity = start();
        new CameraStandIn(activity).frame();
        tapTemplate(activity, tile("t1"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        if (preview == null) {
            throw new AssertionError("no picture taken: " + ShadowToast.getTextOfLatestToast());
        }
        return preview;
    }

    /** The user's downloaded templates, as the app lists them. */
    static List<TemplatesDownloadedListItem> downloaded() {
        final List<TemplatesDownloadedListItem> result = new ArrayList<>();
        final boolean[] done = {false};
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
            @Override
            public void success(ArrayList<TemplatesDownloadedListItem> items) {
                result.addAll(items);
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        return result;
    }

    /** The camera's tile of a downloaded template: tile 0 opens the market, the templates follow. */
    static int tile(String templateId) {
        List<TemplatesDownloadedListItem> templates = downloaded();
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).getSetInfo().getId().equals(templateId)) {
                return i + 1;
            }
        }
        throw new AssertionError("not downloaded: " + templateId);
    }

    /** Taps the template tile; a tap on the tile already chosen takes the picture. */
    static void tapTemplate(EmojiCameraActivity activity, int position) {
        RecyclerView templates = activity.findViewById(R.id.templates_downloaded_set_list);
        templates.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 2000, 400);
        templates.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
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
     * The front camera with OpenCV's camera bridge where its native code would run. It opens the
     * device camera for the view at 640x480, gives the view the frame buffers OpenCV would
     * allocate natively, and for each frame hands the NV21 picture to the view (which corrects it
     * through the landmark library) and the frame to the screen, as OpenCV's camera thread does.
     * Not run: OpenCV's own frame conversion and drawing, and the screen's onCameraViewStarted,
     * which allocates native Mats.
     */
    static class CameraStandIn {
        static final int WIDTH = 640;
        static final int HEIGHT = 480;
        final CustomOpencvCameraView view;
        final EmojiCameraActivity screen;
        final Camera camera;

        CameraStandIn(EmojiCameraActivity screen) {
            this.screen = screen;
            view = screen.findViewById(R.id.cameraView);
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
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
            screen.onCameraFrame(new CameraBridgeViewBase.CvCameraViewFrame() {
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
