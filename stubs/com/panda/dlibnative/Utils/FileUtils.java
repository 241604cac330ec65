// Stand-in for the FileUtils class of the com.panda.dlibnative face-landmark library, which
// cannot be had.
package com.panda.dlibnative.Utils;

import android.content.Context;
import android.support.annotation.RawRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the face detector library.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies a raw resource to the given path, creating the missing folders. A failed copy leaves
     * no partial file behind.
     */
    public static void copyFileFromRawToOthers(Context context, @RawRes int id, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(id);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
