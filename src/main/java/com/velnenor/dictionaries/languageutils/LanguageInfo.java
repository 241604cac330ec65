/*
 * Keeps one shared registry of dictionary archives. For each language it builds a GrFileInfo whose
 * zip path is in the public Downloads directory and whose unpacked folder is under the app's files
 * directory in sticker_dictionary. DOWNLOADED_DICT_LIST is a separate static map from each
 * language to the preference holding its DownloadManager id, which LanguageDownloadService reads
 * and clears. The same twelve languages key both maps, so every language the service matches has
 * file info here. The remaining methods build, test and delete folders under that root, either per
 * language or per user ID.
 */
package com.velnenor.dictionaries.languageutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

import java.io.File;
import java.util.HashMap;

@SuppressLint("StaticFieldLeak")
public class LanguageInfo {
    public static final String DICTIONARY_FOLDER = "sticker_dictionary";
    /**
     * Filled once by the static block below; its keys are the same twelve languages that init puts
     * into mData.
     */
    public static HashMap<LanguageType, Preferences<Long>> DOWNLOADED_DICT_LIST = new HashMap<>();
    /**
     * Created by the first getInstatnce call, it keeps that call's Context in a static field for
     * the life of the process, which is why the lint warning is suppressed on the class.
     */
    private static LanguageInfo sInstatnce = null;

    static {
        DOWNLOADED_DICT_LIST.put(LanguageType.ENGLISH, Preferences.DOWNLOADED_DICT_EN);
        DOWNLOADED_DICT_LIST.put(LanguageType.SPANISH, Preferences.DOWNLOADED_DICT_ES);
        DOWNLOADED_DICT_LIST.put(LanguageType.RUSSIAN, Preferences.DOWNLOADED_DICT_RU);
        DOWNLOADED_DICT_LIST.put(LanguageType.ARMENIAN, Preferences.DOWNLOADED_DICT_HY);
        DOWNLOADED_DICT_LIST.put(LanguageType.DUTCH, Preferences.DOWNLOADED_DICT_NL);
        DOWNLOADED_DICT_LIST.put(LanguageType.FRENCH, Preferences.DOWNLOADED_DICT_FR);
        DOWNLOADED_DICT_LIST.put(LanguageType.ITALIAN, Preferences.DOWNLOADED_DICT_IT);
        DOWNLOADED_DICT_LIST.put(LanguageType.UKRAINIAN, Preferences.DOWNLOADED_DICT_UK);
        DOWNLOADED_DICT_LIST.put(LanguageType.GEORGIAN, Preferences.DOWNLOADED_DICT_GE);
        DOWNLOADED_DICT_LIST.put(LanguageType.GERMAN, Preferences.DOWNLOADED_DICT_DE);
        DOWNLOADED_DICT_LIST.put(LanguageType.ROMANIAN, Preferences.DOWNLOADED_DICT_RO);
        DOWNLOADED_DICT_LIST.put(LanguageType.POLISH, Preferences.DOWNLOADED_DICT_Pl);
    }

    /**
     * Filled once in init; lookups go through getGrFileInfo.
     */
    private HashMap<LanguageType, GrFileInfo> mData = new HashMap<>();
    private Context mContext;

    private LanguageInfo(Context context) {
        mContext = context;
        init();
    }

    /**
     * Lazy creation: every path in mData is resolved from the first caller's files directory, and
     * contexts passed on later calls are ignored.
     */
    public static LanguageInfo getInstatnce(Context context) {
        if (sInstatnce == null) {
            sInstatnce = new LanguageInfo(context);
        }
        return sInstatnce;
    }

    /**
     * Returns null for any language that init does not register.
     */
    public GrFileInfo getGrFileInfo(LanguageType languageType) {
        return mData.containsKey(languageType) ? mData.get(languageType) : null;
    }

