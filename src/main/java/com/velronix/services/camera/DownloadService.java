/*
 * Runs as a GCM network task that fetches a zipped face-landmark model through the system
 * DownloadManager and then unpacks it into the app's internal files directory. scheduleOneOff
 * queues a run under a fixed tag, and onRunTask calls startDownload, which either enqueues a
 * download, follows one already enqueued, or goes straight to unzipping when the archive is
 * present. The DownloadManager id is kept in Preferences so later runs and the completion receiver
 * can match the same download. Progress and outcomes come back through the shared callback
 * adapter, which rebroadcasts progress locally, updates the FILE_DOWNLOADED and FILE_UNZIPPED
 * flags, and cancels the scheduled task after a successful unzip.
 */
package com.velronix.services.camera;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.panda.dlibnative.Utils.Constants;
import com.velronix.services.ServiceCallbackAdapter;
import com.velronix.utils.Preferences;

import java.io.File;

public class DownloadService extends GcmTaskService {

    /**
     * The same tag is used to schedule and to cancel, so both refer to one pending task.
     */
    public static final String GCM_ONEOFF_TAG = "oneoff|[0,0]";

    /**
     * Action for every local progress broadcast; the extras below tell an unzip update or the
     * final end apart from plain download progress.
     */
    public static final String DOWNLOAD_PROGRESS_UPDATE = "download_progress_update";
    public static final String DOWNLOAD_PROGRESS_START = "download_progress_start";
    public static final String DOWNLOAD_PROGRESS_END = "download_progress_end";
    public static final String PROGRESS_VALUE = "progress_value";
    public static final String PROGRESS_UNZIP = "progress_unzip";

    // The system property velronix.server points the download at the replacement server.
    private final String DOWNLOAD_URL = System.getProperty("velronix.server", "https://media.facekit.example") + "/data/shape_predictor_68_face_landmarks_small.dat.zip";
    /**
     * Only the small archive is downloaded and unzipped here; the full-size names are used by the
     * static delete helpers.
     */
    private static final String DAT_FILE_NAME_ARCHIVED = "shape_predictor_68_face_landmarks.dat.zip";
    private static final String DAT_FILE_NAME_ARCHIVED_SMALL = "shape_predictor_68_face_landmarks_small.dat.zip";
    private static final String DAT_FILE_NAME = "shape_predictor_68_face_landmarks.dat";
    private static final String DAT_FILE_NAME_SMALL = "shape_predictor_68_face_landmarks_small.dat";

    /**
     * Set only when startDownload enqueues or follows a download from scratch, and cleared by the
     * adapter's failure callback.
     */
    private boolean mDownloadInProcess;
    /**
     * Set when extraction starts so onProgressUpdate can mark later progress broadcasts as unzip
     * progress.
     */
    private boolean mUnzippingInProcess;
    /**
     * The completion receiver is registered once, however often the task runs, and unregistered
     * when the service is destroyed.
     */
    private boolean mReceiverRegistered;

