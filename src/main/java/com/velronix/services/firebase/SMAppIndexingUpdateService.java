/*
 * Refreshes the app index in background work queued through JobIntentService. When a user is
 * signed in, it asks the sticker and template managers for up to 5000 items, using one shared
 * parameter map. Each success callback indexes every returned item through FirebaseIndexHelper.
 * Templates reuse the sticker URI builder with the path segment changed to "/template/", which is
 * the segment navigateDeepLinkingUri checks for.
 */
package com.velronix.services.firebase;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.manager.UserManager;

import java.util.HashMap;

public class SMAppIndexingUpdateService extends JobIntentService {

    /**
     * JobIntentService needs the same job id on every enqueue for a given service class, so this
     * one constant is used for all of them.
     */
    private static final int UNIQUE_JOB_ID = 42;

    public static void enqueueWork(Context context) {
        // The intent is empty; onHandleWork reads nothing from it.
        enqueueWork(context, SMAppIndexingUpdateService.class, UNIQUE_JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Without a signed-in user, nothing is fetched or indexed.
        if (UserManager.getInstance().getUser() != null) {
            HashMap<String, Object> map = new HashMap<>();
            // The same map, and so the same limit of 5000, is passed to both searches.
            map.put("limit", 5000);
            StickerManager.getInstance().searchStickers(map, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                @Override
                public void success(StickerMarketResponse<StickerResponse> item) {
                    // Each returned sticker is indexed with its own update call.
                    for (StickerItem sticker : item.getData().getItems()) {
                        FirebaseIndexHelper.indexSticker(sticker, FirebaseIndexHelper.getStickerUri(sticker));
                    }
                }
            });
            // Started right after the sticker search without waiting for it, so the two callbacks
            // may run in either order.
            TemplateManager.getInstance().searchTemplates(map, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                @Override
                public void success(StickerMarketResponse<TemplateSearchResponse> item) {
                    // Templates come back as StickerItem. Their URI takes the template path, so
                    // the link opens the template screen.
                    for (StickerItem template : item.getData().getItems()) {
                        FirebaseIndexHelper.indexSticker(template, FirebaseIndexHelper.getStickerUri(template).replace("/sticker/", "/template/"));
                    }
                }
            });
        }
    }
}