    /**
     * Each entry gets a folder name, a zip name, an id of -1 for no download, and two absolute
     * paths derived from those names.
     */
    private void init() {
        GrFileInfo enInfo = new GrFileInfo();
        enInfo.folderName = "en_us_dict";
        enInfo.zipName = "en_us_dict.zip";
        // The system property velronix.server points the download at the replacement server.
        enInfo.downloadUrl = System.getProperty("velronix.server", "https://media.dictionaries.example")
                + "/languages/en/gr_files.zip";
        enInfo.downloadID = -1;
        // For example, en_us_dict becomes <filesDir>/sticker_dictionary/en_us_dict, and
        // en_us_dict.zip becomes <public Downloads>/en_us_dict.zip.
        enInfo.unzipPath = getDictFilePath(enInfo.folderName);
        enInfo.zipDownloadPath = getZipPath(enInfo.zipName);
        mData.put(LanguageType.ENGLISH, enInfo);

        GrFileInfo ruInfo = new GrFileInfo();
        ruInfo.folderName = "ru_ru_dict";
        ruInfo.zipName = "ru_ru_dict.zip";
        ruInfo.downloadUrl = "";
        ruInfo.downloadID = -1;
        ruInfo.unzipPath = getDictFilePath(ruInfo.folderName);
        ruInfo.zipDownloadPath = getZipPath(ruInfo.zipName);
        mData.put(LanguageType.RUSSIAN, ruInfo);

        GrFileInfo hyInfo = new GrFileInfo();
        hyInfo.folderName = "hy_am_dict";
        hyInfo.zipName = "hy_am_dict.zip";
        hyInfo.downloadUrl = "";
        hyInfo.downloadID = -1;
        hyInfo.unzipPath = getDictFilePath(hyInfo.folderName);
        hyInfo.zipDownloadPath = getZipPath(hyInfo.zipName);
        mData.put(LanguageType.ARMENIAN, hyInfo);

        GrFileInfo esInfo = new GrFileInfo();
        esInfo.folderName = "es_es_dict";
        esInfo.zipName = "es_es_dict.zip";
        esInfo.downloadUrl = "";
        esInfo.downloadID = -1;
        esInfo.unzipPath = getDictFilePath(esInfo.folderName);
        esInfo.zipDownloadPath = getZipPath(esInfo.zipName);
        mData.put(LanguageType.SPANISH, esInfo);

        GrFileInfo deInfo = new GrFileInfo();
        deInfo.folderName = "de_de_dict";
        deInfo.zipName = "de_de_dict.zip";
        deInfo.downloadUrl = "";
        deInfo.downloadID = -1;
        deInfo.unzipPath = getDictFilePath(deInfo.folderName);
        deInfo.zipDownloadPath = getZipPath(deInfo.zipName);
        mData.put(LanguageType.GERMAN, deInfo);

        GrFileInfo frInfo = new GrFileInfo();
        frInfo.folderName = "fr_fr_dict";
        frInfo.zipName = "fr_fr_dict.zip";
        frInfo.downloadUrl = "";
        frInfo.downloadID = -1;
        frInfo.unzipPath = getDictFilePath(frInfo.folderName);
        frInfo.zipDownloadPath = getZipPath(frInfo.zipName);
        mData.put(LanguageType.FRENCH, frInfo);

        GrFileInfo itInfo = new GrFileInfo();
        itInfo.folderName = "it_it_dict";
        itInfo.zipName = "it_it_dict.zip";
        itInfo.downloadUrl = "";
        itInfo.downloadID = -1;
        itInfo.unzipPath = getDictFilePath(itInfo.folderName);
        itInfo.zipDownloadPath = getZipPath(itInfo.zipName);
        mData.put(LanguageType.ITALIAN, itInfo);

        GrFileInfo kaInfo = new GrFileInfo();
        kaInfo.folderName = "ka_ka_dict";
        kaInfo.zipName = "ka_ka_dict.zip";
        kaInfo.downloadUrl = "";
        kaInfo.downloadID = -1;
        kaInfo.unzipPath = getDictFilePath(kaInfo.folderName);
        kaInfo.zipDownloadPath = getZipPath(kaInfo.zipName);
        mData.put(LanguageType.GEORGIAN, kaInfo);

        GrFileInfo nlInfo = new GrFileInfo();
        nlInfo.folderName = "nl_nl_dict";
        nlInfo.zipName = "nl_nl_dict.zip";
        nlInfo.downloadUrl = "";
        nlInfo.downloadID = -1;
        nlInfo.unzipPath = getDictFilePath(nlInfo.folderName);
        nlInfo.zipDownloadPath = getZipPath(nlInfo.zipName);
        mData.put(LanguageType.DUTCH, nlInfo);

        GrFileInfo ukInfo = new GrFileInfo();
        ukInfo.folderName = "uk_uk_dict";
        ukInfo.zipName = "uk_uk_dict.zip";
        ukInfo.downloadUrl = "";
        ukInfo.downloadID = -1;
        ukInfo.unzipPath = getDictFilePath(ukInfo.folderName);
        ukInfo.zipDownloadPath = getZipPath(ukInfo.zipName);
        mData.put(LanguageType.UKRAINIAN, ukInfo);

        GrFileInfo roInfo = new GrFileInfo();
        roInfo.folderName = "ro_ro_dict";
        roInfo.zipName = "ro_ro_dict.zip";
        roInfo.downloadUrl = "";
        roInfo.downloadID = -1;
        roInfo.unzipPath = getDictFilePath(roInfo.folderName);
        roInfo.zipDownloadPath = getZipPath(roInfo.zipName);
        mData.put(LanguageType.ROMANIAN, roInfo);

        GrFileInfo plInfo = new GrFileInfo();
        plInfo.folderName = "pl_pl_dict";
        plInfo.zipName = "pl_pl_dict.zip";
        plInfo.downloadUrl = "";
        plInfo.downloadID = -1;
        plInfo.unzipPath = getDictFilePath(plInfo.folderName);
        plInfo.zipDownloadPath = getZipPath(plInfo.zipName);
        mData.put(LanguageType.POLISH, plInfo);
    }

