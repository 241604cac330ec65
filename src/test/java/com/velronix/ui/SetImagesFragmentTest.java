/*
 * Opens a sticker or a template detail screen through the helpers of those screens' tests, taps
 * one cell of its preview grid, and checks that the full-screen pager opens at that cell. It then
 * closes the pager, by a tap for stickers and by Back for templates.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.fragments.SetImagesFragment;
import com.velronix.ui.layouts.ClickableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SetImagesFragmentTest {

    @Before
    public void signIn() {
        TestApplication.signIn();
    }

    /** Taps preview cell n of a detail screen's grid; the full-screen pager opens in container. */
    private static SetImagesFragment tapPreview(FragmentActivity detail, int n, int container) {
        // The grid is measured and laid out by hand at 1080 by 1920, so view holders exist for
        // findViewHolderForAdapterPosition.
        RecyclerView grid = detail.findViewById(R.id.stickerInfoItems);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The preview is found by the container id that the tapped grid's screen uses.
        return (SetImagesFragment) detail.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Sends a down and then, 50 ms later, an up at the same point, which the pager's own touch
     * handling reads as a tap. It then idles so the close takes effect.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stickerPreviewOpensAtTheTappedImageAndATapClosesIt() {
        // The grid of s1 has three images. Tapping cell 2 opens the pager at index 2, the last
        // one.
        StickerInfoActivity detail = StickerInfoActivityTest.open("s1").get();
        SetImagesFragment preview = tapPreview(detail, 2, R.id.sticker_info_container);
        ClickableViewPager pager = preview.getView().findViewById(R.id.sticker_images_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        tap(pager);
        assertFalse(preview.isAdded());
    }

    @Test
    public void templatePreviewOpensAtTheTappedImage() {
        TemplateInfoActivity detail = TemplateInfoActivityTest.open("t1");
        SetImagesFragment preview = tapPreview(detail, 1, R.id.template_info_container);
        ClickableViewPager pager = preview.getView().findViewById(R.id.sticker_images_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // For templates, Back and not a tap removes the preview.
        detail.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(preview.isAdded());
    }
}
