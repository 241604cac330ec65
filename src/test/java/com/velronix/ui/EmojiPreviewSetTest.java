/*
 * Tests the set preview screen, opened with the intent that the emoji camera's picture produces,
 * so each test starts with a real face, template t1 and its landmarks. setUp closes the first-use
 * tips and waits until both pages show their masks. One test selects all and saves: it compares
 * the server's set list from before and after the save, expects one new set with two images and a
 * keyboard tab, and expects the emoji-face list to show it. The other tests check the dialog shown
 * when nothing is selected, and that a dragged mask keeps its offset.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.ui.fragments.PreviewSetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Preview, adjust and save an emoji-face set, opened with the picture the emoji camera takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EmojiPreviewSetTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own preview screen.
     */
    private EmojiPreviewSetActivity preview;

    @Before
    public void setUp() throws Exception {
        EmojiCameraTest.prepare();
        // takePicture returns the intent the camera started, carrying setInfo and the landmark
        // bundle the pages read.
        preview = Robolectric.buildActivity(EmojiPreviewSetActivity.class, EmojiCameraTest.takePicture()).setup().get();
        // Runs queued main-thread work so the tips fragment, if any, is attached before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        // The user's first emoji face shows the tips over the pages; Back closes them.
        if (preview.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer_info) != null) {
            preview.onBackPressed();
        }
        // The pages show their warped masks.
        TestApplication.waitFor(() -> maskShown(0) && maskShown(1));
    }

    private boolean maskShown(int page) {
        ImageView mask = page(page).getView().findViewById(R.id.mask_image_view);
        // Both checks are needed: a mask can be visible before its warped drawable is set.
        return mask.getVisibility() == View.VISIBLE && mask.getDrawable() != null;
    }

    @Test
    public void savedSetIsUploadedAndListedWithAKeyboardTab() throws Exception {
        // the photo is shown at the scale and offset that place the face landmarks on it
        Bundle params = preview.getIntent().getBundleExtra("EXTRA_SELECT_SET_PARAMS");
        float[] shown = new float[9];
        ((ImageView) page(0).getView().findViewById(R.id.image_view)).getImageMatrix().getValues(shown);
        // Scale must match EXTRA_SCALE_FACTOR to within 0.001. The x translation is the negated
        // offset, e.g. EXTRA_OFFSET_X 120 gives MTRANS_X -120, within half a pixel.
        assertEquals(params.getFloat("EXTRA_SCALE_FACTOR"), shown[Matrix.MSCALE_X], 0.001f);
        assertEquals(-params.getInt("EXTRA_OFFSET_X"), shown[Matrix.MTRANS_X], 0.5f);
        // The sets already on the server are recorded first so that removeAll later leaves only
        // the set this save made.
        List<String> before = GeneratedEmojiFacesTest.serverOrder();
        // Selects the faces on both pages, which is why the new set must have exactly two images.
        preview.findViewById(R.id.select_all_btn).performClick();

        preview.findViewById(R.id.done_button).performClick();

        TestApplication.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent mine = shadowOf(preview).getNextStartedActivity();
        assertEquals(GeneratedActivity.class.getName(), mine.getComponent().getClassName());
        // Position 1 is the emoji-face tab, the same one GeneratedEmojiFacesTest opens.
        assertEquals(1, mine.getIntExtra("emojiFace_position", 0));
        assertTrue(preview.isFinishing());
        List<String> after = GeneratedEmojiFacesTest.serverOrder();
        after.removeAll(before);
        assertEquals(1, after.size());
        assertEquals(2, GeneratedEmojiFacesTest.images(after.get(0)));
        boolean tab = false;
        for (AddToKeyboardItem item : EmojiFaceDbManager.getInstance().getNewTabList()) {
            // The |= keeps the flag true once any item matches both the new set's id and the
            // status "New".
            tab |= item.getName().equals(after.get(0)) && item.getStatus().equals("New");
        }
        assertTrue("the new set gets a keyboard tab", tab);
        // Building the list screen from the started intent shows that the set is reachable where
        // the save sends the user.
        GeneratedActivity list = Robolectric.buildActivity(GeneratedActivity.class, mine).setup().get();
        TestApplication.waitFor(() -> GeneratedEmojiFacesTest.listed(GeneratedEmojiFacesTest.list(list), after.get(0)));
    }

    @Test
    public void nothingSelectedAsksToSelectAndUploadsNothing() {
        preview.findViewById(R.id.done_button).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You forgot to select an emojiface", message.getText().toString());
        // The progress overlay stays GONE, so the missing selection stops the save before its
        // progress starts.
        assertEquals(View.GONE, preview.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void movedMaskIsKeptForTheSavedFace() {
        View mask = page(0).getView().findViewById(R.id.mask_image_view);
        long now = SystemClock.uptimeMillis();
        // Down at (100, 100) and up at (140, 120) makes a drag of 40 in x and 20 in y, which is
        // what the asserts below expect.
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 140, 120, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 140, 120, 0));
        // Without a selection, Done would only show the reminder dialog instead of saving.
        preview.findViewById(R.id.select_all_btn).performClick();

        preview.findViewById(R.id.done_button).performClick();

        assertEquals(40f, preview.getMaskOverlayInfoList().get(0).getTranslationX(), 0.5f);
        assertEquals(20f, preview.getMaskOverlayInfoList().get(0).getTranslationY(), 0.5f);
        // Waits for the next screen so the save started by Done completes inside this test.
        TestApplication.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
    }

    private PreviewSetFragment page(int number) {
        for (android.support.v4.app.Fragment f : preview.getSupportFragmentManager().getFragments()) {
            // The -1 default means a fragment without a page number matches neither page 0 nor
            // page 1.
            if (f instanceof PreviewSetFragment && f.getArguments().getInt("arg_page_number", -1) == number) {
                return (PreviewSetFragment) f;
            }
        }
        throw new AssertionError("no page " + number);
    }
}
