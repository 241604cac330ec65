/*
 * Housekeeping for cached images and templates. removeOldFiles sweeps three image folders on a
 * background thread, deletes files older than five minutes and passes each deleted path to
 * updateGallery, so the system media index drops it. cacheTemplates asks the template service for
 * the downloaded template list and warms Fresco's bitmap cache with the first image of each entry.
 */
package com.velronix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velronix.StickerMarketApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.TemplateManager;

import java.io.File;
import java.util.ArrayList;

import retrofit.RetrofitError;

public class CacheUtils {
    /**
     * Age limit in milliseconds: 300000 is 5 × 60 × 1000.
     */
    private static long FIVE_MINUTES = 300000;

    public static void removeOldFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] fileDirectories = {
                            new File(StickerMarketApplication.getInstance().getFilesDir(), "images"),
                            new File(StickerMarketApplication.getInstance().getExternalCacheDir(), "Sticker Keyboard"),
                            new File(StickerMarketApplication.getInstance().getExternalCacheDir(), "images")
                    };
                    // Only the direct children of each folder are checked; subfolders are skipped,
                    // not descended into. A folder that does not exist is passed over.
                    for (int i = 0; i < fileDirectories.length; i++) {
                        File parentDirectory = fileDirectories[i];
                        if (parentDirectory.exists()) {
                            File[] listOfFiles = parentDirectory.listFiles();
                            // listFiles returns null on an I/O error. The exception that follows
                            // is swallowed by the outer catch, as any other would be, and the rest
                            // of the sweep is skipped.
                            for (File file : listOfFiles) {
                                if (file.isFile()) {
                                    long fileMillis = file.lastModified();
                                    // For example, a file last modified 360000 ms ago exceeds
                                    // 300000 and is deleted, while one modified 200000 ms ago
                                    // stays.
                                    if (System.currentTimeMillis() - fileMillis > FIVE_MINUTES) {
                                        if (file.delete()) {
                                            updateGallery(file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Do nothing for now.
                }
            }
        }).start();
    }

    private static void updateGallery(String fileUri) {
        File file = new File(fileUri);
        // From API 19 on, a path that still exists is rescanned; otherwise its MediaStore image
        // row is removed by matching the DATA column to the path. After a delete, the removal is
        // the branch that normally runs. Older releases send a media-mounted broadcast instead.
        if (Build.VERSION.SDK_INT >= 19) {
            if (file.exists()) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(fileUri));
                mediaScanIntent.setData(contentUri);
                StickerMarketApplication.getInstance().sendBroadcast(mediaScanIntent);
            } else {
                try {
                    StickerMarketApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{new File(fileUri).getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            StickerMarketApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + fileUri)));
        }
    }

    public static void cacheTemplates(final Context context) {
        // The downloading flag is set before the request, and neither callback here clears it.
        AuthorisationManager.getInstance().setCacheIsDownloading(true);
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
            @Override
            public void success(ArrayList<TemplatesDownloadedListItem> templatesInfoResponse) {
                for (int i = 0; i < templatesInfoResponse.size(); i++) {
                    Log.i(CacheUtils.class.getSimpleName(), "");
                    // Uses the first image of each set, falling back to getSrcOriginal when getSrc
                    // is an empty string.
                    ImageRequest imageRequestSRC = ImageRequest.fromUri(templatesInfoResponse.get(i).getSetInfo().getImages().get(0).getSrc().isEmpty() ?
                            templatesInfoResponse.get(i).getSetInfo().getImages().get(0).getSrcOriginal() : templatesInfoResponse.get(i).getSetInfo().getImages().get(0).getSrc());
                    Fresco.getImagePipeline().prefetchToBitmapCache(imageRequestSRC, context);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
