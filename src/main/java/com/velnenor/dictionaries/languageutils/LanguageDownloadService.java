/*
 * Runs while dictionary downloads are pending and reacts to the system's download-complete
 * broadcasts. Each broadcast's id is matched against the per-language ids stored in
 * LanguageInfo.DOWNLOADED_DICT_LIST. On a match the stored id is cleared, and on success a
 * SuperUnzippingTask unpacks that language's archive while posting start and finish events on
 * EventBus. Once no stored id remains, the service stops itself. A download whose id was not
 * stored in its language's preference before the broadcast arrives is ignored.
 */
package com.velnenor.dictionaries.languageutils;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LanguageDownloadService extends Service {

    private final IBinder mBinder = new LocalBinder();
    BroadcastReceiver onDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the refid from the download manager
            for (Map.Entry<LanguageType, Preferences<Long>> entry : LanguageInfo.DOWNLOADED_DICT_LIST.entrySet()) {
                LanguageType languageType = entry.getKey();
                Preferences<Long> longPreferences = entry.getValue();

                long downloadID = longPreferences.get(-1L);
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadID != referenceId) {
                    continue;
                }

                // Clearing the id before the status check drops the language from the pending
                // count whether the download succeeded or failed, so the count can reach zero.
                longPreferences.remove();
                // A failed download is reported and not unzipped, so nothing enqueues it again at once.
                if (!isSuccessful(referenceId)) {
                    Toast.makeText(context, R.string.dictionary_download_failed, Toast.LENGTH_LONG).show();
                    break;
                }
                GrFileInfo grFileInfo = LanguageInfo.getInstatnce(getApplicationContext()).getGrFileInfo(languageType);
                SuperUnzippingTask superUnzippingTask = new SuperUnzippingTask(languageType, grFileInfo, new SuperUnzippingTask.Callback() {
                    @Override
                    public void onStartUnzip(LanguageType languageType) {
                        Event event = new Event(EventType.LANGUAGE_UNZIPPING_STARTED);
                        event.setLanguageType(languageType);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFinishUnzip(LanguageType languageType) {
                        Event event = new Event(EventType.LANGUAGE_UNZIPPING_FINISHED);
                        event.setLanguageType(languageType);
                        EventBus.getDefault().post(event);
                    }
                });
                // The thread-pool executor lets this unzip run alongside other AsyncTasks instead
                // of queuing behind them on the serial default executor.
                superUnzippingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }

            // Checked after every broadcast, including broadcasts whose id matched nothing.
            if (getPendingDownloadCount() == 0) {
                stopService();
            }
        }
    };

    private boolean isSuccessful(long downloadId) {
        Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
        // moveToFirst fails when DownloadManager has no row for the id, which counts as not
        // successful; only STATUS_SUCCESSFUL passes.
        boolean successful = cursor != null && cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        if (cursor != null) cursor.close();
        return successful;
    }

    /**
     * For example, English holding 12 and every other language unset gives 1.
     */
    public int getPendingDownloadCount() {
        int result = 0;
        for (Map.Entry<LanguageType, Preferences<Long>> entry : LanguageInfo.DOWNLOADED_DICT_LIST.entrySet()) {
            LanguageType languageType = entry.getKey();
            Preferences<Long> longPreferences = entry.getValue();

            long downloadID = longPreferences.get(-1L);
            if (downloadID != -1L) {
                result++;
            }
        }
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unregistering first keeps repeated start commands from stacking registrations of the
        // same receiver; START_STICKY asks the system to recreate the service after its process is
        // killed.
        unregister();
        this.registerReceiver(onDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void stopService() {
        unregister();
        stopSelf();
    }

    private void unregister() {
        try {
            // unregisterReceiver throws when the receiver is not registered, as on the first start
            // or a second stop, so the exception is ignored.
            this.unregisterReceiver(onDownloadCompleteReceiver);
        } catch (Exception e) {

        }
    }

    public class LocalBinder extends Binder {
        public LanguageDownloadService getService() {
            return LanguageDownloadService.this;
        }
    }
}
