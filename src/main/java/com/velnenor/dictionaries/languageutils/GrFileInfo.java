/*
 * Holds the paths, URL and download id for one dictionary archive, and checks on disk whether the
 * zip is present and whether its unpacked folder has content.
 */
package com.velnenor.dictionaries.languageutils;

import com.panda.dlibnative.Utils.FileUtils;

import java.io.File;

public class GrFileInfo {
    public String zipDownloadPath;
    public String unzipPath;
    public String folderName;
    public String zipName;
    public String downloadUrl;
    public long downloadID;

    public boolean zipExists() {
        return FileUtils.isExist(zipDownloadPath);
    }

    public boolean fileExists() {
        return FileUtils.isExist(unzipPath) && !isEmpty();
    }

    /**
     * A null listing, which happens for a plain file or a read error, counts as empty, so
     * fileExists then reports false.
     */
    private boolean isEmpty() {
        File directory = new File(unzipPath);
        File[] files = directory.listFiles();

        if (files != null) {
            return (files.length == 0);
        } else
            return true;
    }
}
