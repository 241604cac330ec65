/*
 * Robolectric tests that drive the keyboard through KeyboardHost: a test starts an input session
 * (with input type, package of the app being typed in and the MIME types its editor accepts),
 * calls tap(-10), then switches between the sticker, emoji, GIF, recent and face pages and checks
 * what gets typed, committed as content, shared by intent or reported to the server. Server state
 * is set up through the manager singletons; each call's success callback sets a flag in a
 * one-element array that TestApplication.waitFor polls, so the steps run one after another.
 * shown() finds the on-screen views with a given id, and loaded() counts those whose image has
 * arrived. @Before signs in and grants storage permissions before any keyboard starts, and @After
 * finishes the keyboard.
 */
package com.velronix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.velronix.KeyboardHost;
import com.velronix.R;
import com.velronix.TestApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.EmojiResource;
import com.velronix.model.response.EmojiAddToUserSetResp;
import com.velronix.model.response.EmojiGenerateSetResp;

import de.greenrobot.event.EventBus;
import retrofit.mime.TypedFile;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;

import org.junit.Before;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker, emoji, GIF, recent and face pages of the keyboard, signed in against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class KeyboardPanelsTest {

    /**
     * Set by each test when it starts the keyboard; finishKeyboard ends it.
     */
    private KeyboardHost host;

    @After
    public void finishKeyboard() {
        // host is still null when a test fails before starting the keyboard.
        if (host != null) {
            host.finish();
        }
    }

    @Before
    public void signInWithStorage() {
        // Sends Robolectric's log output to standard out, where it shows up in the test report.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestApplication.signIn();
        // Both storage permissions are granted again for every test, including after the test that
        // denies one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedStickerGoesIntoTheEditorAndIntoRecent() {
        useStickerSets("s1");
        // The editor here accepts PNG and GIF, so a picked sticker is committed as content instead
        // of being shared.
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.chat", "image/png", "image/gif");
        host.tap(-10);
        host.click(R.id.recentEmojiTab);
        // The recent count is taken before sending, so the check at the end does not depend on
        // stickers earlier tests sent.
        int recent = recentStickers();
        host.click(R.id.stickersTab);
        openStickerSet(1);
        // The first set on the server has three stickers, and all three must have loaded images
        // before one is touched.
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 3);
        // a sticker no other test sends, so that it is new in recent
        host.touch(shown(host.inputView, R.id.imageContainer).get(2));
        TestApplication.waitFor(() -> !host.committedContent.isEmpty());
        // The committed item is a URI from the app's file provider, not a remote link.
        assertTrue(host.committedContent.get(0).toString().startsWith("content://com.velronix.fileprovider/"));
        host.click(R.id.recentEmojiTab);
        // Sending one new sticker adds exactly one entry to recent.
        assertEquals(recent + 1, recentStickers());
    }

    @Test
    public void stickerTabsFollowTheUsersOrderAndANewSetLosesItsBadgeOnceOpened() {
        useStickerSets("s1", "s2");
        host = KeyboardHost.start();
        host.tap(-10);
        SmartTabLayout tabs = host.inputView.findViewById(R.id.tabLayout);
        // Tab 0 holds recent stickers, so with sets in the order s1, s2, tab 2 is s2, stored by
        // useStickerSets as "Dog Days".
        TestApplication.waitFor(() -> tabs.getTabAt(2) != null);
        // The new-set badge is shown on that tab while its local status is still "New".
        assertTrue(tabs.getTabAt(2).findViewById(R.id.stickerNewItem).isShown());
        openStickerSet(2);
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 2);
        // Opening a set clears its "New" status in the local tab table, while the unopened set
        // keeps it.
        assertFalse(isNew("Dog Days"));
        assertTrue(isNew("Happy Cats"));
        // the user puts the dogs first in "my stickers"
        order("s2", "s1");
        // The update event makes the keyboard reload its sticker tabs after the order changed on
        // the server.
        EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.STICKER));
        KeyboardHost.settle();
        openStickerSet(1);
        // Tab 1 now shows two images, the size of s2 rather than s1's three, which proves the tabs
        // follow the saved order.
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 2);
    }

    @Test
    public void withTheLastUsedStartPageTheKeyboardComesBackOnThePageLeftOpen() {
        // the keyboard settings' start page "last used"
        UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.DYNAMIC, Enum.class);
        try {
            host = KeyboardHost.start();
            host.tap(-10);
            host.click(R.id.gifsTab);
            // Hiding and showing again is what makes the keyboard pick its start page, here the
            // GIF page left open.
            host.hideAndShow();
            assertTrue(host.inputView.findViewById(R.id.gifsTab).isSelected());
            assertTrue(host.inputView.findViewById(R.id.gifsView).isShown());
            host.click(R.id.keyboardTab);
            host.hideAndShow();
            assertTrue(host.keyboardView().isShown());
        } finally {
            UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.ALPHABET, Enum.class);
        }
    }

    /**
     * Reads the keyboard's local tab table, not the server; names match those that useStickerSets
     * stores.
     */
    private static boolean isNew(String set) {
        for (AddToKeyboardItem item : StickerDbManager.getInstance().getTabList()) {
            if (item.getName().equals(set) && item.getStatus().equals("New")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the order of the user's sets as the user's sticker list does: these sets first, the
     * others (left by other tests on the shared server) after them.
     */
    private static void order(String... ids) {
        // Effectively final arrays let the anonymous callbacks hand back the list and the done
        // flag.
        final List<StickerDownloadedItem> cloud = new ArrayList<>();
        final boolean[] read = {false};
        StickerManager.getInstance().getStickersDownloaded(false, new CallbackAdapter<ArrayList<StickerDownloadedItem>>() {
            @Override
            public void success(ArrayList<StickerDownloadedItem> items) {
                cloud.addAll(items);
                read[0] = true;
            }
        });
        TestApplication.waitFor(() -> read[0]);
        List<String> first = Arrays.asList(ids);
        JsonArray order = new JsonArray();
        for (String id : ids) {
            // The given sets come first, enabled, at positions 1, 2 and so on; order.size() + 1
            // keeps positions 1-based and gapless.
            order.add(orderItem(id, "enabled", order.size() + 1));
        }
        for (StickerDownloadedItem item : cloud) {
            // Every other set keeps its current status and follows the given ones; with a server
            // list of s1, s2, s9 and order("s2", "s1"), s2 gets 1, s1 gets 2 and s9 gets 3.
            if (!first.contains(item.getSetInfo().getId())) {
                order.add(orderItem(item.getSetInfo().getId(), item.getStatus(), order.size() + 1));
            }
        }
        JsonObject body = new JsonObject();
        body.add("order", order);
        final boolean[] done = {false};
        // The body has the form {"order": [{"setInfo", "status", "pos"}, ...]}, built by
        // orderItem.
        StickerManager.getInstance().sendStickerOrder(body, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    private static JsonObject orderItem(String id, String status, int position) {
        JsonObject item = new JsonObject();
        item.addProperty("setInfo", id);
        item.addProperty("status", status);
        item.addProperty("pos", position);
        return item;
    }

    @Test
    public void pickedEmojiIsTypedAndItsUseReported() {
        host = KeyboardHost.start();
        host.tap(-10);
        host.click(R.id.smileTab);
        // The server keeps every emoji report across tests, so only reports after this count
        // belong to this test.
        int reported = TestApplication.server().emojiUse().size();
        TestApplication.waitFor(() -> shown(host.inputView, R.id.container_icon).size() > 0);
        List<View> emojis = shown(host.inputView, R.id.container_icon);
        String emoji = ((TextView) emojis.get(0).findViewById(R.id.emojicon_icon)).getText().toString();
        host.touch(emojis.get(0));
        assertEquals(emoji, host.text());
        // The report is sent in the background, so the test polls for it instead of checking once.
        TestApplication.waitFor(() -> reportedSince(reported).contains(emoji));
    }

    @Test
    public void emojiPickedOfflineIsReportedWhenBackOnline() {
        host = KeyboardHost.start();
        host.tap(-10);
        host.click(R.id.smileTab);
        int reported = TestApplication.server().emojiUse().size();
        // Going offline before the tap makes the app hold the report back.
        KeyboardHost.goOffline();
        TestApplication.waitFor(() -> shown(host.inputView, R.id.container_icon).size() > 0);
        host.touch(shown(host.inputView, R.id.container_icon).get(0));
        String emoji = host.text();
        // One code point, which may be two UTF-16 chars, shows that exactly one emoji was typed.
        assertEquals(1, emoji.codePointCount(0, emoji.length()));
        KeyboardHost.settle();
        // settle() first lets any background work run, so the missing report is not just a matter
        // of timing.
        assertFalse(reportedSince(reported).contains(emoji));
        KeyboardHost.goOnline();
        // After going online the test switches to the sticker tab, then waits for the held-back
        // report to reach the server.
        host.click(R.id.stickersTab);
        TestApplication.waitFor(() -> reportedSince(reported).contains(emoji));
    }

    /** The emoji the server was told of after the first n reports. */
    private static List<String> reportedSince(int n) {
        List<String> emojis = new ArrayList<>();
        List<JsonObject> uses = TestApplication.server().emojiUse();
        // subList is a view backed by uses, so the whole walk over it stays inside the lock on
        // uses.
        synchronized (uses) {
            // n must not exceed the current size; it was read from the same list earlier, while
            // the list only grows.
            for (JsonObject use : uses.subList(n, uses.size())) {
                emojis.add(use.get("emoji_unicode").getAsString());
            }
        }
        return emojis;
    }

    @Test
    public void pickedGifGoesIntoTheEditorAndIntoRecent() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.chat", "image/gif");
        host.tap(-10);
        host.click(R.id.recentEmojiTab);
        host.clickText(host.service.getString(R.string.recent_tab_gifs));
        // The ids in recent before picking let the test choose a GIF that is not there yet, so the
        // later check proves the pick was added.
        List<String> recent = recentGifs();
        host.click(R.id.gifsTab);
        host.clickText(host.service.getString(R.string.title_trending));
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.gifImage)) >= 3);
        View picked = null;
        // Keeps the first on-screen trending GIF not already in recent; picked stays null if every
        // shown GIF is already recent.
        for (View gif : shown(host.inputView, R.id.gifImage)) {
            if (picked == null && !recent.contains(gifAt(gif).getId())) {
                picked = gif;
            }
        }
        GifItem gif = gifAt(picked);
        String id = gif.getId();
        host.touch(picked);
        TestApplication.waitFor(() -> !host.committedContent.isEmpty());
        // The committed content URI ends in ".gif", so the GIF itself went to the editor.
        assertTrue(host.committedContent.get(0).toString().endsWith(".gif"));
        host.click(R.id.recentEmojiTab);
        host.clickText(host.service.getString(R.string.recent_tab_gifs));
        assertTrue(recentGifs().contains(id));
        // with its tags by name
        List<String> tags = new ArrayList<>();
        // Trending GIF tags are maps with a "name" key; the recent entry is expected to hold just
        // those names in the same order, compared through toString.
        for (Object tag : gif.getTags()) {
            tags.add((String) ((Map<?, ?>) tag).get("name"));
        }
        for (GifItem recentGif : recentGifItems()) {
            if (recentGif.getId().equals(id)) {
                assertEquals(tags.toString(), recentGif.getTags().toString());
            }
        }
    }

    /** How many stickers the recent page's sticker tab lists (none while it shows its empty text). */
    private int recentStickers() {
        List<View> lists = shown(host.inputView, R.id.recentRecyclerView);
        // The recent list view is not shown while the empty text is, and that case counts as 0
        // stickers.
        return lists.isEmpty() ? 0 : ((RecyclerView) lists.get(0)).getAdapter().getItemCount();
    }

    /** The GIF a cell of a GIF list shows. */
    private static GifItem gifAt(View gifImage) {
        View cell = gifImage;
        // Climbs from the image up to the cell that is a direct child of the list, since only that
        // cell has an adapter position.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        RecyclerView list = (RecyclerView) cell.getParent();
        // The list is taken to use a GifResultAdapter; the position of the cell picks the item it
        // is bound to.
        return ((GifResultAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(cell));
    }

    /** The ids of the GIFs listed on the recent page's GIF tab now on screen. */
    private List<String> recentGifs() {
        List<String> ids = new ArrayList<>();
        for (GifItem gif : recentGifItems()) {
            ids.add(gif.getId());
        }
        return ids;
    }

    /** The GIFs listed on the recent page's GIF tab now on screen. */
    private List<GifItem> recentGifItems() {
        List<GifItem> gifs = new ArrayList<>();
        for (View list : shown(host.inputView, R.id.recentRecyclerView)) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            // The instanceof test sits in the loop condition, so a recent list with any other
            // adapter adds no items.
            for (int i = 0; adapter instanceof GifResultAdapter && i < adapter.getItemCount(); i++) {
                gifs.add(((GifResultAdapter) adapter).getItem(i));
            }
        }
        return gifs;
    }

    @Test
    public void stickerSearchTypedOnTheKeysFindsTheUsersStickers() {
        useStickerSets("s1");
        host = KeyboardHost.start();
        host.tap(-10);
        host.click(R.id.searchButtonLayout);
        // The search button brings back the key view, so the search term can be typed on the keys.
        assertTrue(host.keyboardView().isShown());
        host.type("wink");
        assertEquals("wink", ((TextView) host.inputView.findViewById(R.id.searchStickerEditText)).getText().toString());
        // The typed letters go into the search field, and the app's editor gets none of them.
        assertEquals("", host.text());
        KeyboardHost.settle();
        // Of the user's stickers, only one matches "wink".
        TestApplication.waitFor(() -> shown(host.inputView, R.id.stickerSearchImage).size() == 1);
    }

    @Test
    public void gifSearchTypedOnTheKeysFindsGifsByTag() {
        host = KeyboardHost.start();
        host.tap(-10);
        host.click(R.id.gifsTab);
        host.click(R.id.gif_search_btn_layout);
        host.type("laugh");
        assertEquals("laugh", ((TextView) host.inputView.findViewById(R.id.searchStickerEditText)).getText().toString());
        KeyboardHost.settle();
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.gif_grid_image)) == 1);
    }

    @Test
    public void gifSearchGoesFromCategoriesToTagsToGifs() {
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.chat", "image/gif");
        host.tap(-10);
        host.click(R.id.gifsTab);
        host.click(R.id.gif_search_btn_layout);
        // The test server has two GIF categories; "Animals" has two tags, and the "dog" tag has
        // one GIF.
        TestApplication.waitFor(() -> shown(host.inputView, R.id.gif_categories_text).size() == 2);
        host.clickText("Animals");
        TestApplication.waitFor(() -> shown(host.inputView, R.id.gif_tags_text).size() == 2);
        host.clickText("dog");
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.gif_grid_image)) == 1);
        host.touch(shown(host.inputView, R.id.gif_grid_image).get(0));
        // The editor accepts GIFs, so the picked result is committed as content.
        TestApplication.waitFor(() -> !host.committedContent.isEmpty());
    }

    /** How many of the image views show their loaded image. */
    static int loaded(List<View> images) {
        int count = 0;
        for (View image : images) {
            // hasImage() is true only once the drawee shows its loaded image, not while it shows a
            // placeholder.
            if (((SimpleDraweeView) image).getHierarchy().hasImage()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first face on screen takes taps: its adapter has swapped the placeholder for the final
     * image, which can come after a first, intermediate image.
     */
    private static boolean firstReady(View root) {
        List<View> images = shown(root, R.id.imageContainer);
        // The placeholder is a sibling of the image in the same parent, so its GONE state is read
        // through the image's parent.
        return !images.isEmpty()
                && ((View) images.get(0).getParent()).findViewById(R.id.image_placeholder).getVisibility() == View.GONE;
    }

    @Test
    public void longPressOnAStickerShowsItsPreviewUntilTheFingerLifts() {
        useStickerSets("s1");
        host = KeyboardHost.start();
        host.tap(-10);
        openStickerSet(1);
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 3);
        View sticker = shown(host.inputView, R.id.imageContainer).get(1);
        // press() returns the down time, and lift() reuses it so that both events belong to one
        // gesture.
        long down = host.press(sticker);
        // Advancing the looper by one second lets the long-press timeout fire while the finger is
        // still down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.stickerPreview));
        host.lift(sticker, down);
        KeyboardHost.idle();
        assertFalse(preview.isShowing());
        // A long press that ends in a lift shows the preview only, and sends nothing.
        assertTrue(host.committedContent.isEmpty());
    }

    @Test
    public void withoutStoragePermissionTheStickerTabAsksForItAndAStickerTapOpensTheDialog() {
        useStickerSets("s1");
        host = KeyboardHost.start();
        host.tap(-10);
        openStickerSet(1);
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 3);
        // the user takes the permission back in the system settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.touch(shown(host.inputView, R.id.imageContainer).get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button opens the system's app details page for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velronix", settings.getDataString());
        // the sticker tab shows the permission panel, whose button opens the app to ask for it
        host.click(R.id.gifsTab);
        host.click(R.id.stickersTab);
        assertTrue(host.inputView.findViewById(R.id.allowText).isShown());
        host.click(R.id.allowText);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The panel's button opens the home activity with "openStoragePermission" in
        // "fromKeyboard".
        assertEquals("openStoragePermission", home.getStringExtra("fromKeyboard"));
    }

    @Test
    public void stickerGoesByShareIntentToAnAppWhoseEditorTakesNoImages() {
        useStickerSets("s1");
        // No MIME types are given, so the editor takes no images and the sticker goes out as a
        // send intent to the package being typed in.
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.whatsapp");
        host.tap(-10);
        openStickerSet(1);
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) == 3);
        host.touch(shown(host.inputView, R.id.imageContainer).get(0));
        TestApplication.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/png", share.getType());
        // The shared stream is a file provider URI with the PNG type, not a remote link.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.velronix.fileprovider/"));
    }

    @Test
    public void faceTabShowsTheUsersCropMeAndEmojiFacesAndSendsThem() throws Exception {
        // One crop-me and one emoji-face set give each face list an image to send.
        addCropMe("smile");
        addEmojiFaceSet();
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.example.chat", "image/png");
        host.tap(-10);
        host.click(R.id.faceTab);
        host.clickText(host.service.getString(R.string.cropme));
        // The tap waits for firstReady, because the image can change after the first one arrives
        // and the cell takes taps only once the placeholder is gone.
        TestApplication.waitFor(() -> firstReady(host.inputView));
        host.touch(shown(host.inputView, R.id.imageContainer).get(0));
        TestApplication.waitFor(() -> !host.committedContent.isEmpty());
        host.clickText(host.service.getString(R.string.emojiface));
        TestApplication.waitFor(() -> firstReady(host.inputView));
        host.touch(shown(host.inputView, R.id.imageContainer).get(0));
        // One commit per face list gives two items in all.
        TestApplication.waitFor(() -> host.committedContent.size() == 2);
    }

    @Test
    public void facePageWithEmojiFacesButNoCropMeShowsTheFaces() throws Exception {
        // With every crop-me deleted, the crop-me page is empty while the emoji faces still exist.
        deleteCropMes();
        addEmojiFaceSet();
        host = KeyboardHost.start();
        host.tap(-10);
        host.click(R.id.faceTab);
        // on the crop-me page the faces' list, laid out beside it, asks for more crop-me
        host.clickText(host.service.getString(R.string.cropme));
        host.clickText(host.service.getString(R.string.emojiface));
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.imageContainer)) >= 1);
    }

    /** Deletes the user's crop-me cut-outs (other tests on the shared server may have left some). */
    private static void deleteCropMes() {
        final List<IcropItem> items = new ArrayList<>();
        final boolean[] read = {false};
        // Reads page 1 with up to 100 items, so only that many are deleted.
        ICropManager.getInstance().getIcropItems(1, 100, new CallbackAdapter<ArrayList<IcropItem>>() {
            @Override
            public void success(ArrayList<IcropItem> found) {
                items.addAll(found);
                read[0] = true;
            }
        });
        TestApplication.waitFor(() -> read[0]);
        // Deletes one at a time, each waited on before the next starts.
        for (IcropItem item : items) {
            final boolean[] done = {false};
            ICropManager.getInstance().deleteICropItem(item.getId(), new CallbackAdapter<Boolean>() {
                @Override
                public void success(Boolean deleted) {
                    done[0] = true;
                }
            });
            TestApplication.waitFor(() -> done[0]);
        }
    }

    /** Uploads a crop-me cut-out of the user, as the crop-me editor's result is stored. */
    private static void addCropMe(String tag) throws IOException {
        File image = File.createTempFile("cropme", ".png");
        // A blank 64 by 64 ARGB image is enough, since only its upload is needed.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", image);
        final boolean[] done = {false};
        ICropManager.getInstance().addUserIcrop(tag, image.getPath(), new CallbackAdapter<IcropItem>() {
            @Override
            public void success(IcropItem item) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    /** Makes an emoji-face set of one image from the first template, as the emoji camera does. */
    private static String addEmojiFaceSet() throws IOException {
        File image = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", image);
        EmojiResource resource = ResourceFactory.createResource(EmojiResource.class);
        final String[] set = {null};
        // First creates a set on the server, then adds the image to it; the second call needs the
        // set id the first one returns.
        resource.generateEmojifaceSet("t1", new CallbackAdapter<EmojiGenerateSetResp>() {
            @Override
            public void success(EmojiGenerateSetResp response, retrofit.client.Response r) {
                set[0] = response.getSetInfo().getId();
            }
        });
        // The non-null set id is the signal that the first call has finished.
        TestApplication.waitFor(() -> set[0] != null);
        final boolean[] done = {false};
        resource.addEmojifaceToUserSet(set[0], new TypedFile("image/png", image), "i1", "t1", new CallbackAdapter<EmojiAddToUserSetResp>() {
            @Override
            public void success(EmojiAddToUserSetResp response, retrofit.client.Response r) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        return set[0];
    }

    @Test
    public void gifGoesByShareIntentToAnAppWhoseEditorTakesNoGifs() throws Exception {
        // the app being typed in takes shared GIFs
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(chat);
        // Implicit activity starts match only filters with CATEGORY_DEFAULT, so the filter needs
        // it to resolve the send intent.
        IntentFilter shares = new IntentFilter(Intent.ACTION_SEND);
        shares.addDataType("image/*");
        shares.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(chat, shares);
        host = KeyboardHost.start(InputType.TYPE_CLASS_TEXT, 0, "com.whatsapp");
        host.tap(-10);
        host.click(R.id.gifsTab);
        host.clickText(host.service.getString(R.string.title_trending));
        TestApplication.waitFor(() -> loaded(shown(host.inputView, R.id.gifImage)) >= 3);
        host.touch(shown(host.inputView, R.id.gifImage).get(0));
        TestApplication.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The editor takes no images, so the GIF goes out as a send intent with the GIF type to
        // the package being typed in.
        assertEquals("image/gif", share.getType());
        Uri gif = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", gif.getScheme());
        // Nothing reached the editor; the share intent was the only way out.
        assertTrue(host.committedContent.isEmpty());
    }

    /** Taps the tab of the n-th sticker set (0 is the recent stickers). */
    private void openStickerSet(int n) {
        // The tab bar fills in after the sets load, so the test waits for tab n before touching
        // it.
        TestApplication.waitFor(() -> ((SmartTabLayout) host.inputView.findViewById(R.id.tabLayout)).getTabAt(n) != null);
        host.touch(((SmartTabLayout) host.inputView.findViewById(R.id.tabLayout)).getTabAt(n));
    }

    /**
     * The user has these sets (downloaded in the market, each with a new keyboard tab) and keeps
     * them first in this order.
     */
    private static void useStickerSets(String... ids) {
        for (String id : ids) {
            final boolean[] done = {false};
            // Each set is downloaded and waited on before the next, so the sets are stored in the
            // given order.
            StickerManager.getInstance().downloadStickerSet(id, new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse response) {
                    done[0] = true;
                }
            });
            TestApplication.waitFor(() -> done[0]);
            AddToKeyboardItem item = new AddToKeyboardItem();
            // "s1" is stored as "Happy Cats", and any other id as "Dog Days", each with status
            // "New" so its tab shows the badge.
            item.setName(id.equals("s1") ? "Happy Cats" : "Dog Days");
            item.setStatus("New");
            StickerDbManager.getInstance().insertTab(item);
        }
        // Saving the order last puts the given sets first, ahead of sets other tests left on the
        // server.
        order(ids);
    }

    /** The views with this id that are on screen. */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // Only shown views with a nonzero width and height are candidates, which leaves out views
        // not laid out yet.
        if (view.getId() == id && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            // on screen: its middle is within the window's width (pages to the sides are not)
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // A view at x = -400 with width 300 has its middle at -250, so it belongs to a page
            // off to the side and is skipped.
            int middle = at[0] + view.getWidth() / 2;
            if (middle >= 0 && middle < KeyboardHost.WIDTH) {
                found.add(view);
            }
        }
        // Recursion goes depth-first through every child, so the result keeps the views in layout
        // tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
