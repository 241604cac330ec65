/*
 * Polls DownloadManager about once a second for one download id and reports progress to a
 * ServiceCallbackAdapter. onPreExecute signals the download start. doInBackground queries the
 * download row and publishes percentages until the download succeeds, fails or disappears.
 * onPostExecute then reports success or failure on the main thread.
 */
package com.velronix.services.camera;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velronix.services.ServiceCallbackAdapter;

public class DownloadProgressTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Null-checked at every use, so the task can run without a callback.
     */
    ServiceCallbackAdapter<DownloadService.DownloadStep> mCallback;
    private Context mContext;
    private DownloadManager mManager;
    private long mDownloadId;

    public DownloadProgressTask(Context context, long downloadId, ServiceCallbackAdapter<DownloadService.DownloadStep> callback) {
        this.mContext = context;
        mCallback = callback;
        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadId = downloadId;
    }


    protected void onPreExecute() {
        super.onPreExecute();

        if (mCallback != null) mCallback.onStartDownload();
    }

    @Override
    protected Boolean doInBackground(Void... DownloadInfo) {

        boolean downloading = true;
        boolean successful = false;

        try {
            while (downloading) {
                // A fresh query runs on each pass, filtered to this download id only.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(mDownloadId);
                Cursor cursor = mManager.query(q);
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getColumnCount() > 0) {

                        // The byte counts and status are read from the first row the query
                        // returns.
                        int bytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // A total of 0 or unknown (-1) skips publishing for this round, but the loop still sleeps.
                        if ((total > 0)) {

                            // The long arithmetic keeps bytes * 100 from overflowing for downloads
                            // past about 21 MB. For example, 3,000,000 of 12,000,000 bytes gives
                            // 300,000,000 / 12,000,000 = 25.
                            int dl_progress = (int) ((long) bytes * 100L / total);
                            publishProgress(dl_progress);
                        }
                        // STATUS_SUCCESSFUL or STATUS_FAILED ends the loop, after this last
                        // progress value is published.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                            successful = status == DownloadManager.STATUS_SUCCESSFUL;
                        }
                        try {
                            // One-second polling interval. An interrupted sleep is printed and
                            // polling continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The id is unknown to DownloadManager, e.g. the download was removed.
                    downloading = false;
                }

                // Each cursor is closed before the next query.
                if (cursor != null) cursor.close();

            }
        } catch (Exception e) {
            // polling stops on any error
        }

        // Only a finished download gives FILE_DOWNLOAD_SUCCESS; a failed, unknown or unreadable
        // one reaches the callback's failure.
        return successful;
    }

    /**
     * Runs on the main thread. A true result maps to FILE_DOWNLOAD_SUCCESS; anything else becomes
     * a failure with a fixed message.
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mCallback != null)
            if (result) {
                mCallback.success(DownloadService.DownloadStep.FILE_DOWNLOAD_SUCCESS);
            } else {
                mCallback.failure(new Throwable("Cannot Donwload dat File !!!"));
            }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (mCallback != null)
            mCallback.onProgressUpdate(values[0]);
    }
}
