/*
 * Tests the GIF list screen against the replacement server, signed in as the seeded user. A test
 * uploads GIFs whose names carry a per-instance suffix, builds the activity, and reads each tab's
 * list through its fragment, comparing GIF ids in adapter order. Server answers arrive on other
 * threads, so the code waits with TestApplication.waitFor or idles the main looper before
 * asserting. Editor tests follow the intent the screen started, build GifUploadActivity from it,
 * edit and save through the menu. Every id added to mUploaded is deleted from the server after the
 * test.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.events.DeleteGifEvent;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.fragments.CloudGifAllFragment;
import com.velronix.ui.fragments.CloudGifPersonalFragment;
import com.velronix.ui.fragments.CloudGifPublicFragment;
import com.velronix.ui.fragments.GifsOpenFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** My GIFs: the user's personal, public and all GIFs in tabs; one GIF opened, edited and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CloudGifsActivityTest {

    /**
     * The nanoTime suffix keeps this test's GIF names and tags apart from those of other tests on
     * the one server of the run, so findMine("mine" + mSuffix) finds only this test's GIF.
     */
    private final String mSuffix = Long.toString(System.nanoTime());
    /**
     * Filled in upload order: withGifs puts the private GIF at index 0 and the public one at index
     * 1, and the tests read them by those indexes.
     */
    private final List<String> mUploaded = new ArrayList<>();
    private CloudGifsActivity mActivity;

    @Before
    public void setUp() {
        GifTestSupport.signedIn();
    }

    /** A private and a public GIF of the user, then the screen. */
    private void withGifs() throws Exception {
        // The editor tests expect this GIF to have two tags, and only "mine" plus the suffix left
        // once the tag at position 1 is removed.
        mUploaded.add(GifTestSupport.upload("private", "mine" + mSuffix, "cat"));
        mUploaded.add(GifTestSupport.upload("public", "shared" + mSuffix));
        // Built after the uploads, so the tabs' first load already lists both GIFs.
        mActivity = Robolectric.buildActivity(CloudGifsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Pending main-looper work runs before the uploads are deleted on the server.
        ShadowLooper.idleMainLooper();
        for (String id : mUploaded) {
            GifTestSupport.delete(id);
        }
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // More than one instance of a tab's fragment can be registered; only one whose view
            // exists has a list to read, and the first such match is returned.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView tab(Class<? extends Fragment> type) {
        RecyclerView list = fragment(type).getView().findViewById(R.id.recycler_view);
        // A tab's list gets its adapter only once the tab's first answer has come back; waitFor
        // fails after ten seconds.
        TestApplication.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> ids(RecyclerView list) {
        GifResultAdapter adapter = (GifResultAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The index in this list is the adapter position, which cell relies on through
            // indexOf.
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    /** Opens the GIF at this position of the tab. */
    private GifsOpenFragment open(RecyclerView list, String id) {
        cell(list, id).performClick();
        // The click commits a fragment transaction; idling runs it before content_frame is read.
        ShadowLooper.idleMainLooper();
        Fragment open = mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(open instanceof GifsOpenFragment);
        return (GifsOpenFragment) open;
    }

    @Test
    public void withoutPersonalGifsTheTabOffersAPrivateUpload() throws Exception {
        // No uploads here, so the personal tab is empty only while no earlier test's private GIF
        // is left on the server.
        mActivity = Robolectric.buildActivity(CloudGifsActivity.class).setup().get();
        RecyclerView personal = tab(CloudGifPersonalFragment.class);
        // The empty-state view is not inside the list; it is found from the list's grandparent
        // layout.
        android.view.View empty = ((android.view.View) personal.getParent().getParent()).findViewById(R.id.noGifs);
        assertEquals(0, personal.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.uploadIcon).performClick();
        // The upload screen is not started for real; the intent the click asked for is read back
        // instead.
        Intent upload = GifTestSupport.nextStarted(mActivity);
        assertEquals(GifUploadActivity.class.getName(), upload.getComponent().getClassName());
        // The seeded user is no creator: no choice of privacy.
        assertEquals("isNotCreator", upload.getStringExtra("creator"));
        // Building the upload screen from that same intent checks that it honours the creator
        // extra.
        GifUploadActivity screen = Robolectric.buildActivity(GifUploadActivity.class, upload).setup().get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.upload_gif_layout_type).getVisibility());

        // and the public tab offers to become a creator
        RecyclerView publicTab = tab(CloudGifPublicFragment.class);
        android.view.View becomeCreator = ((android.view.View) publicTab.getParent().getParent()).findViewById(R.id.becomeCreator);
        // The link appears only after the public tab's load answer comes back.
        TestApplication.waitFor(() -> becomeCreator.getVisibility() == android.view.View.VISIBLE);
        assertTrue(becomeCreator.isShown());

        // once a public GIF is uploaded, a pull to refresh shows it without the link
        mUploaded.add(GifTestSupport.upload("public", "first" + mSuffix));
        // Calling onRefresh directly triggers the same reload a pull to refresh does.
        fragment(CloudGifPublicFragment.class).onRefresh();
        GifTestSupport.waitForItems(publicTab, 1);
        assertEquals(android.view.View.GONE, becomeCreator.getVisibility());
    }

    @Test
    public void tabsHoldPersonalPublicAndAllGifs() throws Exception {
        withGifs();
        String mine = mUploaded.get(0);
        String shared = mUploaded.get(1);
        List<String> personal = ids(tab(CloudGifPersonalFragment.class));
        assertTrue(personal.contains(mine));
        assertFalse(personal.contains(shared));
        List<String> publicGifs = ids(tab(CloudGifPublicFragment.class));
        assertTrue(publicGifs.contains(shared));
        assertFalse(publicGifs.contains(mine));
        List<String> all = ids(tab(CloudGifAllFragment.class));
        assertTrue(all.containsAll(Arrays.asList(mine, shared)));
        // Exactly three pages: personal, public and all.
        assertEquals(3, ((ViewPager) mActivity.findViewById(R.id.mainFragmentPager)).getAdapter().getCount());
    }

    @Test
    public void thePendingLabelFollowsEachGifsStatus() throws Exception {
        withGifs();
        String shared = mUploaded.get(1);
        RecyclerView all = tab(CloudGifAllFragment.class);
        // The public GIF is still awaiting approval, so its cell in the all tab shows the pending
        // label.
        assertEquals(android.view.View.VISIBLE, state(all, shared).getVisibility());
        assertEquals(mActivity.getString(R.string.your_gif_is_pending_approval), state(all, shared).getText().toString());
        // after a refresh the pending GIF's cell shows a private GIF, without the label
        GifTestSupport.delete(shared);
        fragment(CloudGifAllFragment.class).onRefresh();
        // Waiting until the id leaves the adapter ensures the refreshed list is bound before the
        // remaining cell is checked.
        TestApplication.waitFor(() -> !ids(all).contains(shared));
        assertEquals(android.view.View.GONE, state(all, mUploaded.get(0)).getVisibility());
    }

    private static android.widget.TextView state(RecyclerView list, String id) {
        return cell(list, id).findViewById(R.id.gifStateArea);
    }

    /** The laid-out cell of the GIF with this id. */
    private static android.view.View cell(RecyclerView list, String id) {
        // Measuring with 0 (unspecified) and laying out 480 by 4000 pixels gives the list room to
        // bind a holder for each of the few items. If the id is not listed, indexOf gives -1 and
        // no holder is found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(ids(list).indexOf(id)).itemView;
    }

    @Test
    public void removingAGifDeletesItAndTheTabReloads() throws Exception {
        withGifs();
        String mine = mUploaded.get(0);
        RecyclerView personal = tab(CloudGifPersonalFragment.class);
        GifsOpenFragment open = open(personal, mine);
        open.getView().findViewById(R.id.remove_gif_btn).performClick();
        // The removal makes the tab reload; once the id is gone the server is asserted to no
        // longer hold the GIF, and the GIF's page must have been closed.
        TestApplication.waitFor(() -> !ids(personal).contains(mine));
        assertNull(GifTestSupport.findMine("mine" + mSuffix));
        assertNull(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Counts the DeleteGifEvents that tell the tabs to reload. */
    public static class Changes {
        /**
         * Incremented from onEvent, the method that this EventBus finds by name on registered
         * objects.
         */
        int count;

        public void onEvent(DeleteGifEvent event) {
            count++;
        }
    }

    /** The editor of the user's private GIF, opened from its page, with its two tags. */
    private GifUploadActivity openEditor() throws Exception {
        withGifs();
        GifsOpenFragment open = open(tab(CloudGifPersonalFragment.class), mUploaded.get(0));
        open.getView().findViewById(R.id.edit_gif_btn).performClick();
        Intent edit = GifTestSupport.nextStarted(mActivity);
        assertEquals(GifUploadActivity.class.getName(), edit.getComponent().getClassName());

        GifUploadActivity editor = Robolectric.buildActivity(GifUploadActivity.class, edit).setup().get();
        // Two tags loaded from the saved GIF, the state that removeSecondTag expects.
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.gif_tags_list)).getAdapter().getItemCount());
        return editor;
    }

    /** A tap on the second tag's remove mark. */
    private static void removeSecondTag(RecyclerView tags) {
        // Position 1 is the second tag; its holder exists because setup laid out the editor.
        android.view.View catRow = tags.findViewHolderForAdapterPosition(1).itemView;
        android.view.View remove = catRow.findViewById(R.id.btn_remove_tag);
        // The centre of the remove mark, in the coordinates getLeft and getTop use, those of the
        // mark's parent.
        float x = remove.getLeft() + remove.getWidth() / 2f;
        float y = remove.getTop() + remove.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up fifty milliseconds apart go through the row's touch handling, as a tap
        // does, rather than calling performClick.
        catRow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        catRow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editingSourceAndTagsSavesThemOnce() throws Exception {
        GifUploadActivity editor = openEditor();
        RecyclerView tags = editor.findViewById(R.id.gif_tags_list);
        // a tap on a tag's remove mark removes the tag
        removeSecondTag(tags);
        assertEquals(1, tags.getAdapter().getItemCount());
        // the remove marks are hidden, and the tag left keeps a readable name
        android.view.View left = tags.findViewHolderForAdapterPosition(0).itemView;
        // After a removal the remove marks are hidden for every tag left.
        assertEquals(android.view.View.GONE, left.findViewById(R.id.btn_remove_tag).getVisibility());
        // A width above zero shows the kept tag's title is still laid out.
        assertTrue(left.findViewById(R.id.item_gif_upload_tag_auto_title).getWidth() > 0);
        ((EditText) editor.findViewById(R.id.upload_gif_edit_text_source)).setText("https://edited.example/x");
        editor.findViewById(R.id.btn_add_tag).performClick();
        AutoCompleteTextView field = editor.findViewById(R.id.upload_gif_layout_add_tags_edit_text);
        field.setText("added" + mSuffix);
        // The done action adds the typed tag to the list.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Changes changes = new Changes();
        // Registered only around the save, so the count holds just the events the save posts; the
        // finally block unregisters it even when the wait fails.
        EventBus.getDefault().register(changes);
        try {
            Shadows.shadowOf(editor).clickMenuItem(R.id.action_save_txt);
            // The editor finishes itself once the server has answered the save.
            TestApplication.waitFor(editor::isFinishing);
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(changes);
        }
        // Source and tag changes together produce one reload event, not one per change.
        assertEquals(1, changes.count);
        GifItem saved = GifTestSupport.findMine("mine" + mSuffix);
        assertEquals("https://edited.example/x", saved.getSource());
        // The kept tag comes first and the added tag after it.
        assertEquals(Arrays.asList("mine" + mSuffix, "added" + mSuffix), GifTestSupport.names(saved));
    }

    @Test
    public void aTagRenamedAfterAnotherWasRemovedIsSavedRenamed() throws Exception {
        GifUploadActivity editor = openEditor();
        RecyclerView tags = editor.findViewById(R.id.gif_tags_list);
        removeSecondTag(tags);

        EditText left = tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_gif_upload_tag_auto_title);
        // The field has the focus, as after a tap on it; Robolectric is told so.
        left.requestFocus();
        // requestFocus alone does not set what Robolectric reports as the activity's current
        // focus, so that is set by hand.
        Shadows.shadowOf(editor).setCurrentFocus(left);
        left.setText("renamed" + mSuffix);
        // Lets work posted with a delay of up to 200 ms run before the outside tap.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // A tap outside the field ends the edit.
        long now = SystemClock.uptimeMillis();
        // (5, 5) in window coordinates lies outside the tag field; the tap goes through the
        // activity's dispatchTouchEvent.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Shadows.shadowOf(editor).clickMenuItem(R.id.action_save_txt);
        TestApplication.waitFor(editor::isFinishing);
        // The GIF is found by its new name and carries only the renamed tag.
        assertEquals(Arrays.asList("renamed" + mSuffix), GifTestSupport.names(GifTestSupport.findMine("renamed" + mSuffix)));
    }
}
