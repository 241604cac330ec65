package com.velnenor.dictionaries;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.velnenor.dictionaries.languageutils.LanguageDownloadService;
import com.velnenor.dictionaries.languageutils.LanguageInfo;
import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velronix.TestApplication;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.tables.UserSettingsTable;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.manager.UserManager;
import com.velronix.stickerdictionary.StickerDictNative;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helpers of the dictionary and keyboard settings tests: a fresh start of the app's
 * singletons and of the native model (which outlive one test's application in the test JVM), the
 * download finished the way Android's DownloadManager finishes it, and Prediction asked as the
 * keyboard asks it.
 */
public final class DictionaryTestSupport {

    private DictionaryTestSupport() {
    }

    /**
     * Forgets the singletons that keep the previous test's application, its paths and its
     * database, so that each test starts as a freshly installed app does.
     */
    public static void freshStart() throws Exception {
        if (StickerMarketOpenHelper.instance != null) {
            StickerMarketOpenHelper.instance.close();
        }
        for (Class<?> type : new Class<?>[]{StickerDictHelper.class, LanguageInfo.class, StickerMarketOpenHelper.class,
                UserTable.class, UserSettingsTable.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        StickerMarketOpenHelper.initialize(RuntimeEnvironment.getApplication());
        UserManager.getInstance().setUser(null);
        // The native library lives as long as the test JVM: it gets the empty model a new process has.
        File empty = File.createTempFile("empty", ".gr");
        StickerDictNative.readUnigram(empty.getPath());
        StickerDictNative.readTwogram(empty.getPath());
        StickerDictNative.readThreegram(empty.getPath());
        StickerDictNative.clearUserUnigram();
        empty.delete();
    }

    /**
     * Does what Android does for the download: fetches the requested URL into the requested
     * destination (or fails), runs the download service the app started, and broadcasts
     * ACTION_DOWNLOAD_COMPLETE.
     */
    public static void finishDownload(long id, boolean success) throws Exception {
        finishDownload(id, success, false);
    }

    /** As above; a truncated download keeps only the first half of the file. */
    public static void finishDownload(long id, boolean success, boolean truncated) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = Shadows.shadowOf(manager).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadow = Shadows.shadowOf(request);
        if (success) {
            File target = new File(shadow.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (truncated) {
                Files.write(target.toPath(), Arrays.copyOf(Files.readAllBytes(target.toPath()), (int) target.length() / 2));
            }
            shadow.setTotalSize(target.length());
            shadow.setBytesSoFar(target.length());
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } else {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && LanguageDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(LanguageDownloadService.class, started).create().startCommand(0, 1);
            }
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * Gives this context Android's DownloadManager as Robolectric shadows it, except that its
     * cursor also answers getColumnCount and getInt for the sizes, as Android's cursor does.
     */
    public static void downloadManagerWithColumnCount(Context context) {
        ShadowContextImpl shadow = Shadow.extract(context);
        shadow.setSystemService(Context.DOWNLOAD_SERVICE, new DownloadManager(context) {
            @Override
            public Cursor query(Query query) {
                return new CursorWrapper(super.query(query)) {
                    @Override
                    public int getColumnCount() {
                        return 11;
                    }

                    /** Robolectric's cursor gives the sizes only as long; Android's as int too. */
                    @Override
                    public int getInt(int column) {
                        return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                    }
                };
            }
        });
    }

    /**
     * TestApplication.waitFor that also lets the main looper's clock run, so that layout passes
     * (a RecyclerView rebinding its rows) and delayed posts happen meanwhile.
     */
    public static void waitShown(BooleanSupplier condition) {
        TestApplication.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Asks Prediction as the keyboard does and waits for the callback. */
    public static List<CharSequence> suggest(Prediction prediction, String typedWord, String sentence, boolean nextWord) {
        final List<List<CharSequence>> result = new ArrayList<>();
        prediction.getSuggestionList(typedWord, sentence, nextWord, new CallbackAdapter<List<CharSequence>>() {
            @Override
            public void success(List<CharSequence> words) {
                result.add(words);
            }
        });
        TestApplication.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
