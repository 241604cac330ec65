/*
 * Loads per-language n-gram dictionary files and a per-user dictionary into the native sticker
 * dictionary, and fetches missing languages through DownloadManager. initStickerDict and
 * initStickerDictForNoUser each list the language's unzip folder, sort the paths and pass the
 * first three to the unigram, twogram and threegram readers. The first also reads the active
 * user's user_dict.gr, while the second clears the user unigram instead. When the language files
 * are absent, both hand off to checkDownloaded, which either starts a SuperUnzippingTask on an
 * already downloaded zip or enqueues a download and records its id in a per-language preference.
 * The user dictionary lives under a folder keyed by the active user id and the language's folder
 * name, and the create, path, delete and exists helpers all resolve it through
 * Preferences.ACTIVE_USER_ID.
 */
package com.velnenor.dictionaries.languageutils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.data.LanguageType;
import com.velronix.stickerdictionary.StickerDictNative;
import com.velronix.utils.Constants;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * This class responsible for reading all grFiles of user included the main
 * grFiles and userDict file (user_dict.gr)
 */
public class StickerDictHelper {

    /**
     * Context kept from the first getInstance call; the LanguageInfo lookups, the DownloadManager
     * service and startService all go through it.
     */
    private Context mContext;

    private static StickerDictHelper sInstance;

    private static final String USER_DICT_NAME = "user_dict.gr";

    private String TAG = "StickerDictHelper";

    /**
     * Language last loaded together with the user dictionary. A repeat initStickerDict for it does
     * nothing unless forceInit is set. It is reset to null when initStickerDictForNoUser clears the
     * user unigram.
     */
    private LanguageType mCurrentLanguage;

    /**
     * Language last loaded by initStickerDictForNoUser, which skips a repeat call for it.
     * initStickerDict sets it to null, so after a load with the user dictionary the no-user path
     * reloads and clears the user unigram again.
     */
    private LanguageType mCurrentLanguageNoUser;

