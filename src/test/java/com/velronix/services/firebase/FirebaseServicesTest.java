/*
 * Robolectric tests of the app's Firebase-facing services: a push message becomes a notification,
 * a refreshed messaging token is stored and then registered on the server at sign-in, and the Home
 * screen indexes sticker packs and schedules a job that indexes more content. Each test drives the
 * real service or activity through Robolectric controllers. It then reads the result from shadows,
 * from log lines under the FirebaseAppIndex tag, or from TestApplication.server() over HTTP.
 * Several steps finish asynchronously, so TestApplication.waitFor polls until a condition holds.
 */
package com.velronix.services.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.SplashActivity;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FirebaseServicesTest {

    /**
     * Robolectric's application for the current test, replaced before each test.
     */
    private Application mApp;

    @Before
    public void app() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // JobIntentService keeps, per service, the JobScheduler of the first context that queued
        // work; in a device process that is the one scheduler, here it may be an earlier test's.
        java.lang.reflect.Field enqueuers = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it is read reflectively with get(null); once the map
        // is emptied, the next queued work builds a new enqueuer from this test's context.
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * Messages logged under the FirebaseAppIndex tag, in log order; the indexing assertions match
     * on their wording, so changing the logged text breaks them.
     */
    private static List<String> indexed() {
        return ShadowLog.getLogsForTag("FirebaseAppIndex").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        Intent push = new Intent(mApp, StickerMarketMessagingService.class)
                .putExtra("from", "12345").putExtra("message", "New stickers are here");
        // startCommand runs onStartCommand with this intent, so the from and message extras act as
        // the push payload.
        Robolectric.buildService(StickerMarketMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // 7191 is the id the assertions read the notification back under.
        Notification notification = shadowOf(manager).getNotification(7191);
        assertEquals("Sticker Market", shadowOf(notification).getContentTitle().toString());
        assertEquals("New stickers are here", shadowOf(notification).getContentText().toString());
        assertEquals("velronix", notification.getChannelId());
        // The content intent is a PendingIntent; its shadow exposes the Intent it wraps, which
        // must target SplashActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutDataShowsNothing() {
        Intent push = new Intent(mApp, StickerMarketMessagingService.class).putExtra("from", "12345");
        Robolectric.buildService(StickerMarketMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // With a from extra but no message extra, nothing may be posted under that id.
        assertNull(shadowOf(manager).getNotification(7191));
    }

    @Test
    public void refreshedTokenIsKeptAndSentToTheServerAtSignIn() throws Exception {
        // Cleared first, so the assertion proves the service wrote the token rather than finding
        // one left by an earlier test.
        Preferences.FCM_TOKEN.remove();
        Robolectric.buildService(StickerMarketInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Preferences.FCM_TOKEN.get(""));

        TestApplication.signIn();
        // Registration after sign-in is asynchronous, so the test polls until FCM_SERVER_TOKEN
        // equals the local token.
        TestApplication.waitFor(() -> token.equals(Preferences.FCM_SERVER_TOKEN.get("")));
        // Queries the server directly with the signed-in access token to confirm the device record
        // holds the token and is enabled.
        HttpURLConnection c = (HttpURLConnection) new URL(TestApplication.server().url() + "/user-data/").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Preferences.ACCESS_TOKEN.get(""));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // Expected shape is {data: {device: {token, enabled}}}; if any level is missing,
            // parsing throws before the assertions run.
            JsonObject device = new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("device");
            assertEquals(token, device.get("token").getAsString());
            assertTrue(device.get("enabled").getAsBoolean());
        }
    }

    @Test
    public void homeIndexesTheStoreAndTheUsersStickerPacks() {
        TestApplication.bindDownloadService();
        TestApplication.signIn();
        // A one-element array, so the anonymous callback can set a flag that the waitFor lambda
        // reads.
        final boolean[] downloaded = {false};
        StickerManager.getInstance().downloadStickerSet("s1", new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {
                downloaded[0] = true;
            }
        });
        TestApplication.waitFor(() -> downloaded[0]);
        // Both flags are reset so the Home screen treats content and stickers as not yet indexed.
        Preferences.CONTENT_INDEXED.set(false);
        Preferences.STICKER_INDEXED.set(false);

        Robolectric.buildActivity(HomeActivity.class).setup();
        // STICKER_INDEXED turning true marks the end of the sticker indexing pass.
        TestApplication.waitFor(() -> Preferences.STICKER_INDEXED.get(false));
        // The full log list is the failure message, so a failed match shows what was indexed.
        assertTrue(indexed().toString(), indexed().stream().anyMatch(
                m -> m.startsWith("Indexed StickerPack 'Happy Cats' stickermarket://sticker/pack/Happy Cats")));
        assertTrue(indexed().stream().anyMatch(m -> m.startsWith("Indexed Sticker 'cat-smile'")
                && m.contains("isPartOf=[StickerPack 'Happy Cats'")));

        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job 42 must be pending and must target SMAppIndexingUpdateService.
        assertEquals(SMAppIndexingUpdateService.class.getName(),
                scheduler.getPendingJob(42).getService().getClassName());
        // The job as Android runs it: the service handles the queued work.
        SMAppIndexingUpdateService service = Robolectric.setupService(SMAppIndexingUpdateService.class);
        // onHandleWork is called directly with an empty intent; afterwards the creator's sticker
        // URL and a template URL must appear in the index log.
        service.onHandleWork(new Intent());
        TestApplication.waitFor(() -> indexed().stream().anyMatch(m -> m.contains("https://shop.example/#!/mia-draws/sticker/space-party-s3"))
                && indexed().stream().anyMatch(m -> m.contains("/template/birthday-hats-t1")));
    }
}
