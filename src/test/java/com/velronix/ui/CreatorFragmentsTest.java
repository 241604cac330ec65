/*
 * Follows the creator link from a sticker or template detail screen into CreatorInfoActivity, then
 * taps an item in the matching tab's list and checks which detail screen and id it opens.
 * openCreator turns the detail screen's click into a built creator screen. list finds the tab
 * fragment by class, waits until its adapter holds exactly n items, then lays the RecyclerView out
 * so view holders exist to click. Each test signs in first, and the detail screens come from
 * StickerInfoActivityTest.open and TemplateInfoActivityTest.open.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.fragments.StickersCreatorFragment;
import com.velronix.ui.fragments.TemplatesCreatorFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CreatorFragmentsTest {

    @Before
    public void signIn() {
        TestApplication.signIn();
    }

    /** Taps the owner on a detail screen and opens the creator screen it asks for. */
    private static CreatorInfoActivity openCreator(Activity detail) {
        detail.findViewById(R.id.creator).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(CreatorInfoActivity.class, intent).setup().get();
    }

    /** The list of the creator screen's tab of the given type, once it shows n items. */
    private static RecyclerView list(CreatorInfoActivity creator, Class<? extends Fragment> type, int n) {
        Fragment tab = null;
        // If several fragments match, the last one wins; if none match, tab stays null and getView
        // throws.
        for (Fragment f : creator.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                tab = f;
            }
        }
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // Items arrive asynchronously; n must match exactly, so more or fewer items keeps the poll
        // going.
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        ShadowLooper.idleMainLooper();
        // Until it is measured and laid out, a RecyclerView has no children and
        // findViewHolderForAdapterPosition returns null; a 1080x1920 box gives the clicked rows
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void stickerOwnerShowsTheCreatorsStickerSets() {
        CreatorInfoActivity creator = openCreator(StickerInfoActivityTest.open("s2").get());
        RecyclerView list = list(creator, StickersCreatorFragment.class, 2);

        // Position 1, the creator's second set, must open s3 and not the s2 the test started from.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(creator).getNextStartedActivity();
        assertEquals(StickerInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s3", detail.getStringExtra("id"));
    }

    @Test
    public void templateOwnerShowsTheCreatorsTemplates() {
        CreatorInfoActivity creator = openCreator(TemplateInfoActivityTest.open("t2"));
        RecyclerView list = list(creator, TemplatesCreatorFragment.class, 2);

        // Position 0 opens t2, the template the test came from.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(creator).getNextStartedActivity();
        assertEquals(TemplateInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t2", detail.getStringExtra("id"));
    }
}
