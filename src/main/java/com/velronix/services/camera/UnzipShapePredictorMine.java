/*
 * Extracts every entry of a zip archive into a target directory on a background thread and reports
 * back through the DownloadService callback adapter. onPreExecute signals the start,
 * doInBackground streams each entry in 2048-byte chunks with throttled progress, and onPostExecute
 * on the main thread sets FILE_UNZIPPED and reports FILE_UNZIP_SUCCESS only if every entry was
 * written. Failures are reported as FILE_UNZIP_FAILURE through success. The streams are fields so
 * closeStreams can release them from any stage.
 */
package com.velronix.services.camera;

import android.os.AsyncTask;

import com.velronix.services.ServiceCallbackAdapter;
import com.velronix.utils.Preferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipShapePredictorMine extends AsyncTask<Void, Void, Void> {

    /**
     * Counts buffer reads across all entries, not bytes; progress is per / 1100, so the first
     * report comes at 1101 reads with value 1, the next at 2202 with value 2.
     */
    private int per = 0;
    /**
     * Set once every entry has been written; only then is the unzip reported as a success.
     */
    private boolean mUnzipped;

    /**
     * Holds the current entry's output stream so closeStreams can close it after an error
     * mid-entry.
     */
    private FileOutputStream fout;
    private ZipInputStream zipInputStream;
    private File mZipFile;
    private File mTargetDirectory;
    private ServiceCallbackAdapter<DownloadService.DownloadStep> mCallbackAdapter;

    public UnzipShapePredictorMine(File zipFile, File targetDirectory,
                                   ServiceCallbackAdapter<DownloadService.DownloadStep> callbackAdapter) {
        mZipFile = zipFile;
        mTargetDirectory = targetDirectory;
        mCallbackAdapter = callbackAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallbackAdapter.onStartUnzip();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream
                    (mZipFile)));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[2048];
            while ((ze = zipInputStream.getNextEntry()) != null) {
                File file = new File(mTargetDirectory, ze.getName());
                // Reject entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(mTargetDirectory.getCanonicalPath() + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // A directory entry needs the directory itself; a file entry needs its parent,
                // since entries may arrive before their folder entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // Opening the stream truncates any existing file of the same name, so
                // re-extraction overwrites earlier output.
                fout = new FileOutputStream(file);
                int temp = 0;
                while ((count = zipInputStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);

                    per++;
                    temp++;

                    // Report progress once every 1100 buffer reads
                    if (temp > 1100) {
                        mCallbackAdapter.onProgressUpdate(per / 1100);
                        temp = 0;
                    }
                }
                // Each entry's stream is closed before the next one opens; closing it again in
                // closeStreams has no further effect.
                fout.close();
            }
            // Reached only when the loop ends without an exception, so a partial extraction never
            // counts as unzipped.
            mUnzipped = true;
        } catch (Exception e) {
            closeStreams();

            if (mCallbackAdapter != null) {
                // Runs on the background thread, and the adapter then clears the stored download
                // id.
                mCallbackAdapter.success(DownloadService.DownloadStep.FILE_UNZIP_FAILURE);
            }
        } finally {
            closeStreams();
        }

        return null;
    }

    /**
     * Close errors are only printed, so a failure here never replaces the outcome already
     * reported.
     */
    private void closeStreams() {
        try {
            if (fout != null) {
                fout.close();
            }
            if (zipInputStream != null) {
                zipInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread after doInBackground; when extraction failed, nothing more is
     * reported here because failure was sent already.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        closeStreams();
        if (mUnzipped) {
            Preferences.FILE_UNZIPPED.set(true);
            if (mCallbackAdapter != null) {
                mCallbackAdapter.success(DownloadService.DownloadStep.FILE_UNZIP_SUCCESS);
            }
        }
    }
}
