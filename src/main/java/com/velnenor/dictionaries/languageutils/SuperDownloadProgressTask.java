package com.velnenor.dictionaries.languageutils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velronix.model.data.LanguageType;

/**
 * Polls DownloadManager for one download id about once a second and publishes a percentage. It
 * stops when the status is SUCCESSFUL or FAILED, when the id is no longer known, or after stopRunning.
 */
public class SuperDownloadProgressTask extends AsyncTask<Void, Integer, Boolean> {

    private Context mContext;
    private Callback mCallback;
    private DownloadManager mManager;
    private long mDownloadId;
    private LanguageType mType;
    private boolean mIsStopped = false;

    public interface Callback {
        void onDownloadStarted(LanguageType type);

        void onDownloadProgressUpdate(LanguageType type, int progress);

        void onDownloadFinished(LanguageType type);
    }

    public SuperDownloadProgressTask(Context context, LanguageType type, long downloadManagerId, Callback callback) {
        mContext = context;
        mCallback = callback;
        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mType = type;
        mDownloadId = downloadManagerId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onDownloadStarted(mType);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isCompletedDownload = true;

        // Only a SUCCESSFUL or FAILED status, an id that is no longer known, or stopRunning ends
        // this loop. Other statuses keep it polling.
        while (isCompletedDownload && !mIsStopped) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(mDownloadId);

            Cursor c = mManager.query(q);
            if (c != null && c.moveToFirst()) {
                if (c.getColumnCount() > 0) {

                    int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // A failed download ends the polling too; the download service reports it.
                    if (status == DownloadManager.STATUS_FAILED) {
                        isCompletedDownload = false;
                    }

                    // A total not known yet (-1) or zero is skipped, so no negative percentage is
                    // shown and the division cannot fail. The product is taken in long, so
                    // 30,000,000 * 100 does not overflow int; 15,000,000 of 30,000,000 gives 50.
                    if (bytes_total > 0) {
                        //there is something to download
                        int dl_progress = (int) ((((long) bytes_downloaded) * 100L) / ((long) bytes_total));
                        // The final 100 is still published below before the loop ends.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            //Download has been finished
                            isCompletedDownload = false;
                        }
                        publishProgress(dl_progress);
                    }
                }
            } else if (c != null) {
                // The id is no longer known (cancelled or removed), so polling ends.
                isCompletedDownload = false;
            }
            if (c != null) {
                c.close();
            }

            // Waits also when the DownloadManager no longer knows the id, instead of spinning.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Always true, so onPostExecute always reports finished, whether the loop ended by success,
        // failure or stopRunning.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (mCallback != null) {
            if (isSuccess == true) {
                mCallback.onDownloadFinished(mType);
            } else {
                mCallback.onDownloadFinished(mType);
            }
        }

    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress queued before stopRunning is dropped here instead of reaching the callback.
        if (!mIsStopped) {
            if (mCallback != null) {
                mCallback.onDownloadProgressUpdate(mType, values[0]);
            }
        }
    }

    public void stopRunning() {
        mIsStopped = true;
    }
}
