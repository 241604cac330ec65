/*
 * Robolectric test of the path from My Templates to the full-screen viewer and back. It downloads
 * template t1 through the shared helper, opens TemplatesActivity, and waits for the
 * downloaded-sets list to get rows. It then lays out that list and the image strip nested in its
 * first row, so that child views exist to click. A click on the second image must put an
 * EmojiFaceDetailsFragment into content_frame, paged to item 1 with its hidden panel gone. A
 * down/up touch pair on the pager must then remove that fragment again.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.fragments.EmojiFaceDetailsFragment;
import com.velronix.ui.layouts.ClickableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The template image viewer: a tap on an image of a downloaded template in "My templates" opens
 * the emoji-face details fragment in template mode, at that image, and a tap closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TemplateImageViewerTest {

    @Test
    public void tappedTemplateImageOpensFullScreenAtThatImage() {
        TestApplication.signIn();
        // The helper also waits for the app's own refetch of the cached list to finish, so the
        // activity opened next loads a list that already holds t1.
        TemplateInfoActivityTest.download("t1");
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class).setup().visible().get();
        RecyclerView sets = activity.findViewById(R.id.templates_downloaded_list);
        // The adapter is attached and filled asynchronously. Waiting for a non-null adapter with
        // at least one item keeps getChildAt(0) below from meeting an empty list.
        TestApplication.waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() > 0);
        // Without an explicit measure and layout, the RecyclerView creates no child views and
        // getChildAt(0) returns null.
        layout(sets);
        RecyclerView images = sets.getChildAt(0).findViewById(R.id.templates_downloaded_set_list);
        layout(images);

        // Child 1 is the second image of the first set, which is why the pager is expected to open
        // at item 1.
        images.getChildAt(1).performClick();
        // Runs the posted fragment transaction, so the fragment manager can already find the
        // viewer.
        ShadowLooper.idleMainLooper();

        Fragment viewer = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(viewer instanceof EmojiFaceDetailsFragment);
        ClickableViewPager pager = viewer.getView().findViewById(R.id.emojiface_details_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, viewer.getView().findViewById(R.id.emojiFace_hidden_panel).getVisibility());

        // Both events share the same downTime and point and are 50 ms apart, so the pager sees a
        // tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper();

        assertFalse("a tap closes the viewer", viewer.isAdded());
    }

    private static void layout(View view) {
        // An EXACTLY spec of 1080 x 2000 fixes the size, so the list lays out as many rows as fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }
}
