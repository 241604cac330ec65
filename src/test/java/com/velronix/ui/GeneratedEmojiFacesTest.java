/*
 * Tests the user's emoji-face sets as the list tab of GeneratedActivity shows them, against the
 * test server. makeSet creates each set the way the preview screen does, by generating a set for
 * t1 and then uploading one face file n times. Each test opens the screen at tab position 1 and
 * finds a set's row by reading the adapter's private mEmojiSetList. serverOrder and images fetch
 * the server's list again on each call, so waits on them see the latest state. The tests cover
 * edit-mode drag and delete, saving to the public Pictures folder (including after the screen is
 * destroyed), and sharing and removing one face.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.emoji.EmojiData;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.response.EmojiAddToUserSetResp;
import com.velronix.model.response.EmojiGenerateSetResp;
import com.velronix.ui.adapters.SimpleItemTouchHelperCallback;
import com.velronix.ui.fragments.EmojiFaceDetailsFragment;
import com.velronix.ui.fragments.GeneratedEmojiFaceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * "My emoji faces": the emoji-face tab of GeneratedActivity with the user's sets, made through
 * EmojiManager as the preview screen makes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GeneratedEmojiFacesTest {

    @Before
    public void setUp() {
        TestApplication.signIn();
    }

    @Test
    public void dragInEditModeReordersTheSetsOnTheServer() throws Exception {
        String first = makeSet(1);
        // The second set is made later, and the drag below must move it directly above the first.
        String second = makeSet(1);
        GeneratedActivity activity = open();
        RecyclerView list = list(activity);
        int from = row(list, second);
        int to = row(list, first);

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // The touch helper callback is read from the fragment by reflection. onMove followed by
        // clearView acts like dragging a row onto another and letting go.
        SimpleItemTouchHelperCallback drag = (SimpleItemTouchHelperCallback) field(fragment(activity), "mCallback");
        drag.onMove(list, holder(list, from), holder(list, to));
        drag.clearView(list, holder(list, to));
        // Leaving edit mode is what sends the new order, so the server is polled until the second
        // set sits just before the first.
        shadowOf(activity).clickMenuItem(R.id.action_done);

        TestApplication.waitFor(() -> {
            // Each poll fetches the list again, because the reorder request finishes
            // asynchronously.
            List<String> ids = serverOrder();
            return ids.indexOf(second) == ids.indexOf(first) - 1;
        });
    }

    @Test
    public void deleteHandleRemovesTheSet() throws Exception {
        String set = makeSet(1);
        GeneratedActivity activity = open();
        RecyclerView list = list(activity);

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        holder(list, row(list, set)).itemView
                .findViewById(R.id.remove_emoji_face_sticker_list_item_btn).performClick();

        // First the row leaves the list, then the server's list is checked as well.
        TestApplication.waitFor(() -> !listed(list, set));
        assertFalse(serverOrder().contains(set));
    }

    @Test
    public void saveAllWritesEveryFaceOfTheSetToTheGallery() throws Exception {
        String set = makeSet(2);
        // Granting write access ahead of time lets the save reach the public folder without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GeneratedActivity activity = open();
        RecyclerView list = list(activity);

        holder(list, row(list, set)).itemView
                .findViewById(R.id.generated_option_menu_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveAllToGallery_sticker_emojiface_btn).performClick();

        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sticker Market");
        // listFiles is null until the folder exists. Both files must be non-empty, because a file
        // can exist before its bytes are written.
        TestApplication.waitFor(() -> gallery.listFiles() != null && gallery.listFiles().length == 2
                && gallery.listFiles()[0].length() > 0 && gallery.listFiles()[1].length() > 0);
    }

    @Test
    public void aFaceSavedJustBeforeLeavingTheScreenStillReachesTheGallery() throws Exception {
        String set = makeSet(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<GeneratedActivity> screen = openController();
        GeneratedActivity activity = screen.get();
        RecyclerView list = list(activity);
        RecyclerView faces = holder(list, row(list, set)).itemView.findViewById(R.id.emoji_face_set_list);
        // The inner face list is laid out by hand, otherwise it has no child view to click.
        layout(faces);
        faces.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        EmojiFaceDetailsFragment details = (EmojiFaceDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container);

        // Save closes the details at once; Back then leaves for home, which ends this screen,
        // all before the face's download is done.
        details.getView().findViewById(R.id.save_sticker_emojiface_btn).performClick();
        // Running the pending transaction finishes removing the details before Back is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Destroys the screen while the face's save is still pending.
        screen.pause().stop().destroy();

        // A media-scanner broadcast is the only sign checked that the file was saved after the
        // screen was gone.
        TestApplication.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
    }

    @Test
    public void faceDetailsShareTheFaceAndRemoveIt() throws Exception {
        String set = makeSet(2);
        GeneratedActivity activity = open();
        RecyclerView list = list(activity);
        RecyclerView faces = holder(list, row(list, set)).itemView.findViewById(R.id.emoji_face_set_list);
        layout(faces);
        faces.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        EmojiFaceDetailsFragment details = (EmojiFaceDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container);
        assertNotNull(details);

        details.getView().findViewById(R.id.share_sticker_emojiface_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a link that starts with the test server's address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(TestApplication.server().url()));

        details.getView().findViewById(R.id.remove_sticker_emoji_face_btn).performClick();
        // The set starts with two faces, so one removal leaves one on the server.
        TestApplication.waitFor(() -> images(set) == 1);
    }

    // --- helpers ---

    private static GeneratedActivity open() {
        return openController().get();
    }

    private static ActivityController<GeneratedActivity> openController() {
        // Position 1 selects the emoji-face tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratedActivity.class).putExtra("emojiFace_position", 1);
        ActivityController<GeneratedActivity> screen = Robolectric.buildActivity(GeneratedActivity.class, intent).setup().visible();
        RecyclerView list = list(screen.get());
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Laying out after the rows arrive creates view holders for the visible positions.
        layout(list);
        return screen;
    }

    static RecyclerView list(GeneratedActivity activity) {
        return fragment(activity).getView().findViewById(R.id.generated_emoji_face_list);
    }

    private static GeneratedEmojiFaceFragment fragment(GeneratedActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GeneratedEmojiFaceFragment) {
                return (GeneratedEmojiFaceFragment) f;
            }
        }
        throw new AssertionError("no emoji-face tab");
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Without scrolling and a new layout, findViewHolderForAdapterPosition returns null for a
        // row that has no view yet.
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void layout(View view) {
        // An exact 1080x4000 size gives the list room to lay out several rows at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Whether the emoji-face list shows a row of the set. */
    static boolean listed(RecyclerView list, String setId) {
        // The adapter can be missing while the tab is still loading, and that counts as not
        // listed.
        if (list.getAdapter() == null) {
            return false;
        }
        // Rows without set info never match an id.
        for (Object row : (List<?>) field(list.getAdapter(), "mEmojiSetList")) {
            EmojiData data = (EmojiData) row;
            if (data.getSetInfo() != null && setId.equals(data.getSetInfo().getId())) {
                return true;
            }
        }
        return false;
    }

    /** The adapter position of the set's row. */
    private static int row(RecyclerView list, String setId) {
        // Returns the first row with the id and fails if the set is not listed.
        List<?> rows = (List<?>) field(list.getAdapter(), "mEmojiSetList");
        for (int i = 0; i < rows.size(); i++) {
            EmojiData data = (EmojiData) rows.get(i);
            if (data.getSetInfo() != null && setId.equals(data.getSetInfo().getId())) {
                return i;
            }
        }
        throw new AssertionError("set not listed: " + setId);
    }

    /** A set of the first downloaded template with n faces, uploaded as the preview screen does. */
    static String makeSet(int faces) throws Exception {
        // One-element arrays let the callbacks hand results back to the waiting code.
        final EmojiGenerateSetResp[] made = {null};
        EmojiManager.getInstance().generateUserEmojiSet("t1", new CallbackAdapter<EmojiGenerateSetResp>() {
            @Override
            public void success(EmojiGenerateSetResp response) {
                made[0] = response;
            }
        });
        TestApplication.waitFor(() -> made[0] != null);
        String setId = made[0].getSetInfo().getId();
        // The same temp copy of the server image is uploaded once for each face.
        File face = File.createTempFile("face", ".png");
        try (java.io.InputStream in = new java.net.URL(TestApplication.server().url() + "/media/face.png").openStream();
             FileOutputStream out = new FileOutputStream(face)) {
            in.transferTo(out);
        }
        final int[] uploaded = {0};
        for (int i = 0; i < faces; i++) {
            EmojiManager.getInstance().addEmojifaceToUserSet(setId, face.getAbsolutePath(), "t1-hat-blue",
                    made[0].getSetInfo().getTemplate_id(), new CallbackAdapter<EmojiAddToUserSetResp>() {
                        @Override
                        public void success(EmojiAddToUserSetResp response) {
                            uploaded[0]++;
                        }
                    });
        }
        // Counts success callbacks, so the wait ends only when every upload has succeeded.
        TestApplication.waitFor(() -> uploaded[0] == faces);
        return setId;
    }

    /** The user's sets in the server's order. */
    static List<String> serverOrder() {
        List<String> ids = new ArrayList<>();
        for (EmojiData data : sets()) {
            ids.add(data.getSetInfo().getId());
        }
        return ids;
    }

    static int images(String setId) {
        for (EmojiData data : sets()) {
            if (data.getSetInfo().getId().equals(setId)) {
                return data.getSetInfo().getImages().size();
            }
        }
        // -1 means the server no longer lists the set, so it never equals a face count.
        return -1;
    }

    private static List<EmojiData> sets() {
        final List<EmojiData> result = new ArrayList<>();
        final boolean[] done = {false};
        // Fetches the whole list from the server again on every call, with no caching.
        EmojiManager.getInstance().getEmojiItems(0, 0, new CallbackAdapter<ArrayList<EmojiData>>() {
            @Override
            public void success(ArrayList<EmojiData> data) {
                result.addAll(data);
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        return result;
    }

    static Object field(Object target, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found as well.
        // Only after Object has been passed does the lookup fail.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
