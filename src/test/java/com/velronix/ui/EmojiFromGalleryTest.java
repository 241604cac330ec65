/*
 * Two paths from a gallery photo to an emoji face are tested, both starting from the shared state
 * that EmojiCameraTest.prepare sets up: signed in, template t1 downloaded, face model present,
 * cameras registered. The first test runs the camera screen's gallery button, returns a photo for
 * the picker result, and follows the intent the camera starts into the crop screen, ending when a
 * crop_ file appears in the cache. The second test skips the crop. It puts a server image into
 * EditorBitmapCache and builds the set choice with landmarks made by face(). It then checks the
 * preview intent and the bitmap EmojiManager keeps for it.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.EmojiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import io.imoji.sdk.editor.util.EditorBitmapCache;

/**
 * An emoji face from a gallery photo: the emoji camera's gallery button, the crop screen
 * (com.kyo.imagecrop stand-in), and the set choice before the preview. Landmark detection on the
 * crop converts it with OpenCV's native code, which cannot run on the JVM: the crop screen's
 * listener stops there, and the set choice is started with the hand-over it would make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EmojiFromGalleryTest {

    @Before
    public void setUp() throws Exception {
        EmojiCameraTest.prepare();
    }

    @Test
    public void pickedPhotoIsCropped() throws Exception {
        EmojiCameraActivity camera = EmojiCameraTest.start();
        RecyclerView templates = camera.findViewById(R.id.templates_downloaded_set_list);
        TestApplication.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() > 1);
        camera.findViewById(R.id.show_gallery).performClick();
        // The gallery button starts a chooser for a result, and the real pick request sits inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(camera).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Results are matched to the request intent, so the chooser itself is passed back with
        // RESULT_OK and a file Uri, as if the user had picked the photo.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(EmojiFromGalleryActivity.class.getName(), crop.getComponent().getClassName());
        // Tile 0 is the market, so if t1 is the first downloaded template it sits on tile 1 and
        // the crop screen must carry 1.
        assertEquals(EmojiCameraTest.tile("t1"), crop.getIntExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", -1));

        // The crop screen is built from the exact intent the camera started, so it gets every
        // extra the camera put there.
        EmojiFromGalleryActivity gallery = Robolectric.buildActivity(EmojiFromGalleryActivity.class, crop).setup().visible().get();
        // The crop view has loaded the photo.
        TestApplication.waitFor(() -> GeneratedEmojiFacesTest.field(gallery.findViewById(R.id.crop_layout), "mBitmap") != null);
        View next = gallery.findViewById(R.id.next_button);
        next.performClick();
        try {
            // The wait ends when the button is enabled again or when UnsatisfiedLinkError is
            // thrown. The check below only needs the crop file.
            TestApplication.waitFor(next::isEnabled);
        } catch (UnsatisfiedLinkError e) {
            // The crop reached the screen's listener, which converts it with OpenCV's native code.
        }
        File cropped = null;
        // listFiles is not sorted, so if several crop_ files exist, the last one listed is the one
        // checked.
        for (File file : gallery.getCacheDir().listFiles()) {
            if (file.getName().startsWith("crop_")) {
                cropped = file;
            }
        }
        assertNotNull("the crop is written", cropped);
        assertTrue(cropped.length() > 0);
    }

    @Test
    public void chosenSetGoesToThePreviewWithTheCroppedPhoto() throws Exception {
        Bitmap crop = BitmapFactory.decodeStream(new URL(TestApplication.server().url() + "/media/face.png").openStream());
        // The select screen gets the crop through the editor cache key. Its landmarks and tile go
        // through generateParams.
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", crop);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiSelectSetActivity.class)
                .putExtra("EXTRA_SELECT_SET_PARAMS", EmojiSelectSetActivity.generateParams(face(crop), EmojiCameraTest.tile("t1"), null));
        EmojiSelectSetActivity select = Robolectric.buildActivity(EmojiSelectSetActivity.class, intent).setup().visible().get();
        RecyclerView sets = select.findViewById(R.id.templates_downloaded_set_list);
        // Unlike the camera's list, this list has no market tile, so its count equals the number
        // of downloaded templates.
        TestApplication.waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == EmojiCameraTest.downloaded().size());
        // The set's mask is warped onto the photo.
        TestApplication.waitFor(() -> ((ImageView) select.findViewById(R.id.mask_overlay)).getDrawable() != null);

        select.findViewById(R.id.next_step_btn).performClick();

        Intent preview = shadowOf(select).getNextStartedActivity();
        assertEquals(EmojiPreviewSetActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("t1", ((TemplatesDownloadedListItem) preview.getSerializableExtra("setInfo")).getSetInfo().getId());
        assertEquals(68, preview.getBundleExtra("EXTRA_SELECT_SET_PARAMS").getParcelableArrayList("EXTRA_LANDMARK").size());
        // EmojiManager holds the picture for the preview, and a width equal to the crop's ties it
        // to that crop.
        assertEquals(crop.getWidth(), EmojiManager.getInstance().getCameraBitmap().getWidth());
    }

    /** A photo in the gallery, as a file Uri. */
    private static Uri photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (InputStream in = new URL(TestApplication.server().url() + "/media/face.png").openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return Uri.fromFile(file);
    }

    /** 68 landmarks of a face filling the middle of the picture, in the iBUG-300W order. */
    static ArrayList<Point> face(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < 68; i++) {
            // All 68 points start at the centre, e.g. (320, 240) for a 640x480 picture. Only five
            // are moved below.
            points.add(new Point(w / 2, h / 2));
        }
        // In this order, 5 and 11 lie on the jaw, 30 is the nose tip, and 36 and 45 are the outer
        // eye corners. With integer division at 640x480, they land at (192, 384), (448, 384),
        // (320, 288), (192, 192) and (448, 192).
        points.set(5, new Point(w * 3 / 10, h * 8 / 10));
        points.set(11, new Point(w * 7 / 10, h * 8 / 10));
        points.set(30, new Point(w / 2, h * 6 / 10));
        points.set(36, new Point(w * 3 / 10, h * 4 / 10));
        points.set(45, new Point(w * 7 / 10, h * 4 / 10));
        return points;
    }
}
