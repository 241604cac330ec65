/*
 * Helpers that the GIF tests share: host set-up, network on or off, a generated GIF file, and
 * calls through the app's GifManager. Each GifManager call is asynchronous, so its callback writes
 * into a one-element array or a list. TestApplication.waitFor then polls until that value is set.
 * upload() finds the new GIF's id by its first tag through findMine, so tests give every upload a
 * unique first tag.
 */
package com.velronix.gif;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifUploadedItem;
import com.velronix.model.network.manager.GifManager;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import retrofit.mime.TypedFile;

/** Shared steps of the GIF tests: the host set-up, GIFs of the signed-in user, and view look-ups. */
final class GifTestSupport {

    private GifTestSupport() {
    }

    /** Signed in, images load (FrescoHost), and the storage permission is granted. */
    static void signedIn() {
        // Fresco is shut down and set up again on each call, so every test gets a fresh image
        // pipeline.
        FrescoHost.install(RuntimeEnvironment.getApplication());
        TestApplication.signIn();
        // The storage permission is granted up front so that screens reading the gallery do not
        // ask for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** No network: none reported, and the server unreachable; or the network back, announced. */
    static void online(boolean online) {
        // A connected Wi-Fi NetworkInfo marks the device online, and null marks it offline.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        if (online) {
            // The "velronix.server" property points the app back at the test server, and the
            // broadcast tells receivers of connectivity changes.
            System.setProperty("velronix.server", TestApplication.server().url());
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            // Port 0 binds a free port, and the socket closes at the end of the try block, so the
            // URL names a port with nothing listening and connections are refused.
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty("velronix.server", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                // Rethrown unchecked so that callers need not declare IOException.
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** A small real GIF file. */
    static File gifFile() throws IOException {
        // A 32 by 24 image filled with one colour, written out by ImageIO in GIF format.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 32, 24);
        g.dispose();
        // Each call writes a new temporary file.
        File file = File.createTempFile("upload", ".gif");
        ImageIO.write(image, "gif", file);
        return file;
    }

    /** Uploads a GIF of the signed-in user through the app's GifManager; returns its id. */
    static String upload(String privacy, String... tags) throws IOException {
        // The callback cannot assign a local variable, so it stores the item in this one-slot
        // array.
        final GifUploadedItem[] result = {null};
        GifManager.getInstance().upload(new TypedFile("image/gif", gifFile()), privacy, "https://src.example/" + tags[0],
                new JSONArray(java.util.Arrays.asList(tags)), new CallbackAdapter<GifUploadedItem>() {
                    @Override
                    public void success(GifUploadedItem item) {
                        result[0] = item;
                    }
                });
        // Only success sets the slot, so the wait ends only when the upload succeeds.
        TestApplication.waitFor(() -> result[0] != null);
        // The id comes from the user's GIF list rather than from the upload reply; if no GIF has
        // the tag, findMine returns null and getId throws NullPointerException.
        GifItem mine = findMine(tags[0]);
        return mine.getId();
    }

    /** The signed-in user's newest GIF with this tag, or null. */
    static GifItem findMine(String tag) {
        final List<GifItem> gifs = new ArrayList<>();
        final boolean[] done = {false};
        // The first GIF in the returned order whose tags include the name wins.
        GifManager.getInstance().getUserAllGifs(1, 100, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> items) {
                gifs.addAll(items);
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        for (GifItem gif : gifs) {
            // The tag must equal a name exactly.
            if (names(gif).contains(tag)) {
                return gif;
            }
        }
        return null;
    }

    /** The names of the GIF's tags. */
    static List<String> names(GifItem gif) {
        List<String> names = new ArrayList<>();
        for (Object tag : gif.getTags()) {
            // Tags of GIFs from the server are read here as maps keyed by "name", while the recent
            // store returns GifTag objects.
            names.add((String) ((java.util.Map<?, ?>) tag).get("name"));
        }
        return names;
    }

    static void delete(String id) {
        // done is set on failure as well, so a delete that fails, for example of a GIF already
        // gone, still ends the wait.
        final boolean[] done = {false};
        GifManager.getInstance().delete(id, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean deleted) {
                done[0] = true;
            }

            @Override
            public void failure(Throwable error) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    /** Waits until the list has an adapter with at least this many items. */
    static RecyclerView.Adapter<?> waitForItems(RecyclerView list, int count) {
        // The wait passes at this many items or more, so later pages may have added further items.
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return list.getAdapter();
    }

    /** The next activity started by this one, or null. */
    static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities in order.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Every view under the root with this id, in layout order. */
    static List<View> all(View root, int id) {
        // Depth-first search: the root comes before its children, and each child's subtree is
        // fully listed before the next child.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), id));
            }
        }
        return found;
    }
}
