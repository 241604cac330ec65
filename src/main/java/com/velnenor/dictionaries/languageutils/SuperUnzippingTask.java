/*
 * Extracts a downloaded language zip into its unzip folder on a background thread, then loads that
 * language through StickerDictHelper.initStickerDict. onStartUnzip runs on the UI thread before
 * extraction, and onFinishUnzip runs only after a successful extraction and load. The zip is
 * deleted once the streams are closed, whether extraction succeeded or failed; on failure the
 * target folder's files are removed and a toast is shown.
 */
package com.velnenor.dictionaries.languageutils;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.model.data.LanguageType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SuperUnzippingTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "SuperUnzippingTask";

    public interface Callback {

        void onStartUnzip(LanguageType type);

        void onFinishUnzip(LanguageType type);
    }

    private LanguageType mType;
    private File mZipFile;
    /**
     * Both streams are fields so closeStreams can close them from the catch, from finally and from
     * onPostExecute. Closing an already closed stream again does nothing.
     */
    private FileOutputStream mFout;
    private ZipInputStream mZipInputStream;
    private File mTargetDirectory;
    private Callback mCallback;
    /**
     * Set on the background thread on any exception and read in onPostExecute, which AsyncTask
     * runs after doInBackground returns.
     */
    private boolean mFailed;

    /**
     * The target folder is created up front with mkdir, which succeeds only if its parent already
     * exists.
     */
    SuperUnzippingTask(LanguageType type, GrFileInfo grFileInfo, Callback callback) {
        mType = type;
        mZipFile = new File(grFileInfo.zipDownloadPath);
        mTargetDirectory = new File(grFileInfo.unzipPath);
        mCallback = callback;
        if (!mTargetDirectory.exists()) {
            mTargetDirectory.mkdir();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.onStartUnzip(mType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            mZipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(mZipFile)));
            ZipEntry ze;

            ze = null;
            int per = 0;
            byte[] buffer = new byte[2048];
            while ((ze = mZipInputStream.getNextEntry()) != null) {
                // For a target /d, an entry named ../x canonicalises to a path that does not start
                // with /d/, and nothing is written for it.
                File file = new File(mTargetDirectory, ze.getName());
                //skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(mTargetDirectory.getCanonicalPath() + File.separator))
                    continue;
                // A directory entry makes its own folder and a file entry makes its parent, so
                // entries extract in any order. A failed mkdirs throws, which marks the task
                // failed.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                mFout = new FileOutputStream(file);

                // Copies the current entry in 2048-byte chunks until read returns -1 at the end of
                // that entry.
                while (true) {
                    int count = mZipInputStream.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    mFout.write(buffer, 0, count);

                    per++;
                    if (per > 1100) {

                        per = 0;
                    }
                }
                mFout.close();
            }

        } catch (Exception e) {
            // On failure closeStreams runs here and again in finally; the second call finds the
            // zip already deleted.
            mFailed = true;
            closeStreams();
        } finally {
            closeStreams();
        }
        return null;
    }

    /**
     * Closes both streams and then deletes the zip, so after a failed extraction the archive has
     * to be downloaded again.
     */
    private void closeStreams() {
        try {
            if (mFout != null) {
                mFout.close();
            }
            if (mZipInputStream != null) {
                mZipInputStream.close();
            }

            //so we had unzipped zip file ... not deleting it is not smart
            deleteZip(mZipFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);


        // Runs again on the UI thread, where the streams are already closed and the zip already
        // removed.
        closeStreams();

        // A failed extraction leaves no partial dictionary behind, so the next check downloads the
        // language again, and the failure is shown instead of loading it.
        if (mFailed) {
            for (File file : mTargetDirectory.listFiles()) {
                file.delete();
            }
            Toast.makeText(StickerMarketApplication.getContext(), R.string.dictionary_download_failed, Toast.LENGTH_LONG).show();
            return;
        }

        // Loads the freshly extracted language without forceInit, so it is skipped if it is
        // already recorded as loaded.
        StickerDictHelper.getInstance(StickerMarketApplication.getContext()).initStickerDict(mType, false);
        mCallback.onFinishUnzip(mType);


    }

    private void deleteZip(String zipPath) {
        File zipDir = new File(zipPath);
        if (zipDir.exists()) {
            zipDir.delete();
        }
    }
}
