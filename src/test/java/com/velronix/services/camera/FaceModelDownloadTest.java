/*
 * Runs the face-model download end to end, starting from the crop-me camera's "Emoji face" button.
 * The click leads to a started DownloadService intent, which the test hands to a ServiceController
 * so the service enqueues the zip with DownloadManager. SystemDownloads takes DownloadManager's
 * place in both the application's and the service's base context. It records the single request,
 * answers progress queries, and on finish writes the server's bytes (whole or halved) and
 * broadcasts ACTION_DOWNLOAD_COMPLETE. setUp runs in a fixed order: reset the singletons, sign in,
 * register back and front cameras and the camera feature, create the service and route bindService
 * to it, then install SystemDownloads. Tests then check the unzip flag, the model file, the
 * started activity, the stored download id and the number of completion receivers.
 */
package com.velronix.services.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.panda.dlibnative.Utils.Constants;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.MyCameraActivity;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

/**
 * The face-model download as the crop-me camera's "Emoji face" button starts it without a model:
 * the one-off task runs DownloadService, which asks DownloadManager for the zip on the replacement
 * server, polls its progress and unzips it. Robolectric's DownloadManager neither downloads nor
 * answers the progress query in full, so {@link SystemDownloads} stands in for the system's
 * download service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FaceModelDownloadTest {

    /**
     * The file requested under "/data/" on the test server, and the zip expected to be gone from
     * the downloads directory after unzipping.
     */
    private static final String ZIP = "shape_predictor_68_face_landmarks_small.dat.zip";

    private Application app;
    /**
     * One service instance serves both the binding and every startCommand, so all code paths share
     * its state.
     */
    private ServiceController<DownloadService> service;
    private SystemDownloads downloads;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both singletons keep the first context they get; every test has its own application.
        reset(DownloadHelper.class);
        reset(GcmNetworkManager.class);
        TestApplication.signIn();
        // A back and a front camera plus the camera feature flag.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Android creates the service for DownloadHelper's binding and hands over its binder.
        service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.get().onBind(new Intent(app, DownloadService.class)));
        downloads = new SystemDownloads(app);
        // Installed in both contexts, so getSystemService(DOWNLOAD_SERVICE) returns it whether the
        // application or the service asks.
        downloads.installIn(app.getBaseContext());
        downloads.installIn(service.get().getBaseContext());
    }

    @Test
    public void modelIsDownloadedUnzippedAndTheEmojiCameraOpens() throws Exception {
        startDownloadFromCropMeCamera();
        // The enqueued request must point at the zip on the test server.
        assertEquals(TestApplication.server().url() + "/data/" + ZIP, downloads.uri.toString());

        // A whole, successful download.
        downloads.finish(true, false);

        // Once the unzip flag is set, the model file must exist, EmojiCameraActivity must be
        // started and the zip must be deleted.
        TestApplication.waitFor(() -> Preferences.FILE_UNZIPPED.get(false));
        assertTrue(Constants.getFaceShapeModelPath(app).isFile());
        TestApplication.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(EmojiCameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(Constants.getDownloadsDir(app), ZIP).exists());
    }

    @Test
    public void failedDownloadIsReportedAsFailed() throws Exception {
        startDownloadFromCropMeCamera();

        downloads.finish(false, false);

        // The progress task stops and reports the failure; the request is forgotten, so the next
        // run enqueues a new one; nothing is unzipped.
        TestApplication.waitFor(() -> !service.get().isDownloadInProcess());
        // A download id of 0 means the request was forgotten.
        assertEquals(0L, (long) Preferences.DOWNLOAD_MANAGER_ID.get(0L));
        // Runs any posted work before checking that nothing was unzipped or started.
        ShadowLooper.idleMainLooper();
        assertFalse(Preferences.FILE_UNZIPPED.get(false));
        assertFalse(DownloadHelper.isSetDownloaded(app));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void brokenZipIsReportedAsFailed() throws Exception {
        startDownloadFromCropMeCamera();

        // Half the bytes, so the zip is broken; the stored id must still be cleared.
        downloads.finish(true, true);

        TestApplication.waitFor(() -> Preferences.DOWNLOAD_MANAGER_ID.get(0L) == 0L);
        ShadowLooper.idleMainLooper();
        assertFalse(Preferences.FILE_UNZIPPED.get(false));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aRepeatedTaskListensForTheEndOnceUntilTheServiceEnds() {
        startDownloadFromCropMeCamera();
        // A second start command, with start id 2, must not add another completion receiver.
        // Destroying the service removes the one it registered.
        service.startCommand(0, 2);
        assertEquals(1, completionReceivers());

        service.destroy();
        assertEquals(0, completionReceivers());
    }

    private long completionReceivers() {
        // Counts registered receivers whose filter includes the download-complete action.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    /** Taps "Emoji face" on the crop-me camera without a model, then runs the scheduled task's service. */
    private void startDownloadFromCropMeCamera() {
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        camera.findViewById(R.id.btn_EmojiFace).performClick();
        // Idling lets the click's scheduled work start the service.
        ShadowLooper.idleMainLooper();
        Intent task = null;
        // Drains every started service intent and keeps the last one addressed to DownloadService.
        // Intents for other components are skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                task = started;
            }
        }
        assertNotNull("the one-off task starts DownloadService", task);
        // Delivers the task intent with start id 1.
        service.withIntent(task).startCommand(0, 1);
        // The id returned by SystemDownloads.enqueue (7) must be the one saved in preferences.
        assertEquals("a download is enqueued", downloads.id, (long) Preferences.DOWNLOAD_MANAGER_ID.get(0L));
    }

    private static void reset(Class<?> type) throws Exception {
        // Reflection on the private static field sInstance; fails with NoSuchFieldException if the
        // class has no such field.
        Field f = type.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The system's download service for one request: it fetches the url into the destination when
     * told to finish, answers progress queries, and broadcasts the end as Android does, for a
     * failed download too.
     */
    static class SystemDownloads extends DownloadManager {
        /**
         * The only request id this fake knows. Queries for any other id get an empty cursor.
         */
        final long id = 7;
        final Context context;
        Uri uri;
        Uri destination;
        /**
         * Moves from pending to running on enqueue, then to successful or failed on finish.
         */
        int status = STATUS_PENDING;
        /**
         * Used as both bytes so far and total bytes. It stays 0 until a successful finish, and
         * stays 0 after a failed one.
         */
        long size;

        SystemDownloads(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Registers this object as DOWNLOAD_SERVICE through the context's Robolectric shadow. The
         * argument must be a ContextImpl, or the cast fails.
         */
        void installIn(Context contextImpl) {
            ((ShadowContextImpl) Shadow.extract(contextImpl)).setSystemService(Context.DOWNLOAD_SERVICE, this);
        }

        @Override
        public long enqueue(Request request) {
            // The shadow exposes the url and destination the code under test set on the request.
            uri = shadowOf(request).getUri();
            destination = shadowOf(request).getDestination();
            status = STATUS_RUNNING;
            return id;
        }

        @Override
        public Cursor query(Query query) {
            // Builds the cursor with the four columns read from this fake. It has one row only
            // after enqueue and only when the query asks for id 7.
            MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_ID, COLUMN_STATUS, COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES});
            if (uri != null && Arrays.stream(shadowOf(query).getIds()).anyMatch(i -> i == id)) {
                // Progress reads complete at once. For example, a 2,000-byte body reports 2000 of
                // 2000; before finish it reports 0 of 0.
                cursor.addRow(new Object[]{id, status, size, size});
            }
            return cursor;
        }

        /** Writes what the server sends (cut in half when truncated), sets the status, broadcasts. */
        void finish(boolean successful, boolean truncated) throws Exception {
            if (successful) {
                byte[] body;
                // Fetches the real bytes from the test server at the enqueued url.
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    body = in.readAllBytes();
                }
                if (truncated) {
                    // Integer halving: a 1,001-byte body keeps its first 500 bytes.
                    body = Arrays.copyOf(body, body.length / 2);
                }
                File file = new File(destination.getPath());
                // The destination directory may not exist yet.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                size = body.length;
            }
            status = successful ? STATUS_SUCCESSFUL : STATUS_FAILED;
            // Sent for a failed download too, as Android does, so the service's receiver handles
            // both outcomes.
            context.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
        }
    }
}
