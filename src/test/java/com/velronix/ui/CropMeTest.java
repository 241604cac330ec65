/*
 * Covers the crop-me flow against the server: a tagged camera shot reaches the store list, the
 * keyboard's tab table and the keyboard item feed. A cancelled editor leaves the server's list
 * unchanged, and the store's edit and remove buttons change it. Setup signs in and prepares the
 * cameras through EmojiCameraTest. Helpers upload crops directly through ICropManager, open
 * GeneratedActivity in iCrop mode, read tags from the adapter's private list, lay the list out to
 * click a tile, and query the icrops endpoint. Tags carry a random UUID, so no test depends on
 * crops left by another.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.ICropManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.imoji.sdk.editor.ImojiEditorActivity;
import io.imoji.sdk.editor.fragment.TagImojiFragment;

/**
 * Crop-me: the camera hands its photo to the imoji editor stand-in, whose result broadcast
 * ICropBroadcastReceiver saves; the cut-out then shows in the crop-me store and the keyboard's
 * crop-me tab, and the store edits and removes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CropMeTest {

    /**
     * Activities started from outside any one screen, such as the store opened after the editor
     * saves, are read from this application's shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApplication.signIn();
        EmojiCameraTest.cameras();
    }

    @Test
    public void photoGoesThroughTheEditorIntoTheStoreAndTheKeyboard() {
        // A UUID makes the tag unique, so finding it later proves this run's crop arrived.
        String tag = "me-" + UUID.randomUUID();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        // Runs the main-thread tasks posted during setup before the shutter is pressed.
        ShadowLooper.idleMainLooper();

        camera.findViewById(R.id.camera_action).performClick();
        // The editor is launched only after capture completes, so the test polls for the started
        // intent.
        TestApplication.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        ImojiEditorActivity editor = Robolectric.buildActivity(ImojiEditorActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // The editor's buttons are reached by position (content root, its first child, then that
        // child's second child), and the second button opens the tag step; a change to the
        // editor's layout breaks these indexes.
        ViewGroup editorButtons = (ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        editorButtons.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        tag((TagImojiFragment) editor.getSupportFragmentManager().getFragments().get(0), tag);

        // The store is started through the application rather than the editor, so the
        // application's shadow is polled.
        TestApplication.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneratedActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("iCrop", mine.getStringExtra("type"));
        RecyclerView store = openStore(mine);
        assertTrue(tags(store).contains(tag));
        boolean tab = false;
        // The |= keeps the flag true once any row named crop_me has status New.
        for (AddToKeyboardItem item : EmojiFaceDbManager.getInstance().getNewTabList()) {
            tab |= item.getName().equals("crop_me") && item.getStatus().equals("New");
        }
        assertTrue("the keyboard gets a New crop-me tab", tab);
        final List<ImagesBean> keyboard = new ArrayList<>();
        KeyboardManager.getInstance().getOnlyICropItems(1, 10, new CallbackAdapter<ArrayList<ImagesBean>>() {
            @Override
            public void success(ArrayList<ImagesBean> items) {
                keyboard.addAll(items);
            }
        });
        TestApplication.waitFor(() -> !keyboard.isEmpty());
        // The first keyboard item must be this crop: its original source equals the url the server
        // holds for the tag.
        assertEquals(crop(tag).get("url").getAsString(), keyboard.get(0).getOriginalSrc());
        assertEquals("crop_me", keyboard.get(0).getGeneratedType());
    }

    @Test
    public void cancelledEditorSavesNothing() {
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.camera_action).performClick();
        TestApplication.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        ImojiEditorActivity editor = Robolectric.buildActivity(ImojiEditorActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // The server count is taken before backing out; an equal count afterwards shows nothing
        // was uploaded.
        int before = crops().size();

        editor.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(before, crops().size());
    }

    @Test
    public void storeEditsTheTagAndRemovesTheCropOnTheServer() throws Exception {
        String tag = "edit-" + UUID.randomUUID();
        // Uploaded directly rather than through the camera, so the test starts from a known crop.
        upload(tag);
        RecyclerView store = openStore(new Intent(app, GeneratedActivity.class).putExtra("type", "iCrop"));
        GeneratedActivity activity = (GeneratedActivity) store.getContext();
        tile(store, tag).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.edit_sticker_icrop_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The edit button shows a tag step in imoji_tag_container; after retagging, the server
        // holds the new tag and not the old one.
        tag((TagImojiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container), tag + "-new");
        TestApplication.waitFor(() -> crop(tag + "-new") != null);
        assertNull(crop(tag));

        // The receiver opens the store anew with CLEAR_TASK, which ends the screen below.
        screens.get(0).pause().stop().destroy();
        // The intent started after the edit opens a fresh store screen.
        RecyclerView again = openStore(shadowOf(app).getNextStartedActivity());
        GeneratedActivity reopened = (GeneratedActivity) again.getContext();
        tile(again, tag + "-new").performClick();
        ShadowLooper.idleMainLooper();
        reopened.findViewById(R.id.remove_sticker_icrop_btn).performClick();
        TestApplication.waitFor(() -> crop(tag + "-new") == null);
        // The reopened list must drop the removed crop as well as the server.
        TestApplication.waitFor(() -> !tags(again).contains(tag + "-new"));
    }

    @Test
    public void removeActsOnTheCropSwipedTo() throws Exception {
        String opened = "opened-" + UUID.randomUUID();
        String swiped = "swiped-" + UUID.randomUUID();
        upload(opened);
        upload(swiped);
        RecyclerView store = openStore(new Intent(app, GeneratedActivity.class).putExtra("type", "iCrop"));
        GeneratedActivity activity = (GeneratedActivity) store.getContext();
        tile(store, opened).performClick();
        ShadowLooper.idleMainLooper();

        ((ViewPager) activity.findViewById(R.id.icrop_details_viewpager)).setCurrentItem(tags(store).indexOf(swiped));
        activity.findViewById(R.id.remove_sticker_icrop_btn).performClick();
        TestApplication.waitFor(() -> crop(swiped) == null);
        assertNotNull(crop(opened));
    }

    /** Types the tag into the editor's tag step and taps Done. */
    private static void tag(TagImojiFragment step, String tag) {
        // Children are reached by position: child 1 is the text field, and child 2 is the button
        // row whose child 1 is Done.
        ViewGroup root = (ViewGroup) step.getView();
        ((EditText) root.getChildAt(1)).setText(tag);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
    }

    /**
     * Controllers of each store screen opened by openStore, in order, so a test can end an earlier
     * screen as the edit test does with the first.
     */
    private final List<ActivityController<GeneratedActivity>> screens = new ArrayList<>();

    private RecyclerView openStore(Intent intent) {
        // The controller is kept in screens so a later step can drive this screen's lifecycle.
        ActivityController<GeneratedActivity> screen = Robolectric.buildActivity(GeneratedActivity.class, intent).setup().visible();
        screens.add(screen);
        GeneratedActivity activity = screen.get();
        RecyclerView store = activity.findViewById(R.id.iCrop_storeList);
        // Returns only once the adapter has at least one item; an empty store keeps the poll
        // going.
        TestApplication.waitFor(() -> store.getAdapter() != null && store.getAdapter().getItemCount() > 0);
        return store;
    }

    private static List<String> tags(RecyclerView store) {
        List<String> tags = new ArrayList<>();
        // Reads the adapter's private mICropList through GeneratedEmojiFacesTest.field, so tags
        // come out in adapter order, matching list positions.
        for (Object item : (List<?>) GeneratedEmojiFacesTest.field(store.getAdapter(), "mICropList")) {
            tags.add(((IcropItem) item).getTag());
        }
        return tags;
    }

    private static View tile(RecyclerView store, String tag) {
        // A missing tag gives -1, and the holder lookup below then returns null.
        int position = tags(store).indexOf(tag);
        ShadowLooper.idleMainLooper();
        store.scrollToPosition(position);
        // Scrolling to the position and then using a 4000-pixel-tall layout makes the tile's view
        // holder exist before it is looked up.
        store.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        store.layout(0, 0, 1080, 4000);
        return store.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void upload(String tag) throws Exception {
        // The server's cut.png is copied to a temp file because addUserIcrop takes a file path.
        File file = File.createTempFile("icrop", ".png");
        try (InputStream in = new URL(TestApplication.server().url() + "/media/cut.png").openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        final boolean[] done = {false};
        ICropManager.getInstance().addUserIcrop(tag, file.getAbsolutePath(), new CallbackAdapter<IcropItem>() {
            @Override
            public void success(IcropItem item) {
                done[0] = true;
            }
        });
        // Waits for the success callback; if the upload fails, done stays false.
        TestApplication.waitFor(() -> done[0]);
    }

    /** The crop with this tag on the server, or null. */
    private static JsonObject crop(String tag) {
        for (JsonElement item : crops()) {
            if (tag.equals(item.getAsJsonObject().get("tag").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray crops() {
        // Fetches up to 1000 crops in one page; crop() and the counts miss any crops beyond that.
        return ServerState.get("/user/generated/icrops?limit=1000").getAsJsonObject().getAsJsonArray("items");
    }
}