    /**
     * The zip sits in shared external storage outside the app's files directory, so deleting
     * dictionary folders through this class leaves downloaded zips in place.
     */
    private String getZipPath(String zipName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), zipName);
        return file.getAbsolutePath();
    }

    private String getDictFilePath(String folderName) {
        // Concatenates the files directory, the separator and DICTIONARY_FOLDER; the language
        // folder is then appended by the File constructor.
        String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER;
        File f = new File(filePath, folderName);
        return f.getAbsolutePath();
    }

    /**
     * Only direct children are removed before the folder, because File.delete removes a directory
     * only when it is empty; deleteRecursive descends through nested trees.
     */
    public void deleteExistingFile(String folderName) {
        final String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER;
        final File f = new File(filePath, folderName);
        if (f.isDirectory()) {
            String[] children = f.list();
            // f.list() is called only after isDirectory confirmed a directory.
            for (String aChildren : children) {
                new File(f, aChildren).delete();
            }
        }
        // Also removes a plain file with this name; a path that does not exist is left alone.
        f.delete();
    }

    /**
     * Depth-first, so every child is removed before its parent directory, which must be empty to
     * be deleted.
     */
    public void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        // Reached for files and for directories after their contents are gone.
        fileOrDirectory.delete();
    }

    /**
     * Only builds the path <filesDir>/sticker_dictionary/<userID>/<folderName>; nothing is created
     * or checked on disk.
     */
    public String getUserDictionaryFolder(String userID, String folderName) {
        final String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER + File.separator + userID;
        final File f = new File(filePath, folderName);
        return f.getAbsolutePath();
    }

    /**
     * exists() is true for a plain file at that path as well as for a directory.
     */
    public boolean userDictionaryFolderExists(String userID, String folderName) {
        final String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER + File.separator + userID;
        final File f = new File(filePath, folderName);
        return f.exists();
    }

    /**
     * mkdirs also creates missing sticker_dictionary and userID parents; the path is returned
     * whether or not creation succeeded.
     */
    public String createUserDictionaryFolder(String userID, String folderName) {

        final String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER + File.separator + userID;
        final File f = new File(filePath, folderName);
        if (!f.exists()) {
            // Skipped when anything, file or directory, already exists at the path.
            f.mkdirs();
        }

        return f.getAbsolutePath();
    }

    /**
     * Uses the same one-level delete as deleteExistingFile, but under the user ID folder, which
     * itself is kept.
     */
    public void deleteUserDictionaryFolder(String userID, String folderName) {
        final String filePath = mContext.getFilesDir() + File.separator + DICTIONARY_FOLDER + File.separator + userID;
        final File f = new File(filePath, folderName);
        if (f.isDirectory()) {
            String[] children = f.list();
            // Children that are non-empty directories are not removed here, since File.delete
            // returns false for them.
            for (String aChildren : children) {
                new File(f, aChildren).delete();
            }
        }
        f.delete();
    }
}
