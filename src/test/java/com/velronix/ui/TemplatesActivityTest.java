/*
 * Robolectric tests of the My Templates list. Before each test, the server's templates are cleared
 * and t1 then t3 are downloaded, so the server order is t1, t3. TemplatesActivity is then opened,
 * and the test waits for exactly two rows. Reorder and delete tests go through the edit menu item,
 * act on the adapter or a row's delete button, and finish with the done item. They check the
 * server's ids and the progress overlay. Offline and ServerState change how requests fare,
 * covering a delete the server refuses and a reorder sent while the network is down.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.adapters.TemplatesDownloadedAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TemplatesActivityTest {

    private TemplatesActivity activity;
    private RecyclerView list;

    /** The user's cloud holds "Birthday Hats" then "Star Masks"; My Templates opens with both. */
    @Before
    public void openWithTwoTemplates() {
        TestApplication.signIn();
        // Removing every id the server reports gives each test the same starting state whatever
        // earlier tests left.
        for (String id : TemplateInfoActivityTest.serverIds()) {
            TemplateInfoActivityTest.remove(id);
        }
        TemplateInfoActivityTest.download("t1");
        TemplateInfoActivityTest.download("t3");
        activity = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        list = activity.findViewById(R.id.templates_downloaded_list);
        // Waits for exactly 2 rows, not just any rows, so both downloads are already in the list.
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout();
    }

    private void layout() {
        // Idling first applies pending adapter changes. The fixed 1080 x 1920 layout then binds
        // rows, so findViewHolderForAdapterPosition does not return null.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private String title(int position) {
        // The position must be laid out; otherwise the view holder is null and this throws
        // NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.title_item_templates_downloaded_txtView)).getText().toString();
    }

    @Test
    public void showsTheDownloadedTemplatesInTheServersOrder() {
        assertEquals("Birthday Hats", title(0));
        assertEquals("Star Masks", title(1));
    }

    @Test
    public void reorderIsKeptOnTheServer() {
        // Edit mode changes what rows show, so the list is laid out again to rebind them.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        layout();
        ((TemplatesDownloadedAdapter) list.getAdapter()).onItemMove(0, 1);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestApplication.waitFor(() -> activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("t3", "t1"), TemplateInfoActivityTest.serverIds());
    }

    @Test
    public void deleteRemovesTheTemplateFromTheListAndTheServer() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        layout();
        // Deletes row 0, which is t1, leaving only t3 both in the list and on the server.
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.remove_templates_downloaded_list_item_btn).performClick();
        TestApplication.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("t3"), TemplateInfoActivityTest.serverIds());
        assertFalse(activity.findViewById(R.id.progressLayout).isShown());

        // a delete that the server refuses (already gone there) hides the progress overlay too
        ServerState.send("DELETE", "/user/remove/templates/t3");
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.remove_templates_downloaded_list_item_btn).performClick();
        TestApplication.waitFor(() -> !activity.findViewById(R.id.progressLayout).isShown());
        // The refused delete keeps the row, so the count stays 1.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshAfterAnEmptyListShowsTheListInsteadOfTheEmptyView() {
        // The templates are removed through the manager, not the UI. onRefresh then has to find
        // the empty server list and show no_templates.
        TemplateInfoActivityTest.remove("t1");
        TemplateInfoActivityTest.remove("t3");
        activity.onRefresh();
        TestApplication.waitFor(() -> activity.findViewById(R.id.no_templates).getVisibility() == View.VISIBLE);

        TemplateInfoActivityTest.download("t1");
        activity.onRefresh();
        TestApplication.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // After a refresh that finds t1, the empty view must be hidden again so the list can show.
        assertEquals(View.GONE, activity.findViewById(R.id.no_templates).getVisibility());
    }

    @Test
    public void reorderDoneOfflineIsSentWhenTheNetworkReturnsAndEditModeStaysClosed() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        layout();
        ((TemplatesDownloadedAdapter) list.getAdapter()).onItemMove(0, 1);
        // The finally block restores the network even if the wait fails, so later tests are not
        // left offline.
        Offline.start();
        try {
            shadowOf(activity).clickMenuItem(R.id.action_done);
            TestApplication.waitFor(() -> activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        } finally {
            Offline.end();
        }
        // The reorder finished offline only reaches the server after Offline.end, so this polls
        // until the server order is t3, t1.
        TestApplication.waitFor(() -> Arrays.asList("t3", "t1").equals(TemplateInfoActivityTest.serverIds()));
        ShadowLooper.idleMainLooper();
        layout();
        // the list is out of edit mode: its rows show their image strip, not the delete button
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.remove_templates_downloaded_list_item_btn).isShown());
    }
}