    private StickerDictHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily creates the single helper, synchronized on the class so two threads cannot build two
     * instances. A context passed after the first call is ignored, because the instance keeps the
     * one it was built with.
     */
    public synchronized static StickerDictHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StickerDictHelper(context);
        }
        return sInstance;
    }

    /**
     * Reads the language gr files and the user dictionary into the native dictionary,
     * or starts the download when the language files are missing.
     */
    public synchronized void initStickerDict(LanguageType currentLanguage, boolean forceInit) {
        // A null language or context makes the call a no-op, and both guards run before
        // LanguageInfo is touched.
        if (currentLanguage == null || mContext == null) {
            return;
        }

        /**
         * here we have the folder of dictionaries
         */
        LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);
        GrFileInfo grFileInfo = languageInfo.getGrFileInfo(currentLanguage);

        // fileExists chooses between loading and downloading. The cache check inside means a
        // second call for the same language, for example ENGLISH twice, does no native reads
        // unless forceInit is true.
        if (grFileInfo.fileExists()) {
            if (forceInit || mCurrentLanguage != currentLanguage) {
                Log.i(TAG, "***********************************************");
                Log.i(TAG, "    INITIALIZING LANGUAGE " + currentLanguage.name());
                Log.i(TAG, "***********************************************");


                //first get all grFile paths
                File grFolder = new File(grFileInfo.unzipPath);
                ArrayList<String> stickerPaths = new ArrayList<String>();
                if (grFolder.isDirectory()) {
                    // File.list gives bare names, so each name is joined with the folder to give
                    // the absolute paths the native readers take; the isDirectory guard keeps list
                    // from being called on a missing folder.
                    for (String grFilename : grFolder.list()) {
                        stickerPaths.add(new File(grFolder, grFilename).getAbsolutePath());
                    }
                }
                //feel we need to sort
                Collections.sort(stickerPaths);

                // Creates the user folder and an empty user_dict.gr when they are missing. An
                // empty path back means no active user, and the user unigram is then not read.
                String pathUserDict = createUserEmptyDictFileForLanguage(currentLanguage);

                if (!TextUtils.isEmpty(pathUserDict)) {
                    StickerDictNative.readUserUnigram(pathUserDict);
                    Log.i(TAG, "initStickerDict: read user unigram");
                } else {
                    Log.e(TAG, "initStickerDict: cannot create user file, skipping");
                }


                // Only the language stored as the current keyboard (ENGLISH when none is stored)
                // gets its n-gram files read now. Any other language loads just the user unigram
                // here, but it is still marked as loaded below.
                LanguageType stickerLangType = Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH);
                if (stickerLangType == currentLanguage) {
                    // Each level has its own try, so a missing file skips only that level. With
                    // two files in the folder, get(2) throws, the catch swallows it, and the
                    // unigram and twogram stay loaded.
                    try {
                        StickerDictNative.readUnigram(stickerPaths.get(0));
                        Log.i(TAG, "initStickerDict: read unigram ");
                    } catch (Exception e) {
                    }

                    try {
                        StickerDictNative.readTwogram(stickerPaths.get(1));
                        Log.i(TAG, "initStickerDict: read twogram");
                    } catch (Exception e) {
                    }

                    try {
                        StickerDictNative.readThreegram(stickerPaths.get(2));
                        Log.i(TAG, "initStickerDict: read threegram");
                    } catch (Exception e) {
                    }
                } else {
                    Log.i(TAG, "user is not usign this language right now, so we'll init it in SoftKeyboardView.onWindowShown(): ");
                }


                // The language is recorded even when its n-grams were skipped, so a later call for
                // it without forceInit returns early. Clearing the no-user marker makes the next
                // initStickerDictForNoUser reload.
                mCurrentLanguage = currentLanguage;
                mCurrentLanguageNoUser = null;
            }
        } else {
            //start to download dictionary
            Log.i(TAG, "***********************************************");
            Log.i(TAG, "    DOWNLOADING LANGUAGE " + currentLanguage.name());
            Log.i(TAG, "***********************************************");
            // The download or unzip starts asynchronously, so this call returns with nothing
            // loaded for the language.
            checkDownloaded(currentLanguage);
        }

    }

    /**
     * Loads a language's n-gram files with no user dictionary applied. It clears the native user
     * unigram and nulls mCurrentLanguage first, so a following initStickerDict for the same
     * language reloads the user file instead of returning early. Unlike initStickerDict, it has no
     * forceInit and does not check the current keyboard preference, so all three levels are read
     * for whatever language is passed.
     */
    public synchronized void initStickerDictForNoUser(LanguageType currentLanguage) {
        if (currentLanguage == null || mContext == null) {
            return;
        }


        /**
         * here we have the folder of dictionaries
         */
        LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);
        GrFileInfo grFileInfo = languageInfo.getGrFileInfo(currentLanguage);

        if (grFileInfo.fileExists()) {
            if (mCurrentLanguageNoUser != currentLanguage) {

                Log.i(TAG, "***********************************************");
                Log.i(TAG, "    INITIALIZING LANGUAGE " + currentLanguage.name());
                Log.i(TAG, "***********************************************");

                //first get all grFile paths
                File grFolder = new File(grFileInfo.unzipPath);
                ArrayList<String> stickerPaths = new ArrayList<String>();
                if (grFolder.isDirectory()) {
                    for (String grFilename : grFolder.list()) {
                        stickerPaths.add(new File(grFolder, grFilename).getAbsolutePath());
                    }
                }
                //feel we need to sort
                Collections.sort(stickerPaths);

                StickerDictNative.clearUserUnigram();
                mCurrentLanguage = null;

                try {
                    StickerDictNative.readUnigram(stickerPaths.get(0));
                    Log.i(TAG, "initStickerDict: read unigram ");
                } catch (Exception e) {
                }

                try {
                    StickerDictNative.readTwogram(stickerPaths.get(1));
                    Log.i(TAG, "initStickerDict: read twogram");
                } catch (Exception e) {
                }

                try {
                    StickerDictNative.readThreegram(stickerPaths.get(2));
                    Log.i(TAG, "initStickerDict: read threegram");
                } catch (Exception e) {
                }


                mCurrentLanguageNoUser = currentLanguage;
            }
        } else {
            //start to download dictionary
            Log.i(TAG, "***********************************************");
            Log.i(TAG, "    DOWNLOADING LANGUAGE " + currentLanguage.name());
            Log.i(TAG, "***********************************************");
            checkDownloaded(currentLanguage);
        }
    }


    /***
     * for current user we create a user_dict.gr file if doesn't exist,
     * and return its path (empty when there is no user)
     */
    public String createUserEmptyDictFileForLanguage(LanguageType currentLanguage) {
        // The result stays the empty string when the language is null or no user id is stored, and
        // initStickerDict reads that as no user.
        String pathUserDict = "";
        if (currentLanguage != null) {
            LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);
            //here we have the folder of dictionaries
            GrFileInfo grFileInfo = languageInfo.getGrFileInfo(currentLanguage);

            /**
             * with above grFileInfo we can get language dir and other info
             */
            String userId = Preferences.ACTIVE_USER_ID.get("");
            /**
             * first we should have userId and then dictionary directory address.
             */
            if (!TextUtils.isEmpty(userId)) {
                String userDirPath = "";
                // The folder is looked up by user id plus the language's folderName, which gives
                // each user one user_dict.gr per language.
                if (!languageInfo.userDictionaryFolderExists(userId, grFileInfo.folderName)) {
                    //here we don't have dictionary for this user for this language
                    //creating default dictionary folder
                    userDirPath = languageInfo.createUserDictionaryFolder(userId, grFileInfo.folderName);
                    Log.i(TAG, "initStickerDict: creating user gr file");
                } else {
                    //user dict folder is existed
                    userDirPath = languageInfo.getUserDictionaryFolder(userId, grFileInfo.folderName);
                    Log.i(TAG, "initStickerDict: user file found using it");
                }

                //create the user folder if it is missing
                File userFolder = new File(userDirPath);
                // mkdirs runs only when the path is absent. For a missing path listFiles returns
                // null, so folderIsEmpty is true and does not block it.
                if (!userFolder.exists() && !userFolder.isDirectory()
                        && folderIsEmpty(userFolder.getAbsolutePath())) {
                    userFolder.mkdirs();
                }
                File userGRFile = new File(userDirPath, USER_DICT_NAME);

                // An existing file is left as it is. A failed create only prints the trace, and
                // the path is still returned.
                if (!userGRFile.exists()) {
                    try {
                        userGRFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                pathUserDict = userGRFile.getAbsolutePath();
            } else {
                Log.e(TAG, "initStickerDict: cannot find user !!!!");

            }


        }
        return pathUserDict;

    }





    //consider all this staff before download
    public void checkDownloaded(LanguageType choosedLangType) {
        // A null language does nothing. A value of -1 from getDownloadManagerID means no download
        // has been recorded for this language.
        if (choosedLangType != null) {
            long downloadManagerID = getDownloadManagerID(choosedLangType);
            GrFileInfo grFileInfo = LanguageInfo.getInstatnce(mContext).getGrFileInfo(choosedLangType);
            boolean isNeedToDownload = needToDownload(grFileInfo, downloadManagerID, choosedLangType);

            if (isNeedToDownload) {
                startDownload(choosedLangType, grFileInfo);
            }
        }

    }

    /**
     * Returns true only when neither the unzipped files nor the zip exist and no download id is
     * stored. When the zip exists, it starts extraction as a side effect and returns false. With
     * the files and the zip both missing, a stored id of 42 gives false, so a running download is
     * not enqueued twice, while -1 gives true.
     */
    private boolean needToDownload(GrFileInfo grFileInfo, long downloadManagerID, final LanguageType choosedLanguageType) {
        boolean isNeedToDownload = false;

        if (grFileInfo != null) {
            if (grFileInfo.fileExists()) {
                isNeedToDownload = false;
            } else if (grFileInfo.zipExists()) {
                isNeedToDownload = false;
                //the zip is already here, extract it

                SuperUnzippingTask task = new SuperUnzippingTask(choosedLanguageType, grFileInfo, new SuperUnzippingTask.Callback() {
                    @Override
                    public void onStartUnzip(LanguageType type) {
                        Event unzippingStartedEvent = new Event(EventType.LANGUAGE_UNZIPPING_STARTED);
                        unzippingStartedEvent.setLanguageType(type);
                        EventBus.getDefault().post(unzippingStartedEvent);
                    }

                    @Override
                    public void onFinishUnzip(LanguageType type) {
                        Event unzippingFinishedEvent = new Event(EventType.LANGUAGE_UNZIPPING_FINISHED);
                        unzippingFinishedEvent.setLanguageType(type);
                        EventBus.getDefault().post(unzippingFinishedEvent);
                    }
                });
                // The thread pool executor runs the unzip alongside other AsyncTasks instead of
                // queuing it on the serial executor. Start and finish are posted on the EventBus
                // with the language attached.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (downloadManagerID == -1) {
                    //only download when not downloaded yet
                    isNeedToDownload = true;
                } else {
                    isNeedToDownload = false;
                }
            }
        }
        return isNeedToDownload;
    }


    /**
     * Scans DOWNLOADED_DICT_LIST for the entry whose key equals the language and reads its stored
     * id. The result is -1L when that preference is unset, and also when the language has no
     * entry.
     */
    private long getDownloadManagerID(LanguageType choosedType) {
        long downLoadID = -1;

        for (Map.Entry<LanguageType, Preferences<Long>> entry : LanguageInfo.DOWNLOADED_DICT_LIST.entrySet()) {
            LanguageType languageType = entry.getKey();
            Preferences<Long> languageTypePreference = entry.getValue();
            if (languageType.equals(choosedType)) {
                downLoadID = languageTypePreference.get(-1L);
            }
        }

        return downLoadID;

    }


    private void startDownload(LanguageType choosedLangType, GrFileInfo grFileInfo) {
        try {
            // With an empty downloadUrl nothing is enqueued and no id is stored, so a later check
            // will try again.
            if (!TextUtils.isEmpty(grFileInfo.downloadUrl)) {

                String zipFileName = grFileInfo.zipName;
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(grFileInfo.downloadUrl));

                //set it visible in app
                if (Constants.SHOW_LANGUAGE_DOWNLOADING) {
                    //set notification, scanner, visibility
                    request.allowScanningByMediaScanner();

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                    request.setVisibleInDownloadsUi(true);
                } else {

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    request.setVisibleInDownloadsUi(false);
                }


                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        zipFileName);


                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) mContext
                        .getSystemService(Context.DOWNLOAD_SERVICE);

                long downloadID = manager.enqueue(request);

                // Storing the id in the language's preference is what makes needToDownload return
                // false on later checks. The loop stops at the first matching key.
                for (Map.Entry<LanguageType, Preferences<Long>> entry : LanguageInfo.DOWNLOADED_DICT_LIST.entrySet()) {
                    LanguageType languageType = entry.getKey();
                    Preferences<Long> languageTypePreference = entry.getValue();
                    if (languageType.equals(choosedLangType)) {
                        languageTypePreference.set(downloadID);
                        break;
                    }
                }


                //check if we have to start language dictionary download notification service
                startLanguageDownloadServiceIfNeeded();
            }
        } catch (Exception e) {
            // Any exception from building or enqueuing the request lands here. Storing the id
            // comes after enqueue, so no id is stored.
            Log.e(TAG, "startDownload: cannot start dictionary download", e);
        }
    }


    /**
     * Runs after each enqueue. Context.startService on a service that is already running delivers
     * another start command instead of creating a second instance.
     */
    private void startLanguageDownloadServiceIfNeeded() {
        if (mContext != null) {
            Intent languageIntent = new Intent(mContext, LanguageDownloadService.class);
            mContext.startService(languageIntent);
        }
    }

    /**
     * A path that is not a directory or cannot be read makes listFiles return null, and it counts
     * as empty.
     */
    private boolean folderIsEmpty(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files == null || files.length == 0)
            return true;
        else
            return false;
    }

    /**
     * Removes the active user's whole folder, which covers every language at once. With no active
     * user, or no folder, it only logs.
     */
    public void deleteAllUserDictFiles() {
        LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);

        String userId = Preferences.ACTIVE_USER_ID.get("");

        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "deleteUserDictFile: cannot find logged in user to delete gr file");
        } else {

            // The path is built here directly as filesDir/sticker_dictionary/userId instead of
            // being taken from LanguageInfo.
            String userDirPath = mContext.getFilesDir() + File.separator + "sticker_dictionary" + File.separator + userId;
            File userFile = new File(userDirPath);
            if (!userFile.exists()) {
                Log.e(TAG, "deleteUserDictFile: cannot find user gr folder to delete");
            } else {
                languageInfo.deleteRecursive(userFile);
                Log.i(TAG, "deleteUserDictFile: user gr file deleted successfully");
            }
        }
    }

    /**
     * Deletes only this language's user_dict.gr and leaves the user folder in place. A null
     * language, no user id, a missing folder or a missing file each just log an error.
     */
    public void deleteUserDictFile(LanguageType keyboardLanguage) {
        if (keyboardLanguage == null) {
            Log.e(TAG, "language type is null");
        } else {
            LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);
            GrFileInfo grFileInfo = languageInfo.getGrFileInfo(keyboardLanguage);
            /**
             * with above grFileInfo we can get language dir and other info
             */
            String userId = Preferences.ACTIVE_USER_ID.get("");

            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "deleteUserDictFile: cannot find logged in user to delete gr file");
            } else {
                String folderName = grFileInfo.folderName;
                if (!languageInfo.userDictionaryFolderExists(userId, folderName)) {
                    Log.e(TAG, "deleteUserDictFile: cannot find user gr folder to delete");
                } else {
                    String userDirPath = languageInfo.getUserDictionaryFolder(userId, folderName);
                    File userGRFile = new File(userDirPath, StickerDictHelper.USER_DICT_NAME);
                    if (!userGRFile.exists()) {
                        Log.e(TAG, "deleteUserDictFile: cannot find user gr file to delete");
                    } else {
                        userGRFile.delete();
                        Log.i(TAG, "deleteUserDictFile: user gr file deleted successfully");
                    }
                }

            }
        }

    }

    /**
     * Looks up the existing user file without creating anything, unlike
     * createUserEmptyDictFileForLanguage. It returns the absolute path only when the user id, the
     * folder and the file all exist, and the empty string otherwise.
     */
    public String getUserDictionaryPath(LanguageType keyboardLanguage) {
        String userGRFilePath = "";
        if (keyboardLanguage == null) {
            Log.e(TAG, "language type is null");
        } else {
            LanguageInfo languageInfo = LanguageInfo.getInstatnce(mContext);
            GrFileInfo grFileInfo = languageInfo.getGrFileInfo(keyboardLanguage);
            /**
             * with above grFileInfo we can get language dir and other info
             */
            String userId = Preferences.ACTIVE_USER_ID.get("");

            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "deleteUserDictFile: cannot find logged in user to");
            } else {
                String folderName = grFileInfo.folderName;
                if (!languageInfo.userDictionaryFolderExists(userId, folderName)) {
                    Log.e(TAG, "deleteUserDictFile: cannot find user gr folder");
                } else {
                    String userDirPath = languageInfo.getUserDictionaryFolder(userId, folderName);
                    File userGRFile = new File(userDirPath, StickerDictHelper.USER_DICT_NAME);
                    if (!userGRFile.exists()) {
                        Log.e(TAG, "deleteUserDictFile: cannot find user gr file");
                    } else {
                        Log.i(TAG, "deleteUserDictFile: user gr file deleted successfully");
                        userGRFilePath = userGRFile.getAbsolutePath();
                    }
                }
            }
        }
        return userGRFilePath;
    }

    /**
     * Wraps getUserDictionaryPath and checks the returned path on disk.
     */
    public boolean userDictFileExists(LanguageType currentKeyboard) {
        String path = getUserDictionaryPath(currentKeyboard);
        File f = new File(path);
        return f.exists();

    }


}
