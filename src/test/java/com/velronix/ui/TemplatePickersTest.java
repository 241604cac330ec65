package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.fragments.PreviewSetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import io.imoji.sdk.editor.util.EditorBitmapCache;

/** The template pickers of the emoji-face flow show the templates the user got in the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TemplatePickersTest {

    /** Signed in, with "Star Masks" (two images) as the one downloaded template. */
    @Before
    public void signInWithOneTemplate() {
        TestApplication.signIn();
        for (String id : TemplateInfoActivityTest.serverIds()) {
            TemplateInfoActivityTest.remove(id);
        }
        TemplateInfoActivityTest.download("t3");
    }

    private static RecyclerView laidOut(RecyclerView list, int n) {
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        return list;
    }

    @Test
    public void cameraPickerShowsTheTemplateAfterTheAddTileWhichOpensTheTemplateStore() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // as the template screen's "Use" starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiCameraActivity.class);
        intent.putExtra("EXTRA_TEMPLATE_ID", "t3");
        EmojiCameraActivity camera = Robolectric.buildActivity(EmojiCameraActivity.class, intent).setup().get();
        RecyclerView picker = laidOut(camera.findViewById(R.id.templates_downloaded_set_list), 2);

        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(camera).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("pattern", market.getStringExtra("type"));
    }

    @Test
    public void selectSetPickerSelectsTheTemplateAndTheSetPreviewPickerPagesItsImages() {
        // as the gallery flow starts it, with a photo and the face's 68 landmarks
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", photo);
        ArrayList<Point> landmarks = EmojiFromGalleryTest.face(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiSelectSetActivity.class);
        intent.putExtra("EXTRA_SELECT_SET_PARAMS", EmojiSelectSetActivity.generateParams(landmarks, 0, "t3"));
        EmojiSelectSetActivity select = Robolectric.buildActivity(EmojiSelectSetActivity.class, intent).setup().get();
        RecyclerView circles = laidOut(select.findViewById(R.id.templates_downloaded_set_list), 1);
        assertTrue(circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selection_view).isShown());
        // The mask is warped onto the photo on another thread, which waits for the mask's image on
        // the main looper; a warp left waiting would hold AsyncTask's serial thread in later tests.
        TestApplication.waitFor(() -> ((ImageView) select.findViewById(R.id.mask_overlay)).getDrawable() != null);

        select.findViewById(R.id.next_step_btn).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        EmojiPreviewSetActivity preview = Robolectric.buildActivity(EmojiPreviewSetActivity.class, next).setup().get();
        RecyclerView rectangles = laidOut(preview.findViewById(R.id.templates_downloaded_set_list), 2);
        rectangles.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager_preview_set)).getCurrentItem());
        // Its pages warp the mask in the same way; the test ends once they have.
        TestApplication.waitFor(() -> preview.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof PreviewSetFragment)
                .allMatch(page -> ((ImageView) page.getView().findViewById(R.id.mask_image_view)).getDrawable() != null));
    }
}