    private ServiceCallbackAdapter<DownloadStep> mCallbackAdapter;

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
    }

    /**
     * Returns 0, GcmNetworkManager's success result, right after starting; the download and unzip
     * go on in DownloadManager and AsyncTask threads after this returns.
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        startDownload();

        return 0;
    }

    /**
     * The task may run within 0 to 5 seconds once a network is connected, charging or not;
     * setUpdateCurrent replaces a pending task with this tag, so repeated calls do not stack.
     * Scheduling errors are only printed.
     */
    public static void scheduleOneOff(Context context) {
        try {
            OneoffTask oneoff = new OneoffTask.Builder()
                    .setService(DownloadService.class)
                    .setTag(GCM_ONEOFF_TAG)
                    .setExecutionWindow(0L, 5L)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .setUpdateCurrent(true)
                    .build();

            GcmNetworkManager.getInstance(context).schedule(oneoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a successful unzip so a still-pending run does not repeat the work.
     */
    public static void cancelOneOff(Context context) {
        GcmNetworkManager.getInstance(context).cancelTask(GCM_ONEOFF_TAG, DownloadService.class);
    }

    /**
     * Starts unzipping only when the finished download's id equals the stored DownloadManager id;
     * for example, stored 42 and broadcast 42 unzips, while any other id is ignored.
     */
    BroadcastReceiver onDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // getLong yields 0 when the extra is absent, so the positive check also filters
                // broadcasts that carry no id.
                if (intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID) > 0) {
                    long myID = Preferences.DOWNLOAD_MANAGER_ID.get(0L);
                    long downloaded_id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

                    if (myID == downloaded_id) {
                        Preferences.FILE_DOWNLOADED.set(true);
                        doUnzipping(DAT_FILE_NAME_ARCHIVED_SMALL);
                    }
                }
            }
        }
    };

    /**
     * Picks one of three paths from the DownloadHelper checks and the FILE_DOWNLOADED flag: a
     * fresh download, a re-unzip of an archive already on disk, or another call to
     * downloadShapePredictor for every other combination.
     */
    public void startDownload() {
        if (!DownloadHelper.isSetDownloaded(DownloadService.this) &&
                !DownloadHelper.isZipDownloaded(DownloadService.this)) {

            // Both flags are cleared first so values left over from an earlier run do not claim a
            // model that is being fetched again.
            Preferences.FILE_DOWNLOADED.set(false);
            Preferences.FILE_UNZIPPED.set(false);

            downloadShapePredictor();

            if (!mReceiverRegistered) {
                registerReceiver(onDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                mReceiverRegistered = true;
            }
            mDownloadInProcess = true;
        } else if (DownloadHelper.isZipDownloaded(DownloadService.this) &&
                Preferences.FILE_DOWNLOADED.get(false)) {

                // The existing model file is deleted before extracting again, so a file left by an
                // earlier extraction is not kept.
                File dat_file = Constants.getFaceShapeModelPath(DownloadService.this);

                if (dat_file.exists()) {
                    dat_file.delete();
                }

                doUnzipping(DAT_FILE_NAME_ARCHIVED_SMALL);
        } else {
            downloadShapePredictor();
            if (!mReceiverRegistered) {
                registerReceiver(onDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                mReceiverRegistered = true;
            }
        }
    }

    /**
     * A stored non-zero id means a download was already enqueued, so only a progress task is
     * attached to it; otherwise a new request is enqueued and its id stored.
     */
    public void downloadShapePredictor() {
        if (Preferences.DOWNLOAD_MANAGER_ID.get(0L) != 0) {
            DownloadProgressTask task = new DownloadProgressTask(getApplicationContext(),
                    Preferences.DOWNLOAD_MANAGER_ID.get(0L), mCallbackAdapter);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(DOWNLOAD_URL));

                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                // doUnzipping later reads from this same external Downloads directory and file
                // name, so the two must stay in step.
                request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, DAT_FILE_NAME_ARCHIVED_SMALL);

                // Stays 0 when no DownloadManager is available; a stored 0 makes the next run
                // enqueue again instead of following a download.
                long trackId = 0;

                if (downloadManager != null) {
                    trackId = downloadManager.enqueue(request);
                }

                // Stored before progress tracking starts so the completion receiver can match the
                // broadcast id.
                Preferences.DOWNLOAD_MANAGER_ID.set(trackId);

                DownloadProgressTask task = new DownloadProgressTask(getApplicationContext(), trackId, mCallbackAdapter);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Extracts the named archive from the external Downloads directory into getFilesDir() on the
     * thread pool; the flag is set before execution so the first progress update is already tagged
     * as unzip.
     */
    public void doUnzipping(String dat_file_name_archived) {
        try {
            File datfile = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dat_file_name_archived);
            mUnzippingInProcess = true;

            UnzipShapePredictorMine unzipShapePredictor
                    = new UnzipShapePredictorMine(datfile, getFilesDir(), mCallbackAdapter);
            unzipShapePredictor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {

        }
    }

    public boolean isDownloadInProcess() {
        return mDownloadInProcess;
    }

    /**
     * Removes the full-size model from both locations it may occupy; each successful deletion
     * clears the downloaded and unzipped flags.
     */
    public static void deleteBigDatFile(Context context) {
        File dat_file = new File(context.getExternalFilesDir(null), DAT_FILE_NAME);
        File dat_file2 = Constants.getFaceShapeModelPath_big(context);

        if (dat_file.exists()) {
            dat_file.delete();
            Preferences.FILE_DOWNLOADED.set(false);
            Preferences.FILE_UNZIPPED.set(false);
        }

        if (dat_file2.exists()) {
            dat_file2.delete();
            Preferences.FILE_DOWNLOADED.set(false);
            Preferences.FILE_UNZIPPED.set(false);
        }
    }

    /**
     * Called after a successful unzip; unlike the big-file helpers it leaves the preference flags
     * untouched.
     */
    public void deleteSmallZip() {
        File dir;

        dir = Constants.getDownloadsDir(this);

        File my_file = new File(dir, DAT_FILE_NAME_ARCHIVED_SMALL);
        if (my_file.exists()) {
            my_file.delete();
        }
    }

    /**
     * Flags are reset only when an archive was actually deleted.
     */
    public static void deleteBigZip(Context context) {
        File dir;

        dir = Constants.getDownloadsDir(context);

        File zip = new File(dir, DAT_FILE_NAME_ARCHIVED);
        if (zip.exists()) {
            zip.delete();
            Preferences.FILE_DOWNLOADED.set(false);
            Preferences.FILE_UNZIPPED.set(false);
        }
    }

    /**
     * Outcome codes passed to the adapter's success method; the unzip task reports its failure
     * through success as FILE_UNZIP_FAILURE, not through failure.
     */
    public enum DownloadStep {
        FILE_DOWNLOAD_SUCCESS,
        FILE_DOWNLOAD_FAILURE,

        FILE_UNZIP_SUCCESS,
        FILE_UNZIP_FAILURE
    }

    {
        // Created in an instance initializer so the adapter exists before any method hands it to a
        // download or unzip task.
        mCallbackAdapter = new ServiceCallbackAdapter<DownloadStep>() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onStartUnzip() {
            }

            @Override
            public void onProgressUpdate(int values) {
                Intent intent = new Intent(DOWNLOAD_PROGRESS_UPDATE);
                intent.putExtra(PROGRESS_VALUE, values);
                // Lets receivers tell unzip progress from download progress, since both use the
                // same action and value extra.
                if (mUnzippingInProcess) {
                    intent.putExtra(PROGRESS_UNZIP, true);
                }

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void success(DownloadStep downloadStep) {
                switch (downloadStep) {
                    case FILE_DOWNLOAD_SUCCESS:
                        Preferences.FILE_DOWNLOADED.set(true);
                        break;
                    case FILE_UNZIP_SUCCESS:
                        // The id is dropped so a later run enqueues a new request instead of
                        // following this finished download.
                        Preferences.DOWNLOAD_MANAGER_ID.remove();

                        Intent intent = new Intent(DOWNLOAD_PROGRESS_UPDATE);
                        intent.putExtra(DOWNLOAD_PROGRESS_END, true);
                        // The archive is removed before the end broadcast, then the pending
                        // one-off task is cancelled because the model is in place.
                        deleteSmallZip();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        cancelOneOff(DownloadService.this);

                        break;
                    case FILE_UNZIP_FAILURE:
                        // Clearing the id means the next run downloads the archive again rather
                        // than re-reading the same one.
                        Preferences.DOWNLOAD_MANAGER_ID.remove();
                        break;
                }
            }

            @Override
            public void failure(Throwable error) {
                // Makes isDownloadInProcess report false after any reported failure.
                mDownloadInProcess = false;
                // A failed request is forgotten, so the next run enqueues a new one.
                Preferences.DOWNLOAD_MANAGER_ID.remove();
            }
        };
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that was never registered, so the flag guards
        // it.
        if (mReceiverRegistered) {
            unregisterReceiver(onDownloadCompleteReceiver);
        }
        super.onDestroy();
    }

    /**
     * Binds from this app (DownloadHelper) get a LocalBinder; task deliveries keep the base one.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction()) ? super.onBind(intent) : new LocalBinder();
    }

    /**
     * Returns the running service itself, so callers in the same process call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

}
