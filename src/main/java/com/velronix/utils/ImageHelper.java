package com.velronix.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velronix.utils.view.FrescoImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for image files, media store entries and Fresco controllers.
 */
public class ImageHelper {

    /**
     * Starts an animated image as soon as it is shown.
     */
    public static ControllerListener globalControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (animatable != null) {
                animatable.start();
            }
        }
    };

    /**
     * The file path behind a file Uri or a media store Uri, or null when there is none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The MIME type the content resolver reports, or else the one of the file extension.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        }
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return mimeType;
    }

    public static File createTempFile(String prefix, String suffix, Context context) throws IOException {
        return File.createTempFile(prefix, suffix, getImagesDirectory(context, "images"));
    }

    /**
     * Writes the stream to a new file in the external cache and returns its file Uri. Files for
     * download go to "Sticker Keyboard", shared ones to "images"; CacheUtils.removeOldFiles
     * sweeps both.
     */
    public static Uri getUriFromStream(Context context, InputStream inputStream,
                                       FrescoImageLoader.ImageFormat imageFormat, boolean downloadOnly) {
        File directory = getImagesDirectory(context, downloadOnly ? "Sticker Keyboard" : "images");
        File file = new File(directory, (downloadOnly ? "StickerMarket_" : "share_")
                + System.currentTimeMillis() + imageFormat.getValue());
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            } finally {
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        return Uri.fromFile(file);
    }

    /**
     * The media store Uri of an image file, which is added to the media store when missing: an
     * entry of the same name is made and the file's bytes are copied into it, since the media
     * store lets no app set an entry's path. Null when the file does not exist or the media store
     * has no entry for it.
     */
    public static Uri getImageContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=? ",
                new String[]{new File(path).getName()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
            } finally {
                cursor.close();
            }
        }
        if (!new File(path).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(context, Uri.fromFile(new File(path))));
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(path);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy " + path, e);
        }
        return uri;
    }

    /**
     * A controller that plays animated images as soon as they are shown.
     */
    public static DraweeController getDefaultControllerWithListener(String uri) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(uri))
                .setAutoPlayAnimations(true)
                .setControllerListener(globalControllerListener)
                .build();
    }

    /**
     * A folder in the external cache, or in the app's files when there is no external storage.
     */
    private static File getImagesDirectory(Context context, String name) {
        File parent = context.getExternalCacheDir();
        File directory = parent != null ? new File(parent, name) : new File(context.getFilesDir(), "images");
        directory.mkdirs();
        return directory;
    }
}
